/*
 * Runs helper methods under Robolectric against a media provider registered as KeptCursors, a
 * MediaStoreStandIn subclass that records every cursor it returns so a test can later check that
 * each was closed. setUp empties that record, registers the provider under the "media" authority
 * and builds a bare Activity that serves as the Context. Tests fill the provider through insert,
 * which stores each value as a string, and then assert on searching, formatting, the made-video
 * list, song titles, working-folder clearing and filter-slider mapping.
 */
package com.zalrira.photovideoslideshowmaker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalrira.photovideoslideshowmaker.model.MusicData;
import com.zalrira.photovideoslideshowmaker.model.StudioModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MediaStoreStandIn;

/** The helpers that the app's screens call, on the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    Activity activity;
    /**
     * Static because Robolectric creates the provider itself, so KeptCursors cannot reach a test
     * instance; setUp clears it so that cursors from an earlier test are not checked again.
     */
    static List<Cursor> cursors = new ArrayList<>();

    /** The stand-in, keeping each cursor that it hands out. */
    public static class KeptCursors extends MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Before
    public void setUp() {
        cursors.clear();
        // The "media" authority is the one in the MediaStore content URIs, so the resolver sends
        // queries on those URIs to this provider.
        Robolectric.setupContentProvider(KeptCursors.class, "media");
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    /**
     * columns alternates names and values: name, value, name, value. An odd count throws at
     * columns[i + 1]. String.valueOf turns a File into its path and 5000 into "5000". The provider
     * derives the table from the URI's path and adds any column it does not yet have.
     */
    static void insert(android.net.Uri uri, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    static void video(File file, String title, int duration, int dateAdded) {
        // Every video row gets size 10 and resolution "640x480", so a test varies only the path,
        // title, duration and date.
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", file, "title", title, "duration", duration, "date_added", dateAdded, "_size", 10, "resolution", "640x480");
    }

    @Test
    public void searchMusicIgnoresCaseAndAccents() {
        List<MusicData> songs = new ArrayList<>();
        for (String title : new String[]{"Đêm Trăng", "Café Noir", "Hello"}) {
            MusicData song = new MusicData();
            song.setTitle(title);
            songs.add(song);
        }
        // "CAFE" finds "Café Noir", so matching ignores both case and accents. "dem tr" finds "Đêm
        // Trăng" and nothing else. An empty query keeps all three songs.
        assertEquals("Café Noir", VideoConstant.getMusicData(songs, "CAFE").get(0).getTitle());
        assertEquals("Đêm Trăng", VideoConstant.getMusicData(songs, "dem tr").get(0).getTitle());
        assertEquals(1, VideoConstant.getMusicData(songs, "dem tr").size());
        assertEquals(3, VideoConstant.getMusicData(songs, "").size());
    }

    @Test
    public void formatsSizesDurationsAndDates() {
        // The values are 1.5·1024, 1.5·1024² and 2·1024³. 1024⁴ gives "", as there is no unit
        // beyond Gb.
        assertEquals("1.50 Kb", VideoConstant.getFileSize(1536));
        assertEquals("1.50 Mb", VideoConstant.getFileSize(1572864));
        assertEquals("2.00 Gb", VideoConstant.getFileSize(2147483648L));
        assertEquals("", VideoConstant.getFileSize(1099511627776L));
        // 3725000 ms is 1 h 2 min 5 s. Under an hour, as with 65000 ms, the hours field is left
        // out.
        assertEquals("1:02:05", VideoConstant.getFileDuration(3725000));
        assertEquals("01:05", VideoConstant.getFileDuration(65000));
        assertEquals("11/2023", VideoConstant.getDate("1700000000000", "MM/yyyy"));
    }

    @Test
    public void listsMadeVideosInEachOrderAndDropsEmptyOnes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoMaker");
        folder.mkdirs();
        // other lies outside VideoMaker, so it must not be listed even though its file exists.
        File b = new File(folder, "b.mp4"), a = new File(folder, "a.mp4"), empty = new File(folder, "empty.mp4"), other = new File(folder.getParentFile(), "other.mp4");
        for (File file : new File[]{a, b, empty, other}) {
            file.createNewFile();
        }
        video(b, "b", 5000, 100);
        video(a, "a", 1000, 300);
        // A zero duration marks the file as empty. The test expects it to be left out of the list
        // and deleted from disk.
        video(empty, "c", 0, 200);
        // gone.mp4 is in the store but never created on disk, so it must not be listed.
        video(new File(folder, "gone.mp4"), "d", 1000, 400);
        video(other, "e", 1000, 500);

        // The expected title order for each sort index 0 to 3 passed to getStudioItem.
        String[][] orders = {{"a", "b"}, {"b", "a"}, {"b", "a"}, {"a", "b"}};
        for (int i = 0; i < 4; i++) {
            List<String> titles = new ArrayList<>();
            for (StudioModel video : VideoConstant.getStudioItem(activity, i)) {
                titles.add(video.songName);
            }
            assertEquals(Arrays.asList(orders[i]), titles);
        }
        assertFalse(empty.exists());
        // a heads the list for index 0, so its path is expected as the thumbnail.
        StudioModel first = VideoConstant.getStudioItem(activity, 0).get(0);
        assertEquals(300000, first.videoShowResolution);
        assertEquals(a.getPath(), first.videoThumbnail);
        // Each cursor the provider handed out while listing must be closed by the code under test.
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void songTitleComesFromTheMediaStoreElseTheFileName() {
        insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, "name", "Pop");
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", "/music/one.mp3", "title", "Morning");
        // An empty title falls back to the file name without its extension; a path absent from the
        // store does too, and a name with no extension is used whole.
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", "/music/two.mp3", "title", "");
        assertEquals("Morning", new SongConstant(activity, "/music/one.mp3").title);
        assertEquals("two", new SongConstant(activity, "/music/two.mp3").title);
        assertEquals("three", new SongConstant(activity, "/music/three.mp3").title);
        assertEquals("four", new SongConstant(activity, "/music/four").title);
    }

    @Test
    public void keepsAndClearsWorkingFolders() throws Exception {
        // The index 7 becomes the zero-padded folder IMG_007 under VideoMaker/.temp/shape.
        File folder = FileClearance.createshapFile("shape", 7);
        assertTrue(folder.isDirectory());
        assertTrue(folder.getPath().endsWith("VideoMaker/.temp/shape/IMG_007"));
        new File(folder, "frame.png").createNewFile();
        // Clearing the shape removes its folder even though the folder still holds frame.png.
        FileClearance.clearShapeFile("shape");
        assertFalse(folder.exists());

        File temp = new File(Environment.getExternalStorageDirectory(), "VideoMaker/.temp");
        new File(temp, "shape/IMG_001").mkdirs();
        new File(temp, "frame.png").createNewFile();
        FileClearance.clearTempFile();
        // Polls for up to about two seconds (100 × 20 ms), so the clearing may finish after
        // clearTempFile returns.
        for (int i = 0; i < 100 && temp.list().length > 0; i++) {
            Thread.sleep(20);
        }
        // .temp itself stays; only the subfolders and files inside it are gone.
        assertArrayEquals(new String[0], temp.list());

        // With a file where the folder should be, there is nothing to clear.
        Constant.clearListFile(temp.getParentFile());
        // Puts a plain file where VideoMaker was. The test passes only if the next call returns
        // without throwing.
        temp.getParentFile().createNewFile();
        FileClearance.clearTempFile();
    }

    @Test
    public void mapsFilterSlidersOntoTheirRanges() {
        // For each filter, 50 is the slider midpoint. filter_2 rises by 0.1 over the 25 steps
        // below 50 but by 0.4 over the 50 steps above it, so its slope differs on each side.
        // filter_7 falls from 0.75 at 0 to 0.3 at 100.
        assertEquals(0f, Utils.adjust_filter_1(50), 1e-5);
        assertEquals(0.9f, Utils.adjust_filter_2(25), 1e-5);
        assertEquals(1.0f, Utils.adjust_filter_2(50), 1e-5);
        assertEquals(1.4f, Utils.adjust_filter_2(100), 1e-5);
        assertEquals(2.0f, Utils.adjust_filter_3(100), 1e-5);
        assertEquals(-0.2f, Utils.adjust_filter_4(0), 1e-5);
        assertEquals(1.0f, Utils.adjust_filter_5(50), 1e-5);
        assertEquals(0.25f, Utils.adjust_filter_6(25), 1e-5);
        assertEquals(0.75f, Utils.adjust_filter_7(0), 1e-5);
        assertEquals(0.3f, Utils.adjust_filter_7(100), 1e-5);
    }
}
