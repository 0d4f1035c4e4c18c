/*
 * Helpers for photo records: finding their DAO and file, decoding bitmaps, building thumbnails,
 * copying a photo into a new stored record, and writing thumbnails for node photos. filePath feeds
 * bitmap and photoAddOnCache; bitmap feeds createPhotoThumbnail, which
 * createThumbsForAssociatedNodePhotos turns into bytes. clonePhoto reads its image through
 * photoAddOnCache and stores it as a fresh file.
 */
package com.norretec.sortlypro.objectlayer.journal;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.norretec.sortlypro.image.BitmapUtils;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.PhotoDao;
import com.norretec.sortlypro.objectlayer.extensions.NodePhotoDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.RecordExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.SyncSummary;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;
import com.norretec.sortlypro.utils.AlphaValues;

import java.util.List;

import kotlin.math.MathKt;

public final class PhotoUtilsKt {

    /**
     * The argument is ignored; the DAO comes from the shared database instance on every call.
     */
    public static final PhotoDao getPhotoDao(Photo.Companion photoCompanion) {
        return NorretecProDB.Companion.getInstance().getJournalDao();
    }

    public static final String filePath(Photo photo) {
        // The photo storage directory joined with the local path. For example, "/p" and "a.jpg"
        // give "/p/a.jpg".
        return AppHelpersKt.getStorageDir() + "/" + photo.getLocalFilePath();
    }

    /**
     * Returns the count reported by the DAO's deleteAllPhotos.
     */
    public static final int deleteUnlinkedPhotoCount(Photo.Companion photoCompanion) {
        return getPhotoDao(photoCompanion).deleteAllPhotos();
    }

    public static final Bitmap bitmap(Photo photo) {
        // Both bounds get the same configured maximum, so neither side of the decoded bitmap is
        // asked to exceed it.
        int r = AlphaValues.ViewTypeCodes.getPhotoMaxSize();
        return BitmapUtils.decodeSampledFile(filePath(photo), r, r);
    }

    public static final Bitmap createPhotoThumbnail(Photo photo) {
        float f;
        try {
            Bitmap bitmap = bitmap(photo);
            if (bitmap != null) {
                // The larger of the two ratios makes the shorter side 300; for example 600x1200
                // gives max(0.5, 0.25) = 0.5 and a 300x600 thumbnail.
                float max = Math.max(300.0f / ((float) bitmap.getWidth()), 300.0f / ((float) bitmap.getHeight()));
                f = ((float) bitmap.getWidth()) * max;
                float height = ((float) bitmap.getHeight()) * max;
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, MathKt.roundToInt(f), MathKt.roundToInt(height), 2);
            }
            return bitmap;
        } catch (Exception unused) {
        } catch (OutOfMemoryError unused2) {
        }
        // Any exception or out-of-memory error while decoding or scaling yields null instead of
        // failing.
        return null;
    }

    public static final PhotosCache photoAddOnCache(Photo photo) {
        return new PhotosCache(photo.getLocalId(), photo.getUrl(), BitmapUtils.decodeFileOriented(filePath(photo), true));
    }

    /**
     * The copy shares node, sizes, timestamp and name, gets its own image file and is marked
     * uploaded; its local ID is whatever createPhoto returns.
     */
    public static final Photo clonePhoto(Photo photo) {
        String localFilePath;
        Photo photo2 = new Photo();
        photo2.setNodeId(photo.getNodeId());
        photo2.setFileLength(photo.getFileLength());
        photo2.setCloudTimestamp(photo.getCloudTimestamp());
        photo2.setFileSize(photo.getFileSize());
        photo2.setFileName(photo.getFileName());
        Bitmap image = photoAddOnCache(photo).getImage();
        // If the image cannot be decoded, the copy is still created, with a null local file path.
        if (image != null) {
            Context applicationContext = AppHelpersKt.getApp().getApplicationContext();
            localFilePath = BitmapUtils.copyImageToStorage(image, applicationContext);
        } else {
            localFilePath = null;
        }
        photo2.setLocalFilePath(localFilePath);
        photo2.setUploaded(true);
        photo2.setLocalId(PhotoExtensionsKt.createPhoto(photo2));
        return photo2;
    }

    public static final String syncLogEntryName(Photo photo) {
        return "Photo";
    }

    public static final List<SyncSummary> nodePhotos(Photo photo) {
        return NodePhotoDaoKt.getNodePhotosForPhotos(SyncSummary.companion, photo.getLocalId());
    }

    /**
     * One thumbnail is built and shared by every node photo of this photo with order zero; if it
     * cannot be built, null bytes are written to them.
     */
    public static final void createThumbsForAssociatedNodePhotos(Photo photo) {
        byte[] bytes = null;
        List<SyncSummary> nodePhotoForPhotoIdAndOrderIsZero = NodePhotoDaoKt.getNodePhotoForPhotoIdAndOrderIsZero(SyncSummary.companion, photo.getLocalId());
        Bitmap createPhotoThumbnail = createPhotoThumbnail(photo);
        if (createPhotoThumbnail != null) {
            bytes = BitmapUtils.toByteArray(createPhotoThumbnail);
        }
        for (SyncSummary syncSummary : nodePhotoForPhotoIdAndOrderIsZero) {
            Node nodeOf = JournalHelpersKt.getNodeOf(syncSummary);
            Attachment2 thumbnail = nodeOf != null ? NodeHelpersKt.getThumbnail(nodeOf) : null;
            // An existing node thumbnail is overwritten in place; otherwise a new attachment is
            // created with its parent ID from getFinishedAt.
            if (thumbnail != null) {
                thumbnail.setData(bytes);
                RecordExtensionsKt.updateRecord(thumbnail);
            } else {
                Attachment2 attachment2 = new Attachment2();
                attachment2.setData(bytes);
                attachment2.setParentId(syncSummary.getFinishedAt());
                RecordExtensionsKt.createRecord(attachment2);
            }
        }
    }
}
