/*
 * Tests use this as the device's media store. install() registers the provider. add() builds the
 * columns the media scanner would set and inserts them through the content resolver. That insert
 * lands in insert(), which maps the URI to a table and notifies observers. Queries from the app go
 * through query(), which maps the URI the same way and honours the "distinct" and "limit" query
 * parameters and a trailing row id. Deletes and updates change nothing, so rows only ever
 * accumulate for the life of the provider.
 */
package com.lge.lgcloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's MediaStore for tests (Robolectric has none): a provider for authority "media" over
 * an in-memory database of images, videos and audio, with the albums view, answering the queries
 * of the app's media loaders and of the auto-upload service, and telling observers of each insert.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * Columns that images, video and audio all share; it ends in ", " so each CREATE TABLE appends
     * its own columns straight after.
     */
    private static final String COMMON = "_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, _display_name TEXT, title TEXT, mime_type TEXT, ";
    /**
     * A memory-only database created in onCreate, so each new provider starts empty.
     */
    private SQLiteDatabase mDb;

    /** Registers the provider, as the system's MediaStore is there for every app. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /** Adds a device file as the media scanner does; kind is "images", "video" or "audio". */
    public static Uri add(Context context, String kind, File file, String group, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("_display_name", file.getName());
        // Strips the last extension only: "sunset.jpg" gives "sunset", and "a.b.c" gives "a.b".
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        if (kind.equals("audio")) {
            values.put("album", group);
            // Masking the hash with 0xffff keeps its low 16 bits, giving a non-negative id from 0
            // to 65535 that is the same for the same name; the albums view groups by it.
            values.put("album_id", group.hashCode() & 0xffff);
            values.put("album_key", group.hashCode() & 0xffff);
            values.put("artist", "Artist");
        } else {
            // Images and video get their bucket id the same way, so files added under one group
            // name share a bucket.
            values.put("bucket_id", group.hashCode() & 0xffff);
            values.put("bucket_display_name", group);
            values.put("datetaken", dateTaken);
        }
        // The path "external/<kind>/media" picks the table through table(), and the returned URI
        // carries the new row id.
        return context.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), values);
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite open an in-memory database.
        mDb = SQLiteDatabase.create(null);
        String picture = "bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, orientation INTEGER DEFAULT 0";
        mDb.execSQL("CREATE TABLE images (" + COMMON + picture + ")");
        mDb.execSQL("CREATE TABLE video (" + COMMON + picture + ", duration INTEGER DEFAULT 1000, description TEXT, album TEXT, artist TEXT, isprivate INTEGER)");
        mDb.execSQL("CREATE TABLE audio (" + COMMON + "album TEXT, album_id INTEGER, album_key TEXT, artist TEXT, duration INTEGER DEFAULT 1000, track INTEGER)");
        // Gives one row per album_id with a song count in numsongs; album_art is always NULL.
        mDb.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album_key, album, artist, NULL AS album_art, COUNT(*) AS numsongs FROM audio GROUP BY album_id");
        return true;
    }

    /** content://media/external/<kind>/<media|albums>[/<id>] to its table. */
    private static String table(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        return uri.getPathSegments().get(2).equals("albums") ? "albums" : kind;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        // Only the exact value "true" turns DISTINCT on.
        builder.setDistinct("true".equals(uri.getQueryParameter("distinct")));
        // A fourth segment is the row id; parseId reads the last segment, so "/media/5" limits the
        // query to _id = 5.
        if (uri.getPathSegments().size() > 3) {
            builder.appendWhere("_id = " + ContentUris.parseId(uri));
        }
        // The "limit" parameter goes to SQL as given; when it is absent it is null, meaning no
        // limit.
        return builder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
        // Notifying the item URI also reaches observers of the parent media URI that watch
        // descendants.
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes are ignored and report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are ignored and report 0 rows.
        return 0;
    }
}
