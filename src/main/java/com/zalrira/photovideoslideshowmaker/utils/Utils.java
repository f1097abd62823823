/*
 * Holds static state shared by the editing screens: the sticker list, seekbar progress values,
 * filter names, the RangeSeekBar attribute set and the paths under the VideoMaker folder. The
 * static block makes .temp and .temp/.temp_vid the first time Utils is used. The adjust_filter
 * methods turn a 0 to 100 seekbar percentage into a float in a set range through setValue.
 */
package com.zalrira.photovideoslideshowmaker.utils;

import android.os.Environment;

import com.zalrira.photovideoslideshowmaker.R;
import com.zalrira.photovideoslideshowmaker.imgSticker.StickerImageView;

import java.io.File;
import java.util.ArrayList;

public class Utils {
    public static ArrayList<StickerImageView> Stricker_list = new ArrayList<>();
    public static ArrayList<Integer> seekbar_progress = new ArrayList<>();
    public static int view_id = 0;
    /**
     * Seventeen names, "Original" first; an index into this array is a position in this order.
     */
    public static String[] filterName = new String[]{"Original",
            "Gamma",
            "Blur",
            "Exposure",
            "Hue",
            "Vignette",
            "Sepia",
            "Red",
            "Green",
            "Blue",
            "Mono",
            "Sharpen",
            "Emboss",
            "Lookup",
            "Haze",
            "Sketch",
            "Invert"};

    public static String selectEditImagePath = "";
    public static String tempFile = "";
    public static String EditingFile = "";

    /**
     * Attribute ids in a fixed order; a TypedArray obtained with this array is indexed by position
     * in it, so reordering shifts those indices.
     */
    public static final int[] RangeSeekBar = new int[]
            {
                    R.attr.absoluteMaxValue, R.attr.absoluteMinValue, R.attr.activateOnDefaultValues, R.attr.activeColor,
                    R.attr.alwaysActive, R.attr.barHeight, R.attr.defaultColor, R.attr.internalPadding,
                    R.attr.showLabels, R.attr.singleThumb, R.attr.step, R.attr.textAboveThumbsColor,
                    R.attr.thumbDisabled, R.attr.thumbNormal, R.attr.thumbPressed, R.attr.thumbShadow,
                    R.attr.thumbShadowBlur, R.attr.thumbShadowColor, R.attr.thumbShadowXOffset, R.attr.thumbShadowYOffset,
                    R.attr.valuesAboveThumbs
            };
    /**
     * Under the root of shared external storage, not inside the app's own directories.
     */
    private static File folderPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "VideoMaker/");
    /**
     * Package-private so FileClearance, in the same package, builds its folders under it.
     */
    static  File tempPath = new File(folderPath, ".temp");
    private static final File tempvidPath = new File(tempPath, ".temp_vid");
    public static final  File frmPath = new File(folderPath, ".frame.jpg");
    public static final  File framePath = new File(folderPath,".frame1.png");

    static {
        // Runs once at class load; mkdirs also creates VideoMaker itself when it is missing.
        if(!tempPath.exists())
            tempPath.mkdirs();
        if(!tempvidPath.exists())
            tempvidPath.mkdirs();
    }

    /**
     * 0 gives -0.2, 50 gives 0 and 100 gives 0.2.
     */
    public static float adjust_filter_1(int percentage) {
        return setValue(percentage, -0.2f, 0.2f);
    }

    public static float adjust_filter_2(int percentage) {
        // Below 50 the narrow range is used, above it the wide one: 25 gives 0.4 * 25 / 100 + 0.8
        // = 0.9, 50 gives 0.8 * 50 / 100 + 0.6 = 1.0, 100 gives 1.4.
        if (percentage < 50) {
            return setValue(percentage, 0.8f, 1.2f);
        }
        return setValue(percentage, 0.6f, 1.4f);
    }

    public static float adjust_filter_3(int percentage) {
        // 0 gives 0, 50 gives 1 and 100 gives 2.
        return setValue(percentage, 0.0f, 2.0f);
    }

    public static float adjust_filter_4(int percentage) {
        return setValue(percentage, -0.2f, 0.2f);
    }

    public static float adjust_filter_5(int percentage) {
        return setValue(percentage, 0.0f, 2.0f);
    }

    public static float adjust_filter_6(int percentage) {
        // The percentage scaled straight to 0 to 1, so 30 gives 0.3.
        return setValue(percentage, 0.0f, 1.0f);
    }

    public static float adjust_filter_7(int percentage) {
        // The range runs downward: 0 gives 0.75, 50 gives 0.525 and 100 gives 0.3.
        return setValue(percentage, 0.75f, 0.3f);
    }

    /**
     * Linear interpolation: start at 0 and end at 100, e.g. (0.2 - -0.2) * 50 / 100 + -0.2 = 0. Values
     * outside 0 to 100 go past the range.
     */
    private static float setValue(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }
}
