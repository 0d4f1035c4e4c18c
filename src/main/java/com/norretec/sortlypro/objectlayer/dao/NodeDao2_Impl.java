package com.norretec.sortlypro.objectlayer.dao;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.entity.ACLConfig;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.entity.Thumb;

import java.util.ArrayList;
import java.util.Set;

/**
 * This is the Room DAO for NodeDao2. The fetchRelationship methods fill per-key lists in batched
 * IN queries, and updateFields writes one node's columns inside a transaction.
 */
public class NodeDao2_Impl extends NodeDao2 {
    private final DateConverter dateConverter = new DateConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Node> insertionAdapter;
    private final SharedSQLiteStatement updateFieldsStatement;
    private final SharedSQLiteStatement sharedStatement;

    /**
     * This appends each Node row to the list that the map holds under its id. Only keys already in
     * the map are filled, and an empty map runs no query.
     */
    private void fetchRelationshipNode(ArrayMap<Long, ArrayList<Node>> map) {
        Set<Long> keySet = map.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // SQLite binds at most 999 parameters per statement, so larger key sets are fetched in batches.
        if (map.size() > 999) {
            ArrayMap<Long, ArrayList<Node>> innerMap = new ArrayMap<>(999);
            int mapSize = map.size();
            int mapIndex = 0;
            int limit = 0;
            while (mapIndex < mapSize) {
                // The inner map holds the caller's own list objects, so rows appended during a
                // batch land in the caller's lists. With 2500 keys the batches are 999, 999 and
                // 502, and each nested call stays under the limit, so the recursion goes only one
                // level deep.
                innerMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                limit++;
                if (limit == 999) {
                    fetchRelationshipNode(innerMap);
                    innerMap = new ArrayMap<>(999);
                    limit = 0;
                }
            }
            if (limit > 0) {
                fetchRelationshipNode(innerMap);
            }
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT `id`,`cloudId`,`sID`,`clonedFromCloudId`,`parentId`,`tags`,`customSort`,`hasChanged`,`leafItem`,`level`,`price`,`quantity`,`readOnly`,`size`,`totalValue`,`quantityDelta`,`clonedFromIdentifier`,`cloneIdentifier`,`localAncestry`,`name`,`notes`,`qrURL`,`qrUUID`,`qrURLCodeType`,`qrURLExtra`,`qrUUIDExtra`,`qrURLExtraCodeType`,`updatedKeys`,`cloudUpdatedAt`,`createdAt`,`updatedAt`,`objectID`,`version`,`quantityChange` FROM `Node` WHERE `id` IN (");
        int size = keySet.size();
        StringUtil.appendPlaceholders(builder, size);
        // The argument count equals the number of placeholders appended above. Binding below
        // starts at index 1 because SQLite parameters are 1-based.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int argIndex = 1;
        for (Long key : keySet) {
            if (key == null) {
                // A null key is bound as NULL. Since `id IN (NULL)` never matches a row, that
                // entry's list gets nothing.
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, key.longValue());
            }
            argIndex++;
        }
        Cursor cursor = database.query(query);
        try {
            int keyIndex = cursor.getColumnIndex("id");
            // If the result has no key column, no rows can be matched to the map, so every list is
            // left as it was. The finally block still closes the cursor on this early return.
            if (keyIndex == -1) {
                return;
            }
            // This reads the same column as keyIndex, because the query is keyed on the node's own
            // id.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int cloudIdIndex = cursor.getColumnIndexOrThrow("cloudId");
            int sIDIndex = cursor.getColumnIndexOrThrow("sID");
            int clonedFromCloudIdIndex = cursor.getColumnIndexOrThrow("clonedFromCloudId");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parentId");
            int tagsIndex = cursor.getColumnIndexOrThrow("tags");
            int customSortIndex = cursor.getColumnIndexOrThrow("customSort");
            int hasChangedIndex = cursor.getColumnIndexOrThrow("hasChanged");
            int leafItemIndex = cursor.getColumnIndexOrThrow("leafItem");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int priceIndex = cursor.getColumnIndexOrThrow("price");
            int quantityIndex = cursor.getColumnIndexOrThrow("quantity");
            int readOnlyIndex = cursor.getColumnIndexOrThrow("readOnly");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int totalValueIndex = cursor.getColumnIndexOrThrow("totalValue");
            int quantityDeltaIndex = cursor.getColumnIndexOrThrow("quantityDelta");
            int clonedFromIdentifierIndex = cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            int cloneIdentifierIndex = cursor.getColumnIndexOrThrow("cloneIdentifier");
            int localAncestryIndex = cursor.getColumnIndexOrThrow("localAncestry");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int notesIndex = cursor.getColumnIndexOrThrow("notes");
            int qrURLIndex = cursor.getColumnIndexOrThrow("qrURL");
            int qrUUIDIndex = cursor.getColumnIndexOrThrow("qrUUID");
            int qrURLCodeTypeIndex = cursor.getColumnIndexOrThrow("qrURLCodeType");
            int qrURLExtraIndex = cursor.getColumnIndexOrThrow("qrURLExtra");
            int qrUUIDExtraIndex = cursor.getColumnIndexOrThrow("qrUUIDExtra");
            int qrURLExtraCodeTypeIndex = cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            int updatedKeysIndex = cursor.getColumnIndexOrThrow("updatedKeys");
            int cloudUpdatedAtIndex = cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int objectIDIndex = cursor.getColumnIndexOrThrow("objectID");
            int versionIndex = cursor.getColumnIndexOrThrow("version");
            int quantityChangeIndex = cursor.getColumnIndexOrThrow("quantityChange");
            while (cursor.moveToNext()) {
                // Rows with a NULL key are skipped. A key that is absent from the map gives a null
                // list, and that row is dropped too.
                if (!cursor.isNull(keyIndex)) {
                    ArrayList<Node> list = map.get(cursor.getLong(keyIndex));
                    if (list != null) {
                        Node node = new Node();
                        node.setId(cursor.getLong(idIndex));
                        node.setCloudId(cursor.getLong(cloudIdIndex));
                        node.setSID(cursor.getString(sIDIndex));
                        // Nullable columns are checked with isNull first, so a stored NULL stays
                        // null and is not read as 0.
                        node.setClonedFromCloudId(cursor.isNull(clonedFromCloudIdIndex) ? null
                                : Long.valueOf(cursor.getLong(clonedFromCloudIdIndex)));
                        node.setParentId(cursor.isNull(parentIdIndex) ? null
                                : Long.valueOf(cursor.getLong(parentIdIndex)));
                        node.setTags(cursor.getString(tagsIndex));
                        node.setCustomSort(cursor.getInt(customSortIndex));
                        // Any nonzero integer reads as true.
                        node.setHasChanged(cursor.getInt(hasChangedIndex) != 0);
                        node.setLeafItem(cursor.getInt(leafItemIndex) != 0);
                        node.setLevel(cursor.getInt(levelIndex));
                        node.setPrice(cursor.isNull(priceIndex) ? null
                                : Double.valueOf(cursor.getDouble(priceIndex)));
                        node.setQuantity(cursor.isNull(quantityIndex) ? null
                                : Long.valueOf(cursor.getLong(quantityIndex)));
                        node.setReadOnly(cursor.getInt(readOnlyIndex) != 0);
                        node.setSize(cursor.getLong(sizeIndex));
                        node.setTotalValue(cursor.isNull(totalValueIndex) ? null
                                : Double.valueOf(cursor.getDouble(totalValueIndex)));
                        node.setQuantityDelta(cursor.isNull(quantityDeltaIndex) ? null
                                : Integer.valueOf(cursor.getInt(quantityDeltaIndex)));
                        node.setClonedFromIdentifier(cursor.getString(clonedFromIdentifierIndex));
                        node.setCloneIdentifier(cursor.getString(cloneIdentifierIndex));
                        node.setLocalAncestry(cursor.getString(localAncestryIndex));
                        node.setName(cursor.getString(nameIndex));
                        node.setNotes(cursor.getString(notesIndex));
                        node.setQrURL(cursor.getString(qrURLIndex));
                        node.setQrUUID(cursor.getString(qrUUIDIndex));
                        node.setQrURLCodeType(cursor.getString(qrURLCodeTypeIndex));
                        node.setQrURLExtra(cursor.getString(qrURLExtraIndex));
                        node.setQrUUIDExtra(cursor.getString(qrUUIDExtraIndex));
                        node.setQrURLExtraCodeType(cursor.getString(qrURLExtraCodeTypeIndex));
                        node.setUpdatedKeys(cursor.getString(updatedKeysIndex));
                        // Timestamps are stored as longs and turned into dates by dateConverter. A
                        // NULL column is passed to it as null.
                        Long cloudUpdatedAt = cursor.isNull(cloudUpdatedAtIndex) ? null
                                : Long.valueOf(cursor.getLong(cloudUpdatedAtIndex));
                        node.setCloudUpdatedAt(dateConverter.fromTimestamp(cloudUpdatedAt));
                        Long createdAt = cursor.isNull(createdAtIndex) ? null
                                : Long.valueOf(cursor.getLong(createdAtIndex));
                        node.setCreatedAt(dateConverter.fromTimestamp(createdAt));
                        Long updatedAt = cursor.isNull(updatedAtIndex) ? null
                                : Long.valueOf(cursor.getLong(updatedAtIndex));
                        node.setUpdatedAt(dateConverter.fromTimestamp(updatedAt));
                        node.setObjectID(cursor.getString(objectIDIndex));
                        node.setVersion(cursor.isNull(versionIndex) ? null
                                : Long.valueOf(cursor.getLong(versionIndex)));
                        node.setQuantityChange(cursor.isNull(quantityChangeIndex) ? null
                                : Long.valueOf(cursor.getLong(quantityChangeIndex)));
                        list.add(node);
                    }
                }
            }
        } finally {
            // The cursor is closed on every path, including the early return when the key column
            // is missing.
            cursor.close();
        }
    }

    /**
     * This appends each Thumb row to the list that the map holds under its nodeId. An empty map
     * runs no query.
     */
    private void fetchRelationshipThumb(ArrayMap<Long, ArrayList<Thumb>> map) {
        Set<Long> keySet = map.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // SQLite binds at most 999 parameters per statement, so larger key sets are fetched in batches.
        if (map.size() > 999) {
            ArrayMap<Long, ArrayList<Thumb>> innerMap = new ArrayMap<>(999);
            int mapSize = map.size();
            int mapIndex = 0;
            int limit = 0;
            while (mapIndex < mapSize) {
                innerMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                limit++;
                if (limit == 999) {
                    fetchRelationshipThumb(innerMap);
                    innerMap = new ArrayMap<>(999);
                    limit = 0;
                }
            }
            if (limit > 0) {
                fetchRelationshipThumb(innerMap);
            }
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT `id`,`nodeId`,`bytes` FROM `Thumb` WHERE `nodeId` IN (");
        int size = keySet.size();
        StringUtil.appendPlaceholders(builder, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int argIndex = 1;
        for (Long key : keySet) {
            if (key == null) {
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, key.longValue());
            }
            argIndex++;
        }
        Cursor cursor = database.query(query);
        try {
            int keyIndex = cursor.getColumnIndex("nodeId");
            if (keyIndex == -1) {
                return;
            }
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int nodeIdIndex = cursor.getColumnIndexOrThrow("nodeId");
            int bytesIndex = cursor.getColumnIndexOrThrow("bytes");
            while (cursor.moveToNext()) {
                if (!cursor.isNull(keyIndex)) {
                    ArrayList<Thumb> list = map.get(cursor.getLong(keyIndex));
                    if (list != null) {
                        Thumb thumb = new Thumb();
                        thumb.setId(cursor.getLong(idIndex));
                        // Only rows with a non-null nodeId reach this point, because of the key
                        // check above, so the null branch is not taken here.
                        thumb.setNodeId(cursor.isNull(nodeIdIndex) ? null
                                : Long.valueOf(cursor.getLong(nodeIdIndex)));
                        thumb.setBytes(cursor.getBlob(bytesIndex));
                        list.add(thumb);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * This appends each ACLConfig row to the list that the map holds under its nodeId. An empty
     * map runs no query.
     */
    private void fetchRelationshipACLConfig(ArrayMap<Long, ArrayList<ACLConfig>> map) {
        Set<Long> keySet = map.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // SQLite binds at most 999 parameters per statement, so larger key sets are fetched in batches.
        if (map.size() > 999) {
            ArrayMap<Long, ArrayList<ACLConfig>> innerMap = new ArrayMap<>(999);
            int mapSize = map.size();
            int mapIndex = 0;
            int limit = 0;
            while (mapIndex < mapSize) {
                innerMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                limit++;
                if (limit == 999) {
                    fetchRelationshipACLConfig(innerMap);
                    innerMap = new ArrayMap<>(999);
                    limit = 0;
                }
            }
            if (limit > 0) {
                fetchRelationshipACLConfig(innerMap);
            }
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT `id`,`permissions`,`nodeId` FROM `ACLConfig` WHERE `nodeId` IN (");
        int size = keySet.size();
        StringUtil.appendPlaceholders(builder, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int argIndex = 1;
        for (Long key : keySet) {
            if (key == null) {
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, key.longValue());
            }
            argIndex++;
        }
        Cursor cursor = database.query(query);
        try {
            int keyIndex = cursor.getColumnIndex("nodeId");
            if (keyIndex == -1) {
                return;
            }
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int permissionsIndex = cursor.getColumnIndexOrThrow("permissions");
            int nodeIdIndex = cursor.getColumnIndexOrThrow("nodeId");
            while (cursor.moveToNext()) {
                if (!cursor.isNull(keyIndex)) {
                    ArrayList<ACLConfig> list = map.get(cursor.getLong(keyIndex));
                    if (list != null) {
                        ACLConfig aclConfig = new ACLConfig();
                        aclConfig.setId(cursor.getLong(idIndex));
                        aclConfig.setPermissions(cursor.getLong(permissionsIndex));
                        // The column is read without an isNull check. Rows whose nodeId is NULL
                        // were already skipped by the key check.
                        aclConfig.setNodeId(cursor.getLong(nodeIdIndex));
                        list.add(aclConfig);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * A null argument writes NULL into its column. The row is chosen by id alone.
     */
    @Override
    public int updateFields(long id, Long cloudId, Long parentId, String sID, Integer customSort, Boolean hasChanged,
            Boolean leafItem, Integer level, Double price, Long quantity, Long size, Double totalValue,
            Integer quantityDelta, String clonedFromIdentifier, String cloneIdentifier, String localAncestry,
            String name, String notes, String qrURL, String qrUUID, String qrURLCodeType, String qrURLExtra,
            String qrUUIDExtra, Long cloudUpdatedAt, String qrURLExtraCodeType, String objectID, Long version,
            Long quantityChange) {
        // The shared statement is acquired before the transaction begins. It is released in the
        // finally block after endTransaction, so it is returned even when a bind or the update
        // throws.
        SupportSQLiteStatement statement = updateFieldsStatement.acquire();
        database.beginTransaction();
        int updated;
        try {
            // Every null argument is bound as SQL NULL, not skipped, so all 28 positions are
            // always bound.
            if (cloudId == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, cloudId.longValue());
            }
            if (parentId == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, parentId.longValue());
            }
            if (sID == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, sID);
            }
            if (customSort == null) {
                statement.bindNull(4);
            } else {
                // The int is widened to a long for binding. The same applies to level and
                // quantityDelta.
                statement.bindLong(4, customSort.intValue());
            }
            Integer hasChangedValue;
            if (hasChanged == null) {
                hasChangedValue = null;
            } else {
                // Booleans are stored as integers, with true as 1 and false as 0. A null Boolean
                // stays null and is bound as NULL.
                hasChangedValue = hasChanged.booleanValue() ? 1 : 0;
            }
            if (hasChangedValue == null) {
                statement.bindNull(5);
            } else {
                statement.bindLong(5, hasChangedValue.intValue());
            }
            Integer leafItemValue;
            if (leafItem == null) {
                leafItemValue = null;
            } else {
                leafItemValue = leafItem.booleanValue() ? 1 : 0;
            }
            if (leafItemValue == null) {
                statement.bindNull(6);
            } else {
                statement.bindLong(6, leafItemValue.intValue());
            }
            if (level == null) {
                statement.bindNull(7);
            } else {
                statement.bindLong(7, level.intValue());
            }
            if (price == null) {
                statement.bindNull(8);
            } else {
                statement.bindDouble(8, price.doubleValue());
            }
            if (quantity == null) {
                statement.bindNull(9);
            } else {
                statement.bindLong(9, quantity.longValue());
            }
            if (size == null) {
                statement.bindNull(10);
            } else {
                statement.bindLong(10, size.longValue());
            }
            if (totalValue == null) {
                statement.bindNull(11);
            } else {
                statement.bindDouble(11, totalValue.doubleValue());
            }
            if (quantityDelta == null) {
                statement.bindNull(12);
            } else {
                statement.bindLong(12, quantityDelta.intValue());
            }
            if (clonedFromIdentifier == null) {
                statement.bindNull(13);
            } else {
                statement.bindString(13, clonedFromIdentifier);
            }
            if (cloneIdentifier == null) {
                statement.bindNull(14);
            } else {
                statement.bindString(14, cloneIdentifier);
            }
            if (localAncestry == null) {
                statement.bindNull(15);
            } else {
                statement.bindString(15, localAncestry);
            }
            if (name == null) {
                statement.bindNull(16);
            } else {
                statement.bindString(16, name);
            }
            if (notes == null) {
                statement.bindNull(17);
            } else {
                statement.bindString(17, notes);
            }
            if (qrURL == null) {
                statement.bindNull(18);
            } else {
                statement.bindString(18, qrURL);
            }
            if (qrUUID == null) {
                statement.bindNull(19);
            } else {
                statement.bindString(19, qrUUID);
            }
            if (qrURLCodeType == null) {
                statement.bindNull(20);
            } else {
                statement.bindString(20, qrURLCodeType);
            }
            if (qrURLExtra == null) {
                statement.bindNull(21);
            } else {
                statement.bindString(21, qrURLExtra);
            }
            if (qrUUIDExtra == null) {
                statement.bindNull(22);
            } else {
                statement.bindString(22, qrUUIDExtra);
            }
            if (qrURLExtraCodeType == null) {
                statement.bindNull(23);
            } else {
                statement.bindString(23, qrURLExtraCodeType);
            }
            if (cloudUpdatedAt == null) {
                statement.bindNull(24);
            } else {
                // The timestamp is bound as the raw long, without going through dateConverter.
                statement.bindLong(24, cloudUpdatedAt.longValue());
            }
            if (objectID == null) {
                statement.bindNull(25);
            } else {
                statement.bindString(25, objectID);
            }
            if (version == null) {
                statement.bindNull(26);
            } else {
                statement.bindLong(26, version.longValue());
            }
            if (quantityChange == null) {
                statement.bindNull(27);
            } else {
                statement.bindLong(27, quantityChange.longValue());
            }
            // The id is bound last, at 28. Note that cloudUpdatedAt is bound at 24, after
            // qrURLExtraCodeType at 23, which is the reverse of their order in the parameter list.
            // Each position must match its placeholder in the statement's SQL, or values land in
            // the wrong columns.
            statement.bindLong(28, id);
            updated = statement.executeUpdateDelete();
            // This is marked successful only after executeUpdateDelete returns, so any exception
            // before it rolls the update back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFieldsStatement.release(statement);
        }
        // This is the number of rows the statement changed, which is 0 when no row has this id.
        return updated;
    }
}
