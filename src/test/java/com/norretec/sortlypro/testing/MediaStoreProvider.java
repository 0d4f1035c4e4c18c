package com.norretec.sortlypro.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for tests: images put in through the content resolver
 * (MediaStore.Images.Media.EXTERNAL_CONTENT_URI) are kept in a table and read back by queries.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Created in onCreate; it lives in memory only, so its rows last as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    /** Registers the provider under the media store's authority. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a JPEG of the given size into the pictures folder and adds it to the media store. */
    public static Uri addImage(String bucket, String name, int width, int height, long dateAdded) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket);
        // The result of mkdirs is not checked; a folder that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(FakeCamera.jpeg(width, height, 0x22aa44));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The bucket id is derived from the bucket's hashCode, so images added under the same
        // bucket name get the same id.
        values.put(MediaStore.Images.Media.BUCKET_ID, (long) bucket.hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are the values of the MediaStore constants that addImage uses, so its
        // ContentValues map straight onto them.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _data TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, orientation INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order go to SQLite unchanged; the uri plays no part.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given uri; SQLite's insert returns -1 on failure,
        // which then becomes the appended id.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }
}
