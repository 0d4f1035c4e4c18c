/*
 * Reads and writes rows of the JournalEntry table as EntityCache objects, mapping each entity
 * field to one column. An insertion adapter and an update adapter share one DateConverter with the
 * three query methods. That converter turns the entity's lastUpdated Date into the createdAt
 * column's value and back again. Writes run inside a database transaction that is marked
 * successful only after the adapter returns. Each query binds its arguments, reads the cursor row
 * by row into new entities, and then closes the cursor and releases the statement in a finally
 * block.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.EntityCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every statement here uses the same mapping: id to localId, objectID to uuid, createdAt to
 * lastUpdated, version to remoteId, resourceID to code, resourceType to title, type to type,
 * norretecOldStateString to label, norretecNewStateString to value, transactions to extra and
 * journalID to sortOrder. Changing a column means changing both adapters and all three readers
 * together.
 */
public class JournalEntryDaoImpl extends ItemDao {
    /**
     * Runs the transactions and queries, and is also handed to both adapters, which prepare their
     * statements against it.
     */
    private final RoomDatabase db;

    /**
     * Holds the INSERT OR REPLACE statement and binds one entity into it for each insert.
     */
    private final EntityInsertionAdapter<EntityCache> insertionAdapter;

    /**
     * One converter instance is shared by both bind methods and every reader, so createdAt is
     * written and read with the same conversion.
     */
    private final DateConverter dateConverter = new DateConverter();

    /**
     * Binds an entity into the UPDATE statement; handleMultiple in updateAll runs it once per
     * entity.
     */
    private final EntityDeletionOrUpdateAdapter<EntityCache> updateAdapter;

