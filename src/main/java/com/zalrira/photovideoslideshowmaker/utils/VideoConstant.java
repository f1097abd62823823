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
        // NFD splits accented letters into a base letter plus combining marks, and removing the
        // marks folds them, e.g. "é" becomes "e". Đ and đ do not decompose, so they are replaced
        // by hand.
        Matcher matcher = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(str, Normalizer.Form.NFD));
        return matcher.replaceAll("").replaceAll("Đ", "D").replaceAll("đ", "d");
    }

    /**
     * Case- and accent-insensitive substring search on titles; an empty query matches every item.
     */
    public static ArrayList<MusicData> getMusicData(List<MusicData> list, String str) {
        str = replaceSpecialChar(str.toLowerCase());
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (replaceSpecialChar(((MusicData) list.get(i)).getTitle().toLowerCase()).contains(str)) {
                arrayList.add((MusicData) list.get(i));
            }
        }
        return arrayList;
    }

    public static String getFileSize(long j) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        float f = (float) j;
        // Uses binary units: below 1 MiB it shows kilobytes, e.g. 1536 gives "1.50 Kb". From 1 TiB
        // up it returns an empty string.
        if (f < 1048576.0f) {
            return decimalFormat.format((double) (f / 1024.0f)) + " Kb";
        } else if (f < 1.07374182E9f) {
            return decimalFormat.format((double) (f / 1048576.0f)) + " Mb";
        } else if (f < 1.099511627776E12f) {
            return decimalFormat.format((double) (f / 1.07374182E9f)) + " Gb";
        } else {
            return "";
        }
    }

    public static String getDate(String str, String str2) {
        // str must be epoch milliseconds as a decimal string, otherwise parseLong throws.
        return DateFormat.format(str2, Long.parseLong(str)).toString();
    }

    public static ArrayList<StudioModel> getStudioItem(Context context, int i) {
        String str;
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoMaker";
        // Sort codes: 0 is title ascending, 1 title descending, 2 oldest first, 3 newest first;
        // any other value sorts by title.
        if (i == 0) {
            str = "title";
        } else if (i == 1) {
            str = "title DESC";
        } else if (i == 2) {
            str = "date_added ASC";
        } else if (i == 3) {
            str = "date_added DESC";
        } else {
            str = "title";
        }
        ArrayList<StudioModel> arrayList = new ArrayList<>();
        String[] strArr = {"_data", "duration", "title", "date_added", "_size", "resolution"};
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr, "_data like '%" + absolutePath + "%'", null, str);
        if (query != null) {
            while (query.moveToNext()) {
                int columnIndex = query.getColumnIndex("duration");
                int columnIndex2 = query.getColumnIndex("_data");
                int columnIndex3 = query.getColumnIndex("title");
                int columnIndex4 = query.getColumnIndex("date_added");
                int columnIndex5 = query.getColumnIndex("_size");
                int columnIndex6 = query.getColumnIndex("resolution");
                try {
                    // A row with no path or with zero duration has its file deleted and is not
                    // listed.
                    if (query.getString(columnIndex2) == null || query.getLong(columnIndex) <= 0) {
                        if (query.getString(columnIndex2) != null) {
                            new File(query.getString(columnIndex2)).delete();
                        }
                    } else if (new File(query.getString(columnIndex2)).exists()) {
                        StudioModel studioModel = new StudioModel();
                        boolean z = false;
                        // date_added may be stored in seconds; convert to milliseconds
                        if (String.valueOf(query.getLong(columnIndex4)).length() < 13) {
                            studioModel.videoShowResolution = query.getLong(columnIndex4) * 1000;
                        } else {
                            studioModel.videoShowResolution = query.getLong(columnIndex4);
                        }
                        studioModel.videoDuration = query.getLong(columnIndex);
                        studioModel.videoThumbnail = query.getString(columnIndex2);
                        studioModel.songName = query.getString(columnIndex3);
                        studioModel.setVideoSize(query.getLong(columnIndex5));
                        studioModel.setChecked(z);
                        studioModel.setResolution(query.getString(columnIndex6));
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

    /**
     * Formats milliseconds as m:ss with zero-padded minutes, or h:mm:ss when an hour or more, e.g.
     * 3725000 gives "1:02:05" and 65000 gives "01:05".
     */
    public static String getFileDuration(long j) {
        String str, str2;
        long j2 = (j / 1000) % 60;
        long j3 = (j / 60000) % 60;
        long j4 = j / 3600000;
        if (j2 < 10) {
            str = "0";
        } else {
            str = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(j2);
        String sb2 = sb.toString();
        if (j3 < 10) {
            str2 = "0";
        } else {
            str2 = "";
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(str2);
        sb3.append(j3);
        String sb4 = sb3.toString();
        String str3 = "" + j4;
        if (j4 > 0) {
            return str3 + ":" + sb4 + ":" + sb2;
        }
        return sb4 + ":" + sb2;
    }
}
