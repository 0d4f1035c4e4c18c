/*
 * Stores and reads SyncLogEntry rows through Room. Two statement adapters, built once in the
 * constructor, turn an entry into ten column values for INSERT OR REPLACE and for UPDATE OR
 * REPLACE. Three read paths turn cursor rows back into entries using the same column-to-property
 * pairing. Each write runs in its own transaction, so a failure rolls it back. DateConverter turns
 * the start and finish values into nullable longs and back. findLiveById returns LiveData that
 * reruns its query whenever the SyncLogEntry table changes.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SyncLogEntryDaoImpl extends NorretecObjectDao {

    /**
     * Database that owns the transactions, queries and invalidation tracker used by every method
     * below.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSyncLogEntry;
    /**
     * Shared by both binders and all three readers, so changing the timestamp encoding changes
     * stored and read values together.
     */
    private final DateConverter converter = new DateConverter();
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSyncLogEntry;

    public SyncLogEntryDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSyncLogEntry = new EntityInsertionAdapter<SyncLogEntry>(database) {
            @Override
            public String createQuery() {
                // nullif turns a local id of 0 into NULL, so an entry with no id yet is not stored
                // under id 0. With OR REPLACE, a row that conflicts on a unique key is deleted and
                // this one takes its place.
                return "INSERT OR REPLACE INTO `SyncLogEntry`(`id`,`action`,`objectInstance`,`objectName`,`response`,`createdAt`,`updatedAt`,`isSuccessful`,`error`,`sessionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SyncLogEntry entry) {
                // Placeholders follow the column list in the SQL: localId to id, sessionId to
                // action, entityType to objectInstance, entityId to objectName, action to
                // response, startedAt to createdAt, finishedAt to updatedAt, success to
                // isSuccessful, errorMessage to error and sequence to sessionId. readEntry and
                // doCompute read back with the same pairing, so a change here must be made there
                // too.
                statement.bindLong(1, (long)entry.getLocalId());
                if (entry.getSessionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.getSessionId());
                }

                if (entry.getEntityType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.getEntityType());
                }

                if (entry.getEntityId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.getEntityId());
                }

                if (entry.getAction() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entry.getAction());
                }

                // When the converter yields null the column is written as NULL, so longValue is
                // never called on a null.
                Long timestamp = converter.toTimestamp(entry.getStartedAt());
                if (timestamp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, timestamp.longValue());
                }

                timestamp = converter.toTimestamp(entry.getFinishedAt());
                if (timestamp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, timestamp.longValue());
                }

                // Stored as 1 or 0; the readers treat any nonzero value as true.
                statement.bindLong(8, entry.isSuccess() ? 1L : 0L);
                if (entry.getErrorMessage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entry.getErrorMessage());
                }

                if (entry.getSequence() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, (long)entry.getSequence());
                }

            }
        };
        this.__updateAdapterOfSyncLogEntry = new EntityDeletionOrUpdateAdapter<SyncLogEntry>(database) {
            @Override
            public String createQuery() {
                // Eleven placeholders: ten for SET, in the same order as the insert, and one for
                // WHERE. Both the first and the last are bound from localId, so the matched row
                // keeps its own id.
                return "UPDATE OR REPLACE `SyncLogEntry` SET `id` = ?,`action` = ?,`objectInstance` = ?,`objectName` = ?,`response` = ?,`createdAt` = ?,`updatedAt` = ?,`isSuccessful` = ?,`error` = ?,`sessionId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SyncLogEntry entry) {
                statement.bindLong(1, (long)entry.getLocalId());
                if (entry.getSessionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.getSessionId());
                }

                if (entry.getEntityType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.getEntityType());
                }

                if (entry.getEntityId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.getEntityId());
                }

                if (entry.getAction() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entry.getAction());
                }

                Long timestamp = converter.toTimestamp(entry.getStartedAt());
                if (timestamp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, timestamp.longValue());
                }

                timestamp = converter.toTimestamp(entry.getFinishedAt());
                if (timestamp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, timestamp.longValue());
                }

                statement.bindLong(8, entry.isSuccess() ? 1L : 0L);
                if (entry.getErrorMessage() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entry.getErrorMessage());
                }

                if (entry.getSequence() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, (long)entry.getSequence());
                }

                // Binds the WHERE id; an entry whose localId matches no row changes nothing, and
                // handle then reports 0.
                statement.bindLong(11, (long)entry.getLocalId());
            }
        };
    }

    // Reads only the columns that are present in the cursor
    private SyncLogEntry readEntry(Cursor cursor) {
        // getColumnIndex returns -1 instead of throwing, so a raw query that selects only some
        // columns leaves the other fields at the values a new SyncLogEntry starts with.
        int idIndex = cursor.getColumnIndex("id");
        int actionIndex = cursor.getColumnIndex("action");
        int objectInstanceIndex = cursor.getColumnIndex("objectInstance");
        int objectNameIndex = cursor.getColumnIndex("objectName");
        int responseIndex = cursor.getColumnIndex("response");
        int createdAtIndex = cursor.getColumnIndex("createdAt");
        int updatedAtIndex = cursor.getColumnIndex("updatedAt");
        int isSuccessfulIndex = cursor.getColumnIndex("isSuccessful");
        int errorIndex = cursor.getColumnIndex("error");
        int sessionIdIndex = cursor.getColumnIndex("sessionId");
        SyncLogEntry entry = new SyncLogEntry();
        Long value = null;
        if (idIndex != -1) {
            entry.setLocalId(cursor.getLong(idIndex));
        }

        if (actionIndex != -1) {
            entry.setSessionId(cursor.getString(actionIndex));
        }

        if (objectInstanceIndex != -1) {
            entry.setEntityType(cursor.getString(objectInstanceIndex));
        }

        if (objectNameIndex != -1) {
            entry.setEntityId(cursor.getString(objectNameIndex));
        }

        if (responseIndex != -1) {
            entry.setAction(cursor.getString(responseIndex));
        }

        if (createdAtIndex != -1) {
            // isNull is checked first so a NULL column reaches the converter as null rather than
            // as a number.
            Long createdAt = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
            entry.setStartedAt(converter.fromTimestamp(createdAt));
        }

        if (updatedAtIndex != -1) {
            value = cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex);
            entry.setFinishedAt(converter.fromTimestamp(value));
        }

        if (isSuccessfulIndex != -1) {
            // Any nonzero integer counts as success, which matches the 1 or 0 the binders write.
            boolean successful = cursor.getInt(isSuccessfulIndex) != 0;
            entry.setSuccess(successful);
        }

        if (errorIndex != -1) {
            entry.setErrorMessage(cursor.getString(errorIndex));
        }

        // The sessionId column is kept as a nullable Long, so a NULL there stays null in sequence.
        if (sessionIdIndex != -1) {
            if (cursor.isNull(sessionIdIndex)) {
                value = null;
            } else {
                value = cursor.getLong(sessionIdIndex);
            }

            entry.setSequence(value);
        }

        return entry;
    }

    @Override
    public long insert(SyncLogEntry entry) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped, and endTransaction
        // rolls back before the exception propagates.
        this.__db.beginTransaction();

        long id;
        try {
            // Returns the row id of the stored row; with localId 0 the id column was bound as
            // NULL.
            id = this.__insertionAdapterOfSyncLogEntry.insertAndReturnId(entry);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return id;
    }

    @Override
    public LiveData<List<SyncLogEntry>> findLiveById(long sessionId) {
        // The query is acquired from Room's pool and bound once, then reused by every recompute;
        // finalize releases it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SyncLogEntry WHERE sessionId = ? ORDER BY createdAt DESC", 1);
        query.bindLong(1, sessionId);
        return (new ComputableLiveData<List<SyncLogEntry>>() {
            private InvalidationTracker.Observer observer;

            @Override
            public List<SyncLogEntry> compute() {
                return this.doCompute();
            }

            protected List<SyncLogEntry> doCompute() {
                // The observer is created on the first compute and kept in a field, because
                // addWeakObserver holds it only weakly. Any change to SyncLogEntry calls
                // invalidate, which makes the LiveData run doCompute again.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer(new String[]{"SyncLogEntry"}) {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(this.observer);
                }

                Cursor cursor = __db.query(query);

                ArrayList entries;
                try {
                    // SELECT * must return every column, so each lookup uses
                    // getColumnIndexOrThrow, and a missing column throws IllegalArgumentException
                    // instead of being skipped.
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int actionIndex = cursor.getColumnIndexOrThrow("action");
                    int objectInstanceIndex = cursor.getColumnIndexOrThrow("objectInstance");
                    int objectNameIndex = cursor.getColumnIndexOrThrow("objectName");
                    int responseIndex = cursor.getColumnIndexOrThrow("response");
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                    int isSuccessfulIndex = cursor.getColumnIndexOrThrow("isSuccessful");
                    int errorIndex = cursor.getColumnIndexOrThrow("error");
                    int sessionIdIndex = cursor.getColumnIndexOrThrow("sessionId");
                    // Presized to the row count; rows arrive newest createdAt first, as ordered by
                    // the query.
                    entries = new ArrayList(cursor.getCount());

                    while(cursor.moveToNext()) {
                        SyncLogEntry entry = new SyncLogEntry();
                        entry.setLocalId(cursor.getLong(idIndex));
                        entry.setSessionId(cursor.getString(actionIndex));
                        entry.setEntityType(cursor.getString(objectInstanceIndex));
                        entry.setEntityId(cursor.getString(objectNameIndex));
                        entry.setAction(cursor.getString(responseIndex));
                        Long value = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
                        entry.setStartedAt(converter.fromTimestamp(value));
                        value = cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex);
                        entry.setFinishedAt(converter.fromTimestamp(value));
                        boolean successful;
                        if (cursor.getInt(isSuccessfulIndex) != 0) {
                            successful = true;
                        } else {
                            successful = false;
                        }

                        entry.setSuccess(successful);
                        entry.setErrorMessage(cursor.getString(errorIndex));
                        if (cursor.isNull(sessionIdIndex)) {
                            value = null;
                        } else {
                            value = cursor.getLong(sessionIdIndex);
                        }

                        entry.setSequence(value);
                        entries.add(entry);
                    }
                } finally {
                    // Closed in finally so a failed read still frees the cursor.
                    cursor.close();
                }

                return entries;
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when this ComputableLiveData object is finalized.
                query.release();
            }
        }).getLiveData();
    }

    @Override
    public List<SyncLogEntry> queryRaw(SupportSQLiteQuery query) {
        // Runs the caller's query as given, with no transaction and no table observer, so the list
        // is a one-time snapshot. Each row goes through readEntry, which also accepts queries that
        // select only some columns.
        Cursor cursor = __db.query(query);
        try {
            List<SyncLogEntry> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final SyncLogEntry item;
                item = readEntry(cursor);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public int update(SyncLogEntry entry) {
        // Like insert, this runs in its own transaction, and an exception rolls it back. The
        // result is the row count that handle reports, 0 when no row has the entry's localId.
        this.__db.beginTransaction();

        int count;
        try {
            count = this.__updateAdapterOfSyncLogEntry.handle(entry) + 0;
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return count;
    }
}