    public JournalEntryDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<EntityCache>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a local id of 0 as NULL, while any other local id is written
                // as given. For example, localId 0 goes in with id NULL and localId 7 goes in as
                // id 7. OR REPLACE deletes a row that conflicts on a constraint, such as one
                // already holding id 7, instead of making the insert fail.
                return "INSERT OR REPLACE INTO `JournalEntry`(`id`,`objectID`,`createdAt`,`version`,`resourceID`,`resourceType`,`type`,`norretecOldStateString`,`norretecNewStateString`,`transactions`,`journalID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EntityCache value) {
                // Placeholders follow the column list above, from 1 for id up to 11 for journalID.
                // The local id is a primitive, so it is bound without a null check.
                stmt.bindLong(1, value.getLocalId());
                // Each nullable field is checked before binding because bindString and bindLong
                // need a non-null value, so an absent value is stored as SQL NULL.
                if (value.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUuid());
                }

                final Long _tmp;
                // The converted timestamp is checked for null because bindLong takes a primitive
                // long.
                _tmp = dateConverter.toTimestamp(value.getLastUpdated());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }

                // remoteId is a boxed Long kept in the version column; a null is stored as NULL
                // rather than 0.
                if (value.getRemoteId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getRemoteId());
                }

                // code goes to resourceID and title goes to resourceType. These are the columns
                // that getEntriesByResourceId and getEntriesMatching filter on.
                if (value.getCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCode());
                }

                if (value.getTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTitle());
                }

                if (value.getType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getType());
                }

                // label and value fill the old-state and new-state string columns, and extra fills
                // transactions.
                if (value.getLabel() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLabel());
                }

                if (value.getValue() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getValue());
                }

                if (value.getExtra() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtra());
                }

                // sortOrder is stored in journalID, the column that getEntriesForJournal selects
                // by.
                if (value.getSortOrder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getSortOrder());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EntityCache>(database) {
            @Override
            public String createQuery() {
                // Sets all eleven columns, id included, on the row whose id equals the entity's
                // local id, so the id is written back unchanged. OR REPLACE deletes any other row
                // that a new value would collide with on a unique constraint, instead of aborting.
                return "UPDATE OR REPLACE `JournalEntry` SET `id` = ?,`objectID` = ?,`createdAt` = ?,`version` = ?,`resourceID` = ?,`resourceType` = ?,`type` = ?,`norretecOldStateString` = ?,`norretecNewStateString` = ?,`transactions` = ?,`journalID` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EntityCache value) {
                // Placeholders 1 to 11 are bound exactly as in the insertion adapter, so a change
                // to one bind method must be copied to the other.
                stmt.bindLong(1, value.getLocalId());
                if (value.getUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUuid());
                }

                final Long _tmp;
                _tmp = dateConverter.toTimestamp(value.getLastUpdated());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }

                if (value.getRemoteId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getRemoteId());
                }

                if (value.getCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCode());
                }

                if (value.getTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTitle());
                }

                if (value.getType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getType());
                }

                if (value.getLabel() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLabel());
                }

                if (value.getValue() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getValue());
                }

                if (value.getExtra() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getExtra());
                }

                if (value.getSortOrder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getSortOrder());
                }

                // Placeholder 12 feeds the WHERE clause. An entity whose local id matches no row
                // updates nothing and raises no error.
                stmt.bindLong(12, value.getLocalId());
            }
        };
    }

    /**
     * Returns the row id that the insertion adapter reports for the inserted row.
     */
    @Override
    public long insertEntry(EntityCache entity) {
        db.beginTransaction();
        try {
            long result = insertionAdapter.insertAndReturnId(entity);
            // If insertAndReturnId throws, this line is skipped and endTransaction in the finally
            // block rolls the insert back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Selects entries by journalID, the column written from sortOrder. A null objectId is bound as
     * NULL, and journalID = NULL is never true in SQL, so the result is an empty list rather than
     * the rows that have no journal.
     */
    @Override
    public List<EntityCache> getEntriesForJournal(Long objectId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JournalEntry WHERE journalID = ?", 1);
        int _argIndex = 1;
        if (objectId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, objectId);
        }

        // The finally block below closes this cursor and releases the statement even if a column
        // lookup throws.
        final Cursor _cursor = db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing, so a schema change fails
            // here.
            final int idColumnIndex = _cursor.getColumnIndexOrThrow("id");
            final int objectIDColumnIndex = _cursor.getColumnIndexOrThrow("objectID");
            final int createdAtColumnIndex = _cursor.getColumnIndexOrThrow("createdAt");
            final int versionColumnIndex = _cursor.getColumnIndexOrThrow("version");
            final int resourceIDColumnIndex = _cursor.getColumnIndexOrThrow("resourceID");
            final int resourceTypeColumnIndex = _cursor.getColumnIndexOrThrow("resourceType");
            final int typeColumnIndex = _cursor.getColumnIndexOrThrow("type");
            final int norretecOldStateStringColumnIndex = _cursor.getColumnIndexOrThrow("norretecOldStateString");
            final int norretecNewStateStringColumnIndex = _cursor.getColumnIndexOrThrow("norretecNewStateString");
            final int transactionsColumnIndex = _cursor.getColumnIndexOrThrow("transactions");
            final int journalIDColumnIndex = _cursor.getColumnIndexOrThrow("journalID");
            // Sized from the cursor's row count so the list does not grow while filling. No
            // matching rows gives an empty list, never null.
            final List<EntityCache> _result = new ArrayList<EntityCache>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityCache _item;
                _item = new EntityCache();
                final long _tmpId;
                // id is read straight into a primitive long with no isNull check.
                _tmpId = _cursor.getLong(idColumnIndex);
                _item.setLocalId(_tmpId);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(objectIDColumnIndex);
                _item.setUuid(_tmpObjectID);
                final Date _tmpCreatedAt;
                final Long _tmp;
                // getLong returns a primitive, so nullable numeric columns are tested with isNull
                // first to keep a stored NULL as null instead of a number.
                if (_cursor.isNull(createdAtColumnIndex)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(createdAtColumnIndex);
                }
                _tmpCreatedAt = dateConverter.fromTimestamp(_tmp);
                _item.setLastUpdated(_tmpCreatedAt);
                final Long _tmpVersion;
                if (_cursor.isNull(versionColumnIndex)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(versionColumnIndex);
                }
                _item.setRemoteId(_tmpVersion);
                final String _tmpResourceID;
                _tmpResourceID = _cursor.getString(resourceIDColumnIndex);
                // The read mapping mirrors the bind order: resourceID to code, resourceType to
                // title, the old and new state strings to label and value, and transactions to
                // extra.
                _item.setCode(_tmpResourceID);
                final String _tmpResourceType;
                _tmpResourceType = _cursor.getString(resourceTypeColumnIndex);
                _item.setTitle(_tmpResourceType);
                final String _tmpType;
                _tmpType = _cursor.getString(typeColumnIndex);
                _item.setType(_tmpType);
                final String _tmpNorretecOldStateString;
                _tmpNorretecOldStateString = _cursor.getString(norretecOldStateStringColumnIndex);
                _item.setLabel(_tmpNorretecOldStateString);
                final String _tmpNorretecNewStateString;
                _tmpNorretecNewStateString = _cursor.getString(norretecNewStateStringColumnIndex);
                _item.setValue(_tmpNorretecNewStateString);
                final String _tmpTransactions;
                _tmpTransactions = _cursor.getString(transactionsColumnIndex);
                _item.setExtra(_tmpTransactions);
                final Long _tmpJournalID;
                if (_cursor.isNull(journalIDColumnIndex)) {
                    _tmpJournalID = null;
                } else {
                    _tmpJournalID = _cursor.getLong(journalIDColumnIndex);
                }
                // journalID goes back into sortOrder, the same field the adapters write it from.
                _item.setSortOrder(_tmpJournalID);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // release returns the query object to RoomSQLiteQuery's shared pool, so _statement
            // must not be used after this.
            _statement.release();
        }
    }

    /**
     * Uses the same row mapping as getEntriesForJournal but filters on resourceID, the column
     * filled from code. A null resourceID gives an empty list for the same reason as a null
     * journal id.
     */
    @Override
    public List<EntityCache> getEntriesByResourceId(String resourceID) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JournalEntry WHERE resourceID = ?", 1);
        int _argIndex = 1;
        if (resourceID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resourceID);
        }

        final Cursor _cursor = db.query(_statement);
        try {
            final int idColumnIndex = _cursor.getColumnIndexOrThrow("id");
            final int objectIDColumnIndex = _cursor.getColumnIndexOrThrow("objectID");
            final int createdAtColumnIndex = _cursor.getColumnIndexOrThrow("createdAt");
            final int versionColumnIndex = _cursor.getColumnIndexOrThrow("version");
            final int resourceIDColumnIndex = _cursor.getColumnIndexOrThrow("resourceID");
            final int resourceTypeColumnIndex = _cursor.getColumnIndexOrThrow("resourceType");
            final int typeColumnIndex = _cursor.getColumnIndexOrThrow("type");
            final int norretecOldStateStringColumnIndex = _cursor.getColumnIndexOrThrow("norretecOldStateString");
            final int norretecNewStateStringColumnIndex = _cursor.getColumnIndexOrThrow("norretecNewStateString");
            final int transactionsColumnIndex = _cursor.getColumnIndexOrThrow("transactions");
            final int journalIDColumnIndex = _cursor.getColumnIndexOrThrow("journalID");
            final List<EntityCache> _result = new ArrayList<EntityCache>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityCache _item;
                _item = new EntityCache();
                final long _tmpId;
                _tmpId = _cursor.getLong(idColumnIndex);
                _item.setLocalId(_tmpId);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(objectIDColumnIndex);
                _item.setUuid(_tmpObjectID);
                final Date _tmpCreatedAt;
                final Long _tmp;
                if (_cursor.isNull(createdAtColumnIndex)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(createdAtColumnIndex);
                }
                _tmpCreatedAt = dateConverter.fromTimestamp(_tmp);
                _item.setLastUpdated(_tmpCreatedAt);
                final Long _tmpVersion;
                if (_cursor.isNull(versionColumnIndex)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(versionColumnIndex);
                }
                _item.setRemoteId(_tmpVersion);
                final String _tmpResourceID;
                _tmpResourceID = _cursor.getString(resourceIDColumnIndex);
                _item.setCode(_tmpResourceID);
                final String _tmpResourceType;
                _tmpResourceType = _cursor.getString(resourceTypeColumnIndex);
                _item.setTitle(_tmpResourceType);
                final String _tmpType;
                _tmpType = _cursor.getString(typeColumnIndex);
                _item.setType(_tmpType);
                final String _tmpNorretecOldStateString;
                _tmpNorretecOldStateString = _cursor.getString(norretecOldStateStringColumnIndex);
                _item.setLabel(_tmpNorretecOldStateString);
                final String _tmpNorretecNewStateString;
                _tmpNorretecNewStateString = _cursor.getString(norretecNewStateStringColumnIndex);
                _item.setValue(_tmpNorretecNewStateString);
                final String _tmpTransactions;
                _tmpTransactions = _cursor.getString(transactionsColumnIndex);
                _item.setExtra(_tmpTransactions);
                final Long _tmpJournalID;
                if (_cursor.isNull(journalIDColumnIndex)) {
                    _tmpJournalID = null;
                } else {
                    _tmpJournalID = _cursor.getLong(journalIDColumnIndex);
                }
                _item.setSortOrder(_tmpJournalID);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * All three conditions must hold; they match an entity's type, code and title. If any argument
     * is null, that condition compares with NULL, no row matches, and the result is empty.
     */
    @Override
    public List<EntityCache> getEntriesMatching(String type, String resourceID,
            String resourceType) {
        // The 3 is the placeholder count, and _argIndex follows the WHERE clause order: type, then
        // resourceID, then resourceType.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM JournalEntry WHERE type = ? AND resourceID = ? AND resourceType = ?", 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }

        _argIndex = 2;
        if (resourceID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resourceID);
        }

        _argIndex = 3;
        if (resourceType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resourceType);
        }

        final Cursor _cursor = db.query(_statement);
        try {
            final int idColumnIndex = _cursor.getColumnIndexOrThrow("id");
            final int objectIDColumnIndex = _cursor.getColumnIndexOrThrow("objectID");
            final int createdAtColumnIndex = _cursor.getColumnIndexOrThrow("createdAt");
            final int versionColumnIndex = _cursor.getColumnIndexOrThrow("version");
            final int resourceIDColumnIndex = _cursor.getColumnIndexOrThrow("resourceID");
            final int resourceTypeColumnIndex = _cursor.getColumnIndexOrThrow("resourceType");
            final int typeColumnIndex = _cursor.getColumnIndexOrThrow("type");
            final int norretecOldStateStringColumnIndex = _cursor.getColumnIndexOrThrow("norretecOldStateString");
            final int norretecNewStateStringColumnIndex = _cursor.getColumnIndexOrThrow("norretecNewStateString");
            final int transactionsColumnIndex = _cursor.getColumnIndexOrThrow("transactions");
            final int journalIDColumnIndex = _cursor.getColumnIndexOrThrow("journalID");
            final List<EntityCache> _result = new ArrayList<EntityCache>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityCache _item;
                _item = new EntityCache();
                final long _tmpId;
                _tmpId = _cursor.getLong(idColumnIndex);
                _item.setLocalId(_tmpId);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(objectIDColumnIndex);
                _item.setUuid(_tmpObjectID);
                final Date _tmpCreatedAt;
                final Long _tmp;
                if (_cursor.isNull(createdAtColumnIndex)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(createdAtColumnIndex);
                }
                _tmpCreatedAt = dateConverter.fromTimestamp(_tmp);
                _item.setLastUpdated(_tmpCreatedAt);
                final Long _tmpVersion;
                if (_cursor.isNull(versionColumnIndex)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(versionColumnIndex);
                }
                _item.setRemoteId(_tmpVersion);
                final String _tmpResourceID;
                _tmpResourceID = _cursor.getString(resourceIDColumnIndex);
                _item.setCode(_tmpResourceID);
                final String _tmpResourceType;
                _tmpResourceType = _cursor.getString(resourceTypeColumnIndex);
                _item.setTitle(_tmpResourceType);
                final String _tmpType;
                _tmpType = _cursor.getString(typeColumnIndex);
                _item.setType(_tmpType);
                final String _tmpNorretecOldStateString;
                _tmpNorretecOldStateString = _cursor.getString(norretecOldStateStringColumnIndex);
                _item.setLabel(_tmpNorretecOldStateString);
                final String _tmpNorretecNewStateString;
                _tmpNorretecNewStateString = _cursor.getString(norretecNewStateStringColumnIndex);
                _item.setValue(_tmpNorretecNewStateString);
                final String _tmpTransactions;
                _tmpTransactions = _cursor.getString(transactionsColumnIndex);
                _item.setExtra(_tmpTransactions);
                final Long _tmpJournalID;
                if (_cursor.isNull(journalIDColumnIndex)) {
                    _tmpJournalID = null;
                } else {
                    _tmpJournalID = _cursor.getLong(journalIDColumnIndex);
                }
                _item.setSortOrder(_tmpJournalID);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Updates each entry by its local id inside one transaction, so if one update throws, none of
     * them is committed. The adapter's row counts are discarded, so entries that match no row pass
     * without notice.
     */
    @Override
    public void updateAll(List<EntityCache> entries) {
        db.beginTransaction();
        try {
            updateAdapter.handleMultiple(entries);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
