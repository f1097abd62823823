/*
 * Crops an image. onCreate decodes Utils.EditingFile into the CropView, which draws it scaled and
 * centred and tracks a dragged rectangle in view coordinates. The done button asks the view for
 * the part of the bitmap under that rectangle and writes it as a PNG to Utils.tempFile, which must
 * already be set. Only after a successful write does it set RESULT_OK and finish; a failed write
 * returns early and leaves the screen open.
 */
package com.zalrira.photovideoslideshowmaker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrira.photovideoslideshowmaker.R;
import com.zalrira.photovideoslideshowmaker.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen: the user drags a rectangle over the image in Utils.EditingFile; done writes
 * that part to Utils.tempFile and returns RESULT_OK, back returns RESULT_CANCELED.
 */
public class RxActivity extends AppCompatActivity {

    Toolbar toolbar;
    CropView cropView;
    ImageView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rx);

        //hooks
        toolbar = findViewById(R.id.toolbar);
        cropView = findViewById(R.id.crop_view);
        done = findViewById(R.id.done);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set once here, before the first draw; onDraw and crop both need it non-null.
        cropView.bitmap = BitmapFactory.decodeFile(Utils.EditingFile);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try (FileOutputStream out = new FileOutputStream(Utils.tempFile)) {
                    cropView.crop().compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }
        });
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

    /**
     * Shows the bitmap fitted to the view and the rectangle the user drags over it.
     */
    public static class CropView extends View {

        Bitmap bitmap;
        /**
         * In view coordinates; crop() maps it back to bitmap pixels.
         */
        RectF rect = new RectF();
        /**
         * The touch point of the last ACTION_DOWN, the fixed corner of the rectangle.
         */
        float startX, startY;
        Paint paint = new Paint();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // A 4-pixel white outline, so the rectangle is drawn unfilled over the image.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
        }

        /**
         * Maps the bitmap's pixels onto the view, centred and scaled to fit.
         */
        Matrix fit() {
            Matrix matrix = new Matrix();
            // Recomputed on each call from the current view size, so draw and crop agree after a
            // resize; e.g. a 120x60 bitmap in a 240x240 view scales by 2 to 240x120 and sits 60
            // pixels down.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            return matrix;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, fit(), null);
            canvas.drawRect(rect, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
            }
            // Every event, whether down, move or up, spans the rectangle from the anchor to the
            // current point with min and max, so dragging left or up still gives left below right.
            rect.set(Math.min(startX, event.getX()), Math.min(startY, event.getY()), Math.max(startX, event.getX()), Math.max(startY, event.getY()));
            invalidate();
            return true;
        }

        /**
         * The part of the bitmap under the rectangle, in the bitmap's own pixels; the whole
         * bitmap when the rectangle covers none of it.
         */
        Bitmap crop() {
            Matrix inverse = new Matrix();
            // The inverse turns view points into bitmap pixels; in the example above, the view
            // rectangle (0,60)-(120,120) maps to (0,0)-(60,30), a 60x30 crop.
            fit().invert(inverse);
            RectF r = new RectF(rect);
            inverse.mapRect(r);
            // Clips to the bitmap, so a drag past its edge keeps only the covered part.
            if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                return bitmap;
            }
            int left = Math.round(r.left), top = Math.round(r.top);
            int width = Math.round(r.right) - left, height = Math.round(r.bottom) - top;
            // A tap without a drag leaves a zero-width rectangle, which rounds to width 0 and
            // returns the whole bitmap.
            return width < 1 || height < 1 ? bitmap : Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
