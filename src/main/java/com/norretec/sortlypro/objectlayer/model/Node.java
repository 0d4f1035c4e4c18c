/*
 * Holds one inventory entry's fields and turns them into the JSON the sync journal records. The
 * entry's name, price, quantity, label links, timestamps and ids are plain fields with accessors.
 * For a Create change, getJournalTitle returns the full toCreateJson payload. For an Update it
 * returns a payload with only the attributes NodeCloudSync reports as changed, which buildSyncKeys
 * collects. getJournalMessage takes the same changed keys and fills their values from a
 * caller-supplied map instead of from this entry. Saving and journaling go to JournalSync, and the
 * static host is shared by every Node through the Companion accessors.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.image.DateExtensionsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.cloud.NodeCloudSync;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.EntityType;
import com.norretec.sortlypro.objectlayer.journal.JournalLogger2;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.journal.JournalType;
import com.norretec.sortlypro.objectlayer.sync.KeyedEntity;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Node implements JournalLogger2, KeyedEntity<Node>, Serializable {

    /**
     * Both fields hold the same Companion instance, so code can reach the static helpers through
     * either name.
     */
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;
    /**
     * Static, so a single ObjectActivity serves every Node instance; it is null until setHost is
     * called.
     */
    private static ObjectActivity host;
    private static String typeName = "Node";

    public static final class Companion {
        private Companion() {
        }

        public final String getTypeName() {
            return Node.getTypeName();
        }

        public final void setHost(ObjectActivity value) {
            Node.setHost(value);
        }

        public final ObjectActivity getHost() {
            return Node.getHost();
        }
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

    private String name;
    public final String getName() {
        return this.name;
    }
    public final void setName(String str) {
        this.name = str;
    }

    private Double price;
    public final Double getPrice() {
        return this.price;
    }
    public final void setPrice(Double d) {
        this.price = d;
    }

    private Double weight;
    public final Double getWeight() {
        return this.weight;
    }
    public final void setWeight(Double r2) {
        this.weight = r2;
    }

    private Long quantity;
    public final Long getQuantity() {
        return this.quantity;
    }
    public final void setQuantity(Long l) {
        this.quantity = l;
    }

    private String sku;
    public final String getSku() {
        return this.sku;
    }
    public final void setSku(String str) {
        this.sku = str;
    }

    private String barcode;
    public final String getBarcode() {
        return this.barcode;
    }
    public final void setBarcode(String str) {
        this.barcode = str;
    }

    private String location;
    public final String getLocation() {
        return this.location;
    }
    public final void setLocation(String str) {
        this.location = str;
    }

    private String notes;
    public final String getNotes() {
        return this.notes;
    }
    public final void setNotes(String str) {
        this.notes = str;
    }

    /**
     * buildSyncKeys filters this attribute out of update payloads, but toCreateJson sends it as
     * quantity_delta, writing an explicit JSON null when it is unset.
     */
    private Long quantityDelta;
    public final Long getQuantityDelta() {
        return this.quantityDelta;
    }
    public final void setQuantityDelta(Long l) {
        this.quantityDelta = l;
    }


    private boolean item;
    public final boolean isItem() {
        return this.item;
    }
    public final void setItem(boolean z) {
        this.item = z;
    }

    private boolean archived;
    public final void setArchived(boolean z) {
        this.archived = z;
    }
    private boolean hidden;
    public final boolean isHidden() {
        return this.hidden;
    }
    public final void setHidden(boolean z) {
        this.hidden = z;
    }
    private boolean pinned;
    public final boolean isPinned() {
        return this.pinned;
    }
    public final void setPinned(boolean z) {
        this.pinned = z;
    }
    private boolean favorite;
    public final boolean isFavorite() {
        return this.favorite;
    }
    public final void setFavorite(boolean z) {
        this.favorite = z;
    }

    private String labelUrl;
    public final String getLabelUrl() {
        return this.labelUrl;
    }
    public final void setLabelUrl(String str) {
        this.labelUrl = str;
    }

    private String labelUrlType;
    public final String getLabelUrlType() {
        return this.labelUrlType;
    }
    public final void setLabelUrlType(String str) {
        this.labelUrlType = str;
    }

    private String labelUrlExtra;
    public final String getLabelUrlExtra() {
        return this.labelUrlExtra;
    }
    public final void setLabelUrlExtra(String str) {
        this.labelUrlExtra = str;
    }

    private String labelUrlPath;
    public final String getLabelUrlPath() {
        return this.labelUrlPath;
    }
    public final void setLabelUrlPath(String str) {
        this.labelUrlPath = str;
    }

    private String labelUrlExtraType;
    public final String getLabelUrlExtraType() {
        return this.labelUrlExtraType;
    }
    public final void setLabelUrlExtraType(String str) {
        this.labelUrlExtraType = str;
    }

    private String labelUrlPathType;
    public final String getLabelUrlPathType() {
        return this.labelUrlPathType;
    }
    public final void setLabelUrlPathType(String str) {
        this.labelUrlPathType = str;
    }

    private Date createdAt;
    public final Date getCreatedAt() {
        return this.createdAt;
    }
    public final void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    private Date clientUpdatedAt;
    public final Date getClientUpdatedAt() {
        return this.clientUpdatedAt;
    }
    public final void setClientUpdatedAt(Date date) {
        this.clientUpdatedAt = date;
    }

    private Date modifiedAt;
    public final Date getModifiedAt() {
        return this.modifiedAt;
    }
    public final void setModifiedAt(Date date) {
        this.modifiedAt = date;
    }

    private long lastModifiedMillis;
    public final long getLastModifiedMillis() {
        return this.lastModifiedMillis;
    }
    public final void setLastModifiedMillis(long j) {
        this.lastModifiedMillis = j;
    }

    private boolean synced;
    public final boolean isSynced() {
        return this.synced;
    }
    public final void setSynced(boolean z) {
        this.synced = z;
    }

    /**
     * Starts at 0, while the boxed sortIndex starts at null.
     */
    private int sortOrder = 0;
    public final int getSortOrder() {
        return this.sortOrder;
    }
    public final void setSortOrder(int i) {
        this.sortOrder = i;
    }

    private Integer sortIndex;
    public final Integer getSortIndex() {
        return this.sortIndex;
    }
    public final void setSortIndex(Integer num) {
        this.sortIndex = num;
    }

    private int customSort;
    public final int getCustomSort() {
        return this.customSort;
    }
    public final void setCustomSort(int i) {
        this.customSort = i;
    }

    private String objectId;
    public final String getObjectId() {
        return this.objectId;
    }
    public final void setObjectId(String str) {
        this.objectId = str;
    }

    /**
     * Returned as the transaction id for the journal; it stays null until it is assigned.
     */
    private Long cloudId;
    public final Long getCloudId() {
        return this.cloudId;
    }
    public final void setCloudId(Long l) {
        this.cloudId = l;
    }

    private long localId;
    public final long getLocalId() {
        return this.localId;
    }
    public final void setLocalId(long j) {
        this.localId = j;
    }

    /**
     * Once initial sync is complete this value becomes the record key, replacing objectId (see
     * getKey).
     */
    private long revision;
    public final long getRevision() {
        return this.revision;
    }
    public final void setRevision(long j) {
        this.revision = j;
    }

    private String sortKey;
    public final String getSortKey() {
        return this.sortKey;
    }
    public final void setSortKey(String str) {
        this.sortKey = str;
    }

    private Long createdVersion;
    public final Long getCreatedVersion() {
        return this.createdVersion;
    }
    public final void setCreatedVersion(Long l) {
        this.createdVersion = l;
    }

    private Long clientVersion;
    public final Long getClientVersion() {
        return this.clientVersion;
    }
    public final void setClientVersion(Long l) {
        this.clientVersion = l;
    }

    private Long lastSyncVersion;
    public final Long getLastSyncVersion() {
        return this.lastSyncVersion;
    }
    public final void setLastSyncVersion(Long l) {
        this.lastSyncVersion = l;
    }

    private String cloneSource;
    public final String getCloneSource() {
        return this.cloneSource;
    }
    public final void setCloneSource(String str) {
        this.cloneSource = str;
    }

    private JSONObject extraJson;
    public final JSONObject getExtraJson() {
        return this.extraJson;
    }
    public final void setExtraJson(JSONObject jSONObject) {
        this.extraJson = jSONObject;
    }

    private String extraName;
    public final String getExtraName() {
        return this.extraName;
    }
    public final void setExtraName(String str) {
        this.extraName = str;
    }

    private String label;
    public final String getLabel() {
        return this.label;
    }
    public final void setLabel(String str) {
        this.label = str;
    }

    private boolean edited;
    public final boolean isEdited() {
        return this.edited;
    }
    public final void setEdited(boolean z) {
        this.edited = z;
    }

    private HashSet<String> changedKeys;
    public final HashSet<String> getChangedKeys() {
        return this.changedKeys;
    }
    public final void setChangedKeys(HashSet<String> set) {
        this.changedKeys = set;
    }

    private boolean needsSync;
    public final boolean getNeedsSync() {
        return this.edited;
    }
    public final void setNeedsSync(boolean z) {
        this.edited = z;
    }

    private JSONArray tagIdList;
    public final JSONArray getTagIdList() {
        return this.tagIdList;
    }
    public final void setTagIdList(JSONArray jSONArray) {
        this.tagIdList = jSONArray;
    }

    private JSONArray photoIdList;
    public final JSONArray getPhotoIdList() {
        return this.photoIdList;
    }
    public final void setPhotoIdList(JSONArray jSONArray) {
        this.photoIdList = jSONArray;
    }

    /**
     * Collects the attribute names to send in an update. It starts from
     * NodeCloudSync.updatedAttributes, drops the two quantity-change names, and renames the three
     * cloud-facing names through the map. For example, {"name", "parentIDForCloud",
     * "quantityDelta"} becomes {"name", "parentObjectID"}. A null attribute set gives an empty
     * result, which callers treat as nothing to send.
     */
    private final HashSet<String> buildSyncKeys() {
        HashMap hashMap = new HashMap();
        // Only these three names are renamed; every other attribute name passes through unchanged
        // because of the null fallback below.
        hashMap.put("parentIDForCloud", "parentObjectID");
        hashMap.put("tagsForCloud", "tagObjectIDsForCloud");
        hashMap.put("photoIDsForCloud", "photoObjectIDsForCloud");
        HashSet hashSet = new HashSet();
        HashSet<String> updatedAttributes = NodeCloudSync.updatedAttributes(this);
        if (updatedAttributes != null) {
            for (String str : updatedAttributes) {
                // Quantity-change attributes never reach the update payload, even when they are
                // reported as changed.
                if (!"quantityChange".equals(str) && !"quantityDelta".equals(str)) {
                    String str2 = (String) hashMap.get(str);
                    if (str2 == null) {
                        str2 = str;
                    }
                    hashSet.add(str2);
                }
            }
        }
        return hashSet;
    }

    /**
     * Returns null when no attribute changed, so an Update with no changes has no journal title.
     * Otherwise the JSON always has "id" set to objectId. Each changed key is translated through
     * the server key map and gets the current value from NodeCloudSync.valueForKey.
     */
    private JSONObject buildUpdateJson() {
        try {
            HashSet<String> buildSyncKeys = buildSyncKeys();
            if (buildSyncKeys.isEmpty()) {
                return null;
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", this.objectId);
            for (String str : buildSyncKeys) {
                // Putting a null value with org.json removes that key, so a changed attribute
                // whose current value is null is left out of the payload.
                jSONObject.put((String) NodeCloudSync.getServerKeyMap(companion).get(str), NodeCloudSync.valueForKey(this, str));
            }
            return jSONObject;
        } catch (Throwable thrown) {
            // Checked JSON exceptions pass through unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Journal entries identify this entry by its objectId.
     */
    @Override
    public String getSessionToken() {
        return this.objectId;
    }

    @Override
    public Long getTransactionId() {
        return this.cloudId;
    }

    @Override
    public EntityType getJournalContext() {
        return EntityType.Node;
    }

    /**
     * Builds the full create payload. Several fields are swapped for JSONObject.NULL when unset,
     * so they appear as explicit nulls. name, price, quantity and client_updated_at are put
     * directly, and org.json drops a key whose value is null, so those fields are absent when
     * unset.
     */
    public JSONObject toCreateJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", this.objectId);
            jSONObject.put("name", this.name);
            jSONObject.put("price", this.price);
            jSONObject.put("quantity", this.quantity);
            jSONObject.put("is_item", this.item);
            Date date = this.clientUpdatedAt;
            // The date is sent as an ISO-8601 string; when no date is set the key is omitted.
            jSONObject.put("client_updated_at", date != null ? DateExtensionsKt.getISO8601String(date) : null);
            Object l = this.quantityDelta;
            if (l == null) {
                l = JSONObject.NULL;
            }
            jSONObject.put("quantity_delta", l);
            Object obj = this.notes;
            if (obj == null) {
                obj = JSONObject.NULL;
            }
            jSONObject.put("notes", obj);
            Object parentObjectID = NodeCloudSync.getParentObjectID(this);
            if (parentObjectID == null) {
                parentObjectID = JSONObject.NULL;
            }
            jSONObject.put("parent_id", parentObjectID);
            // Tag and photo id lists come from NodeCloudSync rather than from the tagIdList and
            // photoIdList fields.
            jSONObject.put("tag_ids", NodeCloudSync.getTagObjectIDsForCloud(this));
            jSONObject.put("photo_ids", NodeCloudSync.getPhotoObjectIDsForCloud(this));
            Object cloneParentCloudID = NodeCloudSync.getCloneParentCloudID(this);
            if (cloneParentCloudID == null) {
                // Unlike the other optional fields, a missing clone parent is sent as an empty
                // string rather than a JSON null.
                cloneParentCloudID = "";
            }
            jSONObject.put("cloned_id", cloneParentCloudID);
            Object sIDForCloud = NodeCloudSync.getSIDForCloud(this);
            if (sIDForCloud == null) {
                sIDForCloud = JSONObject.NULL;
            }
            jSONObject.put("sid", sIDForCloud);
            Object obj2 = this.labelUrl;
            if (obj2 == null) {
                obj2 = JSONObject.NULL;
            }
            jSONObject.put("label_url", obj2);
            Object obj3 = this.labelUrlType;
            if (obj3 == null) {
                obj3 = JSONObject.NULL;
            }
            jSONObject.put("label_url_type", obj3);
            Object obj4 = this.labelUrlExtra;
            if (obj4 == null) {
                obj4 = JSONObject.NULL;
            }
            jSONObject.put("label_url_extra", obj4);
            Object obj5 = this.labelUrlExtraType;
            if (obj5 == null) {
                obj5 = JSONObject.NULL;
            }
            jSONObject.put("label_url_extra_type", obj5);
            return jSONObject;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The key depends on global sync state. Before initial sync completes it is the objectId
     * string; afterwards it is the revision number. The same entry can therefore produce different
     * keys across that transition, so keys taken before it should not be compared with keys taken
     * after it.
     */
    @Override
    public RecordKey getKey() {
        if (AppHelpersKt.isInitialSyncComplete()) {
            return RecordKey.Companion.keyOf(Long.valueOf(this.revision));
        }
        return RecordKey.Companion.keyOf(this.objectId);
    }

    @Override
    public void saveToPersistentStoreAndLogJournal(ChangeKind kind, JournalType journalType, HashMap<String, Object> parameters, Node sourceItem, ChangeKind appliedKind) {
        JournalSync.saveToPersistentStoreAndLogJournal(JournalLogger2.Companion, this, kind, journalType, parameters, sourceItem, appliedKind);
    }

    /**
     * Create returns the full create JSON, and Update returns the changed-fields JSON or null when
     * nothing changed. Every other change kind returns null.
     */
    @Override
    public String getJournalTitle(ChangeKind changeKind) {
        String str;
        if (changeKind == ChangeKind.Create) {
            return toCreateJson().toString();
        }
        if (changeKind != ChangeKind.Update) {
            return null;
        }
        JSONObject buildUpdateJson = buildUpdateJson();
        if (buildUpdateJson != null) {
            str = buildUpdateJson.toString();
        } else {
            str = null;
        }
        return str;
    }

    /**
     * Works only for Update. It looks up this entry's objectId in keys and uses the value only if
     * that value is a JSONObject. For each changed key it copies the server-named value from that
     * object. For example, with changed key "name" and keys {objectId: {"name": "Box"}}, it
     * returns {"id": objectId, "name": "Box"}. A server key missing from the supplied object gives
     * null from opt, and put then drops that key.
     */
    @Override
    public String getJournalMessage(ChangeKind changeKind, HashMap<String, Object> keys) {
        try {
            if (changeKind != ChangeKind.Update) {
                return null;
            }
            // A null map, a missing entry and a non-JSONObject value all end up in the null return
            // below.
            Object opt = keys != null ? keys.get(this.objectId) : null;
            if (!(opt instanceof JSONObject)) {
                opt = null;
            }
            JSONObject jSONObject = (JSONObject) opt;
            if (jSONObject == null) {
                return null;
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("id", this.objectId);
            for (String str : buildSyncKeys()) {
                String str2 = (String) NodeCloudSync.getServerKeyMap(companion).get(str);
                jSONObject2.put(str2, jSONObject.opt(str2));
            }
            return jSONObject2.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is rethrown unchanged.
        // Returning RuntimeException lets callers write "throw sneakyThrow(...)" and satisfy the
        // compiler's flow checks.
        throw (T) thrown;
    }

    /**
     * Every field starts at its Java default, so objects, dates and boxed numbers are null and
     * flags are false.
     */
    public Node() {
    }
}
