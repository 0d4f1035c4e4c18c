/*
 * Models one stored value of a custom attribute and turns it into the JSON payload that the
 * journal records for sync. getJournalTitle builds that payload from the live record, looking up
 * the owning node, the attribute and, depending on the attribute kind, the attachment's remote key
 * or the dropdown option's label through helper functions. getJournalMessage builds it instead
 * from a CavObject snapshot found in the supplied model map under this value's resourceId. Both
 * paths end in the private buildSyncJson, which returns null when an id it needs is missing, and
 * saving is handed to JournalSync together with this object.
 */
package com.norretec.sortlypro.objectlayer.model;

import android.util.Log;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.cloud.AttributeType;
import com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt;
import com.norretec.sortlypro.objectlayer.journal.CavObject;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt;
import com.norretec.sortlypro.objectlayer.journal.EntityType;
import com.norretec.sortlypro.objectlayer.journal.JournalLogger2;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.journal.JournalType;
import com.norretec.sortlypro.objectlayer.sync.KeyedEntity;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomAttributeValue implements JournalLogger2, KeyedEntity<CustomAttributeValue> {
    public static final Companion Companion = new Companion();
    /**
     * Tag for the debug logs written when a sync payload cannot be built; static, so all instances
     * share it.
     */
    private static String logTag = "CustomAttributeValue";
    private boolean active;
    private long attributeId;
    private Date createdDate;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean dirty;
    private JSONObject metadata;
    private Date modifiedDate;
    private Long version;
    private Double numericValue;
    private String label;
    private Long position;
    private Long displayOrder;
    private boolean hidden;
    private Long sequence;
    private String resourceKey;
    private Long updatedAt;
    /**
     * This serves as the payload's "id", as the key looked up in the model map by
     * getJournalMessage, as the session token, and as the record key before initial sync
     * completes.
     */
    private String resourceId;
    private Long remoteVersion;
    /**
     * Also reported as the journal transaction id.
     */
    private Long sortIndex;
    private String scannerCode;
    /**
     * Written to every sync payload as scanner_code_type, or as JSON null when unset.
     */
    private String scannerCodeType;
    private String attachmentName;
    private String stringValue;
    /**
     * Primitive, so it reads 0 until assigned; once initial sync has completed it becomes the
     * record key.
     */
    private long localId;
    private Long serverId;
    private String description;
    private String note;

    public static final String getLogTag() {
        return logTag;
    }

    public final long getAttributeId() {
        return attributeId;
    }

    public final void setAttributeId(long p) {
        attributeId = p;
    }

    public final long getLocalId() {
        return localId;
    }

    public final void setLocalId(long p) {
        localId = p;
    }

    public final Long getServerId() {
        return serverId;
    }

    public final void setServerId(Long p) {
        serverId = p;
    }

    public final Long getVersion() {
        return version;
    }

    public final void setVersion(Long p) {
        version = p;
    }

    public final Date getModifiedDate() {
        return modifiedDate;
    }

    public final void setModifiedDate(Date p) {
        modifiedDate = p;
    }

    public final Date getCreatedDate() {
        return createdDate;
    }

    public final void setCreatedDate(Date p) {
        createdDate = p;
    }

    public final boolean getActive() {
        return active;
    }

    public final void setActive(boolean p) {
        active = p;
    }

    public final Double getNumericValue() {
        return numericValue;
    }

    public final void setNumericValue(Double p) {
        numericValue = p;
    }

    public final Long getPosition() {
        return position;
    }

    public final void setPosition(Long p) {
        position = p;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String p) {
        description = p;
    }

    public final Long getDisplayOrder() {
        return displayOrder;
    }

    public final void setDisplayOrder(Long p) {
        displayOrder = p;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String p) {
        label = p;
    }

    public final void setMetadata(JSONObject p) {
        metadata = p;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean p) {
        hidden = p;
    }

    public final Long getSequence() {
        return sequence;
    }

    public final void setSequence(Long p) {
        sequence = p;
    }

    public final String getResourceKey() {
        return resourceKey;
    }

    public final void setResourceKey(String p) {
        resourceKey = p;
    }

    public final Long getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(Long p) {
        updatedAt = p;
    }

    public final String getResourceId() {
        return resourceId;
    }

    public final void setResourceId(String p) {
        resourceId = p;
    }

    @Override
    public String getSessionToken() {
        // The resource id is reported as the session token.
        return resourceId;
    }

    public final Long getRemoteVersion() {
        return remoteVersion;
    }

    public final void setRemoteVersion(Long p) {
        remoteVersion = p;
    }

    public final Long getSortIndex() {
        return sortIndex;
    }

    public final void setSortIndex(Long p) {
        sortIndex = p;
    }

    @Override
    public Long getTransactionId() {
        // The sort index is reported as the transaction id.
        return sortIndex;
    }

    public final String getScannerCode() {
        return scannerCode;
    }

    public final void setScannerCode(String p) {
        scannerCode = p;
    }

    public final String getScannerCodeType() {
        return scannerCodeType;
    }

    public final void setScannerCodeType(String p) {
        scannerCodeType = p;
    }

    public final String getAttachmentName() {
        return attachmentName;
    }

    public final void setAttachmentName(String p) {
        attachmentName = p;
    }

    public final Boolean getDirty() {
        return dirty;
    }

    public final void setDirty(Boolean p) {
        dirty = p;
    }

    public final void setNote(String p) {
        note = p;
    }

    public final String getStringValue() {
        return stringValue;
    }

    public final void setStringValue(String p) {
        stringValue = p;
    }

    /**
     * Keyed by the local id when the helper flag is set, otherwise by the resource id.
     */
    @Override
    public RecordKey getKey() {
        // For example, after initial sync a value whose localId is 5 gets keyOf(5); before that,
        // the key comes from resourceId.
        if (AppHelpersKt.isInitialSyncComplete())
            return RecordKey.Companion.keyOf(localId);
        return RecordKey.Companion.keyOf(resourceId);
    }

    /**
     * Ignores changeKind and reads everything from the live record, so its result follows whatever
     * the lookups return at call time.
     */
    @Override
    public String getJournalTitle(ChangeKind changeKind) {
        JSONObject jSONObject;
        Node node = CustomAttributeValueKt.getNode(this);
        String str = null;
        String objectId = node != null ? node.getObjectId() : null;
        // Without an object id for the node there is nothing to use as node_id, so no title is
        // produced.
        if (objectId == null) {
            return null;
        }
        CustomField2 attribute = CustomAttributeValueKt.getCustomAttribute(this);
        // A null attribute leaves the kind null, so neither special case below applies, and
        // buildSyncJson then returns null because it has no attribute id.
        AttributeType attributeKind = attribute != null ? CustomAttributeKt.getAttributeKind(attribute) : null;
        String attachmentId = null;
        String dropdownOptionId = null;
        // For attachment values the value's link is followed to the attachment, whose remote key
        // becomes attachment_id; a missing link or attachment leaves it null, which is sent as
        // JSON null.
        if (attributeKind == AttributeType.attachment) {
            CustomAttributeValueAttachment attachmentLink = CustomAttributeValueKt.getAttachment(this);
            if (attachmentLink != null) {
                Attachment attachment = CavAttachmentKt.getAttachment(attachmentLink);
                if (attachment != null) {
                    attachmentId = attachment.getRemoteKey();
                }
            }
        }
        // For dropdown values the option's label is what is sent as dropdown_option_id.
        if (attributeKind == AttributeType.dropdown) {
            Record dropdownOption = CustomAttributeValueDaoKt.getDropdownOption(this);
            if (dropdownOption != null) {
                dropdownOptionId = dropdownOption.getLabel();
            }
        }
        jSONObject = buildSyncJson(objectId, attribute, attachmentId, dropdownOptionId);
        if (jSONObject != null) {
            str = jSONObject.toString();
        }
        return str;
    }

    /**
     * Produces the same payload shape as getJournalTitle, but the attribute, attachment and
     * dropdown option come from the CavObject stored in model under this value's resourceId, while
     * the node is still looked up from this object. Returns null when model is null, holds no
     * CavObject for that key, or the node has no object id.
     */
    @Override
    public String getJournalMessage(ChangeKind changeKind, HashMap<String, Object> model) {
        JSONObject buildSyncJson;
        String str = null;
        Object obj = model != null ? model.get(resourceId) : null;
        // An entry that is not a CavObject is treated as absent instead of failing the cast.
        if (!(obj instanceof CavObject)) {
            obj = null;
        }
        CavObject cavObject = (CavObject) obj;
        Node node = CustomAttributeValueKt.getNode(this);
        String objectId = node != null ? node.getObjectId() : null;
        if (cavObject == null || objectId == null) {
            return null;
        }
        CustomField2 customAttribute = cavObject.getCustomAttribute();
        AttributeType attributeKind = customAttribute != null ? CustomAttributeKt.getAttributeKind(customAttribute) : null;
        String attachmentId = null;
        String dropdownOptionId = null;
        if (attributeKind == AttributeType.attachment) {
            Attachment attachment = cavObject.getAttachment();
            if (attachment != null) {
                attachmentId = attachment.getRemoteKey();
            }
        }
        if (attributeKind == AttributeType.dropdown) {
            Record caDropdownOption = cavObject.getCaDropdownOption();
            if (caDropdownOption != null) {
                dropdownOptionId = caDropdownOption.getLabel();
            }
        }
        // The JSON is built by the snapshot's own caValue, so id and scanner_code_type come from
        // that copy rather than from this instance.
        buildSyncJson = cavObject.getCaValue().buildSyncJson(objectId, cavObject.getCustomAttribute(), attachmentId, dropdownOptionId);
        if (buildSyncJson != null) {
            str = buildSyncJson.toString();
        }
        return str;
    }

    /**
     * Assembles id, custom_attribute_id, node_id, value and scanner_code_type, taking
     * custom_attribute_id from the attribute's getValueText. Returns null after a debug log when
     * that text or this value's resourceId is null. Example: a dropdown value with resourceId
     * "v1", attribute text "a1", node "n1" and option label "Red" yields
     * {"id":"v1","custom_attribute_id":"a1","node_id":"n1","value":{"dropdown_option_id":"Red"},"scanner_code_type":null}.
     */
    private JSONObject buildSyncJson(String nodeId, CustomField2 customAttribute, String attachmentId, String dropdownRecordId) {
        try {
            String attrReId = customAttribute != null ? customAttribute.getValueText() : null;
            if (attrReId == null) {
                Log.d(logTag, "Missing resource_id for CustomAttribute trying to use SYNC 2.0");
                return null;
            }
            String attrValReId = resourceId;
            if (attrValReId == null) {
                Log.d(logTag, "Missing resource_id for CustomAttributeValue trying to use SYNC 2.0");
                return null;
            }
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("id", attrValReId);
            jSONObject3.put("custom_attribute_id", attrReId);
            jSONObject3.put("node_id", nodeId);
            // customAttribute is non-null at this point because attrReId was read from it, but the
            // kind can still be null, which falls through to the generic value.
            AttributeType attributeKind = customAttribute != null ? CustomAttributeKt.getAttributeKind(customAttribute) : null;
            if (attributeKind != null) {
                switch (attributeKind) {
                    case dropdown: {
                        JSONObject jSONObject2 = new JSONObject();
                        // JSONObject.NULL keeps the key in the output as an explicit null; putting
                        // a plain null would remove the key instead.
                        jSONObject2.put("dropdown_option_id", dropdownRecordId != null ? (Object) dropdownRecordId : JSONObject.NULL);
                        jSONObject3.put("value", jSONObject2);
                        jSONObject3.put("scanner_code_type", scannerCodeType != null ? (Object) scannerCodeType : JSONObject.NULL);
                        return jSONObject3;
                    }
                    case attachment: {
                        // Attachment values are wrapped the same way, as an object holding only
                        // attachment_id.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("attachment_id", attachmentId != null ? (Object) attachmentId : JSONObject.NULL);
                        jSONObject3.put("value", jSONObject);
                        jSONObject3.put("scanner_code_type", scannerCodeType != null ? (Object) scannerCodeType : JSONObject.NULL);
                        return jSONObject3;
                    }
                    default:
                        break;
                }
            }
            // Every other kind, including a null kind, sends the value converted by getJsonValue,
            // written as JSON null when that is absent.
            Object jsonValue = CustomAttributeValueKt.getJsonValue(this);
            if (jsonValue == null) {
                jsonValue = JSONObject.NULL;
            }
            jSONObject3.put("value", jsonValue);
            jSONObject3.put("scanner_code_type", scannerCodeType != null ? (Object) scannerCodeType : JSONObject.NULL);
            return jSONObject3;
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked and unwrapped, so callers see the original
            // exception even though the method declares none.
            throw sneakyThrow(e);
        }
    }

    @Override
    public EntityType getJournalContext() {
        return EntityType.CustomAttributeValue;
    }

    @Override
    public void saveToPersistentStoreAndLogJournal(ChangeKind changeKind, JournalType journalType, HashMap<String, Object> model, Node issuingObject, ChangeKind createJournalConfig) {
        // Delegates to JournalSync with this object as the logger and every argument passed
        // through unchanged.
        JournalSync.saveToPersistentStoreAndLogJournal(JournalLogger2.Companion, this, changeKind, journalType, model, issuingObject, createJournalConfig);
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Only exposes the log tag; the private constructor makes the static Companion field its
     * single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getLogTag() {
            return CustomAttributeValue.getLogTag();
        }
    }
}
