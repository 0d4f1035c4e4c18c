/*
 * Describes one image by id, name, path and orientation, and lets it travel in a Parcel through
 * the single CREATOR instance.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Media implements Parcelable {

    public static final MediaCreator CREATOR = new MediaCreator();

    private long id;
    private String name;
    private String path;
    /**
     * Boxed so it can be null: a Media rebuilt from a Parcel, or made with the empty constructor,
     * has no orientation.
     */
    private Integer orientation;

    public Media() {
    }

    public Media(long id, String name, String path, int orientation) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.orientation = orientation;
    }

    // The orientation is not part of the parcel.
    private Media(Parcel parcel) {
        id = parcel.readLong();
        name = parcel.readString();
        path = parcel.readString();
    }

    public final long getId() {
        return id;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes id, name and path in the same order the Parcel constructor reads them; changing
        // either side alone would shift every later field.
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(path);
    }

    public static final class MediaCreator implements Parcelable.Creator<Media> {

        private MediaCreator() {
        }

        @Override
        public Media createFromParcel(Parcel parcel) {
            return new Media(parcel);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    }
}
