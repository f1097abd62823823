/*
 * Lets the user browse device images grouped by folder and shows the images already picked, which
 * are the files in the app's SelectedImages directory. onCreate fills albumFolderMap through
 * getImageList, copies the folders into the static folderList and shows them in a three-column
 * grid. Tapping a folder swaps the same RecyclerView to a GalleryAdapter over that folder's files,
 * and back swaps it back to the folders. onResume re-reads SelectedImages each time the screen
 * returns, so the strip and the count follow files written elsewhere. Next opens SelectedActivity
 * only when more than two files exist, and the addItem extra decides whether the selection is
 * cleared and whether the open SelectedActivity is finished first.
 */
package com.zalrira.photovideoslideshowmaker.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrira.photovideoslideshowmaker.EqualSpacingItemDecoration;
import com.zalrira.photovideoslideshowmaker.MyApplication;
import com.zalrira.photovideoslideshowmaker.R;
import com.zalrira.photovideoslideshowmaker.adapter.AlbumAdapter;
import com.zalrira.photovideoslideshowmaker.adapter.GalleryAdapter;
import com.zalrira.photovideoslideshowmaker.adapter.SelectedImageAdapter;
import com.zalrira.photovideoslideshowmaker.model.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SelectImageActivity extends AppCompatActivity implements AlbumAdapter.SetOnClickListener {

    /**
     * Keyed by bucket display name, so two folders with the same display name in different places
     * merge into one entry.
     */
    Map<String, AlbumFile.AlbumFolder> albumFolderMap = new HashMap<>();
    /**
     * Static and rebuilt in every onCreate, so its order follows HashMap iteration, not the
     * newest-first order of the query.
     */
    public static ArrayList<AlbumFile.AlbumFolder> folderList = new ArrayList<>();
    ArrayList<AlbumFile> albumFile = new ArrayList<>();

    Toolbar toolbar;
    public static TextView count;
    RecyclerView albumRecycler, selectedRecycler;

    /**
     * Read from the "addItem" intent extra, so it is null when the caller sets none; "editImage"
     * and "addMore" select the special paths in the Next and back handlers.
     */
    public static String addItem = "";
    static SelectImageActivity activity;
    public static SelectedImageAdapter selectedImageAdapter;
    AlbumAdapter albumAdapter;
    ImageView next;
    /**
     * file is the SelectedImages directory set in onResume, and files is its latest listing.
     */
    File file, files[];
    MyApplication myApplication;
    /**
     * True while the grid shows one folder's images instead of the folder list; onBackPressed uses
     * it to decide what back does.
     */
    boolean showGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);

        //hooks
        toolbar = findViewById(R.id.toolbar);
        count = findViewById(R.id.count);
        albumRecycler = findViewById(R.id.album_recycler);
        selectedRecycler = findViewById(R.id.selected_recycler);
        next = findViewById(R.id.next);

        myApplication = MyApplication.getActivity();
        addItem = getIntent().getStringExtra("addItem");

        activity = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getResources().getString(R.string.select_images));
        showGallery = false;

        // Must run before the copy below, because albumFolderMap is empty until this query fills
        // it.
        getImageList();

        // Clearing first keeps a re-created activity from appending the same folders again to the
        // shared static list.
        folderList.clear();

        for (Map.Entry<String, AlbumFile.AlbumFolder> entry : albumFolderMap.entrySet()) {
            AlbumFile.AlbumFolder value = entry.getValue();
            folderList.add(value);
        }

        albumRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        albumRecycler.addItemDecoration(new EqualSpacingItemDecoration(20, 0));
        albumAdapter = new AlbumAdapter(this, folderList, this);
        albumRecycler.setAdapter(albumAdapter);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listing again here, rather than reusing the array from onResume, counts images
                // added or removed since the screen resumed.
                files = file.listFiles();
                // At least three selected images are needed; with two or fewer only the toast is
                // shown.
                if (files.length > 2) {
                    // editImage clears the selection and replaces the open SelectedActivity;
                    // addMore keeps the selection and replaces it; with no recognised value the
                    // selection is cleared and a new SelectedActivity starts on top.
                    if (addItem != null && addItem.equals("editImage")) {
                        myApplication.getSelectedImage().clear();
                        SelectedActivity.activity.finish();
                        startActivity(new Intent(getApplicationContext(), SelectedActivity.class));

                    } else if (addItem != null && addItem.equals("addMore")) {
                        SelectedActivity.activity.finish();
                        startActivity(new Intent(getApplicationContext(), SelectedActivity.class));

                    } else {
                        myApplication.getSelectedImage().clear();
                        startActivity(new Intent(getApplicationContext(), SelectedActivity.class));

                    }
                } else {
                    Toast.makeText(SelectImageActivity.this, getResources().getString(R.string.next_click_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Reads every external image, newest first because of the date_added DESC order, and gives
     * each row's AlbumFile to the AlbumFolder for its bucket, creating that folder on its first
     * row. managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
     */
    void getImageList() {
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;

        String absolutePathOfImage;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};

        cursor = managedQuery(uri, projection, null, null, "date_added DESC");

        // With no rows the map stays empty and the folder grid shows nothing.
        if (cursor.moveToFirst()) {
            column_index_folder_name = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            column_index_data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            do {
                String folder = cursor.getString(column_index_folder_name);
                absolutePathOfImage = cursor.getString(column_index_data);

                AlbumFile albumFiles = new AlbumFile();
                albumFiles.setName(folder);
                albumFiles.setPath(absolutePathOfImage);

                AlbumFile.AlbumFolder albumFolder = albumFolderMap.get(folder);
                if (albumFolder == null) {
                    albumFolder = new AlbumFile.AlbumFolder();
                    albumFolder.setName(folder);
                    albumFolder.setAlbumFiles(albumFiles);

                    albumFolderMap.put(folder, albumFolder);
                } else {
                    albumFolder.setAlbumFiles(albumFiles);
                }
            } while (cursor.moveToNext());
        }
    }


    @Override
    public void onClick(int position) {
        // position indexes folderList, the same list handed to AlbumAdapter, so both agree on
        // order.
        showGallery = true;
        albumFile = folderList.get(position).getAlbumFiles();
        albumRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        GalleryAdapter adapter = new GalleryAdapter(this, albumFile);
        albumRecycler.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        if (showGallery) {
            showGallery = false;

            // back to album folder view
            albumRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            albumAdapter = new AlbumAdapter(this, folderList, this);
            albumRecycler.setAdapter(albumAdapter);

        } else if (addItem != null && addItem.equals("addMore")) {
            SelectedActivity.activity.finish();
            startActivity(new Intent(getApplicationContext(), SelectedActivity.class));

        } else{
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();

        // Lives under the app's internal files directory; it is created when missing so the
        // listing below gets an array.
        file = new File(getFilesDir() + "/SelectedImages");
        if (!file.exists()) {
            file.mkdir();
        }
        files = file.listFiles();

        // Sorted oldest-modified first, so the strip shows images in the order their files were
        // written.
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
            });
        }
        
        selectedImageAdapter = new SelectedImageAdapter(this, files);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this));
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecycler.setAdapter(selectedImageAdapter);
        count.setText(files.length + " Selected");

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it also leaves a folder view
        // first; true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
