/*
 * Models a tag that is saved locally, logged to a change journal and keyed for sync. Saving hands
 * the tag and its change details to JournalSync. The journal-facing methods return a title, a
 * message and the Tag context, where title and message are the same small JSON form built by
 * toJson. The message comes from another Tag found in a map under this tag's uuid. The sync key
 * switches from uuid to server id once the initial sync is complete.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.EntityType;
import com.norretec.sortlypro.objectlayer.journal.JournalLogger2;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.journal.JournalType;
import com.norretec.sortlypro.objectlayer.sync.KeyedEntity;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.image.DateExtensionsKt;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tag implements JournalLogger2, KeyedEntity<Tag>, Serializable {
    public static final Companion Companion = new Companion();
    private static String typeName = "Tag";
    /**
     * Static, so one store is shared by every Tag; it is set and read only through Companion and
     * stays null until set.
     */
    private static ObjectActivity store;
    private long localId;
    private String name;
    private boolean deleted;
    private boolean dirty;
    private Date createdAt;
    private Date clientUpdatedAt;
    private String uuid;
    /**
     * Primitive, so it reads 0 until the server id is set; getKey uses it only after the initial
     * sync is complete.
     */
    private long serverId;
    private Long version;

    public static final class Companion {
        private Companion() {
        }

        public final String getTypeName() {
            return typeName;
        }

        public final ObjectActivity getStore() {
            return store;
        }

        public final void setStore(ObjectActivity objectActivity) {
            store = objectActivity;
        }
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final void setLocalId(long localId) {
        this.localId = localId;
    }

    @Override
    public void saveToPersistentStoreAndLogJournal(ChangeKind changeKind, JournalType journalType, HashMap<String, Object> hashMap, Node node, ChangeKind relatedKind) {
        // Passes this tag and every argument unchanged, plus the JournalLogger2 companion, to the
        // shared JournalSync routine; no work happens here.
        JournalSync.saveToPersistentStoreAndLogJournal(JournalLogger2.Companion, this, changeKind, journalType, hashMap, node, relatedKind);
    }

    public final Long getVersion() {
        return this.version;
    }

    public final void setVersion(Long version) {
        this.version = version;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final long getServerId() {
        return this.serverId;
    }

    public final void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public final void setUuid(String str) {
        this.uuid = str;
    }

    public final void setClientUpdatedAt(Date date) {
        this.clientUpdatedAt = date;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final Date getCreatedAt() {
        return this.createdAt;
    }

    public final Date getClientUpdatedAt() {
        return this.clientUpdatedAt;
    }

    public final String getUuid() {
        return this.uuid;
    }

    @Override
    public RecordKey getKey() {
        // Chosen on each call from a global flag: before the initial sync completes the key is the
        // uuid, afterwards the server id. The same tag can therefore give two different keys over
        // its life, e.g. keyOf(0) after sync if serverId was never set.
        return AppHelpersKt.isInitialSyncComplete() ? RecordKey.Companion.keyOf(Long.valueOf(this.serverId)) : RecordKey.Companion.keyOf(this.uuid);
    }

    @Override
    public final String getSessionToken() {
        // The uuid doubles as the session token, so it is null until setUuid runs.
        return this.uuid;
    }

    @Override
    public final Long getTransactionId() {
        // The version doubles as the transaction id, so it is null when no version was set.
        return this.version;
    }

    private final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // The JSON id is the uuid, not localId or serverId.
            json.put("id", this.uuid);
            json.put("name", this.name);
            Date date = this.clientUpdatedAt;
            // A null date is put as null, which org.json treats as removing the key, so
            // client_updated_at is then absent from the output.
            json.put("client_updated_at", date != null ? DateExtensionsKt.getISO8601String(date) : null);
            return json;
        } catch (JSONException e) {
            // This throw is never reached, since sneakyThrow throws e itself; it only lets the
            // branch end in a throw.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getJournalTitle(ChangeKind changeKind) {
        // The change kind is ignored; every kind yields the same JSON of id, name and
        // client_updated_at.
        String json = toJson().toString();
        return json;
    }

    @Override
    public String getJournalMessage(ChangeKind changeKind, HashMap<String, Object> hashMap) {
        // Looks up the map under this tag's uuid; a null map, a missing key or a value that is not
        // a Tag all give null, and a Tag found there yields that Tag's JSON, not this one's.
        Object value = hashMap != null ? hashMap.get(this.uuid) : null;
        Tag tag = value instanceof Tag ? (Tag) value : null;
        return tag != null ? tag.toJson().toString() : null;
    }

    @Override
    public EntityType getJournalContext() {
        return EntityType.Tag;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown as it is, whatever T is.
        throw (T) thrown;
    }
}
