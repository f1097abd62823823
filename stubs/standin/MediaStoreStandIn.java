/*
 * Stand-in for the device's media store (authority "media"), which Robolectric lacks; it is not
 * part of the app. Register it with Robolectric.setupContentProvider(MediaStoreStandIn.class,
 * "media"). An in-memory SQLite table stands for each kind of URI, the volume aside
 * (content://media/<volume>/images/media is table images_media); a number in the path that more
 * segments follow restricts to that parent, as content://media/<volume>/audio/genres/3/members
 * holds the rows whose genre_id is 3. Tables and columns are made as inserts and queries name them.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** The table that stands for the URI, with the given columns added where missing. */
    private String table(Uri uri, Iterable<String> columns) {
        StringBuilder name = new StringBuilder();
        List<String> segments = uri.getPathSegments();
        for (String segment : segments.subList(1, segments.size())) {
            if (!segment.matches("\\d+")) {
                name.append(name.length() == 0 ? "" : "_").append(segment);
            }
        }
        String table = name.toString();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
        List<String> existing = new ArrayList<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (info.moveToNext()) {
                existing.add(info.getString(1));
            }
        }
        for (String column : columns) {
            if (!existing.contains(column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                existing.add(column);
            }
        }
        return table;
    }

    /** genre_id = 3 for .../genres/3/members; the row itself for .../media/3. */
    private String parent(Uri uri, List<String> args) {
        List<String> segments = uri.getPathSegments();
        for (int i = 2; i < segments.size(); i++) {
            if (segments.get(i).matches("\\d+")) {
                args.add(segments.get(i));
                return i + 1 < segments.size() ? segments.get(i - 1).replaceAll("s$", "") + "_id = ?" : "_id = ?";
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String parent = parent(uri, args);
        String table = table(uri, projection == null ? new ArrayList<String>() : Arrays.asList(projection));
        if (parent != null) {
            table(uri, Arrays.asList(parent.substring(0, parent.indexOf(' '))));
            selection = selection == null ? parent : "(" + selection + ") AND " + parent;
        }
        List<String> all = new ArrayList<>(selectionArgs == null ? new ArrayList<String>() : Arrays.asList(selectionArgs));
        all.addAll(args);
        return db.query(table, projection, selection, all.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> args = new ArrayList<>();
        String parent = parent(uri, args);
        ContentValues row = new ContentValues(values);
        if (parent != null) {
            row.put(parent.substring(0, parent.indexOf(' ')), args.get(0));
        }
        long id = db.insert(table(uri, row.keySet()), null, row);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0 rows, unlike the device's media store, which removes the
        // matching rows and returns their count.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and returns 0, whereas the media store updates the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
