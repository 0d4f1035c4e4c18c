package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.room.SharedSQLiteStatement;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Queries that read nodes and node columns from the Node table.
public class NodeDaoImpl extends NodeDao {
    private final RoomDatabase database;
    /**
     * A single converter instance serves every row of every query in this class.
     */
    private final DateConverter converter = new DateConverter();
    private final SharedSQLiteStatement countChangedStatement;

    /**
     * Returns the number of distinct non-null sID values across all Node rows.
     */
    @Override
    public int getDeletedCount() {
        // COUNT(distinct ...) skips NULL sIDs and counts a repeated sID once. For example, rows
        // with sIDs 'a', 'a' and NULL give 1.
        String __sql = "SELECT COUNT(distinct sID) FROM Node";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            // An aggregate query yields one row even on an empty table, where COUNT gives 0. The
            // fallback 0 only applies if the cursor has no row at all.
            return __cursor.moveToFirst() ? __cursor.getInt(0) : 0;
        } finally {
            // This runs on normal return and on exception. The cursor is closed before the
            // statement goes back to Room's shared pool; after release, __statement must not be
            // used again.
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Returns objectID for every row in cursor order. There is no DISTINCT, so duplicate values
     * repeat in the list.
     */
    @Override
    public List<String> getAllNames() {
        // SQLite table names are case-insensitive, so NODE names the same table as Node. A NULL
        // objectID comes back as a null entry.
        String __sql = "SELECT objectID FROM NODE";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            List<String> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                __result.add(__cursor.getString(0));
            }
            return __result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Returns cloudId for every row in cursor order.
     */
    @Override
    public List<Long> getAllIds() {
        String __sql = "SELECT cloudId FROM NODE";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            List<Long> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                Long item;
                // A NULL cloudId is kept as a null element, so the list holds exactly one entry
                // per row.
                if (__cursor.isNull(0)) {
                    item = null;
                } else {
                    item = __cursor.getLong(0);
                }
                __result.add(item);
            }
            return __result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Returns every node whose sID matches the pattern below, built field by field. An empty table
     * gives an empty list.
     */
    @Override
    public List<Node> getPendingNodes() {
        // In LIKE each '_' matches any single character and '%' matches any run, and SQLite
        // compares ASCII letters case-insensitively by default. So an sID such as 'temp-sid-1' is
        // returned as well as 'TEMP_SID_1'.
        String __sql = "SELECT * FROM Node WHERE sID LIKE 'TEMP_SID_%'";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            // Setter names do not follow column names. For example, cloudId feeds setRevision,
            // version feeds setCloudId, level feeds setSortOrder, customSort feeds setDepth and
            // size feeds setLastModifiedMillis. Match each column to its setter by the index
            // variable, not by the name.
            int _cursorIndexOfLocalId = __cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRevision = __cursor.getColumnIndexOrThrow("cloudId");
            int _cursorIndexOfLabel = __cursor.getColumnIndexOrThrow("sID");
            int _cursorIndexOfCreatedVersion = __cursor.getColumnIndexOrThrow("clonedFromCloudId");
            int _cursorIndexOfClientVersion = __cursor.getColumnIndexOrThrow("parentId");
            int _cursorIndexOfCloneSource = __cursor.getColumnIndexOrThrow("tags");
            int _cursorIndexOfDepth = __cursor.getColumnIndexOrThrow("customSort");
            int _cursorIndexOfIsEdited = __cursor.getColumnIndexOrThrow("hasChanged");
            int _cursorIndexOfIsItem = __cursor.getColumnIndexOrThrow("leafItem");
            int _cursorIndexOfSortOrder = __cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPrice = __cursor.getColumnIndexOrThrow("price");
            int _cursorIndexOfQuantity = __cursor.getColumnIndexOrThrow("quantity");
            int _cursorIndexOfIsPinned = __cursor.getColumnIndexOrThrow("readOnly");
            int _cursorIndexOfLastModifiedMillis = __cursor.getColumnIndexOrThrow("size");
            int _cursorIndexOfWeight = __cursor.getColumnIndexOrThrow("totalValue");
            int _cursorIndexOfSortIndex = __cursor.getColumnIndexOrThrow("quantityDelta");
            int _cursorIndexOfSku = __cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            int _cursorIndexOfBarcode = __cursor.getColumnIndexOrThrow("cloneIdentifier");
            int _cursorIndexOfLocation = __cursor.getColumnIndexOrThrow("localAncestry");
            int _cursorIndexOfName = __cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfNotes = __cursor.getColumnIndexOrThrow("notes");
            int _cursorIndexOfLabelUrl = __cursor.getColumnIndexOrThrow("qrURL");
            int _cursorIndexOfExtraName = __cursor.getColumnIndexOrThrow("qrUUID");
            int _cursorIndexOfLabelUrlType = __cursor.getColumnIndexOrThrow("qrURLCodeType");
            int _cursorIndexOfLabelUrlExtra = __cursor.getColumnIndexOrThrow("qrURLExtra");
            int _cursorIndexOfLabelUrlPath = __cursor.getColumnIndexOrThrow("qrUUIDExtra");
            int _cursorIndexOfLabelUrlExtraType = __cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            int _cursorIndexOfLabelUrlPathType = __cursor.getColumnIndexOrThrow("updatedKeys");
            int _cursorIndexOfCreatedAtLong = __cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            int _cursorIndexOfModifiedAtLong = __cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfClientUpdatedAtLong = __cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfObjectId = __cursor.getColumnIndexOrThrow("objectID");
            int _cursorIndexOfCloudId = __cursor.getColumnIndexOrThrow("version");
            int _cursorIndexOfQuantityDelta = __cursor.getColumnIndexOrThrow("quantityChange");
            // Presized to the row count. The list holds one Node per row, in cursor order.
            List<Node> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                Node _item;
                _item = new Node();
                long tmpLocalId = __cursor.getLong(_cursorIndexOfLocalId);
                _item.setLocalId(tmpLocalId);
                // cloudId, unlike in getAllIds, is read without an isNull check. The primitive
                // setRevision cannot receive null, so a NULL here is never passed on as null.
                long tmpRevision = __cursor.getLong(_cursorIndexOfRevision);
                _item.setRevision(tmpRevision);
                String tmpLabel;
                tmpLabel = __cursor.getString(_cursorIndexOfLabel);
                _item.setLabel(tmpLabel);
                Long tmpCreatedVersion;
                if (__cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    tmpCreatedVersion = null;
                } else {
                    tmpCreatedVersion = __cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _item.setCreatedVersion(tmpCreatedVersion);
                Long tmpClientVersion;
                if (__cursor.isNull(_cursorIndexOfClientVersion)) {
                    tmpClientVersion = null;
                } else {
                    tmpClientVersion = __cursor.getLong(_cursorIndexOfClientVersion);
                }
                _item.setClientVersion(tmpClientVersion);
                String tmpCloneSource;
                tmpCloneSource = __cursor.getString(_cursorIndexOfCloneSource);
                _item.setCloneSource(tmpCloneSource);
                int tmpDepth;
                tmpDepth = __cursor.getInt(_cursorIndexOfDepth);
                _item.setDepth(tmpDepth);
                // Stored as an integer; any nonzero value reads as true and 0 as false. The same
                // rule applies to leafItem and readOnly below.
                boolean tmpIsEdited;
                final int _tmp;
                _tmp = __cursor.getInt(_cursorIndexOfIsEdited);
                tmpIsEdited = _tmp != 0;
                _item.setEdited(tmpIsEdited);
                boolean tmpIsItem;
                final int _tmp_1;
                _tmp_1 = __cursor.getInt(_cursorIndexOfIsItem);
                tmpIsItem = _tmp_1 != 0;
                _item.setItem(tmpIsItem);
                int tmpSortOrder;
                tmpSortOrder = __cursor.getInt(_cursorIndexOfSortOrder);
                _item.setSortOrder(tmpSortOrder);
                Double tmpPrice;
                if (__cursor.isNull(_cursorIndexOfPrice)) {
                    tmpPrice = null;
                } else {
                    tmpPrice = __cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(tmpPrice);
                Long tmpQuantity;
                if (__cursor.isNull(_cursorIndexOfQuantity)) {
                    tmpQuantity = null;
                } else {
                    tmpQuantity = __cursor.getLong(_cursorIndexOfQuantity);
                }
                _item.setQuantity(tmpQuantity);
                boolean tmpIsPinned;
                final int _tmp_2;
                _tmp_2 = __cursor.getInt(_cursorIndexOfIsPinned);
                tmpIsPinned = _tmp_2 != 0;
                _item.setPinned(tmpIsPinned);
                long tmpLastModifiedMillis;
                tmpLastModifiedMillis = __cursor.getLong(_cursorIndexOfLastModifiedMillis);
                _item.setLastModifiedMillis(tmpLastModifiedMillis);
                Double tmpWeight;
                if (__cursor.isNull(_cursorIndexOfWeight)) {
                    tmpWeight = null;
                } else {
                    tmpWeight = __cursor.getDouble(_cursorIndexOfWeight);
                }
                _item.setWeight(tmpWeight);
                // quantityDelta is read as a nullable Integer into setSortIndex. The
                // quantityChange column further down feeds setQuantityDelta as a Long.
                Integer tmpSortIndex;
                if (__cursor.isNull(_cursorIndexOfSortIndex)) {
                    tmpSortIndex = null;
                } else {
                    tmpSortIndex = __cursor.getInt(_cursorIndexOfSortIndex);
                }
                _item.setSortIndex(tmpSortIndex);
                String tmpSku;
                tmpSku = __cursor.getString(_cursorIndexOfSku);
                _item.setSku(tmpSku);
                String tmpBarcode;
                tmpBarcode = __cursor.getString(_cursorIndexOfBarcode);
                _item.setBarcode(tmpBarcode);
                String tmpLocation;
                tmpLocation = __cursor.getString(_cursorIndexOfLocation);
                _item.setLocation(tmpLocation);
                String tmpName;
                tmpName = __cursor.getString(_cursorIndexOfName);
                _item.setName(tmpName);
                String tmpNotes;
                tmpNotes = __cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(tmpNotes);
                String tmpLabelUrl;
                tmpLabelUrl = __cursor.getString(_cursorIndexOfLabelUrl);
                _item.setLabelUrl(tmpLabelUrl);
                String tmpExtraName;
                tmpExtraName = __cursor.getString(_cursorIndexOfExtraName);
                _item.setExtraName(tmpExtraName);
                String tmpLabelUrlType;
                tmpLabelUrlType = __cursor.getString(_cursorIndexOfLabelUrlType);
                _item.setLabelUrlType(tmpLabelUrlType);
                String tmpLabelUrlExtra;
                tmpLabelUrlExtra = __cursor.getString(_cursorIndexOfLabelUrlExtra);
                _item.setLabelUrlExtra(tmpLabelUrlExtra);
                String tmpLabelUrlPath;
                tmpLabelUrlPath = __cursor.getString(_cursorIndexOfLabelUrlPath);
                _item.setLabelUrlPath(tmpLabelUrlPath);
                String tmpLabelUrlExtraType;
                tmpLabelUrlExtraType = __cursor.getString(_cursorIndexOfLabelUrlExtraType);
                _item.setLabelUrlExtraType(tmpLabelUrlExtraType);
                String tmpLabelUrlPathType;
                tmpLabelUrlPathType = __cursor.getString(_cursorIndexOfLabelUrlPathType);
                _item.setLabelUrlPathType(tmpLabelUrlPathType);
                // The three time columns go to setters with different names: cloudUpdatedAt to
                // setCreatedAt, createdAt to setModifiedAt, and updatedAt to setClientUpdatedAt. A
                // NULL column reaches toDate as null rather than as 0.
                Long _tmp_3;
                if (__cursor.isNull(_cursorIndexOfCreatedAtLong)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = __cursor.getLong(_cursorIndexOfCreatedAtLong);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = this.converter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCreatedAt);
                Long _tmp_4;
                if (__cursor.isNull(_cursorIndexOfModifiedAtLong)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = __cursor.getLong(_cursorIndexOfModifiedAtLong);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = this.converter.fromTimestamp(_tmp_4);
                _item.setModifiedAt(_tmpModifiedAt);
                Long _tmp_5;
                if (__cursor.isNull(_cursorIndexOfClientUpdatedAtLong)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = __cursor.getLong(_cursorIndexOfClientUpdatedAtLong);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = this.converter.fromTimestamp(_tmp_5);
                _item.setClientUpdatedAt(_tmpClientUpdatedAt);
                String tmpObjectId;
                tmpObjectId = __cursor.getString(_cursorIndexOfObjectId);
                _item.setObjectId(tmpObjectId);
                Long tmpCloudId;
                if (__cursor.isNull(_cursorIndexOfCloudId)) {
                    tmpCloudId = null;
                } else {
                    tmpCloudId = __cursor.getLong(_cursorIndexOfCloudId);
                }
                _item.setCloudId(tmpCloudId);
                Long tmpQuantityDelta;
                if (__cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    tmpQuantityDelta = null;
                } else {
                    tmpQuantityDelta = __cursor.getLong(_cursorIndexOfQuantityDelta);
                }
                _item.setQuantityDelta(tmpQuantityDelta);
                __result.add(_item);
            }
            return __result;
        } finally {
            // As above, the cursor is closed before the statement is released, on both normal
            // return and exception.
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Returns nodes with no sID, with a cloneIdentifier and with no clonedFromIdentifier. An empty
     * match gives an empty list.
     */
    @Override
    public List<Node> getActiveNodes() {
        // sID feeds setLabel, cloneIdentifier feeds setBarcode and clonedFromIdentifier feeds
        // setSku. Every node returned therefore has a null label, a non-null barcode and a null
        // sku.
        String __sql = "SELECT * FROM Node WHERE sID IS NULL AND cloneIdentifier IS NOT NULL AND clonedFromIdentifier IS NULL";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            // Column positions are looked up by name once, before the loop, because SELECT *
            // returns columns in table order. getColumnIndexOrThrow throws
            // IllegalArgumentException for a renamed or dropped column before any row is read.
            // This mapping must stay identical to the one in getPendingNodes.
            int _cursorIndexOfLocalId = __cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRevision = __cursor.getColumnIndexOrThrow("cloudId");
            int _cursorIndexOfLabel = __cursor.getColumnIndexOrThrow("sID");
            int _cursorIndexOfCreatedVersion = __cursor.getColumnIndexOrThrow("clonedFromCloudId");
            int _cursorIndexOfClientVersion = __cursor.getColumnIndexOrThrow("parentId");
            int _cursorIndexOfCloneSource = __cursor.getColumnIndexOrThrow("tags");
            int _cursorIndexOfDepth = __cursor.getColumnIndexOrThrow("customSort");
            int _cursorIndexOfIsEdited = __cursor.getColumnIndexOrThrow("hasChanged");
            int _cursorIndexOfIsItem = __cursor.getColumnIndexOrThrow("leafItem");
            int _cursorIndexOfSortOrder = __cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPrice = __cursor.getColumnIndexOrThrow("price");
            int _cursorIndexOfQuantity = __cursor.getColumnIndexOrThrow("quantity");
            int _cursorIndexOfIsPinned = __cursor.getColumnIndexOrThrow("readOnly");
            int _cursorIndexOfLastModifiedMillis = __cursor.getColumnIndexOrThrow("size");
            int _cursorIndexOfWeight = __cursor.getColumnIndexOrThrow("totalValue");
            int _cursorIndexOfSortIndex = __cursor.getColumnIndexOrThrow("quantityDelta");
            int _cursorIndexOfSku = __cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            int _cursorIndexOfBarcode = __cursor.getColumnIndexOrThrow("cloneIdentifier");
            int _cursorIndexOfLocation = __cursor.getColumnIndexOrThrow("localAncestry");
            int _cursorIndexOfName = __cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfNotes = __cursor.getColumnIndexOrThrow("notes");
            int _cursorIndexOfLabelUrl = __cursor.getColumnIndexOrThrow("qrURL");
            int _cursorIndexOfExtraName = __cursor.getColumnIndexOrThrow("qrUUID");
            int _cursorIndexOfLabelUrlType = __cursor.getColumnIndexOrThrow("qrURLCodeType");
            int _cursorIndexOfLabelUrlExtra = __cursor.getColumnIndexOrThrow("qrURLExtra");
            int _cursorIndexOfLabelUrlPath = __cursor.getColumnIndexOrThrow("qrUUIDExtra");
            int _cursorIndexOfLabelUrlExtraType = __cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            int _cursorIndexOfLabelUrlPathType = __cursor.getColumnIndexOrThrow("updatedKeys");
            int _cursorIndexOfCreatedAtLong = __cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            int _cursorIndexOfModifiedAtLong = __cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfClientUpdatedAtLong = __cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfObjectId = __cursor.getColumnIndexOrThrow("objectID");
            int _cursorIndexOfCloudId = __cursor.getColumnIndexOrThrow("version");
            int _cursorIndexOfQuantityDelta = __cursor.getColumnIndexOrThrow("quantityChange");
            List<Node> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                Node _item;
                _item = new Node();
                long tmpLocalId = __cursor.getLong(_cursorIndexOfLocalId);
                _item.setLocalId(tmpLocalId);
                // As in getPendingNodes, a NULL cloudId is not passed on as null, because
                // setRevision takes a primitive long.
                long tmpRevision = __cursor.getLong(_cursorIndexOfRevision);
                _item.setRevision(tmpRevision);
                String tmpLabel;
                tmpLabel = __cursor.getString(_cursorIndexOfLabel);
                _item.setLabel(tmpLabel);
                Long tmpCreatedVersion;
                if (__cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    tmpCreatedVersion = null;
                } else {
                    tmpCreatedVersion = __cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _item.setCreatedVersion(tmpCreatedVersion);
                Long tmpClientVersion;
                if (__cursor.isNull(_cursorIndexOfClientVersion)) {
                    tmpClientVersion = null;
                } else {
                    tmpClientVersion = __cursor.getLong(_cursorIndexOfClientVersion);
                }
                _item.setClientVersion(tmpClientVersion);
                String tmpCloneSource;
                tmpCloneSource = __cursor.getString(_cursorIndexOfCloneSource);
                _item.setCloneSource(tmpCloneSource);
                int tmpDepth;
                tmpDepth = __cursor.getInt(_cursorIndexOfDepth);
                _item.setDepth(tmpDepth);
                boolean tmpIsEdited;
                final int _tmp;
                _tmp = __cursor.getInt(_cursorIndexOfIsEdited);
                tmpIsEdited = _tmp != 0;
                _item.setEdited(tmpIsEdited);
                boolean tmpIsItem;
                final int _tmp_1;
                _tmp_1 = __cursor.getInt(_cursorIndexOfIsItem);
                tmpIsItem = _tmp_1 != 0;
                _item.setItem(tmpIsItem);
                int tmpSortOrder;
                tmpSortOrder = __cursor.getInt(_cursorIndexOfSortOrder);
                _item.setSortOrder(tmpSortOrder);
                Double tmpPrice;
                if (__cursor.isNull(_cursorIndexOfPrice)) {
                    tmpPrice = null;
                } else {
                    tmpPrice = __cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(tmpPrice);
                Long tmpQuantity;
                if (__cursor.isNull(_cursorIndexOfQuantity)) {
                    tmpQuantity = null;
                } else {
                    tmpQuantity = __cursor.getLong(_cursorIndexOfQuantity);
                }
                _item.setQuantity(tmpQuantity);
                boolean tmpIsPinned;
                final int _tmp_2;
                _tmp_2 = __cursor.getInt(_cursorIndexOfIsPinned);
                tmpIsPinned = _tmp_2 != 0;
                _item.setPinned(tmpIsPinned);
                long tmpLastModifiedMillis;
                tmpLastModifiedMillis = __cursor.getLong(_cursorIndexOfLastModifiedMillis);
                _item.setLastModifiedMillis(tmpLastModifiedMillis);
                Double tmpWeight;
                if (__cursor.isNull(_cursorIndexOfWeight)) {
                    tmpWeight = null;
                } else {
                    tmpWeight = __cursor.getDouble(_cursorIndexOfWeight);
                }
                _item.setWeight(tmpWeight);
                Integer tmpSortIndex;
                if (__cursor.isNull(_cursorIndexOfSortIndex)) {
                    tmpSortIndex = null;
                } else {
                    tmpSortIndex = __cursor.getInt(_cursorIndexOfSortIndex);
                }
                _item.setSortIndex(tmpSortIndex);
                String tmpSku;
                tmpSku = __cursor.getString(_cursorIndexOfSku);
                _item.setSku(tmpSku);
                String tmpBarcode;
                tmpBarcode = __cursor.getString(_cursorIndexOfBarcode);
                _item.setBarcode(tmpBarcode);
                String tmpLocation;
                tmpLocation = __cursor.getString(_cursorIndexOfLocation);
                _item.setLocation(tmpLocation);
                String tmpName;
                tmpName = __cursor.getString(_cursorIndexOfName);
                _item.setName(tmpName);
                String tmpNotes;
                tmpNotes = __cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(tmpNotes);
                String tmpLabelUrl;
                tmpLabelUrl = __cursor.getString(_cursorIndexOfLabelUrl);
                _item.setLabelUrl(tmpLabelUrl);
                String tmpExtraName;
                tmpExtraName = __cursor.getString(_cursorIndexOfExtraName);
                _item.setExtraName(tmpExtraName);
                String tmpLabelUrlType;
                tmpLabelUrlType = __cursor.getString(_cursorIndexOfLabelUrlType);
                _item.setLabelUrlType(tmpLabelUrlType);
                String tmpLabelUrlExtra;
                tmpLabelUrlExtra = __cursor.getString(_cursorIndexOfLabelUrlExtra);
                _item.setLabelUrlExtra(tmpLabelUrlExtra);
                String tmpLabelUrlPath;
                tmpLabelUrlPath = __cursor.getString(_cursorIndexOfLabelUrlPath);
                _item.setLabelUrlPath(tmpLabelUrlPath);
                String tmpLabelUrlExtraType;
                tmpLabelUrlExtraType = __cursor.getString(_cursorIndexOfLabelUrlExtraType);
                _item.setLabelUrlExtraType(tmpLabelUrlExtraType);
                String tmpLabelUrlPathType;
                tmpLabelUrlPathType = __cursor.getString(_cursorIndexOfLabelUrlPathType);
                _item.setLabelUrlPathType(tmpLabelUrlPathType);
                Long _tmp_3;
                if (__cursor.isNull(_cursorIndexOfCreatedAtLong)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = __cursor.getLong(_cursorIndexOfCreatedAtLong);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = this.converter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCreatedAt);
                Long _tmp_4;
                if (__cursor.isNull(_cursorIndexOfModifiedAtLong)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = __cursor.getLong(_cursorIndexOfModifiedAtLong);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = this.converter.fromTimestamp(_tmp_4);
                _item.setModifiedAt(_tmpModifiedAt);
                Long _tmp_5;
                if (__cursor.isNull(_cursorIndexOfClientUpdatedAtLong)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = __cursor.getLong(_cursorIndexOfClientUpdatedAtLong);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = this.converter.fromTimestamp(_tmp_5);
                _item.setClientUpdatedAt(_tmpClientUpdatedAt);
                String tmpObjectId;
                tmpObjectId = __cursor.getString(_cursorIndexOfObjectId);
                _item.setObjectId(tmpObjectId);
                Long tmpCloudId;
                if (__cursor.isNull(_cursorIndexOfCloudId)) {
                    tmpCloudId = null;
                } else {
                    tmpCloudId = __cursor.getLong(_cursorIndexOfCloudId);
                }
                _item.setCloudId(tmpCloudId);
                Long tmpQuantityDelta;
                if (__cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    tmpQuantityDelta = null;
                } else {
                    tmpQuantityDelta = __cursor.getLong(_cursorIndexOfQuantityDelta);
                }
                _item.setQuantityDelta(tmpQuantityDelta);
                __result.add(_item);
            }
            return __result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }
}
