/*
 * Stores, deletes and reads SyncSession rows through Room. getSessionsWithLogs joins the two
 * tables to find sessions with at least one SyncLogEntry and builds one Session per row. It then
 * gives each Session two empty lists, stored in ArrayMaps under its id. fillSessions and
 * fillLogEntries run IN queries that append the matching SyncSession and SyncLogEntry rows into
 * those same list objects. The whole read runs in one transaction and recomputes when either table
 * changes, while each write runs in a transaction of its own.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Session;
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry;
import com.norretec.sortlypro.objectlayer.model.SyncSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SyncSessionDaoImpl extends SyncSessionDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSyncSession;
    /**
     * Used by the insert binder and both fill methods, so stored and read timestamps share one
     * encoding.
     */
    private final DateConverter converter = new DateConverter();

    public SyncSessionDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSyncSession = new EntityInsertionAdapter<SyncSession>(database) {
            @Override
            public String createQuery() {
                // nullif stores a local id of 0 as NULL, so a session with no id yet is not saved
                // as id 0; OR REPLACE swaps out any row that conflicts on a unique key.
                return "INSERT OR REPLACE INTO `SyncSession`(`id`,`uuid`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SyncSession session) {
                // Placeholders follow the column list: localId to id, token to uuid, startedAt to
                // createdAt and finishedAt to updatedAt. fillSessions reads back with the same
                // pairing.
                statement.bindLong(1, (long)session.getLocalId());
                if (session.getToken() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, session.getToken());
                }

                Long timestamp = converter.toTimestamp(session.getStartedAt());
                if (timestamp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, timestamp.longValue());
                }

                timestamp = converter.toTimestamp(session.getFinishedAt());
                if (timestamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, timestamp.longValue());
                }

            }
        };
    }

    /**
     * Fills, in place, the list stored under each key with the SyncSession rows whose id equals
     * that key. Callers hold references to those lists, so nothing is returned. A key with no
     * matching row keeps an empty list, and an empty map runs no query.
     */
    private void fillSessions(ArrayMap<Long, ArrayList<SyncSession>> sessionsById) {
        Set keys = sessionsById.keySet();
        if (!keys.isEmpty()) {
            // SQLite caps the number of bound parameters (999 by default in older builds), so a
            // larger key set is split before any query is built.
            if (sessionsById.size() > 999) {
                // Process the keys in chunks of at most 999
                ArrayMap chunk = new ArrayMap(999);
                int size = sessionsById.size();
                int index = 0;

                int chunkSize;
                for(chunkSize = 0; index < size; ++index) {
                    // The chunk holds the same list objects as sessionsById, so filling the chunk
                    // fills the caller's lists. For example, 2500 keys give recursive calls with
                    // 999, 999 and then 502 keys, each small enough for the single-query branch.
                    chunk.put(sessionsById.keyAt(index), sessionsById.valueAt(index));
                    ++chunkSize;
                    if (chunkSize == 999) {
                        this.fillSessions(chunk);
                        chunk = new ArrayMap(999);
                        chunkSize = 0;
                    }
                }

                // Flushes the last partial chunk. When the size is an exact multiple of 999,
                // chunkSize is 0 here and no extra call is made.
                if (chunkSize > 0) {
                    this.fillSessions(chunk);
                }

            } else {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("SELECT `id`,`uuid`,`createdAt`,`updatedAt` FROM `SyncSession` WHERE `id` IN (");
                int keyCount = keys.size();
                // One placeholder per key, so 3 keys give IN (?,?,?), and the acquired query
                // expects exactly keyCount arguments.
                StringUtil.appendPlaceholders(builder, keyCount);
                builder.append(")");
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + keyCount);
                int argIndex = 1;

                Long value;
                // Arguments are bound from 1 in the key set's iteration order; a null key binds
                // NULL, which equals no id in an IN test.
                for(Iterator iterator = keys.iterator(); iterator.hasNext(); ++argIndex) {
                    value = (Long)iterator.next();
                    if (value == null) {
                        query.bindNull(argIndex);
                    } else {
                        query.bindLong(argIndex, value.longValue());
                    }
                }

                Cursor cursor = this.__db.query(query);

                try {
                    int keyIndex = cursor.getColumnIndex("id");
                    // If the result has no id column nothing is filled. Otherwise rows with a NULL
                    // id, or with an id that is not a key, are skipped.
                    if (keyIndex != -1) {
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
                        int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                        int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");

                        while(cursor.moveToNext()) {
                            if (!cursor.isNull(keyIndex)) {
                                // The row's id is the same value used as the map key, so the row
                                // lands in the list of the Session built for that id.
                                ArrayList sessions = (ArrayList)sessionsById.get(cursor.getLong(keyIndex));
                                if (sessions != null) {
                                    SyncSession session = new SyncSession();
                                    session.setLocalId(cursor.getLong(idIndex));
                                    session.setToken(cursor.getString(uuidIndex));
                                    value = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
                                    session.setStartedAt(converter.fromTimestamp(value));
                                    value = cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex);
                                    session.setFinishedAt(converter.fromTimestamp(value));
                                    sessions.add(session);
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }

            }
        }
    }

    /**
     * Uses the same chunking and in-place filling as fillSessions, but matches SyncLogEntry rows
     * whose sessionId column is one of the keys, so one key can collect many entries.
     */
    private void fillLogEntries(ArrayMap<Long, ArrayList<SyncLogEntry>> entriesBySessionId) {
        Set keys = entriesBySessionId.keySet();
        if (!keys.isEmpty()) {
            if (entriesBySessionId.size() > 999) {
                // Process the keys in chunks of at most 999
                ArrayMap chunk = new ArrayMap(999);
                int size = entriesBySessionId.size();
                int index = 0;

                int chunkSize;
                for(chunkSize = 0; index < size; ++index) {
                    chunk.put(entriesBySessionId.keyAt(index), entriesBySessionId.valueAt(index));
                    ++chunkSize;
                    if (chunkSize == 999) {
                        this.fillLogEntries(chunk);
                        chunk = new ArrayMap(999);
                        chunkSize = 0;
                    }
                }

                if (chunkSize > 0) {
                    this.fillLogEntries(chunk);
                }

            } else {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("SELECT `id`,`action`,`objectInstance`,`objectName`,`response`,`createdAt`,`updatedAt`,`isSuccessful`,`error`,`sessionId` FROM `SyncLogEntry` WHERE `sessionId` IN (");
                int keyCount = keys.size();
                StringUtil.appendPlaceholders(builder, keyCount);
                builder.append(")");
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + keyCount);
                int argIndex = 1;

                Long value;
                for(Iterator iterator = keys.iterator(); iterator.hasNext(); ++argIndex) {
                    value = (Long)iterator.next();
                    if (value == null) {
                        query.bindNull(argIndex);
                    } else {
                        query.bindLong(argIndex, value.longValue());
                    }
                }

                Cursor cursor = this.__db.query(query);

                try {
                    // Rows are grouped by the sessionId column. Within a list, entries keep the
                    // order SQLite returns, since this query has no ORDER BY.
                    int keyIndex = cursor.getColumnIndex("sessionId");
                    if (keyIndex != -1) {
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

                        while(cursor.moveToNext()) {
                            if (!cursor.isNull(keyIndex)) {
                                ArrayList entries = (ArrayList)entriesBySessionId.get(cursor.getLong(keyIndex));
                                if (entries != null) {
                                    SyncLogEntry entry = new SyncLogEntry();
                                    entry.setLocalId(cursor.getLong(idIndex));
                                    // Same column-to-property pairing as the SyncLogEntry binders;
                                    // for example, the action column fills sessionId and the
                                    // sessionId column fills sequence.
                                    entry.setSessionId(cursor.getString(actionIndex));
                                    entry.setEntityType(cursor.getString(objectInstanceIndex));
                                    entry.setEntityId(cursor.getString(objectNameIndex));
                                    entry.setAction(cursor.getString(responseIndex));
                                    value = cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex);
                                    entry.setStartedAt(converter.fromTimestamp(value));
                                    value = cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex);
                                    entry.setFinishedAt(converter.fromTimestamp(value));
                                    boolean successful;
                                    // Any nonzero integer counts as success, matching the 1 or 0
                                    // the binder writes.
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
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }

            }
        }
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM SyncSession WHERE id in (");
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        String sql = builder.toString();
        SupportSQLiteStatement statement = this.__db.compileStatement(sql);
        int argIndex = 1;

        Long id;
        for(Iterator iterator = ids.iterator(); iterator.hasNext(); ++argIndex) {
            id = (Long)iterator.next();
            // A null element binds NULL, which matches no row.
            if (id == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindLong(argIndex, id.longValue());
            }
        }

        // The statement is compiled and bound before the transaction begins, and only
        // executeUpdateDelete runs inside it. If that throws, endTransaction rolls back and the
        // exception propagates.
        this.__db.beginTransaction();

        int count;
        try {
            count = statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return count;
    }

    @Override
    public long insert(SyncSession session) {
        this.__db.beginTransaction();

        long id;
        try {
            // Returns the row id of the inserted row; with localId 0 the id column was bound as
            // NULL. A failure rolls back as in deleteByIds.
            id = this.__insertionAdapterOfSyncSession.insertAndReturnId(session);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return id;
    }

    @Override
    public LiveData<List<Session>> getSessionsWithLogs() {
        // INNER JOIN drops sessions with no log entries, and GROUP BY collapses the one row per
        // entry back to one row per session, newest createdAt first. Only the id column is read
        // from this result.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SyncSession.id, SyncSession.uuid, SyncSession.createdAt, SyncSession.updatedAt FROM SyncSession INNER JOIN SyncLogEntry se ON SyncSession.id = se.sessionId GROUP BY SyncSession.id ORDER BY SyncSession.createdAt DESC", 0);
        return (new ComputableLiveData<List<Session>>() {
            private InvalidationTracker.Observer observer;

            @Override
            public List<Session> compute() {
                return this.doCompute();
            }

            protected List<Session> doCompute() {
                if (this.observer == null) {
                    // Watches both tables: a new log entry can add a session to the result, and a
                    // changed session alters what fillSessions returns.
                    this.observer = new InvalidationTracker.Observer(new String[]{"SyncSession", "SyncLogEntry"}) {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(this.observer);
                }

                // One transaction spans the join and both fill queries, so they all read the same
                // state. It is marked successful only after both fills finish.
                __db.beginTransaction();

                try {
                    Cursor cursor = __db.query(query);

                    try {
                        ArrayMap sessionsById = new ArrayMap();
                        ArrayMap logEntriesById = new ArrayMap();
                        int idIndex = cursor.getColumnIndexOrThrow("id");
                        List result = new ArrayList(cursor.getCount());

                        while(cursor.moveToNext()) {
                            Session session = new Session();
                            session.setId(cursor.getLong(idIndex));
                            if (!cursor.isNull(idIndex)) {
                                Long id = cursor.getLong(idIndex);
                                ArrayList sessions;
                                if ((sessions = (ArrayList) sessionsById.get(id)) == null) {
                                    sessions = new ArrayList();
                                    sessionsById.put(id, sessions);
                                }

                                // The list is still empty here; fillSessions adds the SyncSession
                                // row with this id after the loop.
                                session.setItems(sessions);
                            }

                            if (!cursor.isNull(idIndex)) {
                                Long sessionId = cursor.getLong(idIndex);
                                ArrayList logEntries;
                                if ((logEntries = (ArrayList) logEntriesById.get(sessionId)) == null) {
                                    logEntries = new ArrayList();
                                    logEntriesById.put(sessionId, logEntries);
                                }

                                // Also empty until fillLogEntries adds every SyncLogEntry whose
                                // sessionId column equals this id.
                                session.setEvents(logEntries);
                            }

                            result.add(session);
                        }

                        // The fills must run after the loop has registered every key and before
                        // returning, since result holds only references to these lists.
                        fillSessions(sessionsById);
                        fillLogEntries(logEntriesById);
                        __db.setTransactionSuccessful();
                        return result;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when this ComputableLiveData object is finalized; until
                // then every recompute reuses it.
                query.release();
            }
        }).getLiveData();
    }
}
