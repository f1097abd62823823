/*
 * Edits one selected image in two steps. onCreate decodes the file at Utils.selectEditImagePath
 * into the static imgBitmap and shows it. The edit button names a temp file in Utils.tempFile and
 * starts EditActivity for a result, and a RESULT_OK reloads imgBitmap from that file. The done
 * button then writes imgBitmap as a PNG over the selected file and closes the screen, so edits
 * reach disk only there.
 */
package com.zalrira.photovideoslideshowmaker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrira.photovideoslideshowmaker.R;
import com.zalrira.photovideoslideshowmaker.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at Utils.selectEditImagePath, opens EditActivity on it and writes the edited
 * image back over the selected file.
 */
public class ImageEditingActivity extends AppCompatActivity {

    /**
     * Static, so that EditActivity can read the image being edited.
     */
    public static Bitmap imgBitmap;
    /**
     * Request code that onActivityResult checks to tell the editor's result apart from others.
     */
    static final int REQUEST_EDIT = 12;
    Toolbar toolbar;
    ImageView image, edit, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);

        //hooks
        toolbar = findViewById(R.id.toolbar);
        image = findViewById(R.id.image);
        edit = findViewById(R.id.edit);
        done = findViewById(R.id.done);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imgBitmap = BitmapFactory.decodeFile(Utils.selectEditImagePath);
        image.setImageBitmap(imgBitmap);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is read back from this path in onActivityResult, so it has to be set
                // before the editor starts.
                Utils.tempFile = getFilesDir() + "/temp.png";
                startActivityForResult(new Intent(getApplicationContext(), EditActivity.class), REQUEST_EDIT);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(Utils.selectEditImagePath);
                // The selection is ordered by modification time, so the edited file keeps its
                // time and its place.
                long time = file.lastModified();
                // PNG is lossless, so the quality of 100 has no effect; if opening or writing
                // fails, the trace is printed and the screen still closes.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after the stream is closed, because writing the file sets its modification
                // time to now.
                file.setLastModified(time);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, keeps the current bitmap and view.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            imgBitmap = BitmapFactory.decodeFile(Utils.tempFile);
            image.setImageBitmap(imgBitmap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu event is passed on.
        return true;
    }
}
