/*
 * Describes one stored image linked to a node and plays the roles of JournalLogger2,
 * ObjectStorage, SyncItem and KeyedEntity. Local file state is kept by matchesKey, which records
 * the path, builds thumbnails, stores the file length and persists the relative path. putSetting
 * records the attachment id and storage, persists them and journals them through updateParameters.
 * syncKey builds a download URL from the shared host's base URL and status code, and toJson
 * describes the uploaded copy. Both return null until cloudId is non-zero. The static host, set
 * through the Companion, is also what getStore returns.
 */
package com.norretec.sortlypro.objectlayer.model;

import android.net.Uri;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.EntityType;
import com.norretec.sortlypro.objectlayer.journal.JournalLogger2;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.journal.JournalType;
import com.norretec.sortlypro.objectlayer.journal.ObjectStorage;
import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt;
import com.norretec.sortlypro.objectlayer.journal.S3Uploads;
import com.norretec.sortlypro.objectlayer.journal.SyncItem;
import com.norretec.sortlypro.objectlayer.sync.KeyedEntity;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class Photo implements JournalLogger2, ObjectStorage, SyncItem, KeyedEntity<Photo> {

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;
    private long localId;
    /**
     * Used in toJson's fileRecord string; a null value is written there as the text "null".
     */
    private Long nodeId;
    private String storage;

    private String attachmentId;
    private String objectId;
    /**
     * Zero means no cloud copy exists yet; syncKey and toJson both return null in that case.
     */
    private long cloudId;
    private String url;
    private String thumbnailUrl;
    private Long revision;
    private boolean isUploaded;

    private String localFilePath;

    private Date createdAt;
    private Date modifiedAt;
    private Date clientUpdatedAt;

    private Long fileSize;
    private String fileName;
    private Long fileLength;

    private Long cloudTimestamp;
    private Integer orderIndex;
    /**
     * Static and shared by all Photo instances; getStore and syncKey read it.
     */
    private static ObjectActivity host;

    private static String typeName = "Photo";

    public static final class Companion {
        private Companion() {
        }

        public final String getTypeName() {
            return Photo.getTypeName();
        }

        public final void setHost(ObjectActivity value) {
            Photo.setHost(value);
        }

        public final ObjectActivity getHost() {
            return Photo.getHost();
        }
    }

    public final long getLocalId() {
        return localId;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final Long getNodeId() {
        return this.nodeId;
    }

    public final void setNodeId(Long l) {
        this.nodeId = l;
    }

    public final String getAttachmentId() {
        return attachmentId;
    }

    public final void setAttachmentId(String str) {
        this.attachmentId = str;
    }

    public final String getObjectId() {
        return objectId;
    }

    public final void setObjectId(String str) {
        this.objectId = str;
    }

    public final long getCloudId() {
        return cloudId;
    }

    public final void setCloudId(long j) {
        this.cloudId = j;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final void setThumbnailUrl(String str) {
        this.thumbnailUrl = str;
    }

    public final Long getRevision() {
        return this.revision;
    }

    public final void setRevision(Long l) {
        this.revision = l;
    }

    public final boolean isUploaded() {
        return isUploaded;
    }

    public final void setUploaded(boolean z) {
        this.isUploaded = z;
    }

    public final String getLocalFilePath() {
        return this.localFilePath;
    }

    public final void setLocalFilePath(String str) {
        this.localFilePath = str;
    }

    public final Date getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public final Date getModifiedAt() {
        return this.modifiedAt;
    }

    public final void setModifiedAt(Date date) {
        this.modifiedAt = date;
    }

    public final Date getClientUpdatedAt() {
        return this.clientUpdatedAt;
    }

    public final void setClientUpdatedAt(Date date) {
        this.clientUpdatedAt = date;
    }

    public final Long getFileSize() {
        return fileSize;
    }

    public final void setFileSize(Long l) {
        this.fileSize = l;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String str) {
        this.fileName = str;
    }

    public final Long getFileLength() {
        return this.fileLength;
    }

    public final void setFileLength(Long l) {
        this.fileLength = l;
    }

    public final Long getCloudTimestamp() {
        return this.cloudTimestamp;
    }

    public final void setCloudTimestamp(Long l) {
        this.cloudTimestamp = l;
    }

    public final Integer getOrderIndex() {
        return this.orderIndex;
    }

    public final void setOrderIndex(Integer num) {
        this.orderIndex = num;
    }

    public final String getStorage() {
        return this.storage;
    }

    public final void setStorage(String str) {
        this.storage = str;
    }

    public static final String getTypeName() {
        return typeName;
    }

    public static final ObjectActivity getHost() {
        return host;
    }

    public static final void setHost(ObjectActivity objectActivity) {
        host = objectActivity;
    }

    @Override
    public String getSessionToken() {
        return this.objectId;
    }

    @Override
    public Long getTransactionId() {
        return null;
    }

    @Override
    public EntityType getJournalContext() {
        return EntityType.Photo;
    }

    @Override
    public String getJournalTitle(ChangeKind changeKind) {
        // A null from toSyncJson gives a null title instead of an exception.
        JSONObject syncJson = toSyncJson();
        return syncJson != null ? syncJson.toString() : null;
    }

    @Override
    public String getJournalMessage(ChangeKind changeKind, HashMap<String, Object> keys) {
        return null;
    }

    @Override
    public ObjectActivity getStore() {
        return host;
    }

    /**
     * Parses localFilePath as a Uri and returns its last segment. For example,
     * "/data/photos/a.jpg" gives "a.jpg". It returns null when no path is set.
     */
    @Override
    public String getDisplayName() {
        Uri parse;
        String str = this.localFilePath;
        if (str != null) {
            return (str == null || (parse = Uri.parse(str)) == null) ? null : parse.getLastPathSegment();
        }
        return null;
    }

    @Override
    public Long getRowId() {
        return this.fileLength;
    }

    /**
     * Builds the file from PhotoUtilsKt.filePath and turns any exception into null, so callers
     * must handle a missing file.
     */
    @Override
    public File getFile() {
        try {
            return new File(PhotoUtilsKt.filePath(this));
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public String getMimeType() {
        return this.objectId;
    }

    @Override
    public String type() {
        return "jpg";
    }

    @Override
    public String title() {
        // The storage directory with a trailing separator, ready to have a file name appended.
        return AppHelpersKt.getStorageDir() + File.separator;
    }

    @Override
    public String getSyncToken() {
        return "image/jpeg";
    }

    @Override
    public void flush() {
        // Deletes the photo through PhotoExtensionsKt without a separate save step.
        PhotoExtensionsKt.deletePhotoWithoutSave(this);
    }

    @Override
    public void setOnChangeListener(Function1<? super ApiError, Unit> completion) {
        // Starts an upload of this photo through S3Uploads; completion receives the ApiError
        // result.
        S3Uploads.uploadToS3(ObjectStorage.companion, this, completion);
    }

    /**
     * Needs a host, a status code from it, and a non-zero cloudId; otherwise it returns null. For
     * example, cloudId 42 and status code 7 give the base URL plus the download path, with
     * ":photo_id" replaced by "42" and ":company_id" by "7".
     */
    @Override
    public String syncKey() {
        long cloudId = this.cloudId;
        ObjectActivity store = getStore();
        Integer valueOf = store != null ? store.getStatusCode() : null;
        if (getStore() == null || valueOf == null || cloudId == 0L) {
            return null;
        }
        return store.getNwManager().getBaseUrl() + ApiEndpoint.DownloadEndpoint.DownloadPhoto.getRawValue()
                .replace(":photo_id", String.valueOf(this.cloudId))
                .replace(":company_id", String.valueOf(valueOf));
    }

    /**
     * Sets both fields first so the persistence call sees the new values. It then journals the
     * same pair under the keys "id" and "storage".
     */
    @Override
    public void putSetting(String attachmentID, String storage) {
        this.attachmentId = attachmentID;
        this.storage = storage;
        PhotoExtensionsKt.updatePhotoAttachmentAndStorage(this);
        HashMap hashMap = new HashMap();
        hashMap.put("id", attachmentID);
        hashMap.put("storage", storage);
        updateParameters(hashMap, null);
    }

    /**
     * Like Node's key, this switches from objectId to a number once initial sync completes, but
     * here the number is cloudId rather than a revision.
     */
    @Override
    public RecordKey getKey() {
        if (AppHelpersKt.isInitialSyncComplete()) {
            return RecordKey.Companion.keyOf(Long.valueOf(this.cloudId));
        }
        return RecordKey.Companion.keyOf(this.objectId);
    }

    @Override
    public void saveToPersistentStoreAndLogJournal(ChangeKind kind, JournalType journalType, HashMap<String, Object> parameters, Node sourceItem, ChangeKind appliedKind) {
        JournalSync.saveToPersistentStoreAndLogJournal(JournalLogger2.Companion, this, kind, journalType, parameters, sourceItem, appliedKind);
    }

    public void updateParameters(HashMap<String, Object> parameters, HashMap<String, Object> hashMap) {
        // Delegates to JournalSync with this photo as the changed entity.
        JournalSync.updateParameters(JournalLogger2.Companion, this, parameters, hashMap);
    }

    /**
     * Always returns true after recording the given path. Thumbnails are built only for a non-null
     * path. The file length and the relative path are then updated even when the path is null.
     */
    @Override
    public boolean matchesKey(String localFilePath) {
        this.localFilePath = localFilePath;
        if (this.localFilePath != null) {
            PhotoUtilsKt.createThumbsForAssociatedNodePhotos(this);
        }
        File file = getFile();
        // A file that cannot be resolved records a length of 0.
        this.fileLength = file != null ? file.length() : 0L;
        PhotoExtensionsKt.updatePhotoRelativeFilePath(this);
        return true;
    }

    public JSONObject toSyncJson() {
        // The journal title comes from this metadata.
        return S3Uploads.buildUploadMetadata(ObjectStorage.companion, this);
    }

    /**
     * Returns null until the photo has both a cloudId and a url. fileRecord has the form
     * "Photo_<nodeId>_<cloudId>_0"; for example, nodeId 5 and cloudId 42 give "Photo_5_42_0".
     */
    @Override
    public JSONObject toJson() {
        try {
            if (this.cloudId == 0 || this.url == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Photo_");
            sb.append(this.nodeId);
            sb.append('_');
            sb.append(this.cloudId);
            sb.append("_0");
            String sb2 = sb.toString();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("fileRecord", sb2);
            jSONObject.put("url", this.url);
            jSONObject.put("cloudID", this.cloudId);
            return jSONObject;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
