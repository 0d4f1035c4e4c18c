/*
 * Creates journal records for entity changes and deletes a record again when no entries attach to
 * it. log takes an explicit JournalType and logs an entity change and a related entity change.
 * logJournal instead derives the type through resolveJournalType, which for node updates inspects
 * changed column keys and attribute values in resolveNodeUpdateType. Both first check the object
 * layer's status for disabled journaling, then insert the journal, log entries through JournalSync
 * and read the entries back. Resolving a node update also clears the node's changed keys.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.cloud.AttributeType;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import kotlin.NoWhenBranchMatchedException;


import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.StatusObject;
import com.norretec.sortlypro.objectlayer.dao.JournalDao;
import com.norretec.sortlypro.objectlayer.extensions.JournalDaoKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.EntityCache;
import com.norretec.sortlypro.objectlayer.model.AttributeRecord;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JournalLogger {

    /**
     * Returns the attachment DAO of the shared NorretecProDB instance, typed as JournalDao. The
     * receiver is only null-checked.
     */
    public static final JournalDao journalDao(AttributeRecord.Companion receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$dao");
        return NorretecProDB.Companion.getInstance().getAttachmentDao();
    }

    /**
     * Returns null without inserting anything when journaling is disabled. It also returns null
     * after deleting the journal when neither entity change produced an entry.
     */
    public static final AttributeRecord log(AttributeRecord.Companion receiver, JournalType journalType, JournalLogger2 entity, ChangeKind kind, JournalLogger2 relatedEntity, ChangeKind relatedKind) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$log");
        Intrinsics.checkParameterIsNotNull(journalType, "journalType");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        Intrinsics.checkParameterIsNotNull(relatedKind, "relatedKind");
        ObjectActivity objectLayer = receiver.getObjectLayer();
        StatusObject statusObject;
        Boolean journalingDisabled;
        // Journaling counts as disabled only when the status reports exactly true. A missing
        // object layer, a missing status object or a null flag all let logging go ahead.
        if(objectLayer != null && (statusObject = objectLayer.getStatusObject()) != null) {
            journalingDisabled = statusObject.isJournalingDisabled();
        } else {
            journalingDisabled = null;
        }
        if(Intrinsics.areEqual(journalingDisabled, Boolean.valueOf(true))) {
            return null;
        } else {
            AttributeRecord journal = new AttributeRecord();
            // The type's raw value becomes the journal description, and its rollback-on-failure
            // flag is stored in the deleted field.
            journal.setDescription(journalType.getRawValue());
            journal.setDeleted(journalType.getRollbackOnFailure());
            // The journal is inserted first, and entries are logged against it afterwards. That
            // order makes the emptiness check below possible.
            JournalDaoKt.insertJournal(journal);
            // The $default bridge is called with mask 8, so changed keys take their default.
            // Neither entity is null-checked in this method.
            JournalSync.logEntry$default(EntityCache.Companion, journal, entity, kind, (HashMap)null, 8, (Object)null);
            JournalSync.logEntry$default(EntityCache.Companion, journal, relatedEntity, relatedKind, (HashMap)null, 8, (Object)null);
            // An empty entry list removes the journal and makes the method return null. A null
            // entry list leaves the journal in place and returns it.
            List<EntityCache> entries = JournalDaoKt.getJournalEntries(journal);
            if(entries != null && ((Collection)entries).size() == 0) {
                JournalDaoKt.deleteJournal(journal);
                journal = (AttributeRecord)null;
            }

            return journal;
        }
    }

    // Default-argument bridge: bit 4 of the mask means the changed keys were left out.
    public static AttributeRecord logJournal$default(AttributeRecord.Companion receiver, JournalLogger2 entity, ChangeKind kind, HashMap changedKeys, int mask, Object marker) {
        // Only the changedKeys bit is examined. The entity and kind always pass through as given.
        if((mask & 4) != 0) {
            changedKeys = (HashMap)null;
        }

        return logJournal(receiver, entity, kind, changedKeys);
    }

    /**
     * Returns null when journaling is disabled, when no journal type fits this entity and kind, or
     * when logging produced no entries. Otherwise it returns the inserted journal.
     */
    public static final AttributeRecord logJournal(AttributeRecord.Companion receiver, JournalLogger2 entity, ChangeKind kind, HashMap<String, Object> changedKeys) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$logJournal");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        ObjectActivity objectLayer = receiver.getObjectLayer();
        StatusObject statusObject;
        Boolean journalingDisabled;
        if(objectLayer != null && (statusObject = objectLayer.getStatusObject()) != null) {
            journalingDisabled = statusObject.isJournalingDisabled();
        } else {
            journalingDisabled = null;
        }
        if(Intrinsics.areEqual(journalingDisabled, Boolean.valueOf(true))) {
            return null;
        } else {
            // For a node update this call also clears the node's changed keys. A repeated call for
            // the same change therefore sees no column changes.
            JournalType journalType = resolveJournalType(receiver, entity, kind);
            AttributeRecord journal;
            if(journalType != null) {
                journal = new AttributeRecord();
                journal.setDescription(journalType.getRawValue());
                journal.setDeleted(journalType.getRollbackOnFailure());
                JournalDaoKt.insertJournal(journal);
                // changedKeys may be null here, for example when called through the $default
                // bridge.
                JournalSync.logEntry(EntityCache.Companion, journal, entity, kind, changedKeys);
                List<EntityCache> entries = JournalDaoKt.getJournalEntries(journal);
                if(entries != null && ((Collection)entries).size() == 0) {
                    JournalDaoKt.deleteJournal(journal);
                    journal = (AttributeRecord)null;
                }
            } else {
                journal = (AttributeRecord)null;
            }

            return journal;
        }
    }

    // Derives the journal type of a node update from its changed columns and relevant attribute values.
    private static final JournalType resolveNodeUpdateType(AttributeRecord.Companion receiver, Node node) {
        // A node with no changed-key set is treated as having no column changes.
        HashSet<String> keys = node.getChangedKeys();
        if(keys == null) {
            keys = new HashSet();
        }

        HashSet<String> changedKeys = keys;
        // updatedAt and quantityChange are removed so they never decide the type. This edits the
        // set taken from the node, which is then detached from it.
        changedKeys.remove("updatedAt");
        changedKeys.remove("quantityChange");
        AttributeType attributeKind = null;
        node.setChangedKeys((HashSet)null);
        Iterable attributeValues = (Iterable) NodeHelpersKt.getAttributeValues(node);
        Collection relevantValues = (Collection)(new ArrayList());
        Iterator iterator = attributeValues.iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            CustomAttributeValue value = (CustomAttributeValue)item;
            // A value is relevant when it is hidden, or when it is visible and has an enabled
            // alert. A visible value with no alert, or with a disabled one, is skipped.
            boolean relevant = true;
            if(!value.isHidden()) {
                Alert valueAlert = CustomAttributeValueKt.getAlert(value);
                if(valueAlert == null || !valueAlert.isEnabled()) {
                    relevant = false;
                }
            }

            if(relevant) {
                relevantValues.add(item);
            }
        }

        List relevantList = (List)relevantValues;
        int valueCount = relevantList.size();
        int keyCount = changedKeys.size();
        JournalType result;
        // With no key or value changes, two cases count as an attribute update: an enabled alert
        // on the node, or an alert now present where the cached capture for this object id has
        // none. Anything else returns null, meaning nothing to journal.
        if(keyCount == 0 && valueCount == 0) {
            Alert alert = NodeHelpersKt.getAlert(node);
            if(alert != null && alert.isEnabled()) {
                return JournalType.UpdateNodeAttribute;
            }

            CaptureNodeValues captured = (CaptureNodeValues) ((Map) EntityCache.Companion.getModelCache()).get(node.getObjectId());
            AlertObject capturedAlert;
            if(captured != null) {
                capturedAlert = captured.getAlertObject();
            } else {
                capturedAlert = null;
            }

            if((capturedAlert != null ? capturedAlert.getAlert() : null) == null && alert != null) {
                result = JournalType.UpdateNodeAttribute;
            } else {
                result = null;
            }
        } else if(keyCount == 2 && (changedKeys.contains("qrURL") && changedKeys.contains("qrURLCodeType") || changedKeys.contains("qrURLExtra") && changedKeys.contains("qrURLExtraCodeType")) || keyCount == 1 && (changedKeys.contains("qrURL") || changedKeys.contains("qrURLExtra"))) {
            result = JournalType.ManageQRLabel;
        } else {
            CustomAttributeValue firstValue;
            // A move is recognized only when the changed keys are exactly level and
            // parentIDForCloud.
            if(keyCount == 2 && changedKeys.contains("level") && changedKeys.contains("parentIDForCloud")) {
                result = JournalType.FullMoveNode;
            } else if(keyCount == 1 && changedKeys.contains("photoIDsForCloud")) {
                result = JournalType.ManageNodePhoto;
            } else if(keyCount == 1 && changedKeys.contains("tagsForCloud")) {
                result = JournalType.ManageManyNodeTag;
            } else if(keyCount == 1 && changedKeys.contains("quantity")) {
                result = JournalType.UpdateNodeQuantity;
            } else if(keyCount == 1 && !changedKeys.contains("quantityDelta") && valueCount == 0 || keyCount == 2 && changedKeys.contains("qrURL") && changedKeys.contains("qrURLCodeType") || keyCount == 2 && changedKeys.contains("qrURLExtra") && changedKeys.contains("qrURLExtraCodeType") || keyCount == 0 && valueCount == 1) {
                JournalType attributeType = JournalType.UpdateNodeAttribute;
                firstValue = (CustomAttributeValue)CollectionsKt.firstOrNull(relevantList);
                if(firstValue != null) {
                    CustomField2 attribute = CustomAttributeValueKt.getCustomAttribute(firstValue);
                    if(attribute != null) {
                        attributeKind = CustomAttributeKt.getAttributeKind(attribute);
                    }
                }

                // The type becomes ManageAttachment only when no keys changed and the single
                // relevant value belongs to an attribute of kind attachment.
                if(changedKeys.isEmpty() && valueCount == 1 && attributeKind == AttributeType.attachment) {
                    attributeType = JournalType.ManageAttachment;
                }

                result = attributeType;
            } else if(keyCount <= 1 && valueCount <= 1 && (keyCount != 1 || valueCount != 1)) {
                result = null;
            } else if(keyCount == 2 && changedKeys.contains("quantity") && changedKeys.contains("quantityDelta")) {
                result = JournalType.UpdateNodeQuantity;
            } else {
                result = JournalType.UpdateManyNodeAttributes;
            }
        }

        return result;
    }

    /**
     * Nodes and tags get a type for all three change kinds, and alerts only for destruction. A
     * null entity, any other entity class, or an alert create or update gives null.
     */
    private static final JournalType resolveJournalType(AttributeRecord.Companion receiver, JournalLogger2 entity, ChangeKind kind) {
        if(entity == null) {
            return null;
        }

        if(entity instanceof Node) {
            JournalType journalType;
            switch (kind) {
                case Create:
                    journalType = JournalType.CreateNode;
                    break;
                case Update:
                    journalType = resolveNodeUpdateType(receiver, (Node)entity);
                    break;
                case Destroy:
                    journalType = JournalType.DeleteNode;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return journalType;
        }

        if(entity instanceof Tag) {
            JournalType journalType;
            switch (kind) {
                case Create:
                    journalType = JournalType.CreateTag;
                    break;
                case Update:
                    journalType = JournalType.UpdateTagName;
                    break;
                case Destroy:
                    journalType = JournalType.DeleteTag;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return journalType;
        }

        if(entity instanceof Alert && kind == ChangeKind.Destroy) {
            return JournalType.DeleteAlert;
        }

        return null;
    }
}
