/*
 * Applies one custom attribute value from a cloud response to local storage. createOrUpdate
 * resolves the value's own key and its attribute's key, then builds a fresh value from the JSON.
 * It carries over local fields from an existing row, found in the prefetched map or by object id,
 * inserts the value when none exists, and then fills attribute-derived fields. Attachment-kind
 * values are linked to a local Attachment row, which is created if needed and refreshed from the
 * JSON metadata; dropdown-kind values record the local id of their option. The caller supplies the
 * maps as lookup caches keyed by RecordKey.
 */
package com.norretec.sortlypro.objectlayer.sync;

import kotlin.text.StringsKt;

import android.arch.persistence.db.SimpleSQLiteQuery;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.cloud.AttributeType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class CustomAttributeValueSyncKt {
    /**
     * Returns null without touching storage in several cases: either key is missing (blank strings
     * and non-positive numbers give no key), the attribute id is not in caMap, or the attribute's
     * kind cannot be determined. Otherwise it returns the built value after any insert and
     * linking.
     */
    public static final com.norretec.sortlypro.objectlayer.model.CustomAttributeValue createOrUpdate(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue.Companion receiver, JSONObject cav, HashMap<com.norretec.sortlypro.objectlayer.sync.RecordKey, com.norretec.sortlypro.objectlayer.model.CustomAttributeValue> fetchedCAVsMap, HashMap<com.norretec.sortlypro.objectlayer.sync.RecordKey, com.norretec.sortlypro.objectlayer.model.CustomField2> caMap, HashMap<com.norretec.sortlypro.objectlayer.sync.RecordKey, com.norretec.sortlypro.objectlayer.model.Attachment> attachmentsCache, HashMap<com.norretec.sortlypro.objectlayer.sync.RecordKey, com.norretec.sortlypro.objectlayer.model.Record> dropdownOptionsCache) {
        com.norretec.sortlypro.objectlayer.sync.RecordKey cavKey = com.norretec.sortlypro.objectlayer.sync.RecordKey.Companion.keyOf(cav.opt(com.norretec.sortlypro.objectlayer.keypath.CustomAttributeKeyPathsKt.unmappedIdKeyPath(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue.Companion)));
        com.norretec.sortlypro.objectlayer.sync.RecordKey cavKey2 = com.norretec.sortlypro.objectlayer.sync.RecordKey.Companion.keyOf(cav.opt(com.norretec.sortlypro.objectlayer.keypath.CustomAttributeKeyPathsKt.unmappedCustomAttributeIdKeyPath(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue.Companion)));
        com.norretec.sortlypro.objectlayer.model.CustomField2 attribute = caMap.get(cavKey2);
        AttributeType attributeKind = attribute != null ? com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt.getAttributeKind(attribute) : null;
        if (cavKey != null && cavKey2 != null && attribute != null && attributeKind != null) {
            com.norretec.sortlypro.objectlayer.model.CustomAttributeValue fetchedCAV = fetchedCAVsMap.get(cavKey);
            // A new object is built from the JSON on every call; an existing row only contributes
            // the fields copied below.
            com.norretec.sortlypro.objectlayer.model.CustomAttributeValue createOrUpdate = com.norretec.sortlypro.objectlayer.cloud.AttachmentMapperKt.attachmentFromResponse(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue.Companion, cav, true);
            if (fetchedCAV == null) {
                // A value made on this device has no cloud id until the cloud sends it back: found by its object id.
                List<com.norretec.sortlypro.objectlayer.model.CustomAttributeValue> mine = com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt.getCustomAttributeDao(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue.Companion).findByQuery(new SimpleSQLiteQuery("SELECT * FROM CustomAttributeValue WHERE objectID = ?", new Object[]{createOrUpdate.getResourceId()}));
                // Only the first row with that object id is used.
                fetchedCAV = mine.isEmpty() ? null : mine.get(0);
            }
            if (fetchedCAV != null) {
                // Of these, version and label are overwritten by setItemFields below; the other
                // four stay as they were on the existing row.
                createOrUpdate.setAttributeId(fetchedCAV.getAttributeId());
                createOrUpdate.setSequence(fetchedCAV.getSequence());
                createOrUpdate.setResourceKey(fetchedCAV.getResourceKey());
                createOrUpdate.setVersion(fetchedCAV.getVersion());
                createOrUpdate.setLabel(fetchedCAV.getLabel());
                createOrUpdate.setModifiedDate(fetchedCAV.getModifiedDate());
            } else {
                // Only a value found neither in the map nor by object id is inserted here.
                com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt.insertCustomAttributeValue(createOrUpdate);
            }
            com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt.set(createOrUpdate, createOrUpdate.getScannerCode(), com.norretec.sortlypro.objectlayer.cloud.AttributeType.Companion.fromRawValue(attributeKind.getRawValue()));
            setItemFields(createOrUpdate, attribute);
            // Only the attachment and dropdown kinds get further linking; other kinds return right
            // after setItemFields.
            if (attributeKind == AttributeType.attachment) {
                setAttachment(createOrUpdate, attachmentsCache, cav);
            } else if (attributeKind == AttributeType.dropdown) {
                setDropdownOption(createOrUpdate, dropdownOptionsCache);
            }
            return createOrUpdate;
        }
        return null;
    }

    /**
     * Runs after the copy from any existing row, so version always ends as the attribute's local
     * id and label as its valueText.
     */
    private static final void setItemFields(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue item, com.norretec.sortlypro.objectlayer.model.CustomField2 customAttribute) {
        item.setVersion(Long.valueOf(customAttribute.getLocalId()));
        item.setLabel(customAttribute.getValueText());
    }

    /**
     * The value's string is used as the option's key. updatedAt gets that option's local id, or
     * null when the string is null or blank (for example " " gives no key) or when findCached
     * finds no option.
     */
    private static final void setDropdownOption(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue item, HashMap<com.norretec.sortlypro.objectlayer.sync.RecordKey, com.norretec.sortlypro.objectlayer.model.Record> cachedDropdownOptions) {
        com.norretec.sortlypro.objectlayer.model.Record dropdownOption;
        com.norretec.sortlypro.objectlayer.sync.RecordKey recordKey = com.norretec.sortlypro.objectlayer.sync.RecordKey.Companion.keyOf((Object) item.getStringValue());
        if (recordKey == null) {
            item.setUpdatedAt((Long) null);
        } else {
            item.setUpdatedAt((Long) ((dropdownOption = com.norretec.sortlypro.objectlayer.sync.CustomAttributeMapper.findCached(com.norretec.sortlypro.objectlayer.model.Record.Companion, recordKey, cachedDropdownOptions)) == null ? null : Long.valueOf(dropdownOption.getLocalId())));
        }
    }

    /**
     * Resolves the attachment key from json; with no key, any existing link on the item is deleted
     * and the attachment itself is left alone. Otherwise the attachment comes from the cache, then
     * by its attachment_id object id. If neither finds it, the item's old link is dropped and a
     * new row is inserted and linked. The found or new attachment then has its fields overwritten
     * from json and attachment_metadata, and is saved with update.
     */
    private static final void setAttachment(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue item, HashMap<com.norretec.sortlypro.objectlayer.sync.RecordKey, com.norretec.sortlypro.objectlayer.model.Attachment> cachedAttachments, JSONObject json) {
        com.norretec.sortlypro.objectlayer.sync.RecordKey attachmentKey = com.norretec.sortlypro.objectlayer.sync.RecordKey.Companion.keyOf(json.opt(com.norretec.sortlypro.objectlayer.keypath.AttachmentKeyPathsKt.unmappedIdKeyPath(com.norretec.sortlypro.objectlayer.model.Attachment.Companion)));
        JSONObject metadataJSON = json.optJSONObject("attachment_metadata");
        if (metadataJSON == null) {
            // An empty object lets the metadata reads below yield null instead of needing a null
            // check.
            metadataJSON = new JSONObject();
        }
        if (attachmentKey == null) {
            com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment attachments = com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt.getAttachment(item);
            if (attachments != null) {
                com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt.deleteWithoutSave(attachments);
                return;
            }
            return;
        }
        // This stays null and is used only when inserting a new attachment fails.
        com.norretec.sortlypro.objectlayer.model.Attachment attachment = (com.norretec.sortlypro.objectlayer.model.Attachment) null;
        com.norretec.sortlypro.objectlayer.model.Attachment cachedAttachment = (com.norretec.sortlypro.objectlayer.model.Attachment) com.norretec.sortlypro.objectlayer.sync.RecordCacheKt.cached(com.norretec.sortlypro.objectlayer.model.Attachment.Companion, attachmentKey, cachedAttachments);
        if (cachedAttachment == null) {
            // So is an attachment made on this device.
            cachedAttachment = com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt.getAttachmentByObjectId(com.norretec.sortlypro.objectlayer.model.Attachment.Companion, AppHelpersKt.optStringOrDefault(json, "attachment_id", null));
        }
        // For a cached attachment, a link is created only when none exists for this attachment and
        // attribute id. Either way the field updates below run.
        if (cachedAttachment != null) {
            List<com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment> fetchLinkedAttachments = com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt.getCavAttachmentByAttachmentAndCavId(com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment.Companion, cachedAttachment.getLocalId(), item.getAttributeId());
            if (fetchLinkedAttachments.isEmpty()) {
                com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt.createCavAttachment(com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment.Companion, item, cachedAttachment);
            }
        } else {
            com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment attachments2 = com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt.getAttachment(item);
            if (attachments2 != null) {
                com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt.deleteWithoutSave(attachments2);
            }
            com.norretec.sortlypro.objectlayer.model.Attachment attachment2 = new com.norretec.sortlypro.objectlayer.model.Attachment();
            Long insertAttachment = com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt.create(attachment2);
            // A null insert id leaves cachedAttachment null, so none of the field updates below
            // run and nothing is saved.
            if (insertAttachment == null) {
                cachedAttachment = attachment;
            } else {
                attachment2.setLocalId(insertAttachment.longValue());
                com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt.createCavAttachment(com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment.Companion, item, attachment2);
                cachedAttachment = attachment2;
            }
        }
        if (cachedAttachment != null) {
            // The string fields below pass null as their default, so a key missing from the JSON
            // overwrites the stored value with null.
            cachedAttachment.setParentId(AppHelpersKt.optLongOrNull(json, "attachment_cloud_id"));
        }
        if (cachedAttachment != null) {
            cachedAttachment.setContentType(AppHelpersKt.optStringOrDefault(metadataJSON, "mime_type", null));
        }
        if (cachedAttachment != null) {
            cachedAttachment.setSize(AppHelpersKt.optLongOrNull(metadataJSON, "size"));
        }
        if (cachedAttachment != null) {
            cachedAttachment.setRemoteKey(AppHelpersKt.optStringOrDefault(json, "attachment_id", null));
        }
        String mapFileName = AppHelpersKt.optStringOrDefault(metadataJSON, "filename", null);
        if (mapFileName != null && cachedAttachment != null) {
            try {
                // Drops only the last extension: "scan.v2.pdf" becomes "scan.v2". A name with no
                // dot is kept whole, because the third argument is returned when "." is absent.
                mapFileName = StringsKt.substringBeforeLast(mapFileName, ".", mapFileName);
            } catch (Exception e) {
            }
            cachedAttachment.setFileName(mapFileName);
        }
        if (cachedAttachment != null) {
            cachedAttachment.setStorage(AppHelpersKt.optStringOrDefault(metadataJSON, "storage", null));
        }
        // The title is read from json under the key that the attachment kind names; a null key
        // leaves the title unchanged.
        String keyForKind = AttributeType.attachment.getKeyForKind();
        if (keyForKind != null && cachedAttachment != null) {
            cachedAttachment.setTitle(AppHelpersKt.optStringOrDefault(json, keyForKind, null));
        }
        if (cachedAttachment != null) {
            // Writes the changed fields through the attachment DAO's update, for both a found row
            // and a newly created one.
            com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt.update(cachedAttachment);
        }
    }
}
