/*
 * Holds one alert's settings and firing state, and lets the journal layer record changes to it.
 * The static Companion keeps a single ObjectActivity that every Alert shares, and it stays null
 * until setDataSource is called. Saving is handed to JournalSync with this alert as the logger.
 * The journal title and message are JSON strings from buildJson, built either from this alert or
 * from an AlertObject found in the change map. getKey picks between the server id and the uuid,
 * depending on whether the first full sync has finished.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.cloud.AlertTriggerMapperKt;
import com.norretec.sortlypro.objectlayer.journal.AlertObject;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.EntityType;
import com.norretec.sortlypro.objectlayer.journal.JournalLogger2;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.journal.JournalType;
import com.norretec.sortlypro.objectlayer.sync.KeyedEntity;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public final class Alert implements JournalLogger2, KeyedEntity<Alert> {
    /**
     * Static, so one data source is shared by every Alert instance rather than held per object.
     */
    private static ObjectActivity dataSource;
    public static final Companion Companion = new Companion();
    /**
     * Returned by Companion.getTypeName and never reassigned anywhere in this class.
     */
    private static String typeName = "Alert";
    private long localId;
    private long remoteId;
    /**
     * The parent, group and threshold fields are boxed and may be null, while localId and remoteId
     * are primitives that read as 0 until set.
     */
    private Long parentId;
    private Long groupId;
    private Date lastFiredAt;
    private String title;
    private boolean enabled;
    private boolean triggered;
    private Long thresholdValue;
    private String thresholdInterval;
    private String thresholdMethod;
    private String triggerableType;
    private String type;
    private Date modifiedAt;
    private String description;
    private String uuid;
    /**
     * Sync version: setSyncVersion writes it, and both getVersion and getTransactionId read it.
     */
    private Long version;

    public static final class Companion {
        private Companion() {
        }

        public final String getTypeName() {
            return Alert.typeName;
        }

        public final void setDataSource(ObjectActivity objectActivity) {
            Alert.dataSource = objectActivity;
        }

        public final ObjectActivity getDataSource() {
            return Alert.dataSource;
        }
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public EntityType getJournalContext() {
        return EntityType.Alert;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public Long getTransactionId() {
        // The journal's transaction id is this alert's sync version, so it is null until
        // setSyncVersion stores one.
        return this.version;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public String getSessionToken() {
        // The uuid doubles as the journal session token, and getUuid returns the same field.
        return this.uuid;
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final long getRemoteId() {
        return this.remoteId;
    }

    public final void setRemoteId(long j) {
        this.remoteId = j;
    }

    public final Long getParentId() {
        return this.parentId;
    }

    public final void setParentId(Long l) {
        this.parentId = l;
    }

    public final Long getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(Long l) {
        this.groupId = l;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean z) {
        this.enabled = z;
    }

    public final boolean isTriggered() {
        return this.triggered;
    }

    public final void setTriggered(boolean z) {
        this.triggered = z;
    }

    public final String getTriggerableType() {
        return this.triggerableType;
    }

    public final void setTriggerableType(String str) {
        this.triggerableType = str;
    }

    public final Long getThresholdValue() {
        return this.thresholdValue;
    }

    public final void setThresholdValue(Long l) {
        this.thresholdValue = l;
    }

    public final String getThresholdInterval() {
        return this.thresholdInterval;
    }

    public final void setThresholdInterval(String str) {
        this.thresholdInterval = str;
    }

    public final String getThresholdMethod() {
        return this.thresholdMethod;
    }

    public final void setThresholdMethod(String str) {
        this.thresholdMethod = str;
    }

    public final Date getLastFiredAt() {
        return this.lastFiredAt;
    }

    public final void setLastFiredAt(Date date) {
        this.lastFiredAt = date;
    }

    public final Date getModifiedAt() {
        return this.modifiedAt;
    }

    public final void setModifiedAt(Date date) {
        this.modifiedAt = date;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String str) {
        this.type = str;
    }

    public final void setUuid(String str) {
        this.uuid = str;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final Long getVersion() {
        return this.version;
    }

    public final void setSyncVersion(Long l) {
        this.version = l;
    }

    @Override // com.norretec.sortlypro.objectlayer.sync.KeyedEntity
    public RecordKey getKey() {
        // Before the first full sync completes the key is built from uuid, and afterwards from
        // remoteId. For example, an alert whose remoteId is still 0 is keyed by its uuid until
        // AppHelpersKt.isInitialSyncComplete() turns true, then by that remoteId. The same alert
        // can therefore change key across that point.
        return AppHelpersKt.isInitialSyncComplete() ? RecordKey.Companion.keyOf(this.remoteId) : RecordKey.Companion.keyOf(this.uuid);
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public void saveToPersistentStoreAndLogJournal(ChangeKind changeKind, JournalType journalType, HashMap<String, Object> hashMap, Node node, ChangeKind changeKind2) {
        // Delegates the whole save-and-log step to JournalSync, passing this alert and every
        // argument through unchanged.
        JournalSync.saveToPersistentStoreAndLogJournal(JournalLogger2.Companion, this, changeKind, journalType, hashMap, node, changeKind2);
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public String getJournalTitle(ChangeKind changeKind) {
        // With no triggerable object id the title stays null and buildJson is never called.
        String resolveTriggerableObjectId = AlertTriggerMapperKt.resolveTriggerableObjectId(this);
        String str = null;
        if (resolveTriggerableObjectId != null) {
            JSONObject buildJson = buildJson(resolveTriggerableObjectId);
            if (buildJson != null) {
                str = buildJson.toString();
            }
        }
        return str;
    }

    @Override // com.norretec.sortlypro.objectlayer.journal.JournalLogger2
    public String getJournalMessage(ChangeKind changeKind, HashMap<String, Object> hashMap) {
        String str = null;
        // The change map is keyed by uuid. A null map, a missing entry or an entry that is not an
        // AlertObject all give a null message.
        Object entry = hashMap != null ? hashMap.get(this.uuid) : null;
        AlertObject alertObject = entry instanceof AlertObject ? (AlertObject) entry : null;
        if (alertObject != null) {
            // The JSON comes from the Alert held inside the AlertObject, which need not be this
            // instance, paired with the AlertObject's own triggerable ID.
            Alert alert = alertObject.getAlert();
            if (alert != null) {
                JSONObject buildJson = alert.buildJson(alertObject.getTriggerableID());
                if (buildJson != null) {
                    str = buildJson.toString();
                }
            }
        }
        return str;
    }

    /**
     * Builds the alert's JSON with a fixed set of keys, and the argument becomes triggerable_id.
     * org.json's put removes a key whose value is null, so unset fields such as a null
     * thresholdValue are left out instead of being written as JSON null.
     */
    private final JSONObject buildJson(String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", this.uuid);
            jSONObject.put("type", this.type);
            jSONObject.put("threshold_method", this.thresholdMethod);
            jSONObject.put("threshold_value", this.thresholdValue);
            jSONObject.put("threshold_interval", this.thresholdInterval);
            jSONObject.put("triggerable_type", this.triggerableType);
            jSONObject.put("triggerable_id", str);
            // trigger_targets is computed from this alert by
            // AlertTriggerMapperKt.triggerTargetsToJson and nested as returned.
            jSONObject.put("trigger_targets", AlertTriggerMapperKt.triggerTargetsToJson(this));
            return jSONObject;
        } catch (Throwable th) {
            // sneakyThrow never returns normally, so this throw only satisfies the compiler's need
            // for a return. Any failure from put, such as a checked JSONException, leaves the
            // method unwrapped and undeclared.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast performs no check and the original throwable
        // propagates as it is.
        throw (T) thrown;
    }
}
