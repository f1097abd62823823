/*
 * The start: stands in for the device that would launch the app, and is run only by the README's
 * command, mvn test -Dtest=AppStart -Dpictures=DIR. Under Robolectric it registers the media
 * store stand-in, puts in it each picture file under DIR (bucket_display_name is the folder's
 * name), starts the manifest's launcher activity, prints the album names shown and saves a
 * screenshot to target/screenshot.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.photovideoslideshowmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        List<Path> pictures;
        try (Stream<Path> walk = Files.walk(new File(System.getProperty("pictures")).toPath())) {
            pictures = walk.filter(p -> p.toString().matches("(?i).*\\.(jpe?g|png|gif|bmp|webp)")).collect(Collectors.toList());
        }
        for (Path picture : pictures) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, picture.toString());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, picture.getParent().getFileName().toString());
            values.put(MediaStore.MediaColumns.DATE_ADDED, picture.toFile().lastModified() / 1000);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        RecyclerView albums = activity.findViewById(R.id.album_recycler);
        for (int i = 0; i < albums.getChildCount(); i++) {
            System.out.println("Album: " + ((TextView) albums.getChildAt(i).findViewById(R.id.album_name)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
