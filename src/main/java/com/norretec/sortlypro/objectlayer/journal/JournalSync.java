/*
 * Keeps journal entries, stored as EntityCache rows, in step with changes to nodes and their
 * photos, tags, alerts, attachments and custom attribute values. captureValuesBeforeUpdates puts a
 * CaptureNodeValues snapshot of a node into the companion's model cache, keyed by object id.
 * logEntry later reads that snapshot: it builds the node's old-state message, and
 * syncParentResource and syncCavObject compare child resources against it to log Create or Update
 * entries for them. cleanUpValuesBeforeUpdates removes the snapshot. The snapshot must be taken
 * before the node is modified, or the comparisons see the new values as the old ones.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.cloud.NodeCloudSync;
import com.norretec.sortlypro.objectlayer.dao.ItemDao;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.JournalEntryDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.AttributeRecord;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;
import com.norretec.sortlypro.objectlayer.model.EntityCache;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers. Most take a companion object as their first argument, and several use
 * it only to reach the shared model cache.
 */
public final class JournalSync {
    // Snapshots the node's current state so later journal entries can describe what changed.
    public static final void captureValuesBeforeUpdates(EntityCache.Companion $receiver, Node node) {
        String objectId;
        // A null node caches nothing, so a later logEntry for it finds no snapshot.
        if (node == null) {
            return;
        }
        // A deep clone keeps the snapshot from following later edits made to the live node.
        Node newNode = NodeHelpersKt.deepClone(node);
        AlertObject alertValue = null;
        Alert alert = NodeHelpersKt.getAlert(node);
        String alertObjectId = node.getObjectId();
        // The alert is recorded only when both the alert and the node's object id exist. Otherwise
        // the snapshot's alert object stays null.
        if (!(alert == null || alertObjectId == null)) {
            alertValue = new AlertObject(alert, alertObjectId);
        }
        // toCreateJson supplies the old-state JSON that logEntry passes to getJournalMessage. The
        // sorted photo and custom attribute lists are what the sync methods match against by id.
        CaptureNodeValues resultValues = new CaptureNodeValues(newNode, toCavSnapshots(NodeHelpersKt.getSortedCaValue(node)), NodeHelpersKt.getSortedPhotosArray(node), NodeHelpersKt.getSortedTagsList(node), alertValue, node.toCreateJson());
        objectId = node.getObjectId();
        // A snapshot is stored only under a non-null object id. Capturing the same id again
        // replaces the earlier snapshot.
        if (objectId != null) {
            ((Map) $receiver.getModelCache()).put(objectId, resultValues);
        }
    }

    public static final void cleanUpValuesBeforeUpdates(EntityCache.Companion $receiver, Node node) {
        if (node == null) {
            return;
        }
        String objectId = node.getObjectId();
        if (objectId != null) {
            // The removed snapshot is dropped. This keeps a later logEntry from comparing against
            // stale values when no fresh capture was made.
            CaptureNodeValues captureNodeValues = (CaptureNodeValues) ((Map) $receiver.getModelCache()).remove(objectId);
        }
    }

    public static final void reLogCreateJournalIfNecessary(JournalLogger2.Companion $receiver, JournalLogger2 journalResource) {
        String token = journalResource.getSessionToken();
        // Logs a Create entry only when none exists yet for this session token and journal
        // context. A resource with no token is skipped.
        if (token != null && JournalEntryDaoKt.getJournalEntriesMatching(EntityCache.Companion, ChangeKind.Create.getValue(), token, journalResource.getJournalContext().getValue()).size() == 0) {
            JournalLogger.logJournal(AttributeRecord.Companion, journalResource, ChangeKind.Create, null);
        }
    }

