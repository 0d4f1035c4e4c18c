/*
 * Static helpers over the Photo row store. Nearly every method gets the PhotoDao through
 * PhotoUtilsKt.getPhotoDao and forwards one call, so results, counts and nulls come straight from
 * that DAO. The methods that change a Photo stamp timestamps on it before writing. createPhoto
 * fills in dates and an object id and then writes the generated local id back, while updatePhoto
 * picks one of two DAO upserts based on its journal flag. The cache lookup builds raw SQL, turning
 * a comma-separated id filter into an IN list through toSqlValueList.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.arch.persistence.db.SimpleSQLiteQuery;

import com.norretec.sortlypro.objectlayer.dao.PhotoDao;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt;
import com.norretec.sortlypro.objectlayer.keypath.ObjectKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.text.StringsKt;

public final class PhotoExtensionsKt {
    public static final int deletePhotosByCloudIds(Photo.Companion $receiver, ArrayList<Long> deletedObjectIDs) {
        return PhotoUtilsKt.getPhotoDao($receiver).deletePhotosByCloudIds(deletedObjectIDs);
    }

    /**
     * Only sets the uploaded flag to true. updatePhoto calls it first on its journaling path, so
     * the flag written there is always true.
     */
    public static final void markPhotoWillUpdate(Photo $receiver) {
        $receiver.setUploaded(true);
    }

    public static final Photo getPhotoById(Photo.Companion $receiver, long id) {
        return PhotoUtilsKt.getPhotoDao($receiver).findById(id);
    }

    public static final int countOfPhotosToBeAdded(Photo.Companion $receiver) {
        return PhotoUtilsKt.getPhotoDao($receiver).countNew();
    }

    public static final int countOfPhotosToBeUpdated(Photo.Companion $receiver) {
        return PhotoUtilsKt.getPhotoDao($receiver).countDirty();
    }

    public static final int countOfPhotosToDownload(Photo.Companion $receiver) {
        return PhotoUtilsKt.getPhotoDao($receiver).countAll();
    }

    public static final Photo getPhotoToBeAdded(Photo.Companion $receiver) {
        return PhotoUtilsKt.getPhotoDao($receiver).getFirst();
    }

    public static final List<Photo> getPhotosToUploads(Photo.Companion $receiver, int limit) {
        return PhotoUtilsKt.getPhotoDao($receiver).findByType(limit);
    }

    /**
     * Uses the photo's revision value as the node id to look up. With no revision it returns null
     * without touching the node DAO.
     */
    public static final Node getPhotoNode(Photo $receiver) {
        Long revision = $receiver.getRevision();
        if (revision != null) {
            return NodeHelpersKt.getDao(Node.Companion).getNodeById(revision.longValue());
        }
        return null;
    }

    /**
     * Null, zero and negative ids are ignored, so no DAO delete is issued for them.
     */
    public static final void deletePhotoByID(Photo.Companion $receiver, Long id) {
        if (id != null && id.longValue() > 0) {
            PhotoUtilsKt.getPhotoDao($receiver).deleteById(id.longValue());
        }
    }

    public static final void deletePhotoWithoutSave(Photo $receiver) {
        PhotoUtilsKt.getPhotoDao(Photo.Companion).deletePhoto($receiver);
    }

    public static final void updatePhotoRelativeFilePath(Photo $receiver) {
        PhotoUtilsKt.getPhotoDao(Photo.Companion).updateFileName($receiver.getLocalId(), $receiver.getLocalFilePath(), $receiver.getFileLength());
    }

    /**
     * Stamps clientUpdatedAt with the current time, then writes the photo with one of two DAO
     * calls. The journal path writes the file fields (local path, length, node id), and the other
     * path writes cloud id, url and createdAt. Dates reach the DAO as epoch milliseconds, or as
     * null when unset.
     */
    public static final void updatePhoto(Photo $receiver, boolean doLogJournal) {
        $receiver.setClientUpdatedAt(new Date());
        Long l = null;
        if (doLogJournal) {
            // Forces isUploaded to true before it is read below, so the journaled row carries
            // true.
            markPhotoWillUpdate($receiver);
            PhotoDao photoDao = PhotoUtilsKt.getPhotoDao(Photo.Companion);
            long localId = $receiver.getLocalId();
            Long revision = $receiver.getRevision();
            String localFilePath = $receiver.getLocalFilePath();
            Long fileLength = $receiver.getFileLength();
            Long nodeId = $receiver.getNodeId();
            Integer orderIndex = $receiver.getOrderIndex();
            boolean isUploaded = $receiver.isUploaded();
            Date clientUpdatedAt = $receiver.getClientUpdatedAt();
            Long clientUpdatedAtMillis = clientUpdatedAt != null ? Long.valueOf(clientUpdatedAt.getTime()) : null;
            String objectId = $receiver.getObjectId();
            String attachmentId = $receiver.getAttachmentId();
            String storage = $receiver.getStorage();
            photoDao.insertPhotoDetails(localId, revision, localFilePath, fileLength, nodeId, orderIndex, Boolean.valueOf(isUploaded), clientUpdatedAtMillis, objectId, attachmentId, storage);
            // Returning here keeps the non-journal write below from also running.
            return;
        }
        PhotoDao photoDao2 = PhotoUtilsKt.getPhotoDao(Photo.Companion);
        long localId2 = $receiver.getLocalId();
        Long cloudId = $receiver.getCloudId();
        Long revision2 = $receiver.getRevision();
        String url = $receiver.getUrl();
        Integer orderIndex2 = $receiver.getOrderIndex();
        Boolean isUploaded2 = Boolean.valueOf($receiver.isUploaded());
        Date clientUpdatedAt2 = $receiver.getClientUpdatedAt();
        Long clientUpdatedAtMillis2 = clientUpdatedAt2 != null ? Long.valueOf(clientUpdatedAt2.getTime()) : null;
        Date createdAt = $receiver.getCreatedAt();
        if (createdAt != null) {
            l = Long.valueOf(createdAt.getTime());
        }
        photoDao2.insertPhoto(localId2, cloudId, revision2, url, orderIndex2, isUploaded2, clientUpdatedAtMillis2, l, $receiver.getObjectId(), $receiver.getAttachmentId(), $receiver.getStorage());
    }

    /**
     * Bit 0 of the mask means the caller omitted doLogJournal, which then defaults to true; the
     * last parameter is not used.
     */
    public static void updatePhoto$default(Photo photo, boolean doLogJournal, int i, Object obj) {
        if ((i & 1) != 0) {
            doLogJournal = true;
        }
        updatePhoto(photo, doLogJournal);
    }

    /**
     * Sets modifiedAt and clientUpdatedAt to now. A photo with cloud id 0 and no object id gets a
     * random UUID string as its object id; a photo that already has either value keeps it. The id
     * returned by the DAO insert is stored as localId and also returned.
     */
    public static final long createPhoto(Photo $receiver) {
        $receiver.setModifiedAt(new Date());
        $receiver.setClientUpdatedAt(new Date());
        if ($receiver.getCloudId() == 0 && $receiver.getObjectId() == null) {
            $receiver.setObjectId(UUID.randomUUID().toString());
        }
        $receiver.setLocalId(PhotoUtilsKt.getPhotoDao(Photo.Companion).insert($receiver));
        return $receiver.getLocalId();
    }

    public static final void updatePhotoAttachmentAndStorage(Photo $receiver) {
        PhotoUtilsKt.getPhotoDao(Photo.Companion).updateFilePath($receiver.getLocalId(), $receiver.getAttachmentId(), $receiver.getStorage());
    }

    /**
     * Returns all photos when the filter is null, empty or only whitespace; otherwise only rows
     * whose id column is in the filter. For the filter "5, 'a'" the SQL becomes SELECT * FROM
     * Photo WHERE <id column> IN (5, 'a'). A null DAO result is returned as null; any other result
     * is cast unchecked to List<V>.
     */
    public static final <V> List<V> cache(Photo.Companion $receiver, String filterToIDS) {
        String str = "SELECT * FROM Photo";
        if (filterToIDS != null) {
            CharSequence charSequence = filterToIDS;
            // Only restrict to the given ids when the filter has visible content
            if (charSequence.length() > 0 && !StringsKt.isBlank(charSequence)) {
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT * FROM Photo WHERE ");
                String columnName = ObjectKeyPathsKt.idProperty(Photo.Companion).getName();
                sb.append(columnName);
                sb.append(" IN (");
                sb.append(toSqlValueList(filterToIDS));
                sb.append(")");
                str = sb.toString();
            }
        }
        List<Photo> list = PhotoUtilsKt.getPhotoDao($receiver).findByQuery(new SimpleSQLiteQuery(str));
        return !(list instanceof List) ? null : (List<V>) list;
    }

    /**
     * Splits on commas, trims each part, strips one pair of enclosing single quotes and undoes
     * doubled quotes. Each part is then written as a bare number if it parses as a long, or else
     * as a quoted literal with its quotes doubled. For example, "12, 'ab''c', x" gives 12,
     * 'ab''c', 'x', and the empty middle part of "1,,2" becomes ''.
     */
    private static String toSqlValueList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String part : values.split(",")) {
            String v = part.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            try {
                sb.append(Long.parseLong(v));
            } catch (NumberFormatException e) {
                sb.append('\'').append(v.replace("'", "''")).append('\'');
            }
        }
        return sb.toString();
    }

    public static final List<Photo> getPhotosByCloudIds(Photo.Companion $receiver, List<Long> photoCloudIDs) {
        return PhotoUtilsKt.getPhotoDao($receiver).findByCloudIds(photoCloudIDs);
    }

    public static final void updateAllPhotos(Photo.Companion $receiver, ArrayList<Photo> photos) {
        PhotoUtilsKt.getPhotoDao($receiver).updateAll(photos);
    }

    public static final List<Photo> getPhotosWithoutNodePhotos(Photo.Companion $receiver) {
        return PhotoUtilsKt.getPhotoDao($receiver).getAllPhotos();
    }

    public static final List<Photo> getPhotosWithoutObjectID(Photo.Companion $receiver) {
        return PhotoUtilsKt.getPhotoDao($receiver).getAll();
    }

    public static final List<Photo> getPhotosByObjectIDs(Photo.Companion $receiver, List<String> photoObjectIDs) {
        return PhotoUtilsKt.getPhotoDao($receiver).findByObjectIds(photoObjectIDs);
    }

    public static final List<Photo> getPhotosByIds(Photo.Companion $receiver, List<Long> photoIDs) {
        return PhotoUtilsKt.getPhotoDao($receiver).findByIds(photoIDs);
    }
}
