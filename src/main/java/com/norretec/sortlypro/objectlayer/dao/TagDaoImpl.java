/*
 * Maps Tag objects to rows of the Tag table in a Room database and back, implementing the TagDao
 * contract. The constructor compiles the reusable insert, update and delete statements, and their
 * bind methods copy a Tag's fields into numbered parameters in column order. Read methods acquire
 * a pooled RoomSQLiteQuery, walk the cursor, rebuild each Tag field by field with DateConverter
 * turning stored longs back into dates, and then close the cursor and release the query in
 * finally. Write methods run their statement inside beginTransaction, setTransactionSuccessful and
 * endTransaction, so a failing call leaves the table as it was. Two methods return LiveData lists
 * that re-run their query whenever the Tag table changes.
 */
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
import android.arch.persistence.room.util.StringUtil;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every statement, query and transaction goes through the one database handed to the constructor.
 * The deleteByIds, deleteByCloudIds and deleteByStringIds overrides call back into the superclass,
 * wrapping those calls in a transaction opened on the same database.
 */
public class TagDaoImpl extends TagDao {
    /**
     * Single database for all work in this class, so each transaction opened here covers every
     * statement issued through it until endTransaction.
     */
    private final RoomDatabase __db;
    /**
     * Used only by insert(Tag). Its bind method fills all nine columns, including the local id
     * that the nullif in the SQL can turn into NULL.
     */
    private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;
    /**
     * Used only by deleteTag. It binds nothing but the local id, so only the key of the Tag passed
     * in decides which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<Tag> __deletionAdapterOfTag;
    /**
     * Used only by insertAll. It rewrites every column of an existing row chosen by local id and
     * never adds a row.
     */
    private final EntityDeletionOrUpdateAdapter<Tag> __updateAdapterOfTag;
    /**
     * Compiled once and shared. insertTag must acquire it before binding and release it in
     * finally, so the next caller gets a statement it can bind again.
     */
    private final SharedSQLiteStatement __updateFieldsStatement;
    /**
     * Shared UPDATE used by upsertTag under the same acquire and release rule as the statement
     * above.
     */
    private final SharedSQLiteStatement __updateNameStatement;
    private final SharedSQLiteStatement __deleteByIdStatement;
    private final SharedSQLiteStatement __deleteAllStatement;
    /**
     * One converter serves both the binders and the readers, so a date written as a long timestamp
     * is read back through the same rules.
     */
    private final DateConverter __dateConverter = new DateConverter();

