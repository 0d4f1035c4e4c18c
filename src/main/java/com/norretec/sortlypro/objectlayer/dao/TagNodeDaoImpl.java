/*
 * Runs SQL against the TagNodes table, which has id, tagId and nodeId columns, and maps each row
 * onto a SyncTimes object: startTime carries id, lastSyncTime carries tagId and endTime carries
 * nodeId, both when binding and when reading. Writes go through adapters built once in the
 * constructor, and each write runs inside its own database transaction. Reads acquire a pooled
 * RoomSQLiteQuery, bind the ids in order and walk the cursor. They then close the cursor and
 * release the statement in a finally block, so both are freed even when mapping throws.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.model.SyncTimes;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class TagNodeDaoImpl extends TagNodeDao {
    /**
     * Database shared by every adapter and query; transactions and cursor queries all go through
     * it.
     */
    private final RoomDatabase database;

    /**
     * Built once and reused by insert; it compiles its statement from createQuery and binds each
     * SyncTimes in turn.
     */
    private final EntityInsertionAdapter<SyncTimes> insertionAdapter;

    /**
     * Deletes a row by id only, so the tagId and nodeId of the passed SyncTimes do not matter.
     */
    private final EntityDeletionOrUpdateAdapter<SyncTimes> deletionAdapter;

    private final SharedSQLiteStatement deleteByNodeIdQuery;

    private final SharedSQLiteStatement deleteByTagIdQuery;

    private final SharedSQLiteStatement deleteByNodeAndTagQuery;

    public TagNodeDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SyncTimes>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a fresh SyncTimes with startTime 0 is
                // written without an explicit id while any other value is written as given; OR
                // REPLACE makes a clash on a unique key overwrite the old row instead of failing.
                return "INSERT OR REPLACE INTO `TagNodes`(`id`,`tagId`,`nodeId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SyncTimes value) {
                // Bind positions follow the column list above: 1 is id from startTime, 2 is tagId
                // from lastSyncTime, 3 is nodeId from endTime.
                stmt.bindLong(1, value.getStartTime());
                stmt.bindLong(2, value.getLastSyncTime());
                stmt.bindLong(3, value.getEndTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SyncTimes>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `TagNodes` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SyncTimes value) {
                // Only startTime is read, as the id in the WHERE clause; a SyncTimes whose
                // startTime matches no row deletes nothing.
                stmt.bindLong(1, value.getStartTime());
            }
        };
        this.deleteByNodeIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TagNodes WHERE nodeId = ? ";
            }
        };
        this.deleteByTagIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TagNodes WHERE tagId = ? ";
            }
        };
        this.deleteByNodeAndTagQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TagNodes WHERE nodeId = ? AND tagId = ? ";
            }
        };
    }

    @Override
    protected long insert(SyncTimes tagNodeModel) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls the write back; on success the finally block commits and then the row id
        // is returned.
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(tagNodeModel);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(SyncTimes tagNodeModel) {
        database.beginTransaction();
        try {
            // The row count from handle is not passed on, so deleting a missing row looks the same
            // to callers as deleting an existing one.
            deletionAdapter.handle(tagNodeModel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public SyncTimes findByTagAndNode(long tagId, long nodeId) {
        final String _sql = "SELECT * FROM TagNodes WHERE tagId = ? AND nodeId = ?";
        // Acquires a pooled query with two bind slots; it has to be released after use, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tagId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, nodeId);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws if the result lacks a column, so a changed table shape
            // fails here instead of reading the wrong column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final SyncTimes _result;
            // Only the first row is read; with no match the result is null, and any further rows
            // for the same tag and node are ignored.
            if (_cursor.moveToFirst()) {
                _result = new SyncTimes();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setStartTime(_tmpId);
                final long _tmpTagId;
                _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
                _result.setLastSyncTime(_tmpTagId);
                final long _tmpNodeId;
                _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                _result.setEndTime(_tmpNodeId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> getTagIdsForNode(long nodeId) {
        final String _sql = "SELECT tagId FROM TagNodes WHERE nodeId = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, nodeId);
        final Cursor _cursor = database.query(_statement);
        try {
            // The list is sized to the row count; a NULL tagId becomes a null element rather than
            // being skipped, so there is one entry per matching row.
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Long _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> getNodeIdsForTag(long tagId) {
        // Same shape as getTagIdsForNode with the columns swapped: each row for the tag gives one
        // nodeId, nulls kept.
        final String _sql = "SELECT nodeId FROM TagNodes WHERE tagId = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tagId);
        final Cursor _cursor = database.query(_statement);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Long _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SyncTimes> getByNode(long nodeId) {
        // Every link row for the node becomes a new SyncTimes, in cursor order; the result is an
        // empty list, not null, when none match.
        final String _sql = "SELECT * FROM TagNodes WHERE nodeId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, nodeId);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final List<SyncTimes> _result = new ArrayList<SyncTimes>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SyncTimes _item;
                _item = new SyncTimes();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setStartTime(_tmpId);
                final long _tmpTagId;
                _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
                _item.setLastSyncTime(_tmpTagId);
                final long _tmpNodeId;
                _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                _item.setEndTime(_tmpNodeId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SyncTimes findByTag(long tagId) {
        // This filters on tagId alone, so when a tag is linked to several nodes only the first row
        // the cursor yields is returned; null when there is none.
        final String _sql = "SELECT * FROM TagNodes WHERE tagId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tagId);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final SyncTimes _result;
            if (_cursor.moveToFirst()) {
                _result = new SyncTimes();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setStartTime(_tmpId);
                final long _tmpTagId;
                _tmpTagId = _cursor.getLong(_cursorIndexOfTagId);
                _result.setLastSyncTime(_tmpTagId);
                final long _tmpNodeId;
                _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                _result.setEndTime(_tmpNodeId);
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
