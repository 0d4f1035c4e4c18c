/*
 * Stores Attachment2 objects in the Thumb table, with recordId as id, parentId as the nullable
 * nodeId and data as the nullable bytes blob. Insert, update and delete each run a prebuilt
 * adapter inside their own transaction and return its result, so a failure rolls back and commits
 * nothing. getByNodeId reads at most one row through a pooled query that is closed and released in
 * a finally block.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.model.Attachment2;

@SuppressWarnings("unchecked")
public class ThumbDaoImpl implements ThumbDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Attachment2> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Attachment2> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<Attachment2> updateAdapter;

    public ThumbDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<Attachment2>(__db) {
            @Override
            public String createQuery() {
                // A recordId of 0 is written as NULL through nullif, and any other value as given;
                // OR REPLACE overwrites an existing row on a unique key clash instead of failing.
                return "INSERT OR REPLACE INTO `Thumb`(`id`,`nodeId`,`bytes`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Attachment2 value) {
                stmt.bindLong(1, value.getRecordId());
                // nodeId and bytes may be null in the model, so a null is bound as SQL NULL
                // instead of being passed to bindLong or bindBlob.
                if (value.getParentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getParentId());
                }
                if (value.getData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindBlob(3, value.getData());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Attachment2>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Thumb` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Attachment2 value) {
                stmt.bindLong(1, value.getRecordId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Attachment2>(__db) {
            @Override
            public String createQuery() {
                // id is set to the same recordId the WHERE clause matches, so the row keeps its
                // id; OR ABORT makes a constraint clash fail the statement.
                return "UPDATE OR ABORT `Thumb` SET `id` = ?,`nodeId` = ?,`bytes` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Attachment2 value) {
                stmt.bindLong(1, value.getRecordId());
                if (value.getParentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getParentId());
                }
                if (value.getData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindBlob(3, value.getData());
                }
                // The fourth slot feeds the WHERE clause; a model whose recordId has no row
                // updates nothing, and handle returns 0.
                stmt.bindLong(4, value.getRecordId());
            }
        };
    }

    @Override
    public long insert(Attachment2 thumb) {
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(thumb);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(Attachment2 thumb) {
        database.beginTransaction();
        try {
            // handle returns the number of rows deleted, 0 when no row has this recordId.
            int _total = deletionAdapter.handle(thumb);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(Attachment2 thumb) {
        database.beginTransaction();
        try {
            // The updated-row count is what callers get back, so 0 tells them the recordId matched
            // no row.
            int _total = updateAdapter.handle(thumb);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Attachment2 getByNodeId(long nodeId) {
        // LIMIT 1 keeps a single row when several share a nodeId; which one is left to SQLite's
        // row order.
        final String _sql = "SELECT * FROM Thumb WHERE nodeId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, nodeId);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfBytes = _cursor.getColumnIndexOrThrow("bytes");
            final Attachment2 _result;
            if (_cursor.moveToFirst()) {
                _result = new Attachment2();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setRecordId(_tmpId);
                final Long _tmpNodeId;
                // nodeId is read as a nullable Long, so a NULL column stays null instead of being
                // read as a number.
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                }
                _result.setParentId(_tmpNodeId);
                final byte[] _tmpBytes;
                _tmpBytes = _cursor.getBlob(_cursorIndexOfBytes);
                _result.setData(_tmpBytes);
            } else {
                // With no row for this node the result is null, not an empty Attachment2.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
