/*
 * Stores Timestamps entities in the ACLConfig table through three statement adapters built once in
 * the constructor and shared by insert, update and delete, each of which wraps its adapter call in
 * a database transaction. The entity's created, updated and deleted values are written to the id,
 * permissions and nodeId columns. getByNodeId reads those same columns back into the same three
 * fields, so the write and read mappings must change together. Lookups by nodeId run a pooled
 * query and return the first matching row or null.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.model.Timestamps;

public class AclConfigDaoImpl implements ObjectRecordDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<Timestamps> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Timestamps> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<Timestamps> updateAdapter;

    public AclConfigDaoImpl(RoomDatabase database) {
        super();
        this.database = database;

        insertionAdapter = new EntityInsertionAdapter<Timestamps>(database) {
            @Override
            public String createQuery() {
                // nullif turns a created value of 0 into a NULL id, so such an entity is not
                // stored under id 0; a nonzero id that already exists has its row replaced.
                return "INSERT OR REPLACE INTO `ACLConfig`(`id`,`permissions`,`nodeId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Timestamps entity) {
                statement.bindLong(1, entity.getCreated());
                statement.bindLong(2, entity.getUpdated());
                statement.bindLong(3, entity.getDeleted());
            }
        };

        deletionAdapter = new EntityDeletionOrUpdateAdapter<Timestamps>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ACLConfig` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Timestamps entity) {
                // The entity's created value is the key compared against id, matching the value
                // the insertion adapter wrote there.
                statement.bindLong(1, entity.getCreated());
            }
        };

        updateAdapter = new EntityDeletionOrUpdateAdapter<Timestamps>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ACLConfig` SET `id` = ?,`permissions` = ?,`nodeId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Timestamps entity) {
                statement.bindLong(1, entity.getCreated());
                statement.bindLong(2, entity.getUpdated());
                statement.bindLong(3, entity.getDeleted());
                // The fourth placeholder is the WHERE key, and created is bound both here and in
                // the SET clause, so the row's id stays unchanged.
                statement.bindLong(4, entity.getCreated());
            }
        };
    }


    @Override
    public long insert(final Timestamps entity) {
        // endTransaction in the finally block commits only if setTransactionSuccessful ran, so an
        // exception from the adapter rolls the insert back.
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Timestamps getByNodeId(long nodeId) {
        String _sql = "SELECT * FROM ACLConfig WHERE nodeId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, nodeId);
        // Only the first matching row is read; if several rows share nodeId the rest are ignored,
        // and an empty result yields null.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("permissions");
            final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("nodeId");
            final Timestamps _result;
            if (_cursor.moveToFirst()) {
                _result = new Timestamps();
                _result.setCreated(_cursor.getLong(_cursorIndexOfId));
                _result.setUpdated(_cursor.getLong(_cursorIndexOfCreated));
                _result.setDeleted(_cursor.getLong(_cursorIndexOfUpdated));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, and both run even when
            // reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int update(final Timestamps entity) {
        database.beginTransaction();
        try {
            // handle returns the number of rows the UPDATE changed, which is 0 when no row has the
            // entity's id.
            int _total = updateAdapter.handle(entity);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(final Timestamps entity) {
        database.beginTransaction();
        try {
            int _total = 0;
            _total += deletionAdapter.handle(entity);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }
}
