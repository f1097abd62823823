/*
 * Lets the user rotate, mirror and crop a bitmap handed over through the static
 * ImageEditingActivity.imgBitmap, then write the edited result to disk. Each rotate or mirror
 * button replaces the held bitmap with a transformed copy and shows a copy scaled to fit a square
 * preview. Crop and save both snapshot the editing container with Constant.loadBitmapFromView and
 * write it as PNG data. Crop hands off to RxActivity and reloads the picture from Utils.tempFile
 * when it returns OK. Save writes to Utils.tempFile, reports RESULT_OK and closes.
 */
package com.zalrira.photovideoslideshowmaker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalrira.photovideoslideshowmaker.R;
import com.zalrira.photovideoslideshowmaker.utils.Constant;
import com.zalrira.photovideoslideshowmaker.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditActivity extends AppCompatActivity implements View.OnClickListener
{

    ImageView saveView;
    ImageView imgEdit;
    RelativeLayout editingView;
    Toolbar toolbar;
    /**
     * Request code passed to startActivityForResult for the crop screen; onActivityResult only
     * reacts when this value and RESULT_OK both come back.
     */
    int REQUEST_CROP = 11;
    ImageView imgEditCrop;
    ImageView imgEditRotateL;
    ImageView imgEditRotateR;
    ImageView imgEditFlipR;
    ImageView imgEditFlipT;
    /**
     * Full-size working bitmap; each rotate or flip replaces it with a new copy, so successive
     * edits build on each other rather than on the original.
     */
    private Bitmap imgBitmap;
    private Matrix matrix = new Matrix();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, which lets the delayed tint resets touch views.
     */
    private Handler handler = new Handler();
    /**
     * Running angle kept in step with the buttons: minus 90 for left, plus 90 for right, and a 180
     * toggle for the vertical flip.
     */
    private float rotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findView();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The static field must already hold a bitmap, because every transform below reads its
        // width and height.
        imgBitmap = ImageEditingActivity.imgBitmap;
        Glide.with(this).asBitmap().load(imgBitmap).into(imgEdit);

        saveView.setOnClickListener(this);
        imgEditCrop.setOnClickListener(this);
        imgEditRotateL.setOnClickListener(this);
        imgEditRotateR.setOnClickListener(this);
        imgEditFlipR.setOnClickListener(this);
        imgEditFlipT.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void findView()
    {
        toolbar = findViewById(R.id.toolbar);
        saveView = findViewById(R.id.save_view);
        imgEdit = findViewById(R.id.img_edit);
        imgEditCrop = findViewById(R.id.img_edit_crop);
        imgEditRotateL = findViewById(R.id.img_edit_rotateL);
        imgEditRotateR = findViewById(R.id.img_edit_rotateR);
        imgEditFlipR = findViewById(R.id.img_edit_flipR);
        imgEditFlipT = findViewById(R.id.img_edit_flipT);
        editingView = findViewById(R.id.editing_view);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.save_view:
                // On an IOException the break skips setResult and finish, so the screen stays open
                // and the caller receives no OK result.
                Bitmap bitmap = Constant.loadBitmapFromView(editingView);
                File file = new File(Utils.tempFile);
                try
                {
                    try (FileOutputStream out = new FileOutputStream(file))
                    {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                    break;
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.img_edit_crop:
                manageSelectedView(1);
                // This local shadows the field, so the held working bitmap is not replaced until
                // the crop result is read back in onActivityResult.
                Bitmap imgBitmap = Constant.loadBitmapFromView(editingView);
                // Stored in a shared static so the crop screen can locate the snapshot; the bytes
                // are PNG-compressed despite the file name.
                Utils.EditingFile = getFilesDir() + "/editing.jpg";
                try (FileOutputStream out = new FileOutputStream(new File(Utils.EditingFile)))
                {
                    imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e)
                {
                    e.printStackTrace();
                    break;
                }
                Intent intent = new Intent(getApplicationContext(), RxActivity.class);
                startActivityForResult(intent, REQUEST_CROP);
                break;
            case R.id.img_edit_rotateL:
                manageSelectedView(2);
                rotateL();
                rotation -= 90.0f;
                break;
            case R.id.img_edit_rotateR:
                manageSelectedView(3);
                rotateR();
                rotation += 90.0f;
                break;
            case R.id.img_edit_flipR:
                manageSelectedView(4);
                flipR();
                break;
            case R.id.img_edit_flipT:
                manageSelectedView(5);
                flipT();
                // Toggles between 0 and 180 when starting from those values; from any other value
                // it subtracts, for example 90 becomes -90.
                if (rotation == 0f)
                {
                    rotation += 180.0f;
                }
                else
                {
                    rotation -= 180.0f;
                }
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops leave the current bitmap and preview untouched.
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK)
        {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads the cropped image from Utils.tempFile, the same path that save writes to, and
            // makes it the new working bitmap.
            imgBitmap = BitmapFactory.decodeFile(Utils.tempFile, options);
            Glide.with(this).asBitmap().load(imgBitmap).into(imgEdit);
        }
    }





    /**
     * Rotates 90 degrees counter-clockwise; createBitmap shifts the rotated bounds back to the
     * origin, so a 400x300 bitmap becomes 300x400 whatever the pivot.
     */
    private void rotateL()
    {
        matrix = new Matrix();
        matrix.postRotate(-90, imgBitmap.getWidth() / 2, imgBitmap.getHeight() / 2);
        imgBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), matrix, true);
        // Only the first element is used for both sides, so the preview always fits a wh-by-wh
        // square while the working bitmap keeps full size.
        int wh = Constant.getNewHeightWidth(this)[0];
        imgEdit.setImageBitmap(scaleToFit(imgBitmap, wh, wh));
        matrix = imgEdit.getImageMatrix();
        matrix.set(matrix);
    }

    /**
     * Same flow as rotateL with +90 degrees, so one left turn followed by one right turn restores
     * the original orientation.
     */
    private void rotateR()
    {
        matrix = new Matrix();
        matrix.postRotate(90, imgBitmap.getWidth() / 2, imgBitmap.getHeight() / 2);
        imgBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), matrix, true);
        int wh = Constant.getNewHeightWidth(this)[0];
        imgEdit.setImageBitmap(scaleToFit(imgBitmap, wh, wh));
        matrix = imgEdit.getImageMatrix();
        matrix.set(matrix);
    }

    /**
     * Scaling y by -1 and then turning 180 degrees maps each point (x, y) about the centre to (-x,
     * y), so the net effect is a left-right mirror.
     */
    private void flipR()
    {
        matrix = new Matrix();
        Bitmap bmp = imgBitmap;
        matrix.postScale(1, -1, bmp.getWidth() / 2, bmp.getHeight() / 2);
        matrix.postRotate(180, bmp.getWidth() / 2, bmp.getHeight() / 2);
        imgBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        int wh = Constant.getNewHeightWidth(this)[0];
        imgEdit.setImageBitmap(scaleToFit(imgBitmap, wh, wh));
        matrix = imgEdit.getImageMatrix();
        matrix.set(matrix);
    }

    /**
     * Scaling x by -1 and then turning 180 degrees maps (x, y) about the centre to (x, -y), so the
     * net effect is a top-bottom flip.
     */
    private void flipT()
    {
        matrix = new Matrix();
        Bitmap bmp = imgBitmap;
        matrix.postScale(-1, 1, bmp.getWidth() / 2, bmp.getHeight() / 2);
        matrix.postRotate(180, bmp.getWidth() / 2, bmp.getHeight() / 2);
        imgBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        int wh = Constant.getNewHeightWidth(this)[0];
        imgEdit.setImageBitmap(scaleToFit(imgBitmap, wh, wh));
        matrix = imgEdit.getImageMatrix();
        matrix.set(matrix);
    }

    /**
     * Uses the smaller of the two ratios so the whole bitmap fits and keeps its aspect ratio. For
     * example, 2000x1000 into 1080x1080 gives ratios 0.54 and 1.08, picks 0.54, and yields
     * 1080x540. A 500x250 source is scaled up by 2.16 to the same size.
     */
    public static Bitmap scaleToFit(Bitmap bm, int width, int height)
    {
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        float scaleWidth = ((float) width) / bmWidth;
        float scaleHeight = ((float) height) / bmHeight;
        float scaleFactor = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
        Matrix m = new Matrix();
        m.postScale(scaleFactor, scaleFactor);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, m, true);
        return bitmap;
    }

    /**
     * Briefly tints the tapped button: codes 1 to 5 map to crop, rotate left, rotate right, mirror
     * and flip. Each case multiplies the button by the theme colour, then resets it to white after
     * 100 ms. Any other code changes nothing.
     */
    private void manageSelectedView(int select)
    {
        switch (select)
        {
            case 1:
                imgEditCrop.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_color), PorterDuff.Mode.MULTIPLY);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imgEditCrop.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }, 100);
                break;
            case 2:
                imgEditRotateL.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_color), PorterDuff.Mode.MULTIPLY);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imgEditRotateL.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }, 100);
                break;
            case 3:
                imgEditRotateR.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_color), PorterDuff.Mode.MULTIPLY);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imgEditRotateR.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }, 100);
                break;
            case 4:
                imgEditFlipR.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_color), PorterDuff.Mode.MULTIPLY);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imgEditFlipR.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }, 100);
                break;
            case 5:
                imgEditFlipT.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.theme_color), PorterDuff.Mode.MULTIPLY);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        imgEditFlipT.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }, 100);
                break;
        }
    }

    /**
     * Returns true for every item, so all menu selections are consumed here; only the home arrow
     * triggers an action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }
}
