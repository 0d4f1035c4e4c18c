/*
 * Describes one stored file attachment and ties it to the journal and to an upload path. The
 * static Companion holds one ObjectActivity shared by all attachments, and getStore hands it to
 * storage code. setOnChangeListener starts the upload through S3Uploads. putSetting takes the
 * resulting attachment id and storage, updates the fields, writes the row through AttachmentDaoKt
 * and then records both values with JournalSync.updateParameters. Journal titles are the upload
 * metadata JSON from toJsonObject, and journal messages are always null.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.EntityType;
import com.norretec.sortlypro.objectlayer.journal.FileTypesKt;
import com.norretec.sortlypro.objectlayer.journal.JournalLogger2;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.journal.JournalType;
import com.norretec.sortlypro.objectlayer.journal.ObjectStorage;
import com.norretec.sortlypro.objectlayer.journal.S3Uploads;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class Attachment implements JournalLogger2, ObjectStorage {
    /**
     * Static and shared by every attachment. getStore returns it, so it stays null until
     * Companion.setDataSource is called.
     */
    private static ObjectActivity dataSource;
    public static final Companion Companion = new Companion();
    private static String typeName = "Attachment";
    private long localId;
    private String attachmentId;
    private Long parentId;
    private String title;
    private String fileName;
    private String contentType;
    private Long size;
    private String storage;
    private String url;
    private Date createdAt;
    /**
     * remoteKey is returned by three methods: getRemoteKey, getSessionToken and getMimeType.
     */
    private String remoteKey;

    public static final class Companion {
        private Companion() {
        }

        public final ObjectActivity getDataSource() {
            return Attachment.dataSource;
        }

        public final void setDataSource(ObjectActivity objectActivity) {
            Attachment.dataSource = objectActivity;
        }
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public EntityType getJournalContext() {
        return EntityType.Attachment;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public Long getTransactionId() {
        // Attachments report no transaction id to the journal, whatever their state.
        return null;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public String getSessionToken() {
        return this.remoteKey;
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final Long getParentId() {
        return this.parentId;
    }

    public final void setParentId(Long l) {
        this.parentId = l;
    }

    public final String getAttachmentId() {
        return this.attachmentId;
    }

    public final void setAttachmentId(String str) {
        this.attachmentId = str;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final void setFileName(String str) {
        this.fileName = str;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final void setContentType(String str) {
        this.contentType = str;
    }

    public final String getStorage() {
        return this.storage;
    }

    public final void setStorage(String str) {
        this.storage = str;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final Long getSize() {
        return this.size;
    }

    public final void setSize(Long l) {
        this.size = l;
    }

    public final Date getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public final String getRemoteKey() {
        return this.remoteKey;
    }

    public final void setRemoteKey(String str) {
        this.remoteKey = str;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public ObjectActivity getStore() {
        return dataSource;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public String getDisplayName() {
        return this.fileName;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public String getSyncToken() {
        return this.contentType;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public Long getRowId() {
        return this.size;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public File getFile() {
        // Resolved again on each call, so no File is cached on the object.
        return getLocalFile();
    }

    public File getLocalFile() {
        // FileTypesKt.getFilePath decides the path. When it returns null the result is a null
        // File, not a File built from an empty name.
        String localPath = FileTypesKt.getFilePath(this);
        return localPath != null ? new File(localPath) : null;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public String getMimeType() {
        return this.remoteKey;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public void flush() {
        AttachmentDaoKt.deleteWithoutSave(this);
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public void saveToPersistentStoreAndLogJournal(ChangeKind changeKind, JournalType journalType, HashMap<String, Object> hashMap, Node node, ChangeKind changeKind2) {
        JournalSync.saveToPersistentStoreAndLogJournal(JournalLogger2.Companion, this, changeKind, journalType, hashMap, node, changeKind2);
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public String getJournalTitle(ChangeKind changeKind) {
        // toJsonObject may return null, and in that case the journal title is null too.
        JSONObject jsonObject = toJsonObject();
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return null;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public String getJournalMessage(ChangeKind changeKind, HashMap<String, Object> hashMap) {
        // Attachments put nothing in the journal message, whatever the change kind or map
        // contents.
        return null;
    }

    public void syncWith(HashMap<String, Object> hashMap, HashMap<String, Object> hashMap2) {
        // Both maps go unchanged to JournalSync.updateParameters together with this attachment.
        // putSetting passes null as the second map.
        JournalSync.updateParameters(JournalLogger2.Companion, this, hashMap, hashMap2);
    }

    public JSONObject toJsonObject() {
        // The metadata is built by S3Uploads.buildUploadMetadata from this attachment, through the
        // ObjectStorage members it implements above.
        return S3Uploads.buildUploadMetadata(ObjectStorage.companion, this);
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public void setOnChangeListener(Function1<? super ApiError, Unit> listener) {
        // The listener is not stored on this object. The call starts S3Uploads.uploadToS3 for this
        // attachment and passes the listener on, typed to receive an ApiError.
        S3Uploads.uploadToS3(ObjectStorage.companion, this, listener);
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.ObjectStorage
    public void putSetting(String attachmentID, String storage) {
        // The fields are set before AttachmentDaoKt.update so that the stored row carries the new
        // id and storage.
        this.attachmentId = attachmentID;
        this.storage = storage;
        AttachmentDaoKt.update(this);
        // Only id and storage go into the change map, so the journal update covers just those two
        // values.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", attachmentID);
        hashMap.put("storage", storage);
        syncWith(hashMap, null);
    }
}
