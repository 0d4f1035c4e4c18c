/*
 * Value holder for one photo in the selection: an optional id, an optional cloud url and an
 * optional bitmap. New captures from processPhoto carry only the bitmap.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.manager;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class PhotosCache {

    private Long photoId;
    private String cloudUrl;
    private Bitmap image;

    public PhotosCache(Long photoId, String cloudUrl, Bitmap image) {
        this.photoId = photoId;
        this.cloudUrl = cloudUrl;
        this.image = image;
    }

    public final Long getPhotoId() {
        return photoId;
    }

    public final Bitmap getImage() {
        return image;
    }

    /**
     * Two entries are equal only when all three fields are equal, with null equal to null, so list
     * removal or lookup by equals needs every field to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PhotosCache) {
                PhotosCache other = (PhotosCache) o;
                if (Intrinsics.areEqual(photoId, other.photoId) && Intrinsics.areEqual((Object) cloudUrl, (Object) other.cloudUrl) && Intrinsics.areEqual(image, other.image)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual factor of 31 and counts null fields as 0, which keeps
        // equal objects at equal hashes.
        int _result = photoId != null ? photoId.hashCode() : 0;
        _result = 31 * _result + (cloudUrl != null ? cloudUrl.hashCode() : 0);
        _result = 31 * _result + (image != null ? image.hashCode() : 0);
        return _result;
    }

    @Override
    public String toString() {
        return "PhotosCache(photoId=" + photoId + ", cloudURL=" + cloudUrl + ", image=" + image + ")";
    }
}
