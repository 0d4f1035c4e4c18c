/*
 * Loads images from the external media store for a gallery. getAlbums builds one Album per bucket
 * that still has an existing file, and getMedia lists the images of the bucket named by
 * setBucketName, so that setter must run first. Each getter runs its query synchronously on the
 * calling thread and pushes the result into its LiveData with setValue, which LiveData allows only
 * on the main thread. Results come out newest first because the queries sort by date added
 * ascending and the loaders walk the cursor backwards. observe only detaches the owner's observers
 * from both streams.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.viewmodels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norretec.sortlypro.tabbar.item.cameralibrary.model.Album;
import com.norretec.sortlypro.tabbar.item.cameralibrary.model.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class LibraryViewModel extends AndroidViewModel {

    private final String[] ALBUM_PROJECTION = {MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA};

    private final String[] MEDIA_PROJECTION = {MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION};

    private Application application;
    private String bucketName;
    private MutableLiveData<List<Media>> mediaData;
    private MutableLiveData<List<Album>> albumData;

    public LibraryViewModel(Application application) {
        super(application);
        this.application = application;
        mediaData = new MutableLiveData<>();
        albumData = new MutableLiveData<>();
    }

    private Cursor queryBucketMedia() {
        // With no bucket set, the method returns null, which loadMedia turns into an empty list.
        String bucketName = this.bucketName;
        if (bucketName != null) {
            return application.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MEDIA_PROJECTION,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " =?",
                    new String[]{bucketName},
                    MediaStore.MediaColumns.DATE_ADDED);
        }
        return null;
    }

    private Cursor queryAllImages() {
        return application.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ALBUM_PROJECTION, null, null,
                MediaStore.MediaColumns.DATE_ADDED);
    }

    private List<Album> loadAlbums() {

        Cursor cursor = queryAllImages();
        if (cursor == null) {
            // A null cursor yields an immutable empty list, unlike loadMedia, which returns a new
            // mutable one.
            return Collections.emptyList();
        }
        ArrayList<Album> albums = new ArrayList<>(cursor.getCount());
        // Holds the bucket ids that already have an album. Because rows are visited newest first,
        // the first existing file seen in a bucket becomes its cover: if a bucket's images were
        // added in order A, B, C and C's file is gone, the cover is B.
        HashSet<Long> temp = new HashSet<>();
        try {
            if (cursor.moveToLast()) {
                do {
                    // Thread.interrupted also clears the flag; an interrupt stops the scan and
                    // returns the albums gathered so far.
                    if (Thread.interrupted()) break;
                    long bucketId = cursor.getLong(cursor.getColumnIndex(ALBUM_PROJECTION[0]));
                    String name = cursor.getString(cursor.getColumnIndex(ALBUM_PROJECTION[1]));
                    String cover = cursor.getString(cursor.getColumnIndex(ALBUM_PROJECTION[2]));

                    // A null path makes the File constructor throw, which ends the scan through
                    // the catch below.
                    if (!temp.contains(bucketId) && new File(cover).exists()) {
                        albums.add(new Album(name, cover));
                        temp.add(bucketId);
                    }
                } while (cursor.moveToPrevious());
            }
        } catch (Throwable ignored) {
            // A failing row ends the scan; the albums read so far are kept.
        }
        // Every exception from the rows is caught above, so the cursor is also closed on that
        // path.
        cursor.close();
        return albums;
    }

    private List<Media> loadMedia() {

        Cursor cursor = queryBucketMedia();
        if (cursor == null) {
            return new ArrayList<>();
        }
        ArrayList<Media> media = new ArrayList<>(cursor.getCount());
        try {
            if (cursor.moveToLast()) {
                do {
                    if (Thread.interrupted()) break;

                    long id = cursor.getLong(cursor.getColumnIndex(MEDIA_PROJECTION[0]));
                    String name = cursor.getString(cursor.getColumnIndex(MEDIA_PROJECTION[1]));
                    String path = cursor.getString(cursor.getColumnIndex(MEDIA_PROJECTION[2]));
                    int orientation = cursor.getInt(cursor.getColumnIndex(MEDIA_PROJECTION[3]));
                    if (new File(path).exists()) {
                        media.add(new Media(id, name, path, orientation));
                    }
                } while (cursor.moveToPrevious());
            }
        } catch (Throwable ignored) {
            // A failing row ends the scan; the media read so far are kept.
        }
        cursor.close();
        return media;
    }

    public final void observe(LifecycleOwner owner) {
        mediaData.removeObservers(owner);
        albumData.removeObservers(owner);
    }

    public final void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public final LiveData<List<Media>> getMedia() {
        // Reloads on each call, so every call queries the media store again and notifies active
        // observers even when nothing changed.
        mediaData.setValue(loadMedia());
        return mediaData;
    }

    public final LiveData<List<Album>> getAlbums() {
        albumData.setValue(loadAlbums());
        return albumData;
    }

}
