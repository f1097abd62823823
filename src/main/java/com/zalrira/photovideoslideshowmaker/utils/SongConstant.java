/*
 * Finds a display title for an audio file path. The constructor first takes the title from the
 * file name, then loadSong looks the path up in MediaStore audio and puts the stored title in its
 * place when one exists. Any exception thrown inside loadSong is caught and printed, leaving the
 * file-name title, so a caller always gets a title. title is a public field read after
 * construction.
 */
package com.zalrira.photovideoslideshowmaker.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

public class SongConstant {

    public Activity activity;
    public String str;
    public String title;
    private Uri audioUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;

    public SongConstant(Activity activity, String path) {
        this.activity = activity;
        this.str = path;
        title = setSubString(path);

        try {
            loadSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSong() {
        Map<String, String> hashMap = new HashMap<>();
        Cursor query = this.activity.getContentResolver().query(this.audioUri, new String[]{"_id", "name"}, null, null, null);
        if (query != null) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                hashMap.put(query.getString(0), query.getString(1));
                query.moveToNext();
            }
            query.close();
        }
        String column = "_data";
        for (String genreId : hashMap.keySet()) {
            Cursor members = activity.getContentResolver().query(Uri.parse(audioUri.toString() + "/" + genreId + "/members"), new String[]{column}, "_data LIKE \"" + genreId + "\"", null, null);
            if (members != null) {
                if (members.getCount() != 0) {
                    members.close();
                    break;
                }
                members.close();
            }
        }
        Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(this.str);
        String[] projection = new String[]{"_id", "title", "artist", "album", "year", column};
        // getContentUriForPath picks the audio table for the path's storage volume, and the match
        // is on the _data column against the full path.
        Cursor query2 = this.activity.getContentResolver().query(contentUriForPath, projection, column + " LIKE ?", new String[]{this.str}, null);
        if (query2 != null) {
            // No matching row means the title stays the name taken from the path.
            if (query2.getCount() == 0) {
                this.title = setSubString(this.str);
                query2.close();
                return;
            }
            // Only the first matching row is read when several match.
            query2.moveToFirst();
            this.title = getColumnValue(query2);
            // A stored title that is null or empty falls back to the file name.
            if (this.title == null || this.title.length() == 0) {
                this.title = setSubString(this.str);
            }
            query2.close();
        }
    }

    /**
     * Returns null for both a null and an empty title, so the caller needs one check; a cursor
     * without a title column makes getColumnIndexOrThrow throw, which the constructor catches.
     */
    private String getColumnValue(Cursor cursor) {
        String valueOf = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        if (valueOf == null || valueOf.length() <= 0) {
            return null;
        }
        return valueOf;
    }

    private String setSubString(String path) {
        // Takes the text between the last '/' and the last '.', e.g. "/a/song.mp3" becomes "song";
        // a name with no '.' of its own is taken whole.
        int start = path.lastIndexOf('/') + 1;
        int end = path.lastIndexOf('.');
        return path.substring(start, end < start ? path.length() : end);
    }
}
