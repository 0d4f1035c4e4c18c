package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.support.v4.util.ArrayMap;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NodeDao2 extends NodeDao {
    private final DateConverter converter = new DateConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Node> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Node> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<Node> updateAdapter;
    private final SharedSQLiteStatement updateNodeStatement;
    private final SharedSQLiteStatement updateSortOrderStatement;
    private final SharedSQLiteStatement renameStatement;
    private final SharedSQLiteStatement updateFlagStatement;

    @Override
    protected int updateFields(long id, Long parentId, String name, Long groupId, Long ownerId, String ownerName, Integer sortOrder, Boolean pinned, Boolean locked, Integer level, Double price, Long lastSync, Long updatedAt, Double totalPrice, Integer totalQty, String extras, String images, String url, String extraUrl, String duedate, String createdAt, String labels, String labelsHidden, String file, String inventories, Long customAttributesId, String software, String type, String viewers, Long originId, Long versionId) {
        final SupportSQLiteStatement _stmt = updateNodeStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (parentId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, parentId);
            }
            _argIndex = 2;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 3;
            if (groupId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, groupId);
            }
            _argIndex = 4;
            if (ownerId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, ownerId);
            }
            _argIndex = 5;
            if (ownerName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, ownerName);
            }
            _argIndex = 6;
            if (sortOrder == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, sortOrder);
            }
            // pinned keeps three states: null binds through the one-argument call, true binds 1
            // and false binds 0. A false value is therefore stored as 0, not as null.
            _argIndex = 7;
            final Integer _tmp;
            if (pinned == null) {
                _tmp = null;
            } else {
                if (pinned == true) {
                    _tmp = 1;
                } else {
                    _tmp = 0;
                }
            }
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            // locked follows the same three-state mapping as pinned: null, 1 or 0.
            _argIndex = 8;
            final Integer _tmp_1;
            if (locked == null) {
                _tmp_1 = null;
            } else {
                if (locked == true) {
                    _tmp_1 = 1;
                } else {
                    _tmp_1 = 0;
                }
            }
            if (_tmp_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp_1);
            }
            _argIndex = 9;
            if (level == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, level);
            }
            _argIndex = 10;
            if (price == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindDouble(_argIndex, price);
            }
            _argIndex = 11;
            if (lastSync == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, lastSync);
            }
            _argIndex = 12;
            if (updatedAt == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, updatedAt);
            }
            _argIndex = 13;
            if (totalPrice == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindDouble(_argIndex, totalPrice);
            }
            _argIndex = 14;
            if (totalQty == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, totalQty);
            }
            _argIndex = 15;
            if (extras == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, extras);
            }
            _argIndex = 16;
            if (images == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, images);
            }
            _argIndex = 17;
            if (url == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, url);
            }
            _argIndex = 18;
            if (extraUrl == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, extraUrl);
            }
            // Bind positions follow the placeholder order of updateNodeStatement's SQL, not the
            // parameter list. So type is bound at 19, software at 26 and customAttributesId at 27,
            // and id comes last at 31. Reordering any block changes which column receives which
            // value.
            _argIndex = 19;
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _argIndex = 20;
            if (duedate == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, duedate);
            }
            _argIndex = 21;
            if (createdAt == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, createdAt);
            }
            _argIndex = 22;
            if (labels == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, labels);
            }
            _argIndex = 23;
            if (labelsHidden == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, labelsHidden);
            }
            _argIndex = 24;
            if (file == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, file);
            }
            _argIndex = 25;
            if (inventories == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, inventories);
            }
            _argIndex = 26;
            if (software == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, software);
            }
            _argIndex = 27;
            if (customAttributesId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, customAttributesId);
            }
            _argIndex = 28;
            if (viewers == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, viewers);
            }
            _argIndex = 29;
            if (originId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, originId);
            }
            _argIndex = 30;
            if (versionId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, versionId);
            }
            _argIndex = 31;
            // id is a primitive long and is always bound. It fills the last placeholder, the one
            // after all the field values.
            _stmt.bindLong(_argIndex, id);
            final int _result = _stmt.executeUpdateDelete();
            // h() is reached only if _stmt.executeUpdateDelete() returned without throwing. On an exception it is
            // skipped, while g() and the release of _stmt in finally still run.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            updateNodeStatement.release(_stmt);
        }
    }

    @Override
    public int updateFlag(long id, boolean flag) {
        final SupportSQLiteStatement _stmt = updateFlagStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // The boolean is stored as the integer 1 or 0 in position 1. The row id goes in
            // position 2.
            if (flag) {
                _tmp = 1;
            } else {
                _tmp = 0;
            }
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            updateFlagStatement.release(_stmt);
        }
    }

    @Override
    public int updateSortOrder(Integer sortOrder, long id) {
        final SupportSQLiteStatement _stmt = updateSortOrderStatement.acquire();
        database.beginTransaction();
        try {
            // sortOrder comes first in both the parameter list and the placeholders, and id
            // second. This is the reverse of updateFlag.
            int _argIndex = 1;
            if (sortOrder == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, sortOrder);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            updateSortOrderStatement.release(_stmt);
        }
    }

    @Override
    public int deleteById(Long id) {
        // Despite the method name, nothing is deleted here. It only counts the direct children of
        // id that have leafItem = 0. A null id binds no value, and "parentId = NULL" never matches
        // in SQL, so the count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Node WHERE parentId = ? AND leafItem = 0", 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // An empty cursor gives 0 instead of throwing. COUNT(*) normally yields one row.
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

    @Override
    public int updateStatus(Long id, Integer level) {
        // The recursive CTE starts from the direct children of id and keeps joining on parentId,
        // so it reaches every descendant at any depth. Only those with leafItem = 0 and the given
        // level are counted. Example: if id has child folder A at level 2, and A has child folder
        // B at level 3, then level = 3 returns 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("WITH childCount AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN childCount ON Node.parentId = childCount.id) SELECT count(*) FROM childCount where leafItem = 0 and level = ?", 2);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        _argIndex = 2;
        if (level == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, level);
        }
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

    @Override
    public int updateName(String name, long id) {
        final SupportSQLiteStatement _stmt = renameStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            renameStatement.release(_stmt);
        }
    }

    @Override
    public int updateAll(ArrayList<Node> all) {
        int _total = 0;
        database.beginTransaction();
        try {
            // _total starts at 0 and receives the adapter's count for the whole list in one call.
            // h() is reached only when that call returns normally.
            _total += updateAdapter.handle(all);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    protected long insert(Node node) {
        database.beginTransaction();
        try {
            // The value returned is whatever the insertion adapter gives for node. h() is reached
            // only when that call succeeds.
            final long _id = insertionAdapter.insertAndReturnId(node);
            database.setTransactionSuccessful();
            return _id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<NodeRelations>> getLiveNodesByType(int type) {
        final String _sql = "SELECT * FROM Node WHERE leafItem = 1 ORDER BY updatedAt DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The type argument fills the LIMIT placeholder; the SQL does not filter on it. With type
        // = 5 the list holds at most the 5 most recently updated rows with leafItem = 1.
        _statement.bindLong(_argIndex, type);
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer _observer;

            protected List<NodeRelations> queryNodes() {
                // Re-run the query whenever one of the observed tables changes
                if (_observer == null) {
                    // Only Node, Thumb and ACLConfig are watched. Changes to other tables do not
                    // trigger a new query here.
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            b();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final ArrayMap _collectionnodes = new ArrayMap<>();
                    final ArrayMap _collectionthumbs = new ArrayMap<>();
                    final ArrayMap _collectionaclConfigs = new ArrayMap<>();
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    // getCount() only sizes the list up front; rows are still added one by one in
                    // the loop.
                    final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NodeRelations _item;
                        _item = new NodeRelations();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // Only the id column is read from each row. Every other part of a
                        // NodeRelations comes from the collections filled after the loop.
                        _item.setId(_tmpId);
                        // A row with a null id gets no nodes, thumbs or aclConfigs lists. The maps
                        // are keyed by the id value.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey;
                            _tmpItemKey = _cursor.getLong(_cursorIndexOfId);
                            // When two rows share an id, they get the same list instance and
                            // therefore the same related rows.
                            ArrayList _tmpNodesCollection = (ArrayList) _collectionnodes.get(_tmpItemKey);
                            if (null == _tmpNodesCollection) {
                                _tmpNodesCollection = new ArrayList<>();
                                _collectionnodes.put(_tmpItemKey, _tmpNodesCollection);
                            }
                            _item.setNodes(_tmpNodesCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_1;
                            _tmpItemKey_1 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpThumbsCollection = (ArrayList) _collectionthumbs.get(_tmpItemKey_1);
                            if (null == _tmpThumbsCollection) {
                                _tmpThumbsCollection = new ArrayList<>();
                                _collectionthumbs.put(_tmpItemKey_1, _tmpThumbsCollection);
                            }
                            _item.setThumbs(_tmpThumbsCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_2;
                            _tmpItemKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpAclConfigsCollection = (ArrayList) _collectionaclConfigs.get(_tmpItemKey_2);
                            if (null == _tmpAclConfigsCollection) {
                                _tmpAclConfigsCollection = new ArrayList<>();
                                _collectionaclConfigs.put(_tmpItemKey_2, _tmpAclConfigsCollection);
                            }
                            _item.setAclConfigs(_tmpAclConfigsCollection);
                        }
                        _result.add(_item);
                    }
                    // Fill the per-id collections with their related rows
                    NodeDao2.this.loadRelatedNodes(_collectionnodes);
                    NodeDao2.this.loadRelatedThumbs(_collectionthumbs);
                    NodeDao2.this.loadRelatedAclConfigs(_collectionaclConfigs);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected List<NodeRelations> compute() {
                return queryNodes();
            }

            @Override
            protected void finalize() {
                // _statement is reused on every re-run, so b() is called on it only when this
                // object is finalized, not after each query.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<NodeRelations>> getLiveNodesByTypeAndParent(int type, long parentId) {
        // The CTE collects all descendants of parentId but not parentId itself. Only rows with
        // leafItem = 1 are kept, newest updatedAt first.
        final String _sql = "WITH child AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN child ON Node.parentId = child.id) SELECT * FROM child WHERE leafItem = 1 ORDER BY updatedAt DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // parentId fills the first placeholder, inside the CTE seed. type fills the LIMIT.
        _statement.bindLong(_argIndex, parentId);
        _argIndex = 2;
        // Position 2 is the LIMIT, so type caps the row count. Example: parentId 10 and type 20
        // give up to 20 leaf rows from anywhere under 10.
        _statement.bindLong(_argIndex, type);
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer _observer;

            protected List<NodeRelations> queryNodes() {
                if (_observer == null) {
                    // Same three watched tables as getLiveNodesByType.
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            b();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final ArrayMap _collectionnodes = new ArrayMap<>();
                    final ArrayMap _collectionthumbs = new ArrayMap<>();
                    final ArrayMap _collectionaclConfigs = new ArrayMap<>();
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NodeRelations _item;
                        _item = new NodeRelations();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        // Null ids get no relation lists here either. Non-null ids share one list
                        // per id value.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey;
                            _tmpItemKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpNodesCollection = (ArrayList) _collectionnodes.get(_tmpItemKey);
                            if (null == _tmpNodesCollection) {
                                _tmpNodesCollection = new ArrayList<>();
                                _collectionnodes.put(_tmpItemKey, _tmpNodesCollection);
                            }
                            _item.setNodes(_tmpNodesCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_1;
                            _tmpItemKey_1 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpThumbsCollection = (ArrayList) _collectionthumbs.get(_tmpItemKey_1);
                            if (null == _tmpThumbsCollection) {
                                _tmpThumbsCollection = new ArrayList<>();
                                _collectionthumbs.put(_tmpItemKey_1, _tmpThumbsCollection);
                            }
                            _item.setThumbs(_tmpThumbsCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_2;
                            _tmpItemKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpAclConfigsCollection = (ArrayList) _collectionaclConfigs.get(_tmpItemKey_2);
                            if (null == _tmpAclConfigsCollection) {
                                _tmpAclConfigsCollection = new ArrayList<>();
                                _collectionaclConfigs.put(_tmpItemKey_2, _tmpAclConfigsCollection);
                            }
                            _item.setAclConfigs(_tmpAclConfigsCollection);
                        }
                        _result.add(_item);
                    }
                    // These calls must come after the loop, once every id has its list in the
                    // maps.
                    NodeDao2.this.loadRelatedNodes(_collectionnodes);
                    NodeDao2.this.loadRelatedThumbs(_collectionthumbs);
                    NodeDao2.this.loadRelatedAclConfigs(_collectionaclConfigs);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected List<NodeRelations> compute() {
                return queryNodes();
            }

            @Override
            protected void finalize() {
                // The statement is kept for all re-runs and handed to b() only at finalization.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<NodeRelations>> getLiveNodes(final SupportSQLiteQuery query) {
        // The caller owns the SQL and its arguments. This method runs the query as given on every
        // change.
        final SupportSQLiteQuery _query = query;
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer _observer;

            protected List<NodeRelations> queryNodes() {
                if (_observer == null) {
                    // Six tables are watched, including Photo, CustomAttributeValue and TagNodes.
                    // A change to any of them re-runs the query, even though only nodes, thumbs
                    // and aclConfigs are loaded.
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig", "Photo", "CustomAttributeValue", "TagNodes") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            b();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_query);
                try {
                    final ArrayMap _collectionnodes = new ArrayMap<>();
                    final ArrayMap _collectionthumbs = new ArrayMap<>();
                    final ArrayMap _collectionaclConfigs = new ArrayMap<>();
                    // getColumnIndex is used instead of the throwing variant because a caller's
                    // query may not select an id column. In that case the index is -1.
                    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
                    final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NodeRelations _item;
                        _item = new NodeRelations();
                        // Without an id column the item keeps its default id.
                        if (_cursorIndexOfId != -1) {
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _item.setId(_tmpId);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey;
                            _tmpItemKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpNodesCollection = (ArrayList) _collectionnodes.get(_tmpItemKey);
                            if (null == _tmpNodesCollection) {
                                _tmpNodesCollection = new ArrayList<>();
                                _collectionnodes.put(_tmpItemKey, _tmpNodesCollection);
                            }
                            _item.setNodes(_tmpNodesCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_1;
                            _tmpItemKey_1 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpThumbsCollection = (ArrayList) _collectionthumbs.get(_tmpItemKey_1);
                            if (null == _tmpThumbsCollection) {
                                _tmpThumbsCollection = new ArrayList<>();
                                _collectionthumbs.put(_tmpItemKey_1, _tmpThumbsCollection);
                            }
                            _item.setThumbs(_tmpThumbsCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_2;
                            _tmpItemKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpAclConfigsCollection = (ArrayList) _collectionaclConfigs.get(_tmpItemKey_2);
                            if (null == _tmpAclConfigsCollection) {
                                _tmpAclConfigsCollection = new ArrayList<>();
                                _collectionaclConfigs.put(_tmpItemKey_2, _tmpAclConfigsCollection);
                            }
                            _item.setAclConfigs(_tmpAclConfigsCollection);
                        }
                        _result.add(_item);
                    }
                    // These calls run after every row has its per-id list, so each list can be
                    // filled in a single pass per relation.
                    NodeDao2.this.loadRelatedNodes(_collectionnodes);
                    NodeDao2.this.loadRelatedThumbs(_collectionthumbs);
                    NodeDao2.this.loadRelatedAclConfigs(_collectionaclConfigs);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // No finalize override here, so this object never calls a release method on the
            // caller's query.
            @Override
            protected List<NodeRelations> compute() {
                return queryNodes();
            }
        }.getLiveData();
    }
}