    public static final void saveToPersistentStoreAndLogJournal(JournalLogger2.Companion $receiver, JournalLogger2 self, ChangeKind kind, JournalType isFromJournalType, HashMap<String, Object> oldValuesHash, Node parentResource, ChangeKind hasJournalChange) {
        // A node takes the richer log path only when the journal type, parent resource and journal
        // change are all non-null. A node missing any of them falls through to the plain
        // logJournal branch.
        if ((self instanceof Node) && isFromJournalType != null && parentResource != null && hasJournalChange != null) {
            Node node = (Node) self;
            NodeExtensionsKt.update(node);
            NodeHelpersKt.log(node, isFromJournalType, kind, parentResource, hasJournalChange);
        } else if (self instanceof Node) {
            Node node = (Node) self;
            NodeExtensionsKt.update(node);
            NodeHelpersKt.logJournal(node, kind);
        } else if (self instanceof Tag) {
            Tag tag = (Tag) self;
            TagExtensionsKt.updateTag(tag, true);
            // Tags get the old-values map. For nodes it is not passed on, because their previous
            // state comes from the cached snapshot.
            TagKt.logJournal(tag, kind, oldValuesHash, true);
        } else {
            if (self instanceof Alert) {
                NodeDaoKt.update((Alert) self, true);
            } else if (self instanceof Attachment) {
                AttachmentDaoKt.update((Attachment) self);
            } else if (self instanceof Photo) {
                PhotoExtensionsKt.updatePhoto((Photo) self, true);
            } else if (self instanceof CustomAttributeValue) {
                // Only the listed types are persisted here. Any other resource reaches the generic
                // logJournal below without a store update.
                CustomAttributeValueDaoKt.updateCustomAttributeValue((CustomAttributeValue) self, false, true);
            }
            JournalLogger.logJournal(AttributeRecord.Companion, self, kind, oldValuesHash);
        }
    }

    public static final void updateParameters(JournalLogger2.Companion $receiver, JournalLogger2 journalResource, HashMap<String, Object> tempValueParams, HashMap<String, Object> tempLabelParams) {
        String token = journalResource.getSessionToken();
        if (token != null) {
            // Every journal entry sharing the session token is rewritten, not just the latest one.
            List<EntityCache> entries = JournalEntryDaoKt.getJournalEntriesByResourceId(EntityCache.Companion, token);
            for (EntityCache entityCache : entries) {
                // A null map leaves that field as it is. Value and label are merged on their own.
                if (tempValueParams != null) {
                    entityCache.setValue(mergeJsonParams(journalResource, entityCache.getValue(), tempValueParams));
                }
                if (tempLabelParams != null) {
                    entityCache.setLabel(mergeJsonParams(journalResource, entityCache.getLabel(), tempLabelParams));
                }
            }
            // All changed entries are written back in one call after the loop.
            JournalEntryDaoKt.updateAllJournalEntries(EntityCache.Companion, entries);
        }
    }

    /**
     * When bit 8 of the mask is set, the params map is replaced with null before delegating.
     * Callers here pass 8 and null to log with no params.
     */
    public static void logEntry$default(EntityCache.Companion companion, AttributeRecord attributeRecord, JournalLogger2 journalResource, ChangeKind changeKind, HashMap hashMap, int mask, Object handler) {
        if ((mask & 8) != 0) {
            hashMap = null;
        }
        logEntry(companion, attributeRecord, journalResource, changeKind, hashMap);
    }