    public TagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a local id of 0 into NULL, so a Tag that was never stored gets a
                // key chosen by the database instead of 0. With OR REPLACE, a nonzero id that is
                // already in the table replaces that row rather than failing.
                return "INSERT OR REPLACE INTO `Tag`(`id`,`cloudId`,`name`,`isChanged`,`isDeleted`,`createdAt`,`updatedAt`,`objectID`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Tag value) {
                // Parameters follow the column list in the SQL: 1 id, 2 cloudId, 3 name, 4
                // isChanged, 5 isDeleted, 6 createdAt, 7 updatedAt, 8 objectID, 9 version.
                // Reordering either the list or these binds without the other would put values
                // into the wrong columns.
                stmt.bindLong(1, value.getLocalId());
                stmt.bindLong(2, value.getServerId());
                // A null name is bound as SQL NULL. bindString is only called with a real string.
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                // Column 4 (isChanged) takes isDeleted() and column 5 (isDeleted) takes isDirty().
                // Every reader in this class maps the two columns back the same way, so a stored
                // Tag keeps both flags on a round trip. Each flag is stored as 1 or 0.
                stmt.bindLong(4, value.isDeleted() ? 1 : 0);
                stmt.bindLong(5, value.isDirty() ? 1 : 0);
                final Long _tmp;
                // A null date converts to a null Long and is stored as NULL rather than as a
                // number. That lets the readers' isNull checks hand null back to the converter.
                _tmp = __dateConverter.toTimestamp(value.getCreatedAt());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Long _tmp_1;
                // The client-side update time fills the updatedAt column. findFirst, findLast and
                // the LiveData lists order or filter on that column.
                _tmp_1 = __dateConverter.toTimestamp(value.getClientUpdatedAt());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                // getUuid() fills the objectID column. getAll and the objectID lookups and deletes
                // match against it.
                if (value.getUuid() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUuid());
                }
                // version is a nullable Long. NULL is kept distinct from 0, and the readers
                // restore it as null.
                if (value.getVersion() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getVersion());
                }
            }
        };
        this.__deletionAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
            @Override
            public String createQuery() {
                // Matches on the local id only. When no row has that id, handle reports 0 rows and
                // nothing changes.
                return "DELETE FROM `Tag` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Tag value) {
                stmt.bindLong(1, value.getLocalId());
            }
        };
        this.__updateAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
            @Override
            public String createQuery() {
                // Rewrites all nine columns of the row whose id is the tenth parameter. OR ABORT
                // makes a constraint failure throw. insertAll then ends its transaction without
                // marking it successful, so the items already updated in that call are rolled back
                // too.
                return "UPDATE OR ABORT `Tag` SET `id` = ?,`cloudId` = ?,`name` = ?,`isChanged` = ?,`isDeleted` = ?,`createdAt` = ?,`updatedAt` = ?,`objectID` = ?,`version` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Tag value) {
                // Parameters 1 to 9 are bound exactly as in the insertion adapter, with the same
                // flag crossing between isChanged and isDeleted. Because the Tag's own id is
                // written back into id, the key of the row never changes.
                stmt.bindLong(1, value.getLocalId());
                stmt.bindLong(2, value.getServerId());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.isDeleted() ? 1 : 0);
                stmt.bindLong(5, value.isDirty() ? 1 : 0);
                final Long _tmp;
                _tmp = __dateConverter.toTimestamp(value.getCreatedAt());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = __dateConverter.toTimestamp(value.getClientUpdatedAt());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                if (value.getUuid() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUuid());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getVersion());
                }
                // The local id is bound a second time, for the WHERE clause. A Tag whose id is not
                // in the table matches nothing and adds 0 to the count.
                stmt.bindLong(10, value.getLocalId());
            }
        };
        this.__updateFieldsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Eight parameters, with the row id last for the WHERE clause. The statement
                // leaves id and createdAt untouched.
                return "UPDATE Tag SET cloudId = ?, name = ?, isChanged = ?, updatedAt = ?, isDeleted = ?, objectID = ?, version = ? WHERE id = ?";
            }
        };
        // Six parameters, with the row id last. The statement leaves cloudId, isDeleted and
        // createdAt untouched and changes only name, isChanged, updatedAt, objectID and version.
        this.__updateNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() { return "UPDATE Tag SET name = ?, isChanged = ?, updatedAt = ?, objectID = ?, version = ? WHERE id = ?"; }
        };
        this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Tag WHERE id = ?";
            }
        };
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Tag";
            }
        };
    }

    // Raw queries may not return every column, so each one is read only when present.
    private Tag readTag(Cursor _cursor) {
        // Called once per row by queryAll. It looks up column indexes on every call, so each row
        // of a raw query is checked for the same set of columns.
        final Tag _result;

        // getColumnIndex returns -1 for a column the cursor lacks, where the other readers'
        // getColumnIndexOrThrow would throw. Each guard below tests for that -1.
        final int _cursorIndexOfId = _cursor.getColumnIndex("id");
        final int _cursorIndexOfCloudId = _cursor.getColumnIndex("cloudId");
        final int _cursorIndexOfName = _cursor.getColumnIndex("name");
        // The isChanged column feeds setDeleted and the isDeleted column feeds setDirty. This
        // mirrors how the binders write them.
        final int _cursorIndexOfIsDeleted = _cursor.getColumnIndex("isChanged");
        final int _cursorIndexOfIsDirty = _cursor.getColumnIndex("isDeleted");
        final int _cursorIndexOfCreatedAt = _cursor.getColumnIndex("createdAt");
        final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndex("updatedAt");
        final int _cursorIndexOfUuid = _cursor.getColumnIndex("objectID");
        final int _cursorIndexOfVersion = _cursor.getColumnIndex("version");

        // Fields whose column is absent keep whatever value new Tag() gives them. For example, a
        // query selecting only id and name yields Tags with just those two fields set from the
        // row.
        _result = new Tag();

        if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setLocalId(_tmpId);
        }

        if (_cursorIndexOfCloudId != -1) {
            final long _tmpCloudId;
            _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
            _result.setServerId(_tmpCloudId);
        }

        if (_cursorIndexOfName != -1) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
        }

        // Booleans are stored as integers and any nonzero value reads as true. So 1 gives true and
        // 0 gives false.
        if (_cursorIndexOfIsDeleted != -1) {
            final boolean _tmpIsDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp != 0;
            _result.setDeleted(_tmpIsDeleted);
        }

        if (_cursorIndexOfIsDirty != -1) {
            final boolean _tmpIsDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
            _tmpIsDirty = _tmp_1 != 0;
            _result.setDirty(_tmpIsDirty);
        }

        if (_cursorIndexOfCreatedAt != -1 ) {
            final Long _tmpCreatedAt;
            // NULL is checked before getLong, so a missing timestamp reaches the converter as null
            // instead of as a number.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmpCreatedAt = null;
            } else {
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _result.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
        }

        if (_cursorIndexOfClientUpdatedAt != -1) {
            final Long _tmpClientUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                _tmpClientUpdatedAt = null;
            } else {
            _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
            }
            _result.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
        }

        if (_cursorIndexOfUuid != -1) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _result.setUuid(_tmpUuid);
        }

        // A NULL version stays null rather than becoming 0, matching how the binders store a null
        // version.
        if (_cursorIndexOfVersion != -1) {
            final Long _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
                _tmpVersion = null;
            } else {
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            }
            _result.setVersion(_tmpVersion);
        }
        return _result;
    }

    @Override
    protected int insertTag(long tagId, long cloudId, String name, Boolean isChange, Long updatedAt, Boolean isDeleted, String objectID, Long version) {
        // Runs the shared UPDATE on the row whose id is tagId. It sets cloudId, name, isChanged,
        // updatedAt, isDeleted, objectID and version, and returns how many rows changed: 1 when
        // the row exists, 0 when it does not. No row is created on a miss.
        int _total = 0;
        final SupportSQLiteStatement _stmt = __updateFieldsStatement.acquire();
        // f() comes before any binding, and g() sits in finally. h() is reached only when
        // _stmt.executeUpdateDelete() returns normally.
        __db.beginTransaction();
        try {
            // Indexes follow the placeholders in the UPDATE text: 1 cloudId, 2 name, 3 isChanged,
            // 4 updatedAt, 5 isDeleted, 6 objectID, 7 version, 8 tagId.
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, cloudId);
            _argIndex = 2;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 3;
            // A nullable Boolean has three outcomes: null binds SQL NULL, true binds 1 and false
            // binds 0. For example, isChange = false stores 0 in isChanged.
            final Integer _tmp;
            if (isChange == null) {
                _tmp = null;
            } else {
                _tmp = isChange ? 1 : 0;
            }
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            _argIndex = 4;
            // updatedAt comes in as a raw long timestamp and is bound as given, without going
            // through the date converter.
            if (updatedAt == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, updatedAt);
            }
            _argIndex = 5;
            final Integer _tmp_1;
            if (isDeleted == null) {
                _tmp_1 = null;
            } else {
                _tmp_1 = isDeleted ? 1 : 0;
            }
            if (_tmp_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp_1);
            }
            _argIndex = 6;
            if (objectID == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, objectID);
            }
            _argIndex = 7;
            if (version == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, version);
            }
            _argIndex = 8;
            // tagId fills the last placeholder, the WHERE id = ? of the UPDATE, so it must be
            // bound after the seven SET values.
            _stmt.bindLong(_argIndex, tagId);
            // executeUpdateDelete returns the number of rows the UPDATE touched, and that number
            // becomes the method's result.
            _total = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. A bind or execute
            // exception therefore rolls back. The statement is released afterwards whether or not
            // the call succeeded.
            __db.endTransaction();
            __updateFieldsStatement.release(_stmt);
        }
        return _total;
    }

    @Override
    public int upsertTag(long id, String name, Boolean isDirty, Long createdAt, String uuid, Long version) {
        // Updates the row with the given id and never inserts. It returns 1 when the row exists
        // and 0 when it does not. For example, upsertTag(7, "Red", true, t, u, 2L) sets name
        // "Red", isChanged 1, updatedAt t, objectID u and version 2 on row 7.
        int _total = 0;
        final SupportSQLiteStatement _stmt = __updateNameStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 2;
            final Integer _tmp;
            // Same three-way mapping as in insertTag: null becomes NULL, true becomes 1 and false
            // becomes 0, here written to isChanged.
            if (isDirty == null) {
                _tmp = null;
            } else {
                _tmp = isDirty ? 1 : 0;
            }
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            _argIndex = 3;
            // The argument named createdAt fills the third placeholder, which the SQL assigns to
            // the updatedAt column. The table's createdAt column is not changed here.
            if (createdAt == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, createdAt);
            }
            _argIndex = 4;
            if (uuid == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, uuid);
            }
            _argIndex = 5;
            if (version == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, version);
            }
            _argIndex = 6;
            // The id goes last because the sixth placeholder is the WHERE id = ?.
            _stmt.bindLong(_argIndex, id);
            _total = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __updateNameStatement.release(_stmt);
        }
        return _total;
    }

    @Override
    public int insertAll(ArrayList<Tag> items) {
        // Runs the full-row UPDATE once per item and sums the rows changed. Items whose id is not
        // stored add 0 and are not inserted. For example, a list of three Tags of which two exist
        // returns 2, and an empty list returns 0.
        int _result = 0;
        __db.beginTransaction();
        try {
            // One transaction spans the whole list, so an exception on any item rolls back the
            // updates made for earlier items in the same call.
            _result += __updateAdapterOfTag.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    public long insert(Tag tags) {
        // insertAndReturnId returns the row id of the inserted row. For a Tag with local id 0,
        // that is the new key the database chose after nullif turned 0 into NULL.
        long _result = 0L;
        __db.beginTransaction();
        try {
            _result = __insertionAdapterOfTag.insertAndReturnId(tags);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    public Tag findById(long id) {
        // Pooled query with one argument. It must be released in finally, together with closing
        // the cursor, so it can go back to the pool.
        final String _sql = "SELECT * FROM Tag WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // SELECT * always carries every column, so the throwing lookup fails only if the table
            // lacks one of these nine names.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final Tag _result;
            // Only the first row is read. An empty cursor makes moveToFirst return false, and the
            // method returns null.
            if (_cursor.moveToFirst()) {
                _result = new Tag();
                final long _tmpId;
                // The field mapping matches readTag, including isChanged feeding setDeleted and
                // isDeleted feeding setDirty. Unlike readTag, every column is assumed present.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _result.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _result.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _result.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _result.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setVersion(_tmpVersion);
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
    public Tag findByName(String name) {
        // NOCASE ignores the case of ASCII letters, so "red" finds a row named "Red". With LIMIT 1
        // and no ORDER BY, which of several rows that differ only in case is returned is not
        // fixed.
        final String _sql = "SELECT * FROM Tag WHERE name = ? COLLATE NOCASE LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name binds NULL. Because name = NULL is never true in SQL, a null argument always
        // returns null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final Tag _result;
            if (_cursor.moveToFirst()) {
                _result = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _result.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _result.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _result.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _result.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setVersion(_tmpVersion);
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
    public List<Tag> getAll() {
        // Selects only rows whose objectID column is NULL.
        final String _sql = "SELECT * FROM Tag WHERE objectID IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            // getCount sizes the list to the row count. moveToNext starts before the first row, so
            // the loop visits every row once and an empty result gives an empty list.
            final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Tag _item;
                _item = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _item.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _item.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setVersion(_tmpVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Tag> queryAll(SupportSQLiteQuery query) {
        // The caller builds and owns the query, so it is not released here; only the cursor is
        // closed. readTag copes with queries that return only some of the columns.
        final Cursor _cursor = __db.query(query);
        try {
            // An empty result gives an empty list, never null.
            List<Tag> items = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Tag _item = readTag(_cursor);
                items.add(_item);
            }
            return items;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<Tag> getByIds(List<Long> ids) {
        // Builds one placeholder per id. For example, ids [5, 9] give "SELECT * FROM Tag WHERE id
        // IN (?,?)", with 5 bound at 1 and 9 at 2. An empty list gives "IN ()", which SQLite
        // accepts and which matches no rows.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Tag WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL has no fixed parameters, so the argument count is just the list size.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element binds NULL, which no id equals, so it contributes nothing to the
            // result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
            // Rows come back in whatever order SQLite produces. Duplicate ids in the input still
            // return each matching row only once.
            while (_cursor.moveToNext()) {
                final Tag _item_1;
                _item_1 = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _item_1.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _item_1.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item_1.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item_1.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item_1.setVersion(_tmpVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countRows(SupportSQLiteQuery sql) {
        // Returns the first column of the first row as an int. The caller's query is expected to
        // put a count there, and an empty result gives 0. The query belongs to the caller, so only
        // the cursor is closed.
        final Cursor _cursor = __db.query(sql);
        try {
            final Integer _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public Tag findFirst() {
        // SQLite identifiers are not case-sensitive, so cloudID names the same column as cloudId.
        // The query picks, among rows with no server id (NULL or 0), the one with the oldest
        // updatedAt. SQLite sorts NULL before any value in ascending order, so a row with no
        // updatedAt comes first.
        final String _sql = "SELECT * FROM Tag WHERE cloudId IS NULL OR cloudID = 0 ORDER BY updatedAt ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final Tag _result;
            // Returns null when every row already has a nonzero cloudId.
            if (_cursor.moveToFirst()) {
                _result = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _result.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _result.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _result.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _result.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setVersion(_tmpVersion);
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
    public List<Long> findIdsByCloudIds(List<String> names) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Matches the name column against each string and returns only the local ids. For example,
        // ["a", "b"] gives "... name in (?,?) COLLATE NOCASE ".
        _stringBuilder.append("SELECT id FROM Tag WHERE name in (");
        final int _inputSize = names.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") COLLATE NOCASE ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : names) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item_1;
                // The id is read through an isNull check, so a NULL id is added to the list as
                // null rather than as 0.
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                _item_1 = _cursor.getLong(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected int deleteTag(Tag tag) {
        // The deletion adapter binds only tag.getLocalId(). The result is 1 when that row existed
        // and 0 otherwise.
        int total = 0;
        __db.beginTransaction();
        try {
            // handle returns the rows it deleted, and the transaction commits that delete only if
            // it returned without an exception.
            total += __deletionAdapterOfTag.handle(tag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public Tag findLast() {
        // Picks the row with the oldest updatedAt among rows with isChanged = 1 and a positive
        // cloudId. The filter is the same one countChanged counts.
        final String _sql = "SELECT * FROM Tag WHERE isChanged = 1 AND cloudId > 0 ORDER BY updatedAt ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final Tag _result;
            if (_cursor.moveToFirst()) {
                _result = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _result.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _result.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _result.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _result.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setVersion(_tmpVersion);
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
    public List<Tag> findByNames(List<String> names) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same IN construction as findIdsByCloudIds, but it returns whole Tag rows. A null element
        // binds NULL and matches nothing.
        _stringBuilder.append("SELECT * FROM Tag WHERE name in (");
        final int _inputSize = names.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") COLLATE NOCASE ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : names) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Tag _item_1;
                _item_1 = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _item_1.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _item_1.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item_1.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item_1.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item_1.setVersion(_tmpVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        // Uses the same WHERE as findFirst, so the count equals the number of rows findFirst can
        // choose from. COUNT returns a single row, so the ORDER BY does not change the number.
        final String _sql = "SELECT COUNT(*) FROM Tag WHERE cloudId IS NULL OR cloudID = 0 ORDER BY updatedAt ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final Integer _result;
            // An aggregate always yields one row, so the value read here is the count itself. It
            // is 0 when no row matches.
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
    protected List<Tag> findChunkByCloudIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Table names are not case-sensitive in SQLite, so TAG is the same table as Tag. This
        // lookup matches the numeric cloudId column, one placeholder per id.
        _stringBuilder.append("SELECT * FROM TAG WHERE cloudId IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Tag _item_1;
                _item_1 = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _item_1.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _item_1.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item_1.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item_1.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item_1.setVersion(_tmpVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countChanged() {
        // Counts the rows findLast chooses from: isChanged = 1 and cloudId greater than 0.
        final String _sql = "SELECT COUNT(*) FROM Tag WHERE isChanged = 1 AND cloudId > 0 ORDER BY updatedAt ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final Integer _result;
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
    public List<Tag> deleteByIds(List<Long> ids) {
        // Whatever the superclass deleteByIds does runs inside this one transaction, so all of its
        // statements commit together. If any of them throws, none of its work is kept and the
        // exception propagates, leaving rows unreturned.
        List<Tag> rows = null;
        __db.beginTransaction();
        try {
            rows = super.deleteByIds(ids);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return rows;
    }

    @Override
    public LiveData<List<Tag>> observeAllByNameAsc() {
        // The query is acquired once and reused on every recompute, so it is not released after
        // each run. finalize releases it once the ComputableLiveData itself is collected.
        final String _sql = "SELECT * FROM Tag ORDER BY name COLLATE NOCASE ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Tag>>() {
            // Holding the observer in a field keeps it reachable. The tracker stores it only
            // weakly, so without this reference it could be collected and updates would stop.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Tag> compute() {
                // The null check registers the observer with __db.getInvalidationTracker() once, on the first c() call,
                // however often c() runs afterwards.
                if (_observer == null) {
                    // Watches the Tag table. Any write that the invalidation tracker records for
                    // that table calls onInvalidated.
                    _observer = new InvalidationTracker.Observer("Tag") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate makes the ComputableLiveData run compute again and post
                            // the fresh list, so observers see every committed change to Tag.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each run opens and closes its own cursor, while the statement stays acquired for
                // the next run.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
                    final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                    final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
                    // Rows arrive sorted by name, ignoring ASCII case, in ascending order.
                    while (_cursor.moveToNext()) {
                        final Tag _item;
                        _item = new Tag();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setLocalId(_tmpId);
                        final long _tmpCloudId;
                        _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                        _item.setServerId(_tmpCloudId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp != 0;
                        _item.setDeleted(_tmpIsDeleted);
                        final boolean _tmpIsDirty;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                        _tmpIsDirty = _tmp_1 != 0;
                        _item.setDirty(_tmpIsDirty);
                        final Long _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _item.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                        final Long _tmpClientUpdatedAt;
                        if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                            _tmpClientUpdatedAt = null;
                        } else {
                            _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                        }
                        _item.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                        final String _tmpUuid;
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        _item.setUuid(_tmpUuid);
                        final Long _tmpVersion;
                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            _tmpVersion = null;
                        } else {
                            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        }
                        _item.setVersion(_tmpVersion);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<Tag> findByIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same as getByIds apart from writing the table name as TAG, which SQLite treats as the
        // same table. For example, [3] gives "... id IN (?)" with 3 bound at index 1.
        _stringBuilder.append("SELECT * FROM TAG WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Tag _item_1;
                _item_1 = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _item_1.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _item_1.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item_1.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item_1.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item_1.setVersion(_tmpVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected int deleteRowsChunk(List<Long> ids) {
        int total = 0;
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The cloudId > 0 guard means rows with cloudId 0 are never deleted, even if 0 is in the
        // list. For example, [0, 12] removes only the row whose cloudId is 12.
        _stringBuilder.append("DELETE FROM Tag WHERE cloudId > 0 AND cloudId IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // compileStatement builds a new statement on every call, because the placeholder count
        // changes with the list size and a shared statement cannot be reused.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null element binds NULL, which IN never matches, so it deletes nothing.
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Binding happens before f(), so only _stmt.executeUpdateDelete() runs between f() and h().
        __db.beginTransaction();
        try {
            // The result is the number of rows deleted, and it can be less than the list size when
            // some cloudIds are not present.
            total = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public LiveData<List<Tag>> observeAllByNameDesc() {
        // Works like observeAllByNameAsc in every respect except the sort, which runs from Z to A,
        // ignoring ASCII case.
        final String _sql = "SELECT * FROM Tag ORDER BY name COLLATE NOCASE DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Tag>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Tag> compute() {
                // As in the ascending version, the observer is created and registered only on the
                // first compute and kept alive by the field.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Tag") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
                    final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                    final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Tag _item;
                        _item = new Tag();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setLocalId(_tmpId);
                        final long _tmpCloudId;
                        _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                        _item.setServerId(_tmpCloudId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final boolean _tmpIsDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp != 0;
                        _item.setDeleted(_tmpIsDeleted);
                        final boolean _tmpIsDirty;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                        _tmpIsDirty = _tmp_1 != 0;
                        _item.setDirty(_tmpIsDirty);
                        final Long _tmpCreatedAt;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAt = null;
                        } else {
                            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _item.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                        final Long _tmpClientUpdatedAt;
                        if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                            _tmpClientUpdatedAt = null;
                        } else {
                            _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                        }
                        _item.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                        final String _tmpUuid;
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        _item.setUuid(_tmpUuid);
                        final Long _tmpVersion;
                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            _tmpVersion = null;
                        } else {
                            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                        }
                        _item.setVersion(_tmpVersion);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public int deleteByCloudIds(List<Long> cloudIds) {
        // The superclass deleteByCloudIds runs inside this transaction, so its deletions commit as
        // one unit or roll back together if it throws.
        int rows = 0;
        __db.beginTransaction();
        try {
            rows = super.deleteByCloudIds(cloudIds);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return rows;
    }

    @Override
    public long getLastTagUpdatedAt() {
        // Returns the largest stored updatedAt timestamp. MAX yields exactly one row even for an
        // empty table, so moveToFirst succeeds whenever the query runs.
        final String _sql = "SELECT MAX(updatedAt) FROM Tag";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getAllCloudIds() {
        // Reads objectID from every row in no particular order. Rows with no objectID contribute
        // an entry as well.
        final String _sql = "SELECT objectID FROM Tag";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Tag> findByCloudIds(List<String> objectIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Matches the text objectID column, one placeholder per string. For example, ["x", "y"]
        // gives "... objectID IN (?,?)".
        _stringBuilder.append("SELECT * FROM Tag WHERE objectID IN (");
        final int _inputSize = objectIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : objectIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Tag _item_1;
                _item_1 = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _item_1.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _item_1.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item_1.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item_1.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item_1.setVersion(_tmpVersion);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected int deleteRowsByCloudIds(List<String> ids) {
        int total = 0;
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Deletes only rows that have an objectID and whose objectID is in the list. For example,
        // ["x"] removes the rows with objectID "x".
        _stringBuilder.append("DELETE FROM Tag WHERE objectID IS NOT NULL AND objectID IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Binding is already finished, so only the execute runs inside the transaction. It commits
        // only if executeUpdateDelete returns normally.
        __db.beginTransaction();
        try {
            total = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return total;
    }

    @Override
    public List<Long> getAllIds() {
        // Reads the cloudId column of every row. A NULL value becomes a null element, so the list
        // has one entry per row.
        final String _sql = "SELECT cloudId FROM Tag";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
    public int deleteByStringIds(List<String> ids) {
        // The superclass deleteByStringIds runs inside this transaction, so everything it deletes
        // is committed together or not at all.
        int rows = 0;
        __db.beginTransaction();
        try {
            rows = super.deleteByStringIds(ids);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return rows;
    }

    @Override
    public List<Tag> getAllTags() {
        // Uses the same condition as findFirst and count but without ordering or a limit. It
        // returns every row whose cloudId is 0 or NULL.
        final String _sql = "SELECT * FROM Tag WHERE cloudId = 0 OR cloudId IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfIsDirty = _cursor.getColumnIndexOrThrow("isDeleted");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Tag _item;
                _item = new Tag();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setServerId(_tmpCloudId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final boolean _tmpIsDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp != 0;
                _item.setDeleted(_tmpIsDeleted);
                final boolean _tmpIsDirty;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirty);
                _tmpIsDirty = _tmp_1 != 0;
                _item.setDirty(_tmpIsDirty);
                final Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setCreatedAt(__dateConverter.fromTimestamp(_tmpCreatedAt));
                final Long _tmpClientUpdatedAt;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmpClientUpdatedAt = null;
                } else {
                _tmpClientUpdatedAt = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item.setClientUpdatedAt(__dateConverter.fromTimestamp(_tmpClientUpdatedAt));
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                _item.setUuid(_tmpUuid);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setVersion(_tmpVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
