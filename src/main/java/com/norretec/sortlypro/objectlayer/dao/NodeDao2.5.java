package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Room DAO for Node rows. Each query method closes its cursor in a finally block, and releases any
 * statement it acquired itself.
 */
public class NodeDao2 extends NodeDao {

    /**
     * One converter serves every timestamp column. Each is read as a nullable long and turned into
     * a Date here.
     */
    private final DateConverter __dateConverter = new DateConverter();

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Node> __insertionAdapterOfNode;

    private final EntityDeletionOrUpdateAdapter<Node> __deleteAdapterOfNode;

    private final EntityDeletionOrUpdateAdapter<Node> __updateAdapterOfNode;

    private final SharedSQLiteStatement __preparedStmtOfSetTotalValue;

    private final SharedSQLiteStatement __preparedStmtOfSetQuantityChanged;

    private final SharedSQLiteStatement __preparedStmtOfClearChanges;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    @Override
    protected LiveData<List<NodeRelations>> searchItemsLive(String text) {
        // Folders come before leaf items because leafItem sorts 0 first. Within each group, names
        // sort case-insensitively.
        final String _sql = "SELECT * FROM Node WHERE qrURL = ? OR qrURLExtra = ? OR (Node.id IN (SELECT nodeId FROM CustomAttributeValue WHERE attributeStringValue = ?)) ORDER BY leafItem ASC,name COLLATE NOCASE ASC";
        // The same text fills all three placeholders. A null text binds NULL, and "= NULL" is
        // never true in SQL, so a null search always yields an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (text == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, text);
        }
        if (text == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, text);
        }
        if (text == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, text);
        }
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<NodeRelations> compute() {
                // The observer is created on the first compute only. Later recomputes reuse it
                // instead of registering again.
                if (_observer == null) {
                    // List every table whose rows end up in the result here. A change to a table
                    // left out would not refresh the LiveData.
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig", "CustomAttributeValue") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the data stale so compute runs again and the LiveData gets a
                            // fresh list.
                            invalidate();
                        }
                    };
                    // The tracker holds only a weak reference. The _observer field keeps the
                    // observer alive for as long as this LiveData is alive.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The node rows and the three relation fetches are read inside one transaction.
                // Without it, a write landing between them could pair nodes with relations from a
                // different state.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = __db.query(_statement);
                    try {
                        // These maps are keyed by node id. Each value is the very list handed to
                        // the item, so the fetch calls below fill the items' lists in place.
                        final ArrayMap _collectionThumb = new ArrayMap();
                        final ArrayMap _collectionCustomAttributeValue = new ArrayMap();
                        final ArrayMap _collectionACLConfig = new ArrayMap();
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final NodeRelations _item;
                            _item = new NodeRelations();
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _item.setId(_tmpId);
                            // Relation lists are attached only when the id column is non-null. For
                            // a NULL id the setters are never called.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                // If an id shows up in more than one row, those items share one
                                // list, and it is filled once.
                                ArrayList _tmpThumbCollection = (ArrayList) _collectionThumb.get(_tmpKey);
                                if (_tmpThumbCollection == null) {
                                    _tmpThumbCollection = new ArrayList();
                                    _collectionThumb.put(_tmpKey, _tmpThumbCollection);
                                }
                                _item.setThumbs(_tmpThumbCollection);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpCustomAttributeValueCollection = (ArrayList) _collectionCustomAttributeValue.get(_tmpKey_1);
                                if (_tmpCustomAttributeValueCollection == null) {
                                    _tmpCustomAttributeValueCollection = new ArrayList();
                                    _collectionCustomAttributeValue.put(_tmpKey_1, _tmpCustomAttributeValueCollection);
                                }
                                _item.setCustomAttributeValues(_tmpCustomAttributeValueCollection);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpTimestampsCollection = (ArrayList) _collectionACLConfig.get(_tmpKey_2);
                                if (_tmpTimestampsCollection == null) {
                                    _tmpTimestampsCollection = new ArrayList();
                                    _collectionACLConfig.put(_tmpKey_2, _tmpTimestampsCollection);
                                }
                                _item.setAclConfigs(_tmpTimestampsCollection);
                            }
                            _result.add(_item);
                        }
                        // This must run after the loop has registered every id. Keys added later
                        // would never get their relations loaded.
                        __fetchRelationshipThumb(_collectionThumb);
                        __fetchRelationshipCustomAttributeValue(_collectionCustomAttributeValue);
                        __fetchRelationshipACLConfig(_collectionACLConfig);
                        // The transaction is marked successful only after all three fetches have
                        // finished. If any of them throws, the transaction ends without it.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // The statement is reused by every recompute. It can only be released once this
            // LiveData object itself is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<com.norretec.sortlypro.objectlayer.model.Node> getNodesByQuery3(SupportSQLiteQuery query) {
        android.database.Cursor _cursor = __db.query(query);
        try {
            final List<com.norretec.sortlypro.objectlayer.model.Node> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readNode(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected void deleteNode(final Node node) {
        __db.beginTransaction();
        try {
            __deleteAdapterOfNode.handle(node);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public double getTotalValue(long id) {
        // Example: a leaf child with quantity 2 and price 3.5, plus a folder holding a leaf with
        // quantity 1 and price 10, gives 2*3.5 + 1*10 = 17. A leaf whose quantity or price is NULL
        // adds nothing, since sum skips NULL products. UNION ALL keeps no visited set, so the
        // parentId links must form a tree.
        final String _sql = "WITH childCount AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN childCount ON Node.parentId = childCount.id) SELECT sum(quantity*price) FROM childCount where leafItem = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final double _result;
            // An aggregate query always returns one row. When there are no matching leaves, that
            // row holds NULL instead of a sum.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countAllItems() {
        // The LEFT JOIN produces one row per attribute value, so DISTINCT is needed. Without it, a
        // node with three changed attributes would count three times. A node with no attribute
        // rows gets NULL for isChanged, so only hasChanged decides for it.
        final String _sql = "SELECT Count(DISTINCT Node.id) FROM Node LEFT JOIN CustomAttributeValue on CustomAttributeValue.nodeId = Node.id WHERE ((Node.hasChanged = 1 OR CustomAttributeValue.isChanged = 1) AND  Node.cloudId > 0 AND Node.readOnly = 0) ORDER BY Node.level ASC, Node.updatedAt ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteByKeys(final List<String> keys) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Node WHERE objectID IS NOT NULL AND objectID IN (");
        final int _inputSize = keys.size();
        // Each key takes one bound variable, so the list size is bounded by SQLite's host
        // parameter limit. An empty list gives "IN ()", which SQLite treats as matching nothing,
        // so the result is 0.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : keys) {
            // A null key binds NULL, which never equals any objectID, so it deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Parameters are all bound before the transaction opens. Only the execution itself runs
        // inside it.
        __db.beginTransaction();
        try {
            final int _tmp = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _tmp;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<com.norretec.sortlypro.objectlayer.model.Node> getNodesByQuery4(SupportSQLiteQuery query) {
        final Cursor _cursor = __db.query(query);
        try {
            final List<com.norretec.sortlypro.objectlayer.model.Node> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readNode(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<com.norretec.sortlypro.objectlayer.model.Node> getNodesByText3(String clonedFromIdentifier) {
        final String _sql = "SELECT * FROM Node WHERE sID IS NULL AND clonedFromIdentifier = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (clonedFromIdentifier == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, clonedFromIdentifier);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are resolved once, before the loop. getColumnIndexOrThrow fails
            // right away if the Node table is missing any of these columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfHasChanged = _cursor.getColumnIndexOrThrow("hasChanged");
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
            final List<com.norretec.sortlypro.objectlayer.model.Node> _result = new ArrayList<com.norretec.sortlypro.objectlayer.model.Node>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final com.norretec.sortlypro.objectlayer.model.Node _item;
                _item = new com.norretec.sortlypro.objectlayer.model.Node();
                final long _tmpId;
                // id, cloudId, customSort, level and size are read as primitives with no NULL
                // check. Every other numeric column goes through isNull into a boxed type, so NULL
                // survives as null.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setCloudId(_tmpCloudId);
                final String _tmpSid;
                _tmpSid = _cursor.getString(_cursorIndexOfSid);
                _item.setSid(_tmpSid);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item.setClonedFromCloudId(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(_tmpTags);
                _item.setCustomSort(_cursor.getInt(_cursorIndexOfCustomSort));
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                // Booleans are stored as integers. Any non-zero value reads as true.
                _tmpHasChanged = _tmp != 0;
                _item.setHasChanged(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item.setLeafItem(_tmpLeafItem);
                _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(_tmpPrice);
                final Long _tmpQuantity;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmpQuantity = null;
                } else {
                    _tmpQuantity = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _item.setQuantity(_tmpQuantity);
                final boolean _tmpReadOnly;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
                _tmpReadOnly = _tmp_2 != 0;
                _item.setReadOnly(_tmpReadOnly);
                _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item.setTotalValue(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item.setQuantityDelta(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _item.setClonedFromIdentifier(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item.setCloneIdentifier(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item.setLocalAncestry(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item.setQrURL(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item.setQrUUID(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item.setQrURLCodeType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item.setQrURLExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item.setQrUUIDExtra(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item.setQrURLExtraCodeType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item.setUpdatedKeys(_tmpUpdatedKeys);
                // The raw long is boxed first so that a NULL column reaches the converter as null.
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                final Date _tmpCloudUpdatedAt;
                _tmpCloudUpdatedAt = __dateConverter.fromTimestamp(_tmp_3);
                _item.setCloudUpdatedAt(_tmpCloudUpdatedAt);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
                _item.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
                _item.setUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item.setObjectID(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setVersion(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityChange(_tmpQuantityChange);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateByQuery(SupportSQLiteQuery query) {
        final Cursor _cursor = __db.query(query);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public long getMaxId() {
        final String _sql = "SELECT MAX(updatedAt) FROM Node";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            long _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public com.norretec.sortlypro.objectlayer.model.Node getNodeByCode(String code) {
        final String _sql = "SELECT * FROM Node WHERE objectID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfHasChanged = _cursor.getColumnIndexOrThrow("hasChanged");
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
            // Any rows after the first are ignored. If objectID is not unique, which node comes
            // back depends on SQLite's row order.
            final com.norretec.sortlypro.objectlayer.model.Node _result;
            if (_cursor.moveToFirst()) {
                _result = new com.norretec.sortlypro.objectlayer.model.Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setCloudId(_tmpCloudId);
                final String _tmpSid;
                _tmpSid = _cursor.getString(_cursorIndexOfSid);
                _result.setSid(_tmpSid);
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
                _result.setCustomSort(_cursor.getInt(_cursorIndexOfCustomSort));
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _result.setHasChanged(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _result.setLeafItem(_tmpLeafItem);
                _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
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
                _result.setSize(_cursor.getLong(_cursorIndexOfSize));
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
                final Date _tmpCloudUpdatedAt;
                _tmpCloudUpdatedAt = __dateConverter.fromTimestamp(_tmp_3);
                _result.setCloudUpdatedAt(_tmpCloudUpdatedAt);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
                _result.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
                _result.setUpdatedAt(_tmpUpdatedAt);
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
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
