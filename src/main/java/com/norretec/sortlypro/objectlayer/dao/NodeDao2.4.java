package com.norretec.sortlypro.objectlayer.dao;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Timestamps;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.List;

/**
 * Node queries run directly against the Room database. Every read maps cursor columns to Node
 * fields by column name, so renaming a Node column breaks these lookups at run time, not at
 * compile time.
 */
public class NodeDao2 extends NodeDao {

    /**
     * Turns the stored long columns cloudUpdatedAt, createdAt and updatedAt into the types the
     * Node setters take. Reads pass null through to it when a column is NULL.
     */
    private final DateConverter __converter = new DateConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement countChangedStatement;

    // Next changed, already synced and writable node, lowest level first.
    @Override
    public Node getLastNode() {
        // DISTINCT is needed because the LEFT JOIN yields one row per CustomAttributeValue of a
        // node. Without it, a node with several changed values would appear several times before
        // LIMIT applies. Only Node.* is selected, so "id" below is always the node's id, never the
        // attribute value's.
        final String sql = "SELECT DISTINCT Node.* " +
                "FROM Node LEFT JOIN CustomAttributeValue " +
                "on CustomAttributeValue.nodeId = Node.id " +
                "WHERE ((Node.hasChanged = 1 OR CustomAttributeValue.isChanged = 1) " +
                "AND  Node.cloudId > 0 " +
                "AND Node.readOnly = 0) " +
                "ORDER BY Node.level ASC, Node.updatedAt ASC " +
                "LIMIT 1";
        // The argument count 0 matches the query, which has no placeholders. The pooled statement
        // must go back through release() in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        Node _result;
        // The column indexes are resolved once per query, and getColumnIndexOrThrow fails fast if
        // the Node schema lacks a column.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfChanged = _cursor.getColumnIndexOrThrow("hasChanged");
            final int _cursorIndexOfLeafItem = _cursor.getColumnIndexOrThrow("leafItem");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfTotalValue = _cursor.getColumnIndexOrThrow("totalValue");
            final int _cursorIndexOfQuantityDelta = _cursor.getColumnIndexOrThrow("quantityDelta");
            final int _cursorIndexOfClonedFromIdentifier = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            final int _cursorIndexOfCloneIdentifier = _cursor.getColumnIndexOrThrow("cloneIdentifier");
            final int _cursorIndexOfLocalAncestry = _cursor.getColumnIndexOrThrow("localAncestry");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
            final int _cursorIndexOfQrURL = _cursor.getColumnIndexOrThrow("qrURL");
            final int _cursorIndexOfQrUUID = _cursor.getColumnIndexOrThrow("qrUUID");
            final int _cursorIndexOfQrURLCodeType = _cursor.getColumnIndexOrThrow("qrURLCodeType");
            final int _cursorIndexOfQrURLExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");
            final int _cursorIndexOfQrUUIDExtra = _cursor.getColumnIndexOrThrow("qrUUIDExtra");
            final int _cursorIndexOfQrURLExtraCodeType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            final int _cursorIndexOfUpdatedKeys = _cursor.getColumnIndexOrThrow("updatedKeys");
            final int _cursorIndexOfCloudUpdatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            // An empty result returns null, so callers must treat null as "nothing left to sync".
            if (_cursor.moveToFirst()) {
                _result = new Node();
                final long _tmpId;
                // Primitive columns such as id, cloudId, customSort, level and size read a NULL as
                // 0. Nullable columns are checked with isNull first so that null survives as null.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setCloudId(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfServerId);
                _result.setSID(_tmpSID);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _result.setClonedFromCloudId(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _result.setParentId(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _result.setCustomSort(_tmpCustomSort);
                final boolean _tmpChanged;
                final int _tmp;
                // Booleans are stored as integers; any non-zero value counts as true.
                _tmp = _cursor.getInt(_cursorIndexOfChanged);
                _tmpChanged = _tmp != 0;
                _result.setHasChanged(_tmpChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _result.setLeafItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmpPrice);
                final Long _tmpQuantity;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmpQuantity = null;
                } else {
                    _tmpQuantity = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _result.setQuantity(_tmpQuantity);
                final boolean _tmpReadOnly;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
                _tmpReadOnly = _tmp_2 != 0;
                _result.setReadOnly(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _result.setSize(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _result.setTotalValue(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _result.setQuantityDelta(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _result.setClonedFromIdentifier(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _result.setCloneIdentifier(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _result.setLocalAncestry(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _result.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _result.setQrURL(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _result.setQrUUID(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _result.setQrURLCodeType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _result.setQrURLExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _result.setQrUUIDExtra(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _result.setQrURLExtraCodeType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _result.setUpdatedKeys(_tmpUpdatedKeys);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _result.setCloudUpdatedAt(__converter.fromTimestamp(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setCreatedAt(__converter.fromTimestamp(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _result.setUpdatedAt(__converter.fromTimestamp(_tmp_5));
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _result.setObjectID(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setVersion(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _result.setQuantityChange(_tmpQuantityChange);
            } else {
                _result = null;
            }
        } finally {
            // The cursor is closed before the statement is released, and both happen even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<Node> getNodesByQuery2(SupportSQLiteQuery _query) {
        // The caller owns _query. It is not released here, only the cursor is closed.
        final Cursor _cursor = database.query(_query);
        try {
            // getCount is only a capacity hint; rows are added as the cursor advances.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Node _item;
                _item = readNode(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected List<NodeRelations> searchItems(String query) {
        // The same string is bound to all three placeholders. A null query binds NULL, and "=
        // NULL" is never true in SQL, so null yields an empty list. leafItem ASC lists non-leaf
        // nodes (0) before leaf items, then sorts by name without regard to case.
        final String _sql = "SELECT * FROM Node WHERE qrURL = ? OR qrURLExtra = ? OR (Node.id IN (SELECT nodeId FROM CustomAttributeValue WHERE attributeStringValue = ?)) ORDER BY leafItem ASC,name COLLATE NOCASE ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }

        // The base rows and the three relation loads run in one transaction, so they all see the
        // same database state.
        database.beginTransaction();
        try {
            final Cursor _cursor = database.query(_statement);
            try {
                // These maps are keyed by node id. Each NodeRelations item holds the very list
                // stored in the map, so the load calls below fill the items' lists in place.
                final ArrayMap<Long, ArrayList<Node>> _collectionnode = new ArrayMap<Long, ArrayList<Node>>();
                final ArrayMap<Long, ArrayList<Attachment2>> _collectionattachment = new ArrayMap<Long, ArrayList<Attachment2>>();
                final ArrayMap<Long, ArrayList<Timestamps>> _collectiontimestamps = new ArrayMap<Long, ArrayList<Timestamps>>();
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final NodeRelations _item;
                    _item = new NodeRelations();
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    // A repeated id reuses the list already in the map, so rows with the same id
                    // share their relation lists.
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<Node> _tmpNodes = _collectionnode.get(_tmpKey);
                        if (_tmpNodes == null) {
                            _tmpNodes = new ArrayList<Node>();
                            _collectionnode.put(_tmpKey, _tmpNodes);
                        }
                        _item.setNodes(_tmpNodes);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<Attachment2> _tmpAttachments = _collectionattachment.get(_tmpKey_1);
                        if (_tmpAttachments == null) {
                            _tmpAttachments = new ArrayList<Attachment2>();
                            _collectionattachment.put(_tmpKey_1, _tmpAttachments);
                        }
                        _item.setAttachments(_tmpAttachments);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final Long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<Timestamps> _tmpTimestamps = _collectiontimestamps.get(_tmpKey_2);
                        if (_tmpTimestamps == null) {
                            _tmpTimestamps = new ArrayList<Timestamps>();
                            _collectiontimestamps.put(_tmpKey_2, _tmpTimestamps);
                        }
                        _item.setTimestamps(_tmpTimestamps);
                    }
                    _result.add(_item);
                }
                // The loads must run after the loop has registered every id and before the result
                // is returned. Lists of ids with nothing to load stay as the empty lists created
                // above.
                this.loadNodes(_collectionnode);
                this.loadAttachments(_collectionattachment);
                this.loadTimestamps(_collectiontimestamps);
                // The transaction is marked successful only after all loads finish. If any load
                // throws, endTransaction closes it without that mark.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Looks nodes up by server cloudId, not by local id. Nodes that match nothing are simply
     * absent, and the result follows SQLite's row order, not the order of ids.
     */
    @Override
    public List<Node> getNodesByIds2(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Node WHERE cloudId IN (");
        final int _inputSize = ids.size();
        // This writes one placeholder per id. For example, 3 ids produce "cloudId IN (?,?,?)". An
        // empty list gives no placeholders and no rows. SQLite caps the number of bound parameters
        // per statement, so a very long list fails when the statement is compiled.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the placeholder count, or binding goes out of range.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element binds NULL, which matches no cloudId.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The column mapping below is the same as in getLastNode. A column added to Node must be
        // added in both places.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfChanged = _cursor.getColumnIndexOrThrow("hasChanged");
            final int _cursorIndexOfLeafItem = _cursor.getColumnIndexOrThrow("leafItem");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfTotalValue = _cursor.getColumnIndexOrThrow("totalValue");
            final int _cursorIndexOfQuantityDelta = _cursor.getColumnIndexOrThrow("quantityDelta");
            final int _cursorIndexOfClonedFromIdentifier = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            final int _cursorIndexOfCloneIdentifier = _cursor.getColumnIndexOrThrow("cloneIdentifier");
            final int _cursorIndexOfLocalAncestry = _cursor.getColumnIndexOrThrow("localAncestry");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
            final int _cursorIndexOfQrURL = _cursor.getColumnIndexOrThrow("qrURL");
            final int _cursorIndexOfQrUUID = _cursor.getColumnIndexOrThrow("qrUUID");
            final int _cursorIndexOfQrURLCodeType = _cursor.getColumnIndexOrThrow("qrURLCodeType");
            final int _cursorIndexOfQrURLExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");
            final int _cursorIndexOfQrUUIDExtra = _cursor.getColumnIndexOrThrow("qrUUIDExtra");
            final int _cursorIndexOfQrURLExtraCodeType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            final int _cursorIndexOfUpdatedKeys = _cursor.getColumnIndexOrThrow("updatedKeys");
            final int _cursorIndexOfCloudUpdatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Node _item_1;
                _item_1 = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setCloudId(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfServerId);
                _item_1.setSID(_tmpSID);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item_1.setClonedFromCloudId(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item_1.setParentId(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item_1.setTags(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _item_1.setCustomSort(_tmpCustomSort);
                final boolean _tmpChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChanged);
                _tmpChanged = _tmp != 0;
                _item_1.setHasChanged(_tmpChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item_1.setLeafItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item_1.setLevel(_tmpLevel);
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _item_1.setPrice(_tmpPrice);
                final Long _tmpQuantity;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmpQuantity = null;
                } else {
                    _tmpQuantity = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _item_1.setQuantity(_tmpQuantity);
                final boolean _tmpReadOnly;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
                _tmpReadOnly = _tmp_2 != 0;
                _item_1.setReadOnly(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item_1.setSize(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item_1.setTotalValue(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item_1.setQuantityDelta(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _item_1.setClonedFromIdentifier(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item_1.setCloneIdentifier(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item_1.setLocalAncestry(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item_1.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item_1.setQrURL(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item_1.setQrUUID(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item_1.setQrURLCodeType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item_1.setQrURLExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item_1.setQrUUIDExtra(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item_1.setQrURLExtraCodeType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item_1.setUpdatedKeys(_tmpUpdatedKeys);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _item_1.setCloudUpdatedAt(__converter.fromTimestamp(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setCreatedAt(__converter.fromTimestamp(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item_1.setUpdatedAt(__converter.fromTimestamp(_tmp_5));
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item_1.setObjectID(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item_1.setVersion(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item_1.setQuantityChange(_tmpQuantityChange);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countAll() {
        // COUNT(*) always returns exactly one row. The moveToFirst fallback to 0 only covers an
        // empty cursor.
        final String _sql = "SELECT COUNT(*) FROM Node WHERE cloudID IS NULL OR cloudID = 0 AND readOnly = 0 ORDER BY level, updatedAt ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes by server cloudId and returns the number of rows removed.
     */
    @Override
    public int deleteByIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // "cloudId > 0" keeps rows with a cloudId of 0 or NULL from being deleted, even if 0
        // appears in ids.
        _stringBuilder.append("DELETE FROM Node WHERE cloudId > 0 AND cloudId IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Arguments are bound before the transaction starts. The delete itself runs inside it, so
        // a failure leaves no partial change.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element binds NULL and deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }

        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    // Counts the leaf items among all descendants of the given node.
    @Override
    public long getParentIdOf(long itemId) {
        // This is a recursive walk. The anchor selects only the direct children of itemId, so the
        // node itself is never counted. For example, if node 1 has leaf child 2 and non-leaf child
        // 3, and 3 holds leaves 4 and 5, the count is 3. The parentId links must form a tree,
        // because UNION ALL keeps no visited set and a cycle would make the recursion run forever.
        String sql = "WITH childCount AS (" +
                "SELECT * FROM Node WHERE parentId = ? " +
                "UNION ALL " +
                "SELECT Node.* FROM Node " +
                "INNER JOIN childCount ON Node.parentId = childCount.id) " +
                "SELECT COUNT(*) FROM childCount where leafItem = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        // itemId is matched against parentId, so an id with no children gives 0.
        _statement.bindLong(1, itemId);

        final Cursor _cursor = database.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
