package com.zalrira.photovideoslideshowmaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;

public class Constant {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void clearListFile(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain or missing file, which is then simply deleted.
        if (files != null) {
            for (File child : files) {
                // Children go first, since delete fails on a directory that still holds files.
                clearListFile(child);
            }
        }
        file.delete();
    }

    /**
     * Draws the view, as it is laid out now, into a bitmap of its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // The view must be laid out, as a zero width or height makes createBitmap throw; ARGB_8888
        // takes 4 bytes per pixel, about 8 MB for 1080 by 1920.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The display's width and height in pixels, width first.
     */
    public static int[] getNewHeightWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