    public static final void logEntry(EntityCache.Companion $receiver, AttributeRecord record, JournalLogger2 journalResource, ChangeKind kind, HashMap<String, Object> jsonParams) {
        // Nothing at all happens unless the record, the resource and its session token are all
        // non-null.
        if (record != null && journalResource != null && journalResource.getSessionToken() != null) {
            EntityCache entityCache = null;
            boolean isResourceTypeNode = journalResource instanceof Node;
            // Any kind other than a node Update always gets an entry. For a node Update, an entry
            // is made only when updatedAttributes is non-null and still has an entry after
            // updatedAt is removed.
            if (!isResourceTypeNode || kind != ChangeKind.Update) {
                entityCache = new EntityCache();
            } else {
                // A node update is only journaled when something besides the timestamp changed.
                HashSet<String> mappedAttributes = NodeCloudSync.updatedAttributes((Node) journalResource);
                if (mappedAttributes != null) {
                    mappedAttributes.remove("updatedAt");
                    if (((Collection) mappedAttributes).size() > 0) {
                        entityCache = new EntityCache();
                    }
                }
            }
            // When no entry is built, the steps below still run: syncParentResource,
            // markHasChanged and the custom attribute sync. Only the insert is skipped.
            if (entityCache != null) {
                // The record's local id becomes the entry's sort order.
                entityCache.setSortOrder(Long.valueOf(record.getLocalId()));
            }
            // The resource's version goes up with the entry; the entry's own id is set on insert.
            if (entityCache != null) {
                entityCache.setRemoteId(journalResource.getTransactionId());
            }
            if (entityCache != null) {
                entityCache.setTitle(journalResource.getJournalContext().getValue());
            }
            if (entityCache != null) {
                entityCache.setType(kind.getValue());
            }
            if (entityCache != null) {
                entityCache.setCode(journalResource.getSessionToken());
            }
            // Destroy entries get no journal title as their value.
            if (!(kind == ChangeKind.Destroy || entityCache == null)) {
                entityCache.setValue(journalResource.getJournalTitle(kind));
            }
            String valueMessage = null;
            // For a non-destroyed node, the message gets the snapshot's create JSON wrapped as
            // {objectId: oldStateJson}, or null when there is no snapshot or the id is null.
            // markHasChanged runs for every kind, Destroy included.
            if (isResourceTypeNode) {
                if (kind != ChangeKind.Destroy) {
                    Node node = (Node) journalResource;
                    CaptureNodeValues values = (CaptureNodeValues) ((Map) $receiver.getModelCache()).get(node.getObjectId());
                    JSONObject oldStateJson = values != null ? values.getOldStateJson() : null;
                    valueMessage = journalResource.getJournalMessage(kind, oldStateJson != null ? singletonMap(oldStateJson, node.getObjectId()) : null);
                    // Child resources are journaled here through nested logEntry calls, so their
                    // entries are inserted before this node's own entry.
                    syncParentResource($receiver, record, node);
                }
                NodeExtensionsKt.markHasChanged((Node) journalResource);
            } else if ((journalResource instanceof CustomAttributeValue) && kind != ChangeKind.Destroy) {
                // A custom attribute value logged as Create or Update also gets its attachment and
                // alert checked. Nested calls from syncParentResource therefore reach
                // syncCavObject this way too.
                syncCavObject($receiver, record, (CustomAttributeValue) journalResource);
            }
            // The caller's params are used for the message only when no node-based message was
            // built. Destroy never gets a message.
            if (!(kind == ChangeKind.Destroy || jsonParams == null || valueMessage != null)) {
                valueMessage = journalResource.getJournalMessage(kind, jsonParams);
            }
            if (entityCache != null) {
                entityCache.setLabel(valueMessage);
            }
            if (entityCache != null) {
                JournalEntryDaoKt.insertJournalEntry(entityCache);
            }
        }
    }

