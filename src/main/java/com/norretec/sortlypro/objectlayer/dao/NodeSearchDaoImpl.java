/*
 * Runs node searches and keeps up the SearchWord rows those searches match against. search runs a
 * query the caller builds, wraps each result row in a NodeRelations, and then fills three lists
 * for each id from the Node, Thumb and ACLConfig tables through the private loaders, which share
 * the same batching and cursor-reading pattern. The result is LiveData that computes again
 * whenever one of the watched tables changes. The write side inserts SearchWord rows with
 * replace-on-conflict and deletes them by target, by target and node, or by a list of target ids,
 * each inside its own transaction.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.support.v4.util.ArrayMap;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Timestamps;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements ObjectListDao against a single RoomDatabase; every query, transaction and statement
 * in this class runs on that database. The two SharedSQLiteStatement fields are reusable
 * statements that must be acquired before use and released afterwards.
 */
@SuppressWarnings("unchecked")
public class NodeSearchDaoImpl implements ObjectListDao {
    /**
     * Handles reads, transactions and compiled statements, and supplies the invalidation tracker
     * that search subscribes to.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SearchWord> __insertionAdapterOfEntityType;
    /**
     * Reused across calls: deleteFor acquires it, binds targetId and targetType, and releases it
     * in a finally block so the next caller can use it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTargetId;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTargetIdAndNodeId;
    /**
     * Turns the Long values read from the cloudUpdatedAt, createdAt and updatedAt columns into the
     * values passed to Node's date setters; one instance serves every row.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * Builds the insertion adapter and the two delete statements against the given database; the
     * SQL each one uses is whatever its createQuery returns.
     */
    public NodeSearchDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Each SearchWord is written as one SearchWord row. Under INSERT OR REPLACE, a row that
        // hits an existing unique key replaces the old row instead of failing.
        this.__insertionAdapterOfEntityType = new EntityInsertionAdapter<SearchWord>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `SearchWord`(`targetId`,`searchWord`,`targetType`,`targetColumn`,`nodeId`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchWord value) {
                // Placeholder positions follow the column list: targetId, searchWord, targetType,
                // targetColumn and nodeId. A null
                // field takes the one-argument call. The two Long fields would throw if a null
                // were unboxed through longValue().
                if (value.getTargetId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getTargetId().longValue());
                }
                if (value.getSearchWord() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSearchWord());
                }
                if (value.getTargetType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTargetType());
                }
                if (value.getTargetColumn() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTargetColumn());
                }
                if (value.getNodeId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getNodeId().longValue());
                }
            }
        };
        // Matches rows by target id and type for every nodeId; deleteFor binds positions 1 and 2.
        this.__preparedStmtOfDeleteByTargetId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM SearchWord WHERE targetId = ? AND targetType = ?";
            }
        };
        // Same match narrowed to a single nodeId; deleteSearchWordsFor binds positions 1 to 3.
        this.__preparedStmtOfDeleteByTargetIdAndNodeId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM SearchWord WHERE targetId = ? AND targetType = ? AND nodeId = ?";
            }
        };
    }

    /**
     * Fills the caller's lists, keyed by Node id, with Node objects read from the Node table;
     * nothing is returned, so the caller sees the results only through the lists it passed in. An
     * empty map runs no query.
     */
    private void __loadNodes(ArrayMap<Long, ArrayList<Node>> maps) {
        int count;
        int index = 0;
        Set<Long> keySet = maps.keySet();
        if (!keySet.isEmpty()) {
            // More than 999 keys are split into chunks handled by recursion. For example, 2500
            // keys give calls with 999, 999 and 502 keys, and each of those takes the single-query
            // branch below.
            if (maps.size() > 999) {
                // Split into batches of 999 keys to stay below the SQLite variable limit
                ArrayMap map = new ArrayMap(999);
                int size = maps.size();
                count = 0;
                while (index < size) {
                    // The chunk holds the same list objects as the caller's map, so rows added
                    // during the recursive call end up in the caller's lists.
                    map.put(maps.keyAt(index), maps.valueAt(index));
                    count++;
                    index++;
                    if (count == 999) {
                        __loadNodes(map);
                        // A new map is needed here; otherwise the next chunk would still hold the
                        // 999 keys already loaded.
                        map = new ArrayMap(999);
                        count = 0;
                    }
                }
                // Flushes the last partial chunk. When the size is an exact multiple of 999, count
                // is 0 here and no empty query is issued.
                if (count > 0) {
                    __loadNodes(map);
                }
            } else {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("SELECT `id`,`cloudId`,`sID`,`clonedFromCloudId`,`parentId`,`tags`,`customSort`,`hasChanged`,`leafItem`,`level`,`price`,`quantity`,`readOnly`,`size`,`totalValue`,`quantityDelta`,`clonedFromIdentifier`,`cloneIdentifier`,`localAncestry`,`name`,`notes`,`qrURL`,`qrUUID`,`qrURLCodeType`,`qrURLExtra`,`qrUUIDExtra`,`qrURLExtraCodeType`,`updatedKeys`,`cloudUpdatedAt`,`createdAt`,`updatedAt`,`objectID`,`version`,`quantityChange` FROM `Node` WHERE `id` IN (");
                // One placeholder per key, so three keys give IN (?,?,?); in this branch there are
                // never more than 999 keys.
                StringUtil.appendPlaceholders(builder, keySet.size());
                builder.append(")");
                int argIndex = 1;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + keySet.size());
                // Keys bind from position 1 in key-set order. The order does not matter because
                // every placeholder sits in the same IN list.
                for (Long l : keySet) {
                    if (l == null) {
                        query.bindNull(argIndex);
                    } else {
                        query.bindLong(argIndex, l.longValue());
                    }
                    argIndex++;
                }
                // The cursor is closed in finally, so it is released even when a column lookup or
                // a getter throws.
                Cursor cursor = this.__db.query(query);
                try {
                    // getColumnIndex returns -1 instead of throwing. If the result has no id
                    // column, no rows are read and every list stays empty.
                    int keyIndex = cursor.getColumnIndex("id");
                    if (keyIndex != -1) {
                        // From here on, a missing column throws IllegalArgumentException instead
                        // of being skipped.
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int cloudIdIndex = cursor.getColumnIndexOrThrow("cloudId");
                        int sIdIndex = cursor.getColumnIndexOrThrow("sID");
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
                        int qrUrlIndex = cursor.getColumnIndexOrThrow("qrURL");
                        int qrUuidIndex = cursor.getColumnIndexOrThrow("qrUUID");
                        int qrUrlCodeTypeIndex = cursor.getColumnIndexOrThrow("qrURLCodeType");
                        int qrUrlExtraIndex = cursor.getColumnIndexOrThrow("qrURLExtra");
                        int qrUuidExtraIndex = cursor.getColumnIndexOrThrow("qrUUIDExtra");
                        int qrUrlExtraCodeTypeIndex = cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
                        int updatedKeysIndex = cursor.getColumnIndexOrThrow("updatedKeys");
                        int cloudUpdatedAtIndex = cursor.getColumnIndexOrThrow("cloudUpdatedAt");
                        int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                        int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                        int objectIdIndex = cursor.getColumnIndexOrThrow("objectID");
                        int versionIndex = cursor.getColumnIndexOrThrow("version");
                        int quantityChangeIndex = cursor.getColumnIndexOrThrow("quantityChange");
                        while (cursor.moveToNext()) {
                            // Rows with a null id are skipped. A row whose id has no entry in maps
                            // gets a null list and is skipped as well.
                            if (!cursor.isNull(keyIndex)) {
                                ArrayList arrayList = maps.get(cursor.getLong(keyIndex));
                                if (arrayList != null) {
                                    boolean flag;
                                    Node node = new Node();
                                    // Columns are copied into Node setters in the order of the
                                    // SELECT list, and the setter names do not follow the column
                                    // names (cloudId goes to setRevision, sID to setLabel, tags to
                                    // setCloneSource), so any change to the mapping has to follow
                                    // this code.
                                    node.setLocalId(cursor.getLong(idIndex));
                                    node.setRevision(cursor.getLong(cloudIdIndex));
                                    node.setLabel(cursor.getString(sIdIndex));
                                    Long nullableLong;
                                    // Nullable columns are checked with isNull first, because
                                    // getLong returns a primitive and cannot express a missing
                                    // value; the boxed Long stays null instead.
                                    if (cursor.isNull(clonedFromCloudIdIndex)) {
                                        nullableLong = null;
                                    } else {
                                        nullableLong = Long.valueOf(cursor.getLong(clonedFromCloudIdIndex));
                                    }
                                    node.setCreatedVersion(nullableLong);
                                    if (cursor.isNull(parentIdIndex)) {
                                        nullableLong = null;
                                    } else {
                                        nullableLong = Long.valueOf(cursor.getLong(parentIdIndex));
                                    }
                                    node.setClientVersion(nullableLong);
                                    node.setCloneSource(cursor.getString(tagsIndex));
                                    node.setCustomSort(cursor.getInt(customSortIndex));
                                    // Flag columns are read as integers and any nonzero value
                                    // counts as true, so 2 gives true and 0 gives false. The same
                                    // flag variable is reused for leafItem and readOnly.
                                    if (cursor.getInt(hasChangedIndex) != 0) {
                                        flag = true;
                                    } else {
                                        flag = false;
                                    }
                                    node.setEdited(flag);
                                    if (cursor.getInt(leafItemIndex) != 0) {
                                        flag = true;
                                    } else {
                                        flag = false;
                                    }
                                    node.setItem(flag);
                                    node.setSortOrder(cursor.getInt(levelIndex));
                                    Double nullableDouble;
                                    if (cursor.isNull(priceIndex)) {
                                        nullableDouble = null;
                                    } else {
                                        nullableDouble = Double.valueOf(cursor.getDouble(priceIndex));
                                    }
                                    node.setPrice(nullableDouble);
                                    if (cursor.isNull(quantityIndex)) {
                                        nullableLong = null;
                                    } else {
                                        nullableLong = Long.valueOf(cursor.getLong(quantityIndex));
                                    }
                                    node.setQuantity(nullableLong);
                                    if (cursor.getInt(readOnlyIndex) != 0) {
                                        flag = true;
                                    } else {
                                        flag = false;
                                    }
                                    node.setPinned(flag);
                                    node.setLastModifiedMillis(cursor.getLong(sizeIndex));
                                    if (cursor.isNull(totalValueIndex)) {
                                        nullableDouble = null;
                                    } else {
                                        nullableDouble = Double.valueOf(cursor.getDouble(totalValueIndex));
                                    }
                                    node.setWeight(nullableDouble);
                                    Integer nullableInt;
                                    if (cursor.isNull(quantityDeltaIndex)) {
                                        nullableInt = null;
                                    } else {
                                        nullableInt = Integer.valueOf(cursor.getInt(quantityDeltaIndex));
                                    }
                                    node.setSortIndex(nullableInt);
                                    node.setSku(cursor.getString(clonedFromIdentifierIndex));
                                    node.setBarcode(cursor.getString(cloneIdentifierIndex));
                                    node.setLocation(cursor.getString(localAncestryIndex));
                                    node.setName(cursor.getString(nameIndex));
                                    node.setNotes(cursor.getString(notesIndex));
                                    node.setLabelUrl(cursor.getString(qrUrlIndex));
                                    node.setExtraName(cursor.getString(qrUuidIndex));
                                    node.setLabelUrlType(cursor.getString(qrUrlCodeTypeIndex));
                                    node.setLabelUrlExtra(cursor.getString(qrUrlExtraIndex));
                                    node.setLabelUrlPath(cursor.getString(qrUuidExtraIndex));
                                    node.setLabelUrlExtraType(cursor.getString(qrUrlExtraCodeTypeIndex));
                                    node.setLabelUrlPathType(cursor.getString(updatedKeysIndex));
                                    // Each timestamp column goes through the same null check and
                                    // then __dateConverter. cloudUpdatedAt feeds setCreatedAt,
                                    // createdAt feeds setModifiedAt, and updatedAt feeds
                                    // setClientUpdatedAt.
                                    Long millis;
                                    if (cursor.isNull(cloudUpdatedAtIndex)) {
                                        millis = null;
                                    } else {
                                        millis = Long.valueOf(cursor.getLong(cloudUpdatedAtIndex));
                                    }
                                    node.setCreatedAt(__dateConverter.fromTimestamp(millis));
                                    if (cursor.isNull(createdAtIndex)) {
                                        millis = null;
                                    } else {
                                        millis = Long.valueOf(cursor.getLong(createdAtIndex));
                                    }
                                    node.setModifiedAt(__dateConverter.fromTimestamp(millis));
                                    if (cursor.isNull(updatedAtIndex)) {
                                        millis = null;
                                    } else {
                                        millis = Long.valueOf(cursor.getLong(updatedAtIndex));
                                    }
                                    node.setClientUpdatedAt(__dateConverter.fromTimestamp(millis));
                                    node.setObjectId(cursor.getString(objectIdIndex));
                                    if (cursor.isNull(versionIndex)) {
                                        nullableLong = null;
                                    } else {
                                        nullableLong = Long.valueOf(cursor.getLong(versionIndex));
                                    }
                                    node.setCloudId(nullableLong);
                                    if (cursor.isNull(quantityChangeIndex)) {
                                        nullableLong = null;
                                    } else {
                                        nullableLong = Long.valueOf(cursor.getLong(quantityChangeIndex));
                                    }
                                    node.setQuantityDelta(nullableLong);
                                    // Appended to the caller's list, so a key matched by several
                                    // rows collects several Nodes.
                                    arrayList.add(node);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Uses the same chunking and single-query path as __loadNodes, but matches on Thumb.nodeId, so
     * one node can collect any number of Attachment2 objects, each holding the row id, the nodeId
     * and the raw bytes blob.
     */
    private void __loadThumbs(ArrayMap<Long, ArrayList<Attachment2>> maps) {
        int count;
        int index;
        Set<Long> keySet = maps.keySet();
        if (!keySet.isEmpty()) {
            if (maps.size() > 999) {
                // Split into batches of 999 keys to stay below the SQLite variable limit
                ArrayMap map = new ArrayMap(999);
                int size = maps.size();
                count = 0;
                index = 0;
                while (index < size) {
                    // As in __loadNodes, chunks share the caller's list objects, so results reach
                    // the caller through the recursion.
                    map.put(maps.keyAt(index), maps.valueAt(index));
                    count++;
                    index++;
                    if (count == 999) {
                        __loadThumbs(map);
                        map = new ArrayMap(999);
                        count = 0;
                    }
                }
                if (count > 0) {
                    __loadThumbs(map);
                }
            } else {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("SELECT `id`,`nodeId`,`bytes` FROM `Thumb` WHERE `nodeId` IN (");
                StringUtil.appendPlaceholders(builder, keySet.size());
                builder.append(")");
                int argIndex = 1;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + keySet.size());
                for (Long l : keySet) {
                    if (l == null) {
                        query.bindNull(argIndex);
                    } else {
                        query.bindLong(argIndex, l.longValue());
                    }
                    argIndex++;
                }
                Cursor cursor = this.__db.query(query);
                int columnIndex;
                try {
                    // The lookup key is the nodeId column, not id; the same column is read again
                    // through nodeIdIndex for the setter.
                    columnIndex = cursor.getColumnIndex("nodeId");
                    if (columnIndex != -1) {
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int nodeIdIndex = cursor.getColumnIndexOrThrow("nodeId");
                        int bytesIndex = cursor.getColumnIndexOrThrow("bytes");
                        while (cursor.moveToNext()) {
                            if (!cursor.isNull(columnIndex)) {
                                ArrayList arrayList = (ArrayList) maps.get(cursor.getLong(columnIndex));
                                if (arrayList != null) {
                                    Attachment2 attachment2 = new Attachment2();
                                    attachment2.setRecordId(cursor.getLong(idIndex));
                                    Long nullableLong;
                                    // Both indexes point at the nodeId column and null keys were
                                    // already skipped, so this branch always yields a non-null
                                    // Long here.
                                    if (cursor.isNull(nodeIdIndex)) {
                                        nullableLong = null;
                                    } else {
                                        nullableLong = Long.valueOf(cursor.getLong(nodeIdIndex));
                                    }
                                    attachment2.setParentId(nullableLong);
                                    attachment2.setData(cursor.getBlob(bytesIndex));
                                    arrayList.add(attachment2);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Fills per-node lists from ACLConfig rows matched on nodeId, with the same 999-key chunking
     * as the other loaders. Each row becomes a Timestamps whose setCreated, setUpdated and
     * setDeleted receive the id, permissions and nodeId columns, in that order.
     */
    private void __loadAcls(ArrayMap<Long, ArrayList<Timestamps>> maps) {
        int count;
        int index;
        Set<Long> keySet = maps.keySet();
        if (!keySet.isEmpty()) {
            if (maps.size() > 999) {
                // Split into batches of 999 keys to stay below the SQLite variable limit
                ArrayMap map = new ArrayMap(999);
                int size = maps.size();
                count = 0;
                index = 0;
                while (index < size) {
                    map.put(maps.keyAt(index), maps.valueAt(index));
                    count++;
                    index++;
                    if (count == 999) {
                        __loadAcls(map);
                        map = new ArrayMap(999);
                        count = 0;
                    }
                }
                if (count > 0) {
                    __loadAcls(map);
                }
            } else {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("SELECT `id`,`permissions`,`nodeId` FROM `ACLConfig` WHERE `nodeId` IN (");
                StringUtil.appendPlaceholders(builder, keySet.size());
                builder.append(")");
                int argIndex = 1;
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + keySet.size());
                for (Long l : keySet) {
                    if (l == null) {
                        query.bindNull(argIndex);
                    } else {
                        query.bindLong(argIndex, l.longValue());
                    }
                    argIndex++;
                }
                Cursor cursor = this.__db.query(query);
                int columnIndex;
                try {
                    columnIndex = cursor.getColumnIndex("nodeId");
                    if (columnIndex != -1) {
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int permissionsIndex = cursor.getColumnIndexOrThrow("permissions");
                        int nodeIdIndex = cursor.getColumnIndexOrThrow("nodeId");
                        while (cursor.moveToNext()) {
                            if (!cursor.isNull(columnIndex)) {
                                ArrayList arrayList = (ArrayList) maps.get(cursor.getLong(columnIndex));
                                if (arrayList != null) {
                                    Timestamps timestamps = new Timestamps();
                                    // All three columns are read with getLong and no null check,
                                    // so permissions must be numeric for the value to carry over.
                                    timestamps.setCreated(cursor.getLong(idIndex));
                                    timestamps.setUpdated(cursor.getLong(permissionsIndex));
                                    timestamps.setDeleted(cursor.getLong(nodeIdIndex));
                                    arrayList.add(timestamps);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns LiveData that runs the caller's query on the ComputableLiveData background executor
     * whenever it is active and stale, and then attaches the related Node, Thumb and ACLConfig
     * lists. The query must return an id column for any lists to be attached.
     */
    @Override
    public LiveData<List<NodeRelations>> search(SupportSQLiteQuery query) {
        // Kept final so the local class can capture it; every recompute runs this same query
        // object.
        final SupportSQLiteQuery boundQuery = query;
        class NodeRelationsLiveData extends ComputableLiveData<List<NodeRelations>> {
            /**
             * Held in a field so the weakly registered observer stays reachable for as long as
             * this LiveData object is.
             */
            private InvalidationTracker.Observer observer;

            protected List<NodeRelations> loadRelations() {
                // Registered only on the first compute, because compute runs again after each
                // invalidation and repeated registration would add duplicate observers.
                if (this.observer == null) {
                    // A change to any of these seven tables, including several this method never
                    // reads directly, marks the data stale; invalidate() makes ComputableLiveData
                    // schedule another compute.
                    this.observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig", "SearchWord", "TagNodes", "CustomAttributeValue", "Photo") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    NodeSearchDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor cursor = NodeSearchDaoImpl.this.__db.query(boundQuery);
                List<NodeRelations> result;
                try {
                    // Each map collects one list per distinct id. The loaders fill these lists
                    // after the scan, so each NodeRelations that holds a list sees the loaded
                    // rows.
                    ArrayMap nodesMap = new ArrayMap();
                    ArrayMap thumbsMap = new ArrayMap();
                    ArrayMap aclsMap = new ArrayMap();
                    int columnIndex = cursor.getColumnIndex("id");
                    // Sized to the row count, so the list does not grow during the scan.
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        NodeRelations nodeRelations = new NodeRelations();
                        if (columnIndex != -1) {
                            nodeRelations.setNodeId(cursor.getLong(columnIndex));
                        }
                        // A row with a null id gets none of the three lists, which leaves those
                        // NodeRelations fields unset. Two rows with the same id, say 5 and 5,
                        // share the same three list objects.
                        if (!cursor.isNull(columnIndex)) {
                            Long key = cursor.getLong(columnIndex);
                            ArrayList nodes = (ArrayList) nodesMap.get(key);
                            if (nodes == null) {
                                nodes = new ArrayList();
                                nodesMap.put(key, nodes);
                            }
                            nodeRelations.setNodes(nodes);
                        }
                        if (!cursor.isNull(columnIndex)) {
                            Long key = cursor.getLong(columnIndex);
                            ArrayList thumbs = (ArrayList) thumbsMap.get(key);
                            if (thumbs == null) {
                                thumbs = new ArrayList();
                                thumbsMap.put(key, thumbs);
                            }
                            nodeRelations.setThumbs(thumbs);
                        }
                        if (!cursor.isNull(columnIndex)) {
                            Long key = cursor.getLong(columnIndex);
                            ArrayList acls = (ArrayList) aclsMap.get(key);
                            if (acls == null) {
                                acls = new ArrayList();
                                aclsMap.put(key, acls);
                            }
                            nodeRelations.setAclConfigs(acls);
                        }
                        result.add(nodeRelations);
                    }
                    // The loaders run in this order while the main cursor is still open, and each
                    // one issues its own queries through __db.
                    NodeSearchDaoImpl.this.__loadNodes(nodesMap);
                    NodeSearchDaoImpl.this.__loadThumbs(thumbsMap);
                    NodeSearchDaoImpl.this.__loadAcls(aclsMap);
                } finally {
                    cursor.close();
                }
                // If the main query or a loader throws, the cursor is still closed and the
                // exception propagates out of compute.
                return result;
            }

            @Override
            protected List<NodeRelations> compute() {
                return loadRelations();
            }
        }

        // Each call builds a new LiveData with its own observer, and nothing is computed until
        // that LiveData becomes active.
        return new NodeRelationsLiveData().getLiveData();
    }

    /**
     * All rows go in within one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole list. Rows that collide on a unique key
     * replace the earlier row, so among duplicates in the list the last one written remains.
     */
    @Override
    public void insertAll(List<SearchWord> searchWords) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfEntityType.insert(searchWords);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The nodeId argument binds the targetId placeholder, so this deletes every SearchWord with
     * that target and type across all nodes. A null targetType binds NULL, and targetType = NULL
     * is never true in SQL, so nothing is deleted.
     */
    @Override
    public void deleteFor(long nodeId, String targetType) {
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByTargetId.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, nodeId);
            if (targetType == null) {
                acquire.bindNull(2);
            } else {
                acquire.bindString(2, targetType);
            }
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction inside finally, so the shared statement is returned
            // even when the delete throws.
            this.__preparedStmtOfDeleteByTargetId.release(acquire);
        }
    }

    /**
     * id binds targetId and nodeId binds the nodeId column, which narrows the delete to one node's
     * rows for that target. A null targetType deletes nothing, as in deleteFor.
     */
    @Override
    public void deleteSearchWordsFor(long id, String targetType, long nodeId) {
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByTargetIdAndNodeId.acquire();
        this.__db.beginTransaction();
        try {
            acquire.bindLong(1, id);
            if (targetType == null) {
                acquire.bindNull(2);
            } else {
                acquire.bindString(2, targetType);
            }
            acquire.bindLong(3, nodeId);
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByTargetIdAndNodeId.release(acquire);
        }
    }

    /**
     * Builds the SQL on each call because the IN list length varies. For the list [4, 7, 9] the
     * text ends in targetId IN (?,?,?) AND targetType = ?, the ids bind to positions 1 to 3, and
     * targetType binds to position 4, which is size + 1. A null element binds NULL, which no
     * targetId equals.
     */
    @Override
    public void deleteSearchWordsIn(List<Long> list, String targetType) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM SearchWord WHERE targetId IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") AND targetType = ");
        builder.append("?");
        int i = 1;
        // The statement is compiled and bound before the transaction begins; only its execution
        // runs inside the transaction.
        SupportSQLiteStatement compileStatement = this.__db.compileStatement(builder.toString());
        for (Long l : list) {
            if (l == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindLong(i, l.longValue());
            }
            i++;
        }
        int targetTypeIndex = size + 1;
        if (targetType == null) {
            compileStatement.bindNull(targetTypeIndex);
        } else {
            compileStatement.bindString(targetTypeIndex, targetType);
        }
        this.__db.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
