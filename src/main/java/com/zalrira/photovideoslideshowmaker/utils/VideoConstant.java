/*
 * Helpers for the music and saved-video screens: accent-insensitive title search, size, duration
 * and date formatting, and listing the videos saved under VideoMaker. getStudioItem queries
 * MediaStore videos whose path contains the VideoMaker folder and builds a StudioModel for each
 * row whose file exists and whose duration is positive. Rows with a path but no positive duration
 * have their file deleted as they are read.
 */
package com.zalrira.photovideoslideshowmaker.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.zalrira.photovideoslideshowmaker.model.MusicData;
import com.zalrira.photovideoslideshowmaker.model.StudioModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoConstant {

    private static String replaceSpecialChar(String str) {
        // NFD splits a letter such as é into e plus a combining accent, which the pattern removes;
        // Đ and đ do not split that way, so they are replaced by hand.
        Matcher matcher = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(str, Normalizer.Form.NFD));
        return matcher.replaceAll("").replaceAll("Đ", "D").replaceAll("đ", "d");
    }

    public static ArrayList<MusicData> getMusicData(List<MusicData> list, String query) {
        // Both the query and every title are lowercased and stripped of accents, so "Cafe" matches
        // "café"; an empty query matches every item, since any string contains "".
        query = replaceSpecialChar(query.toLowerCase());
        ArrayList<MusicData> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (replaceSpecialChar(list.get(i).getTitle().toLowerCase()).contains(query)) {
                arrayList.add(list.get(i));
            }
        }
        return arrayList;
    }

    public static String getFileSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The limits are 1024², 1024³ and 1024⁴, so 1536 gives "1.50 Kb" and 3145728 gives "3.00
        // Mb"; 1024⁴ bytes or more gives an empty string.
        if (size < 1048576.0f) {
            return decimalFormat.format(size / 1024.0f) + " Kb";
        } else if (size < 1.07374182E9f) {
            return decimalFormat.format(size / 1048576.0f) + " Mb";
        } else if (size < 1.099511627776E12f) {
            return decimalFormat.format(size / 1.07374182E9f) + " Gb";
        } else {
            return "";
        }
    }

    public static String getDate(String time, String format) {
        // time must be epoch milliseconds as a decimal string, otherwise parseLong throws.
        return DateFormat.format(format, Long.parseLong(time)).toString();
    }

    public static ArrayList<StudioModel> getStudioItem(Context context, int sort) {
        String sortOrder;
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoMaker";
        // 0 and 1 sort by title up and down, 2 and 3 by date added oldest or newest first; any
        // other value falls back to title ascending.
        if (sort == 0) {
            sortOrder = "title";
        } else if (sort == 1) {
            sortOrder = "title DESC";
        } else if (sort == 2) {
            sortOrder = "date_added ASC";
        } else if (sort == 3) {
            sortOrder = "date_added DESC";
        } else {
            sortOrder = "title";
        }
        ArrayList<StudioModel> arrayList = new ArrayList<>();
        String[] projection = {"_data", "duration", "title", "date_added", "_size", "resolution"};
        // Matches any video whose path contains the VideoMaker folder path anywhere, subfolders
        // included.
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like '%" + absolutePath + "%'", null, sortOrder);
        if (query != null) {
            while (query.moveToNext()) {
                int durationIndex = query.getColumnIndex("duration");
                int dataIndex = query.getColumnIndex("_data");
                int titleIndex = query.getColumnIndex("title");
                int dateAddedIndex = query.getColumnIndex("date_added");
                int sizeIndex = query.getColumnIndex("_size");
                int resolutionIndex = query.getColumnIndex("resolution");
                try {
                    // A null path skips the row; a path with a duration of zero or less has its
                    // file deleted and the row is left out.
                    if (query.getString(dataIndex) == null || query.getLong(durationIndex) <= 0) {
                        if (query.getString(dataIndex) != null) {
                            new File(query.getString(dataIndex)).delete();
                        }
                    } else if (new File(query.getString(dataIndex)).exists()) {
                        StudioModel studioModel = new StudioModel();
                        // date_added may be stored in seconds; convert to milliseconds
                        if (String.valueOf(query.getLong(dateAddedIndex)).length() < 13) {
                            studioModel.videoShowResolution = query.getLong(dateAddedIndex) * 1000;
                        } else {
                            studioModel.videoShowResolution = query.getLong(dateAddedIndex);
                        }
                        studioModel.videoDuration = query.getLong(durationIndex);
                        studioModel.videoThumbnail = query.getString(dataIndex);
                        studioModel.songName = query.getString(titleIndex);
                        studioModel.setVideoSize(query.getLong(sizeIndex));
                        studioModel.setChecked(false);
                        studioModel.setResolution(query.getString(resolutionIndex));
                        arrayList.add(studioModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            query.close();
        }
        return arrayList;
    }

    public static String getFileDuration(long duration) {
        String secondsPad, minutesPad;
        // For 3725000 ms: seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1, giving "1:02:05".
        long seconds = (duration / 1000) % 60;
        long minutes = (duration / 60000) % 60;
        long hours = duration / 3600000;
        if (seconds < 10) {
            secondsPad = "0";
        } else {
            secondsPad = "";
        }
        if (minutes < 10) {
            minutesPad = "0";
        } else {
            minutesPad = "";
        }
        String minutesAndSeconds = minutesPad + minutes + ":" + secondsPad + seconds;
        // Hours are shown only when nonzero and are not padded, so 65000 ms gives "01:05".
        if (hours > 0) {
            return hours + ":" + minutesAndSeconds;
        }
        return minutesAndSeconds;
    }
}
