/*
 * Persists AttributeRecord entities in the Journal table through Room. Adapters built in the
 * constructor handle insert, delete and update, and a shared DateConverter turns createdDate into
 * a stored timestamp and back. Writes and reads map fields to columns the same way: localId to id,
 * createdDate to createdAt, name to objectID, description to type, and deleted to
 * rollbackOnFailure. Each write runs inside a transaction and returns Room's row id or
 * affected-row count. Reads map cursor rows into new AttributeRecord objects and release the
 * pooled query in finally. getOldest yields a bounded batch in createdAt order, and deleteAll
 * removes any given list of records by id.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.AttributeRecord;

import java.util.ArrayList;
import java.util.List;

public class JournalDaoImpl extends JournalDao {
    /**
     * One converter instance serves both adapters and both read methods, turning createdDate into
     * a Long timestamp and back.
     */
    private final DateConverter __dateConverter = new DateConverter();
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __deleteAllStatement;
    private final EntityInsertionAdapter __insertionAdapterOfAttributeRecord;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAttributeRecord;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfAttributeRecord;

    public JournalDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfAttributeRecord = new EntityInsertionAdapter<AttributeRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif maps a localId of 0 to NULL so SQLite picks a new id. A non-zero localId
                // that matches an existing row makes OR REPLACE swap that row for this one.
                return "INSERT OR REPLACE INTO `Journal`(`id`,`createdAt`,`objectID`,`type`,`rollbackOnFailure`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, AttributeRecord attributeRecord) {
                supportSQLiteStatement.bindLong(1, attributeRecord.getLocalId());
                // A null timestamp from the converter is stored as NULL; otherwise the Long is
                // unboxed and bound.
                Long createdAt = __dateConverter.toTimestamp(attributeRecord.getCreatedDate());
                if (createdAt == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, createdAt.longValue());
                }
                if (attributeRecord.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, attributeRecord.getName());
                }
                if (attributeRecord.getDescription() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, attributeRecord.getDescription());
                }
                // deleted is written as 1 or 0 into rollbackOnFailure, the form the reads below
                // decode.
                supportSQLiteStatement.bindLong(5, (long) (attributeRecord.getDeleted() ? 1 : 0));
            }
        };
        this.__deletionAdapterOfAttributeRecord = new EntityDeletionOrUpdateAdapter<AttributeRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Journal` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, AttributeRecord attributeRecord) {
                // Only localId is bound, so it alone picks the row to delete.
                supportSQLiteStatement.bindLong(1, attributeRecord.getLocalId());
            }
        };
        this.__updateAdapterOfAttributeRecord = new EntityDeletionOrUpdateAdapter<AttributeRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE lets an update that collides with another row's unique value delete
                // that row instead of failing.
                return "UPDATE OR REPLACE `Journal` SET `id` = ?,`createdAt` = ?,`objectID` = ?,`type` = ?,`rollbackOnFailure` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, AttributeRecord attributeRecord) {
                supportSQLiteStatement.bindLong(1, attributeRecord.getLocalId());
                Long createdAt = __dateConverter.toTimestamp(attributeRecord.getCreatedDate());
                if (createdAt == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, createdAt.longValue());
                }
                if (attributeRecord.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, attributeRecord.getName());
                }
                if (attributeRecord.getDescription() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, attributeRecord.getDescription());
                }
                supportSQLiteStatement.bindLong(5, (long) (attributeRecord.getDeleted() ? 1 : 0));
                // The WHERE key equals parameter 1, so the row keeps its id while the other
                // columns are overwritten.
                supportSQLiteStatement.bindLong(6, attributeRecord.getLocalId());
            }
        };
        this.__deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM Journal";
            }
        };
    }

    @Override
    public long insert(AttributeRecord attributeRecord) {
        // If insertAndReturnId throws, endTransaction runs without setTransactionSuccessful and
        // the insert is rolled back.
        this.__db.beginTransaction();
        try {
            long id = this.__insertionAdapterOfAttributeRecord.insertAndReturnId(attributeRecord);
            this.__db.setTransactionSuccessful();
            return id;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<AttributeRecord> getAll() {
        // Reads the whole table with no ORDER BY, so row order is whatever SQLite returns.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Journal", 0);
        Cursor cursor = this.__db.query(query);
        try {
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
            int objectIdColumn = cursor.getColumnIndexOrThrow("objectID");
            int typeColumn = cursor.getColumnIndexOrThrow("type");
            int rollbackOnFailureColumn = cursor.getColumnIndexOrThrow("rollbackOnFailure");
            List<AttributeRecord> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AttributeRecord attributeRecord = new AttributeRecord();
                attributeRecord.setLocalId(cursor.getLong(idColumn));
                // A NULL createdAt stays null and is passed to fromTimestamp as null, rather than
                // being read as 0.
                Long createdAt = null;
                if (!cursor.isNull(createdAtColumn)) {
                    createdAt = Long.valueOf(cursor.getLong(createdAtColumn));
                }
                attributeRecord.setCreatedDate(__dateConverter.fromTimestamp(createdAt));
                attributeRecord.setName(cursor.getString(objectIdColumn));
                attributeRecord.setDescription(cursor.getString(typeColumn));
                boolean deleted = false;
                // Any non-zero value reads as deleted = true, so a stored 1 round-trips to true
                // and 0 to false.
                if (cursor.getInt(rollbackOnFailureColumn) != 0) {
                    deleted = true;
                }
                attributeRecord.setDeleted(deleted);
                arrayList.add(attributeRecord);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<AttributeRecord> getOldest(int limit) {
        // Ascending createdAt returns the oldest records first, and SQLite sorts NULL before any
        // value, so records with no createdAt come first. Example: limit 3 over createdAt values
        // 5, 2, NULL and 9 returns NULL, 2, 5. In SQLite a negative limit means no limit.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Journal ORDER BY createdAt ASC LIMIT ?", 1);
        query.bindLong(1, (long) limit);
        Cursor cursor = this.__db.query(query);
        try {
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
            // Column lookup and row mapping match getAll; only the ordering and limit differ.
            int objectIdColumn = cursor.getColumnIndexOrThrow("objectID");
            int typeColumn = cursor.getColumnIndexOrThrow("type");
            int rollbackOnFailureColumn = cursor.getColumnIndexOrThrow("rollbackOnFailure");
            List<AttributeRecord> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AttributeRecord attributeRecord = new AttributeRecord();
                attributeRecord.setLocalId(cursor.getLong(idColumn));
                Long createdAt = null;
                if (!cursor.isNull(createdAtColumn)) {
                    createdAt = Long.valueOf(cursor.getLong(createdAtColumn));
                }
                attributeRecord.setCreatedDate(__dateConverter.fromTimestamp(createdAt));
                attributeRecord.setName(cursor.getString(objectIdColumn));
                attributeRecord.setDescription(cursor.getString(typeColumn));
                boolean deleted = false;
                if (cursor.getInt(rollbackOnFailureColumn) != 0) {
                    deleted = true;
                }
                attributeRecord.setDeleted(deleted);
                arrayList.add(attributeRecord);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int delete(AttributeRecord attributeRecord) {
        this.__db.beginTransaction();
        try {
            // handle returns the rows deleted: 1 if a row had this localId, otherwise 0.
            int count = this.__deletionAdapterOfAttributeRecord.handle(attributeRecord) + 0;
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(AttributeRecord attributeRecord) {
        this.__db.beginTransaction();
        try {
            // Returns the rows updated; 0 means no row had this localId, and nothing is inserted
            // in that case.
            int count = this.__updateAdapterOfAttributeRecord.handle(attributeRecord) + 0;
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteAll(List<AttributeRecord> list) {
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the delete once per record inside this single transaction and
            // sums the counts. An exception partway through rolls back the earlier deletes in the
            // list. An empty list returns 0.
            int count = this.__deletionAdapterOfAttributeRecord.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }
}
