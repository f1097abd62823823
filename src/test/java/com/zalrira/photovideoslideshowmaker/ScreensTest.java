/*
 * Runs the screens under Robolectric against five PNG pictures in two albums, Beach with four and
 * Family with one, registered through a content provider at the media authority. Helpers start
 * activities through their full lifecycle, pop the intents they launch, tap grid cells and poll
 * until Glide's background loads land. The tests cover picking by album, the three-picture rule on
 * Next, the addMore and editImage modes, and the editor's rotate, flip, crop and save. They read
 * results from files, the shared selection list and the corner holding the red mark.
 */
package com.zalrira.photovideoslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.photovideoslideshowmaker.adapter.AlbumAdapter;
import com.zalrira.photovideoslideshowmaker.ui.EditActivity;
import com.zalrira.photovideoslideshowmaker.ui.ImageEditingActivity;
import com.zalrira.photovideoslideshowmaker.ui.RxActivity;
import com.zalrira.photovideoslideshowmaker.ui.SelectImageActivity;
import com.zalrira.photovideoslideshowmaker.ui.SelectedActivity;
import com.zalrira.photovideoslideshowmaker.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.MediaStoreStandIn;

/** The screens as a user runs them, on pictures put in the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Shared with the crop test, which checks that the kept part's far corner is this gray.
     */
    static final int GRAY = Color.rgb(128, 128, 128);

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Each name is album/file; the folder becomes the bucket name, so the albums are Beach and
        // Family.
        for (String name : new String[]{"Beach/b1", "Beach/b2", "Beach/b3", "Beach/b4", "Family/f1"}) {
            File file = picture(new File(pictures, name + ".png"));
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            // The date is the char code of the last digit, so within Beach b4 ('4', 52) is newest
            // and b1 ('1', 49) oldest; the tests rely on b4 coming first.
            values.put(MediaStore.MediaColumns.DATE_ADDED, (int) name.charAt(name.length() - 1));
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** A gray picture with a red mark on its top-left third, so that turns and flips show. */
    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(GRAY);
        // The mark covers x 0-40 and y 0-20 of 120x60, a third of each side, so the samples at 10%
        // and 90% in mark() hit it only in its own corner.
        canvas.clipRect(0, 0, 40, 20);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The corner holding the mark: "TL", "TR", "BL" or "BR". */
    static String mark(Bitmap bitmap) {
        for (String corner : new String[]{"TL", "TR", "BL", "BR"}) {
            // For 120x60 the TL sample is (12,6), inside the mark, and TR is (108,6), gray; after
            // a right turn to 60x120 the mark spans x 40-60 and y 0-40, so TR at (54,12) hits it.
            int x = corner.charAt(1) == 'L' ? bitmap.getWidth() / 10 : bitmap.getWidth() * 9 / 10;
            int y = corner.charAt(0) == 'T' ? bitmap.getHeight() / 10 : bitmap.getHeight() * 9 / 10;
            // Red over 200 with green under 60 excludes the gray at 128 and tolerates slight
            // colour shifts; no matching corner gives null.
            if (Color.red(bitmap.getPixel(x, y)) > 200 && Color.green(bitmap.getPixel(x, y)) < 60) {
                return corner;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each idling the main looper by 20 ms and sleeping 10 ms so that work
        // posted from Glide's threads can run; the final assert fails the test if the condition
        // never holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static Bitmap shown(ImageView view) {
        // Null until a bitmap drawable is set, which lets waitFor poll for a finished load.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so views exist and onResume has run.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Pops the next started intent, so each call consumes one; null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the album with that name and taps its pictures at those positions. */
    static void pick(SelectImageActivity activity, String album, int... positions) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.album_recycler);
        // Two cells, one per album; the cell whose label matches is tapped, else the other one.
        waitFor(() -> grid.getChildCount() == 2);
        View first = grid.getChildAt(0);
        (((TextView) first.findViewById(R.id.album_name)).getText().equals(album) ? first : grid.getChildAt(1)).performClick();
        for (int position : positions) {
            // Waits until the grid has switched away from AlbumAdapter to the album's images and
            // has enough cells.
            waitFor(() -> grid.getChildCount() > position && !(grid.getAdapter() instanceof AlbumAdapter));
            grid.getChildAt(position).performClick();
            // The pause gives copies taken in order increasing time prefixes and modification
            // times, which the selection order follows.
            Thread.sleep(5);
        }
    }

    static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.count)).getText().toString();
    }

    static List<String> selected() {
        return MyApplication.getActivity().getSelectedImage();
    }

    @Test
    public void pickPicturesByAlbum() throws Exception {
        SelectImageActivity activity = start(SelectImageActivity.class, new Intent());
        RecyclerView grid = activity.findViewById(R.id.album_recycler);
        RecyclerView strip = activity.findViewById(R.id.selected_recycler);
        assertEquals("0 Selected", count(activity));
        pick(activity, "Beach", 0);
        // The grid now shows Beach's four images.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("1 Selected", count(activity));
        waitFor(() -> strip.getChildCount() == 1);
        File[] copies = new File(activity.getFilesDir(), "SelectedImages").listFiles();
        assertEquals(1, copies.length);
        // the newest picture comes first in its album
        assertTrue(copies[0].getName().endsWith("b4.png"));

        // The first Back returns to the album grid and keeps the screen; the second finishes it.
        activity.onBackPressed();
        assertTrue(grid.getAdapter() instanceof AlbumAdapter);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextNeedsThreePictures() throws Exception {
        SelectImageActivity activity = start(SelectImageActivity.class, new Intent());
        // Two pictures are one short, so Next shows the toast and starts nothing.
        pick(activity, "Beach", 0, 1);
        activity.findViewById(R.id.next).performClick();
        assertEquals(activity.getString(R.string.next_click_msg), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        activity.onBackPressed();
        // The third picture, from the other album, lets Next open SelectedActivity.
        pick(activity, "Family", 0);
        activity.findViewById(R.id.next).performClick();
        Intent intent = next(activity);
        assertEquals(SelectedActivity.class.getName(), intent.getComponent().getClassName());
        SelectedActivity selected = start(SelectedActivity.class, intent);
        assertEquals(3, ((LinearLayout) selected.findViewById(R.id.selected_list)).getChildCount());
        List<String> names = new ArrayList<>();
        for (String path : selected()) {
            names.add(path.substring(path.lastIndexOf('_') + 1));
        }
        // Order follows the picks: Beach positions 0 and 1 are b4 and b3, newest first, then f1;
        // the text after the last '_' drops the time prefix.
        assertEquals(Arrays.asList("b4.png", "b3.png", "f1.png"), names);
    }

    @Test
    public void addMoreKeepsAndChangeRebuildsTheSelection() throws Exception {
        SelectImageActivity first = start(SelectImageActivity.class, new Intent());
        pick(first, "Beach", 0, 1, 2);
        first.findViewById(R.id.next).performClick();
        SelectedActivity selected = start(SelectedActivity.class, next(first));
        List<String> three = new ArrayList<>(selected());

        selected.findViewById(R.id.add_more).performClick();
        Intent intent = next(selected);
        assertEquals("addMore", intent.getStringExtra("addItem"));
        SelectImageActivity more = start(SelectImageActivity.class, intent);
        pick(more, "Family", 0);
        more.findViewById(R.id.next).performClick();
        // Next finishes the earlier SelectedActivity, which it reaches through that class's static
        // field.
        assertTrue(selected.isFinishing());
        selected = start(SelectedActivity.class, next(more));
        assertEquals(4, selected().size());
        // addMore keeps the earlier list, so the first three picks stay in front and the Family
        // picture goes last.
        assertEquals(three, selected().subList(0, 3));

        selected.findViewById(R.id.edit_image).performClick();
        intent = next(selected);
        assertEquals("editImage", intent.getStringExtra("addItem"));
        // A path with no file behind it; its absence later shows that editImage mode clears the
        // shared list instead of keeping it.
        selected().add("stale");
        SelectImageActivity change = start(SelectImageActivity.class, intent);
        change.findViewById(R.id.next).performClick();
        assertTrue(selected.isFinishing());
        selected = start(SelectedActivity.class, next(change));
        // Still four, as the folder still holds the four copies.
        assertEquals(4, selected().size());
        assertFalse(selected().contains("stale"));

        // in addMore mode, Back on the albums returns to a fresh selected screen
        more = start(SelectImageActivity.class, new Intent().putExtra("addItem", "addMore"));
        more.onBackPressed();
        assertTrue(selected.isFinishing());
        assertEquals(SelectedActivity.class.getName(), next(more).getComponent().getClassName());
    }

    /** Opens the editor the way the app does: selected screen, image editing, then edit. */
    /** A selected picture, as the pick screen copies it. */
    static void copy() throws Exception {
        // The name follows the copy pattern, a time prefix, then '_', then the name, in the folder
        // SelectedActivity lists.
        picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "SelectedImages/1_p.png"));
    }

    static EditActivity openEditor(ImageEditingActivity editing) throws Exception {
        editing.findViewById(R.id.edit).performClick();
        // peek leaves the intent queued, so the test can later take it with
        // getNextStartedActivityForResult to deliver the result.
        EditActivity edit = start(EditActivity.class, shadowOf(editing).peekNextStartedActivityForResult().intent);
        ImageView shown = edit.findViewById(R.id.img_edit);
        // Waits for the loaded bitmap and a laid-out view before any tool is tapped.
        waitFor(() -> shown(shown) != null && shown.getWidth() > 0);
        return edit;
    }

    static ImageEditingActivity openImageEditing(SelectedActivity selected) throws Exception {
        ((LinearLayout) selected.findViewById(R.id.selected_list)).getChildAt(0).performClick();
        // The tap stores the path of the first selected image for ImageEditingActivity.
        assertEquals(selected().get(0), Utils.selectEditImagePath);
        return start(ImageEditingActivity.class, next(selected));
    }

    @Test
    public void editRotatesFlipsAndSavesBackToTheSelection() throws Exception {
        copy();
        ActivityController<SelectedActivity> controller = Robolectric.buildActivity(SelectedActivity.class).setup();
        ImageEditingActivity editing = openImageEditing(controller.get());
        EditActivity edit = openEditor(editing);
        ImageView shown = edit.findViewById(R.id.img_edit);

        edit.findViewById(R.id.img_edit_rotateR).performClick();
        // Turning right moves the top-left mark to top-right and makes the 120x60 picture
        // portrait.
        assertEquals("TR", mark(shown(shown)));
        assertTrue(shown(shown).getHeight() > shown(shown).getWidth());
        // A left-right flip brings the mark back to the left; the top-bottom flip then moves it
        // down.
        edit.findViewById(R.id.img_edit_flipR).performClick();
        assertEquals("TL", mark(shown(shown)));
        edit.findViewById(R.id.img_edit_flipT).performClick();
        assertEquals("BL", mark(shown(shown)));
        // Turning left carries bottom-left to bottom-right and restores landscape.
        edit.findViewById(R.id.img_edit_rotateL).performClick();
        assertEquals("BR", mark(shown(shown)));
        waitFor(() -> shown.getWidth() > shown.getHeight());

        edit.findViewById(R.id.save_view).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The intent matches the one started with REQUEST_EDIT, so onActivityResult reloads
        // imgBitmap from the temp file.
        shadowOf(editing).receiveResult(shadowOf(editing).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("BR", mark(ImageEditingActivity.imgBitmap));

        editing.findViewById(R.id.done).performClick();
        assertTrue(editing.isFinishing());
        assertEquals("BR", mark(BitmapFactory.decodeFile(Utils.selectEditImagePath)));
        // Pause and resume rebuild the list uncached, so the saved file's new content shows.
        controller.pause().resume();
        ImageView picture = (ImageView) ((LinearLayout) controller.get().findViewById(R.id.selected_list)).getChildAt(0);
        waitFor(() -> shown(picture) != null);
        assertEquals("BR", mark(shown(picture)));
    }

    @Test
    public void cropKeepsTheMarkedRectangleAndBackChangesNothing() throws Exception {
        copy();
        EditActivity edit = openEditor(openImageEditing(start(SelectedActivity.class, new Intent())));
        ImageView shown = edit.findViewById(R.id.img_edit);

        edit.findViewById(R.id.img_edit_crop).performClick();
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        RxActivity crop = start(RxActivity.class, cropIntent);
        View view = crop.findViewById(R.id.crop_view);
        waitFor(() -> view.getWidth() > 0);
        // drags from the picture's top-left corner to its centre
        Bitmap editing = BitmapFactory.decodeFile(Utils.EditingFile);
        // Same fit as CropView: the smaller axis scale, with the leftover space split evenly,
        // which places the picture's top-left corner at (left, top).
        float scale = Math.min(view.getWidth() / (float) editing.getWidth(), view.getHeight() / (float) editing.getHeight());
        float left = (view.getWidth() - editing.getWidth() * scale) / 2, top = (view.getHeight() - editing.getHeight() * scale) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0));
        // The move lies between down and up; the rectangle follows the last event, the up at the
        // picture's centre.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 10, top + 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + editing.getWidth() * scale / 2, top + editing.getHeight() * scale / 2, 0));
        crop.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap part = BitmapFactory.decodeFile(Utils.tempFile);
        // A tolerance of 1 covers the rounding of edges in crop().
        assertEquals(editing.getWidth() / 2f, part.getWidth(), 1);
        assertEquals(editing.getHeight() / 2f, part.getHeight(), 1);
        // The quarter starts at the picture's corner, inside the red third.
        assertEquals(Color.RED, part.getPixel(1, 1));
        assertEquals(GRAY, part.getPixel(part.getWidth() - 2, part.getHeight() - 2));

        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, null);
        // the centre of the cropped quarter lies in the mark
        waitFor(() -> shown(shown) != null && shown(shown).getPixel(shown(shown).getWidth() / 2, shown(shown).getHeight() / 2) == Color.RED);

        // back from the crop screen: cancelled, nothing written, the picture stays
        new File(Utils.tempFile).delete();
        Bitmap before = shown(shown);
        edit.findViewById(R.id.img_edit_crop).performClick();
        crop = start(RxActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent);
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertFalse(new File(Utils.tempFile).exists());
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        // The same bitmap object, so the cancelled result changed nothing.
        assertEquals(before, shown(shown));
    }
}
