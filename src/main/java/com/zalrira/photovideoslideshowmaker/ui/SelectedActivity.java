package com.zalrira.photovideoslideshowmaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrira.photovideoslideshowmaker.MyApplication;
import com.zalrira.photovideoslideshowmaker.utils.Utils;
import com.zalrira.photovideoslideshowmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the selected images; from here the user adds more, changes the selection or edits one
 * image.
 */
public class SelectedActivity extends AppCompatActivity {

    /**
     * Static, so that SelectImageActivity can finish this screen before it starts a fresh one.
     */
    public static SelectedActivity activity;
    Toolbar toolbar;
    LinearLayout selectedList;
    ImageView addMore, editImage;
    ArrayList<String> selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);

        //hooks
        toolbar = findViewById(R.id.toolbar);
        selectedList = findViewById(R.id.selected_list);
        addMore = findViewById(R.id.add_more);
        editImage = findViewById(R.id.edit_image);

        activity = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Adds the files not yet in the list, oldest first as the pick screen orders them; the
        // "addMore" path keeps the list, so its images stay where they were.
        selectedImage = MyApplication.getActivity().getSelectedImage();
        // listFiles returns null for a missing directory, so SelectedImages must exist before this
        // screen opens.
        File[] files = new File(getFilesDir() + "/SelectedImages").listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        for (File file : files) {
            // A path already in the list is skipped, so each file appears once however often the
            // screen is created.
            if (!selectedImage.contains(file.getPath())) {
                selectedImage.add(file.getPath());
            }
        }

        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "addMore" keeps the current list on the pick screen, while "editImage" rebuilds
                // it.
                startActivity(new Intent(getApplicationContext(), SelectImageActivity.class).putExtra("addItem", "addMore"));
            }
        });
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SelectImageActivity.class).putExtra("addItem", "editImage"));
            }
        });
    }

    /**
     * Shows the images again on every resume, so an image edited on another screen shows its new
     * content.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so repeated resumes do not stack copies of the rows.
        selectedList.removeAllViews();
        for (final String path : selectedImage) {
            ImageView imageView = new ImageView(this);
            // Rows are a fixed 400 pixels high, with 4 pixels of padding above and below.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
            imageView.setPadding(0, 4, 0, 4);
            // Not cached, so that an edited image shows its new content.
            Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before ImageEditingActivity starts, because it reads the path in its
                    // onCreate.
                    Utils.selectEditImagePath = path;
                    startActivity(new Intent(getApplicationContext(), ImageEditingActivity.class));
                }
            });
            selectedList.addView(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
