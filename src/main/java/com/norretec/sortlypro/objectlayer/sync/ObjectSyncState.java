/*
 * Extends the generic sync state for Node records with the extra lookups a node sync works with:
 * custom attributes, photos, attribute values, attachments, dropdown options, photo lists and
 * pending journal arrays, each keyed by RecordKey, plus two id sets. load() fills three of these
 * maps from the id sets, so pendingIds2 and changedIds need to be filled through their getters
 * first, or those maps come back empty. The other maps are not filled here. Getters return the
 * live collections, but load() swaps in new maps, so a map fetched before load() no longer belongs
 * to this state.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Reflection;

import org.json.JSONArray;

public final class ObjectSyncState extends RecordSyncState<com.norretec.sortlypro.objectlayer.model.Node> {
    private HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.CustomAttributeValue> attributeValues = new HashMap<>();
    private HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.Attachment> attachments = new HashMap<>();
    private HashSet<RecordKey> changedIds = new HashSet<>();
    private HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.CustomField2> customAttributes = new HashMap<>();
    private HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.Record> dropdownOptions = new HashMap<>();
    private HashMap<RecordKey, List<com.norretec.sortlypro.objectlayer.model.Photo>> linkedRecords = new HashMap<>();
    private HashMap<RecordKey, JSONArray> pendingJournals = new HashMap<>();
    private HashSet<RecordKey> pendingIds2 = new HashSet<>();
    private HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.Photo> records2 = new HashMap<>();

    public final HashSet<RecordKey> getPendingIds2() {
        return this.pendingIds2;
    }

    public final HashSet<RecordKey> getChangedIds() {
        return this.changedIds;
    }

    public final HashMap<RecordKey, JSONArray> getPendingJournals() {
        return this.pendingJournals;
    }

    public final HashMap<RecordKey, List<com.norretec.sortlypro.objectlayer.model.Photo>> getLinkedRecords() {
        return this.linkedRecords;
    }

    public final HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.CustomField2> getCustomAttributes() {
        return this.customAttributes;
    }

    public final HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.Photo> getRecords2() {
        return this.records2;
    }

    public final HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.CustomAttributeValue> getAttributeValues() {
        return this.attributeValues;
    }

    public final HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.Attachment> getAttachments() {
        return this.attachments;
    }

    public final HashMap<RecordKey, com.norretec.sortlypro.objectlayer.model.Record> getDropdownOptions() {
        return this.dropdownOptions;
    }

    /**
     * Passes Node's KClass so that the base load() fetches nodes for pendingIds.
     */
    public ObjectSyncState() {
        super(Reflection.getOrCreateKotlinClass(com.norretec.sortlypro.objectlayer.model.Node.class));
    }

    @Override
    public void load() {
        super.load();
        // The default helper with mask 2 passes a null id set, which loadRecords treats as
        // load-all for custom attributes, so every custom attribute is loaded whatever the ids.
        this.customAttributes = RecordSyncState.Companion.loadRecords$default(RecordSyncState.Companion, Reflection.getOrCreateKotlinClass(com.norretec.sortlypro.objectlayer.model.CustomField2.class), (HashSet) null, 2, (Object) null);
        // Photos are loaded only for pendingIds2, and attribute values only for changedIds.
        this.records2 = RecordSyncState.Companion.loadRecords(Reflection.getOrCreateKotlinClass(com.norretec.sortlypro.objectlayer.model.Photo.class), this.pendingIds2);
        this.attributeValues = RecordSyncState.Companion.loadRecords(Reflection.getOrCreateKotlinClass(com.norretec.sortlypro.objectlayer.model.CustomAttributeValue.class), this.changedIds);
    }

    @Override
    public void reset() {
        // Clears the base state first and then every collection here, leaving all of them empty.
        super.reset();
        this.pendingIds2.clear();
        this.changedIds.clear();
        this.pendingJournals.clear();
        this.linkedRecords.clear();
        this.customAttributes.clear();
        this.records2.clear();
        this.attributeValues.clear();
        this.attachments.clear();
        this.dropdownOptions.clear();
    }
}
