package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Room implementation of the node queries declared in NodeDao.
public class NodeDao2 extends NodeDao {
    /**
     * Turns the raw long timestamp columns into the values the Node date setters take. A NULL
     * column reaches it as null.
     */
    private final DateConverter converter = new DateConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement sharedStatement;
    private final SharedSQLiteStatement secondSharedStatement;
    private final SharedSQLiteStatement thirdSharedStatement;
    private final SharedSQLiteStatement fourthSharedStatement;

    /**
     * Live list of the nodes whose QR code, extra QR code or custom attribute string value
     * matches the given text, together with their related rows. The list is recomputed
     * whenever the Node, Thumb, ACLConfig or CustomAttributeValue tables change.
     */
    @Override
    protected LiveData<List<NodeRelations>> searchNodesLive(String searchText, Boolean leafItem) {
        // The five placeholders are bound in order: leafItem at 1 and 5, and searchText at 2, 3
        // and 4. If the SQL changes, the bind indexes and the count passed to acquire must change
        // with it. In SQL "= NULL" is never true. So a null leafItem yields no rows, and a null
        // searchText leaves no branch of the OR able to match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE leafItem = ? AND (qrURL = ? OR qrURLExtra = ? OR (Node.id IN (SELECT nodeId FROM CustomAttributeValue WHERE attributeStringValue = ?) AND leafItem = ?))",
                5);
        Integer _tmpSecondLeafItem = null;
        Integer _tmpFirstLeafItem;
        // The boolean is stored as an integer column: true binds 1, false binds 0, and null binds
        // NULL.
        if (leafItem == null) {
            _tmpFirstLeafItem = null;
        } else {
            _tmpFirstLeafItem = leafItem.booleanValue() ? 1 : 0;
        }
        if (_tmpFirstLeafItem == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, _tmpFirstLeafItem.intValue());
        }
        if (searchText == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, searchText);
        }
        if (searchText == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, searchText);
        }
        if (searchText == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, searchText);
        }
        // This is a second copy of leafItem for placeholder 5. It repeats the leaf filter inside
        // the custom-attribute branch.
        if (leafItem != null) {
            _tmpSecondLeafItem = leafItem.booleanValue() ? 1 : 0;
        }
        if (_tmpSecondLeafItem == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindLong(5, _tmpSecondLeafItem.intValue());
        }
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<NodeRelations> compute() {
                // The observer is created on the first computation only and kept in a field,
                // because addWeakObserver holds it weakly. Without the field it could be
                // collected, and table changes would stop refreshing the list.
                if (observer == null) {
                    // This list must cover every table read here, including those read by the
                    // attach calls. A change to an unlisted table would leave the list stale.
                    observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig", "CustomAttributeValue") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the data stale so compute runs again and a fresh list is
                            // posted.
                            invalidate();
                        }
                    };
                    NodeDao2.this.database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The node query and the three attach lookups run in one transaction, so the
                // related rows match the node rows read in the same pass.
                NodeDao2.this.database.beginTransaction();
                List<NodeRelations> _result;
                try {
                    final Cursor _cursor = NodeDao2.this.database.query(_statement);
                    try {
                        // Each map is keyed by node id. Every NodeRelations with that id is handed
                        // the same list instance, so the attach calls after the loop fill those
                        // lists in place.
                        ArrayMap _nodesMap = new ArrayMap<>();
                        ArrayMap _thumbsMap = new ArrayMap<>();
                        ArrayMap _aclConfigsMap = new ArrayMap<>();
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final NodeRelations _item = new NodeRelations();
                            _item.setNodeId(_cursor.getLong(_cursorIndexOfId));
                            // A row with a NULL id skips all three list setters, so it gets no
                            // lists from here.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                // A duplicate id reuses the list already in the map instead of
                                // creating a second one.
                                ArrayList _tmpNodes = (ArrayList) _nodesMap.get(_tmpKey);
                                if (_tmpNodes == null) {
                                    _tmpNodes = new ArrayList<>();
                                    _nodesMap.put(_tmpKey, _tmpNodes);
                                }
                                _item.setNodes(_tmpNodes);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpThumbs = (ArrayList) _thumbsMap.get(_tmpKey);
                                if (_tmpThumbs == null) {
                                    _tmpThumbs = new ArrayList<>();
                                    _thumbsMap.put(_tmpKey, _tmpThumbs);
                                }
                                _item.setThumbs(_tmpThumbs);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpAclConfigs = (ArrayList) _aclConfigsMap.get(_tmpKey);
                                if (_tmpAclConfigs == null) {
                                    _tmpAclConfigs = new ArrayList<>();
                                    _aclConfigsMap.put(_tmpKey, _tmpAclConfigs);
                                }
                                _item.setAclConfigs(_tmpAclConfigs);
                            }
                            _result.add(_item);
                        }
                        // This must run after the loop. The maps are complete only once every row
                        // has been read, and the lists already held by the items are filled here.
                        NodeDao2.this.attachNodes(_nodesMap);
                        NodeDao2.this.attachThumbs(_thumbsMap);
                        NodeDao2.this.attachAclConfigs(_aclConfigsMap);
                        // Reached only if the query and all three attach calls finish. Otherwise
                        // endTransaction rolls back and the exception propagates.
                        NodeDao2.this.database.setTransactionSuccessful();
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    NodeDao2.this.database.endTransaction();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                // Every recomputation reuses the statement, so it is released only when this
                // object is finalized, not after each query.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the first node that has no cloud ID, or a cloud ID of 0 while not being read-only,
     * ordered by level and then by update time; null if there is none.
     */
    @Override
    public Node getRootNode() {
        // AND binds tighter than OR, so this reads as "cloudID IS NULL OR (cloudID = 0 AND
        // readOnly = 0)". A node without a cloud ID qualifies even when it is read-only. Both sort
        // keys are ascending: lowest level first, then oldest updatedAt.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE cloudID IS NULL OR cloudID = 0 AND readOnly = 0 ORDER BY level, updatedAt ASC LIMIT 1",
                0);
        final Cursor _cursor = database.query(_statement);
        final Node _result;
        try {
            // Each index variable is named after the Node setter it feeds, not after its column.
            // For example, "cloudId" feeds setRevision and "version" feeds setCloudId. When a
            // column changes, follow the column string, not the variable name.
            // getColumnIndexOrThrow throws IllegalArgumentException if the result has no such
            // column.
            final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfCreatedVersion = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfClientVersion = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfCloneSource = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfDepth = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("hasChanged");
            final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("leafItem");
            final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfPinned = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfLastModifiedMillis = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("totalValue");
            final int _cursorIndexOfSortIndex = _cursor.getColumnIndexOrThrow("quantityDelta");
            final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            final int _cursorIndexOfBarcode = _cursor.getColumnIndexOrThrow("cloneIdentifier");
            final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("localAncestry");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
            final int _cursorIndexOfLabelUrl = _cursor.getColumnIndexOrThrow("qrURL");
            final int _cursorIndexOfExtraName = _cursor.getColumnIndexOrThrow("qrUUID");
            final int _cursorIndexOfLabelUrlType = _cursor.getColumnIndexOrThrow("qrURLCodeType");
            final int _cursorIndexOfLabelUrlExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");
            final int _cursorIndexOfLabelUrlPath = _cursor.getColumnIndexOrThrow("qrUUIDExtra");
            final int _cursorIndexOfLabelUrlExtraType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            final int _cursorIndexOfLabelUrlPathType = _cursor.getColumnIndexOrThrow("updatedKeys");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            // Only the first row is read. No row gives a null result.
            if (_cursor.moveToFirst()) {
                _result = new Node();
                final Long _tmp;
                _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
                _result.setRevision(_cursor.getLong(_cursorIndexOfRevision));
                _result.setLabel(_cursor.getString(_cursorIndexOfLabel));
                // Nullable columns are checked with isNull and read into boxed types, so NULL
                // stays null. Columns read directly as primitives have no such check.
                if (_cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _result.setCreatedVersion(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfClientVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfClientVersion);
                }
                _result.setClientVersion(_tmp_1);
                _result.setCloneSource(_cursor.getString(_cursorIndexOfCloneSource));
                _result.setDepth(_cursor.getInt(_cursorIndexOfDepth));
                final boolean _tmp_2;
                // For boolean columns, any nonzero integer reads as true.
                _tmp_2 = _cursor.getInt(_cursorIndexOfEdited) != 0;
                _result.setEdited(_tmp_2);
                final boolean _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfItem) != 0;
                _result.setItem(_tmp_3);
                _result.setSortOrder(_cursor.getInt(_cursorIndexOfSortOrder));
                final Double _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _result.setQuantity(_tmp_5);
                final boolean _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfPinned) != 0;
                _result.setPinned(_tmp_6);
                _result.setLastModifiedMillis(_cursor.getLong(_cursorIndexOfLastModifiedMillis));
                final Double _tmp_7;
                if (_cursor.isNull(_cursorIndexOfWeight)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getDouble(_cursorIndexOfWeight);
                }
                _result.setWeight(_tmp_7);
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfSortIndex)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfSortIndex);
                }
                _result.setSortIndex(_tmp_8);
                _result.setSku(_cursor.getString(_cursorIndexOfSku));
                _result.setBarcode(_cursor.getString(_cursorIndexOfBarcode));
                _result.setLocation(_cursor.getString(_cursorIndexOfLocation));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setNotes(_cursor.getString(_cursorIndexOfNotes));
                _result.setLabelUrl(_cursor.getString(_cursorIndexOfLabelUrl));
                _result.setExtraName(_cursor.getString(_cursorIndexOfExtraName));
                _result.setLabelUrlType(_cursor.getString(_cursorIndexOfLabelUrlType));
                _result.setLabelUrlExtra(_cursor.getString(_cursorIndexOfLabelUrlExtra));
                _result.setLabelUrlPath(_cursor.getString(_cursorIndexOfLabelUrlPath));
                _result.setLabelUrlExtraType(_cursor.getString(_cursorIndexOfLabelUrlExtraType));
                _result.setLabelUrlPathType(_cursor.getString(_cursorIndexOfLabelUrlPathType));
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                // The converter is handed null rather than 0 when the column is NULL.
                _result.setCreatedAt(converter.fromTimestamp(_tmp_9));
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                _result.setModifiedAt(converter.fromTimestamp(_tmp_10));
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _result.setClientUpdatedAt(converter.fromTimestamp(_tmp_11));
                _result.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfCloudId);
                }
                _result.setCloudId(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _result.setQuantityDelta(_tmp_13);
            } else {
                _result = null;
            }
        } finally {
            // The statement goes back to Room's pool here and must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    public List<Node> getNodesByQuery(SupportSQLiteQuery query) {
        // The caller owns the query object, so only the cursor is closed here. There is no pooled
        // statement to release.
        final Cursor _cursor = database.query(query);
        final List<Node> _result;
        try {
            // An empty cursor gives an empty list, never null.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readNode(_cursor));
            }
        } finally {
            _cursor.close();
        }
        return _result;
    }

    @Override
    public List<Node> getNodesByText2(String searchText) {
        // This is an exact match on clonedFromIdentifier, oldest createdAt first. A null
        // searchText binds NULL, which matches nothing, so the result is an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE clonedFromIdentifier = ? ORDER BY createdAt ASC",
                1);
        if (searchText == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, searchText);
        }
        final Cursor _cursor = database.query(_statement);
        final List<Node> _result;
        try {
            // This uses the same column-to-setter mapping as getRootNode, and the two must stay in
            // step.
            final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfCreatedVersion = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfClientVersion = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfCloneSource = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfDepth = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("hasChanged");
            final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("leafItem");
            final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfPinned = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfLastModifiedMillis = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("totalValue");
            final int _cursorIndexOfSortIndex = _cursor.getColumnIndexOrThrow("quantityDelta");
            final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            final int _cursorIndexOfBarcode = _cursor.getColumnIndexOrThrow("cloneIdentifier");
            final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("localAncestry");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
            final int _cursorIndexOfLabelUrl = _cursor.getColumnIndexOrThrow("qrURL");
            final int _cursorIndexOfExtraName = _cursor.getColumnIndexOrThrow("qrUUID");
            final int _cursorIndexOfLabelUrlType = _cursor.getColumnIndexOrThrow("qrURLCodeType");
            final int _cursorIndexOfLabelUrlExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");
            final int _cursorIndexOfLabelUrlPath = _cursor.getColumnIndexOrThrow("qrUUIDExtra");
            final int _cursorIndexOfLabelUrlExtraType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            final int _cursorIndexOfLabelUrlPathType = _cursor.getColumnIndexOrThrow("updatedKeys");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Node _item = new Node();
                _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
                _item.setRevision(_cursor.getLong(_cursorIndexOfRevision));
                _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _item.setCreatedVersion(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfClientVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfClientVersion);
                }
                _item.setClientVersion(_tmp_1);
                _item.setCloneSource(_cursor.getString(_cursorIndexOfCloneSource));
                _item.setDepth(_cursor.getInt(_cursorIndexOfDepth));
                final boolean _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEdited) != 0;
                _item.setEdited(_tmp_2);
                final boolean _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfItem) != 0;
                _item.setItem(_tmp_3);
                _item.setSortOrder(_cursor.getInt(_cursorIndexOfSortOrder));
                final Double _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _item.setQuantity(_tmp_5);
                final boolean _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfPinned) != 0;
                _item.setPinned(_tmp_6);
                _item.setLastModifiedMillis(_cursor.getLong(_cursorIndexOfLastModifiedMillis));
                final Double _tmp_7;
                if (_cursor.isNull(_cursorIndexOfWeight)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getDouble(_cursorIndexOfWeight);
                }
                _item.setWeight(_tmp_7);
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfSortIndex)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfSortIndex);
                }
                _item.setSortIndex(_tmp_8);
                _item.setSku(_cursor.getString(_cursorIndexOfSku));
                _item.setBarcode(_cursor.getString(_cursorIndexOfBarcode));
                _item.setLocation(_cursor.getString(_cursorIndexOfLocation));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setNotes(_cursor.getString(_cursorIndexOfNotes));
                _item.setLabelUrl(_cursor.getString(_cursorIndexOfLabelUrl));
                _item.setExtraName(_cursor.getString(_cursorIndexOfExtraName));
                _item.setLabelUrlType(_cursor.getString(_cursorIndexOfLabelUrlType));
                _item.setLabelUrlExtra(_cursor.getString(_cursorIndexOfLabelUrlExtra));
                _item.setLabelUrlPath(_cursor.getString(_cursorIndexOfLabelUrlPath));
                _item.setLabelUrlExtraType(_cursor.getString(_cursorIndexOfLabelUrlExtraType));
                _item.setLabelUrlPathType(_cursor.getString(_cursorIndexOfLabelUrlPathType));
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setCreatedAt(converter.fromTimestamp(_tmp_9));
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                _item.setModifiedAt(converter.fromTimestamp(_tmp_10));
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item.setClientUpdatedAt(converter.fromTimestamp(_tmp_11));
                _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityDelta(_tmp_13);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    // Runs the lookup of the superclass inside a single transaction.
    @Override
    public List<Node> getNodesByIdsBatched(List<Long> ninjaIds) {
        // The transaction ends in the finally block either way. It is marked successful only if
        // the superclass call returns, so on an exception it rolls back and the exception
        // propagates.
        database.beginTransaction();
        final List<Node> nodes;
        try {
            nodes = super.getNodesByIdsBatched(ninjaIds);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return nodes;
    }

    /**
     * Sums the quantities of all items below the given node and adds the number of items
     * in the Node table that have no quantity.
     */
    @Override
    public int getTotalItemQuantity(long parentId) {
        // The recursive CTE starts at the direct children of parentId, not the parent itself, and
        // follows parentId links down every level. sum skips NULL quantities. The count subquery
        // is not limited to childCount: it counts every leaf item in the table whose quantity is
        // NULL. Example: descendant leaves with quantities 3 and 4, plus two null-quantity leaf
        // items anywhere in the table, give 3 + 4 + 2 = 9. If no descendant leaf has a quantity,
        // sum is NULL, and NULL plus the count stays NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("WITH childCount AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN childCount ON Node.parentId = childCount.id) SELECT (sum(quantity) + (SELECT count(*) FROM Node WHERE leafItem = 1 AND quantity IS NULL)) as totalSum FROM childCount where leafItem = 1",
                1);
        _statement.bindLong(1, parentId);
        final Cursor _cursor = database.query(_statement);
        try {
            // An aggregate without GROUP BY always returns one row, so the 0 fallback covers only
            // an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