    /**
     * Merges tempParams into the JSON object parsed from currentParams. Example: current {"a":1}
     * with temp {a=3, b=2} gives an object holding a=3 and b=2, so temp keys win.
     */
    private static final String mergeJsonParams(JournalLogger2 journalResource, String currentParams, HashMap<String, Object> tempParams) {
        try {
            JSONObject mainJsonObject;
            try {
                // Parse failures start from an empty object, so the merge still succeeds and the
                // old text is lost.
                mainJsonObject = new JSONObject(currentParams);
            } catch (Exception e) {
                mainJsonObject = new JSONObject();
            }
            if (tempParams != null) {
                for (Map.Entry<String, Object> entry : tempParams.entrySet()) {
                    mainJsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            // An empty result becomes null rather than "{}", so a field with nothing in it stays
            // null.
            if (mainJsonObject.length() > 0) {
                return mainJsonObject.toString();
            }
            return null;
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked. The throw keyword only satisfies the
            // compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    // Journals attachment and alert changes of a custom attribute value against the cached snapshot of its node.
    private static final void syncCavObject(EntityCache.Companion $receiver, AttributeRecord record, CustomAttributeValue updatedCav) {
        Node parentNode = CustomAttributeValueKt.getNode(updatedCav);
        if (parentNode != null) {
            // With no snapshot for the parent node, every value counts as uncached. An attachment
            // or alert then takes the "new" paths below.
            CaptureNodeValues captureNodeValues = (CaptureNodeValues) ((Map) $receiver.getModelCache()).get(parentNode.getObjectId());
            List<CavObject> cavObjects;
            if (captureNodeValues == null) {
                cavObjects = null;
            } else {
                cavObjects = captureNodeValues.getCavObjectList();
            }
            CavObject cacheHasCavObject = null;
            if (cavObjects != null) {
                for (CavObject cacheObject : cavObjects) {
                    // Cached values are matched to the current one by resource id.
                    if (Intrinsics.areEqual(cacheObject.getObjectId(), updatedCav.getResourceId())) {
                        cacheHasCavObject = cacheObject;
                        break;
                    }
                }
            }
            CustomAttributeValueAttachment attachmentJoin = CustomAttributeValueKt.getAttachment(updatedCav);
            Attachment cacheCavAttachment;
            if (attachmentJoin != null) {
                cacheCavAttachment = CavAttachmentKt.getAttachment(attachmentJoin);
            } else {
                cacheCavAttachment = null;
            }
            Alert cavAlert = CustomAttributeValueKt.getAlert(updatedCav);
            // When the value has an attachment, only the attachment is examined. An alert on the
            // same value is ignored in that call.
            if (cacheCavAttachment != null) {
                List<CustomAttributeValueAttachment> cavJoins = AttachmentDaoKt.getCustomAttributeValueAttachment(cacheCavAttachment);
                Integer joinSize = cavJoins == null ? null : Integer.valueOf(cavJoins.size());
                if (cacheHasCavObject != null) {
                    Attachment cachedAttachment = cacheHasCavObject.getAttachment();
                    // Leaves without logging when the cached attachment has the same remote key,
                    // or when the attachment does not have exactly one join. Example: a cached key
                    // equal to the current key, or a join count of 2, both return here.
                    if (Intrinsics.areEqual(cachedAttachment == null ? null : cachedAttachment.getRemoteKey(), cacheCavAttachment.getRemoteKey()) || joinSize == null || joinSize.intValue() != 1) {
                        return;
                    }
                } else if (joinSize == null || joinSize.intValue() != 1) {
                    return;
                }
                logEntry$default($receiver, record, cacheCavAttachment, ChangeKind.Create, null, 8, null);
            } else if (cavAlert != null) {
                AlertObject alertObject;
                if (cacheHasCavObject != null) {
                    alertObject = cacheHasCavObject.getAlertObject();
                } else {
                    alertObject = null;
                }
                Alert cachedAlert = null;
                if (alertObject != null) {
                    cachedAlert = alertObject.getAlert();
                }
                // A Create is logged when there is no cached value, no cached alert, or a
                // different alert uuid. Otherwise it is the same alert and becomes an Update.
                if (cacheHasCavObject == null || cachedAlert == null || !Intrinsics.areEqual(cachedAlert.getUuid(), cavAlert.getUuid())) {
                    logEntry$default($receiver, record, cavAlert, ChangeKind.Create, null, 8, null);
                } else {
                    String resourceId = updatedCav.getResourceId();
                    // An Update for the same alert is logged only when it is enabled and the value
                    // has a resource id. The old alert is passed keyed by its uuid.
                    if (resourceId != null && cavAlert.isEnabled()) {
                        HashMap<String, Object> oldAttrs = singletonMap(new AlertObject(cachedAlert, resourceId), cachedAlert.getUuid());
                        logEntry($receiver, record, cavAlert, ChangeKind.Update, oldAttrs);
                    }
                }
                // The alert's changed flag is cleared whether or not an entry was logged.
                NodeDaoKt.markIsChanged(cavAlert, false);
            }
        }
    }

    // Journals the photos, custom attribute values and alert of a node that differ from its cached snapshot.
    private static final void syncParentResource(EntityCache.Companion $receiver, AttributeRecord record, Node parentNode) {
        // Without a snapshot, each photo that passes the join check, each custom attribute value
        // and the node alert are all logged as Create.
        CaptureNodeValues modelCache = (CaptureNodeValues) ((Map) $receiver.getModelCache()).get(parentNode.getObjectId());
        List<Photo> cachedPhotos;
        if (modelCache == null) {
            cachedPhotos = null;
        } else {
            cachedPhotos = modelCache.getPhotosList();
        }
        for (Photo local : NodeHelpersKt.getSortedPhotosArray(parentNode)) {
            Photo photoObject = null;
            if (cachedPhotos != null) {
                for (Photo cachedPhoto : cachedPhotos) {
                    if (Intrinsics.areEqual(cachedPhoto.getObjectId(), local.getObjectId())) {
                        photoObject = cachedPhoto;
                        break;
                    }
                }
            }
            // A photo missing from the snapshot is logged as Create only when nodePhotos returns
            // exactly one element for it.
            if (photoObject == null && PhotoUtilsKt.nodePhotos(local).size() == 1) {
                logEntry$default($receiver, record, local, ChangeKind.Create, null, 8, null);
            }
        }
        List<CavObject> cavObjects = null;
        if (modelCache != null) {
            cavObjects = modelCache.getCavObjectList();
        }
        for (CustomAttributeValue updatedCav : NodeHelpersKt.getSortedAttributeValues(parentNode)) {
            CavObject cacheObject = null;
            if (cavObjects != null) {
                for (CavObject cavObject : cavObjects) {
                    if (Intrinsics.areEqual(cavObject.getObjectId(), updatedCav.getResourceId())) {
                        cacheObject = cavObject;
                        break;
                    }
                }
            }
            // A value with no cached match is logged as Create. logEntry then also runs
            // syncCavObject for it.
            if (cacheObject == null) {
                logEntry$default($receiver, record, updatedCav, ChangeKind.Create, null, 8, null);
            } else {
                CustomAttributeValue cacheCav = cacheObject.getCaValue();
                // For hidden values, the cached and current values are compared as strings. The
                // cached one is read through its snapshot, the current one with no snapshot.
                if (updatedCav.isHidden()) {
                    Object anyValue = CustomAttributeValueKt.getAnyValue(cacheCav, cacheObject);
                    Object oldValue = anyValue == null ? null : anyValue.toString();
                    Object anyValue2 = CustomAttributeValueKt.getAnyValue(updatedCav, null);
                    if (!Intrinsics.areEqual(oldValue, anyValue2 == null ? null : anyValue2.toString())) {
                        // The whole cached snapshot is passed as the old attributes, keyed by the
                        // value's resource id.
                        HashMap<String, Object> oldAttrs = singletonMap(cacheObject, updatedCav.getResourceId());
                        logEntry($receiver, record, updatedCav, ChangeKind.Update, oldAttrs);
                    } else {
                        AlertObject alertObject2 = cacheObject.getAlertObject();
                        // With an unchanged value, the alert is synced only when it is new,
                        // meaning the snapshot had no alert and there is one now.
                        if ((alertObject2 == null ? null : alertObject2.getAlert()) == null && CustomAttributeValueKt.getAlert(updatedCav) != null) {
                            syncCavObject($receiver, record, updatedCav);
                        }
                    }
                } else {
                    AlertObject alertObject3 = cacheObject.getAlertObject();
                    // For visible values, syncCavObject runs when a current alert exists and is
                    // either enabled or absent from the snapshot. Example: cached alert null and
                    // current alert disabled still syncs, through the else branch.
                    if ((alertObject3 == null ? null : alertObject3.getAlert()) != null || CustomAttributeValueKt.getAlert(updatedCav) == null) {
                        Alert cavAlert = CustomAttributeValueKt.getAlert(updatedCav);
                        if (cavAlert != null && cavAlert.isEnabled()) {
                            syncCavObject($receiver, record, updatedCav);
                        }
                    } else {
                        syncCavObject($receiver, record, updatedCav);
                    }
                }
            }
            // Each value's changed flag is cleared after it is checked, whatever branch was taken.
            CustomAttributeValueDaoKt.markCustomAttributeValueChanged(updatedCav, false);
        }
        Alert nodeAlert = NodeHelpersKt.getAlert(parentNode);
        if (nodeAlert != null) {
            AlertObject alertObject;
            Alert alert = null;
            if (!(modelCache == null || (alertObject = modelCache.getAlertObject()) == null)) {
                alert = alertObject.getAlert();
            }
            // The same uuid as the cached alert means an Update, logged only if the alert is
            // enabled. A missing or different cached alert means a Create.
            if (alert != null && Intrinsics.areEqual(alert.getUuid(), nodeAlert.getUuid())) {
                if (nodeAlert.isEnabled()) {
                    AlertObject cachedAlertObject = modelCache.getAlertObject();
                    // When the cached uuid is null, singletonMap returns null and the Update is
                    // logged with no old attributes.
                    logEntry($receiver, record, nodeAlert, ChangeKind.Update, cachedAlertObject != null ? singletonMap(cachedAlertObject, alert.getUuid()) : null);
                }
            } else {
                logEntry$default($receiver, record, nodeAlert, ChangeKind.Create, null, 8, null);
            }
            // The node alert's changed flag is cleared after either outcome.
            NodeDaoKt.markIsChanged(nodeAlert, false);
        }
    }

    /**
     * Builds a one-entry map {property: receiver}, for example singletonMap(x, "id7") gives
     * {id7=x}. A null property yields null instead of a map, so callers may get null back.
     */
    public static final HashMap<String, Object> singletonMap(Object $receiver, String property) {
        if (property == null) {
            return null;
        }
        HashMap value = new HashMap();
        ((Map) value).put(property, $receiver);
        return value;
    }

    public static final List<CavObject> toCavSnapshots(List<CustomAttributeValue> $receiver) {
        Iterable<CustomAttributeValue> cavValues = $receiver;
        // The capacity is the list's size, or 10 when the input is not a Collection.
        Collection<CavObject> snapshots = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cavValues, 10));
        for (CustomAttributeValue value : cavValues) {
            AlertObject alertObject = null;
            Alert alert = CustomAttributeValueKt.getAlert(value);
            String resourceId = value.getResourceId();
            // Whenever the resource id exists, an AlertObject is made even if the alert is null.
            // This is why callers check getAlert() rather than the alert object itself.
            if (resourceId != null) {
                alertObject = new AlertObject(alert, resourceId);
            }
            CustomAttributeValueAttachment cavAttachmentJoin = CustomAttributeValueKt.getAttachment(value);
            // Each snapshot keeps the value together with its attachment, custom attribute and
            // dropdown option as they are at capture time.
            snapshots.add(new CavObject(value.getResourceId(), alertObject, cavAttachmentJoin == null ? null : CavAttachmentKt.getAttachment(cavAttachmentJoin), value, CustomAttributeValueKt.getCustomAttribute(value), CustomAttributeValueDaoKt.getDropdownOption(value)));
        }
        return (List<CavObject>) snapshots;
    }

    public static final ItemDao getSyncDao(EntityCache.Companion $receiver) {
        // The receiver is not used. The DAO comes from the database singleton.
        return NorretecProDB.Companion.getInstance().getCustomAttributeValueAttachmentDao();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at runtime, so this throws the original checked exception with
        // no ClassCastException.
        throw (T) thrown;
    }
}
