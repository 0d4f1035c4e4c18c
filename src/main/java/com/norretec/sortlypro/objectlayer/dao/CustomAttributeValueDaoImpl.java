/*
 * Stores and reads CustomAttributeValue objects in the CustomAttributeValue SQLite table through
 * Room's runtime classes. Writes use helpers built once in the constructor. Entity adapters bind
 * an object's fields: all eighteen columns for insert and update, only id for delete. Shared
 * statements bind a few parameters for targeted updates. Each write opens a transaction, runs its
 * statement, marks success and ends the transaction in a finally block, so an exception that
 * escapes first rolls the write back. Reads bind arguments into pooled queries, walk the cursor
 * and copy each column into a fresh object through setters whose names differ from the column
 * names; readEntity does the same for caller-supplied queries that may not return every column.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses CustomAttributeValueDao and implements the queries and writes it declares. The
 * protected insert, insertAll, delete, update and upsertAllRows can be reached only from
 * subclasses or from this package, so outside callers go through the parent's public methods.
 */
@SuppressWarnings("unchecked")
public class CustomAttributeValueDaoImpl extends CustomAttributeValueDao {
    /**
     * The database that every adapter and shared statement is built against; it also opens and
     * ends the transaction around each write.
     */
    private final RoomDatabase database;

    /**
     * Shared by insert and insertAll. Its statement uses INSERT OR REPLACE, so a row that clashes
     * on a unique or primary key is deleted and replaced instead of raising a constraint error.
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * One converter serves both directions: the adapters turn date fields into Long timestamps for
     * binding, and the readers turn stored Long values back into dates.
     */
    private final DateConverter dateConverter = new DateConverter();

    /**
     * Deletes by the id column only, so no other field of the passed object has any effect.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Used by update for one object and by upsertAllRows for a list; it rewrites every column of
     * the row whose id equals the object's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Backs updateValues, which changes fourteen columns of one row chosen by id and leaves
     * cloudId, isDefaultValue and createdAt as they are.
     */
    private final SharedSQLiteStatement updateValuesStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Backs clearChangedForNode; one execution resets isChanged on every row that shares a nodeId.
     */
    private final SharedSQLiteStatement clearChangedForNodeStatement;

    /**
     * Backs setDeleted; writes the isChanged flag of a single row chosen by id.
     */
    private final SharedSQLiteStatement setChangedStatement;

    /**
     * Builds each adapter and shared statement once against the given database. Each helper turns
     * its SQL text into a compiled statement only when it is first acquired, not here.
     */
    public CustomAttributeValueDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CustomAttributeValue>(database) {
            @Override
            public String createQuery() {
                // Bind positions follow the column list: 1 is id, 2 is cloudId, and so on up to 18
                // for createdAt. nullif(?, 0) turns an id of 0 into NULL, so an object whose id is
                // still 0 is written without an explicit key. If id is an INTEGER PRIMARY KEY,
                // SQLite then picks the rowid. Any nonzero id is written as given and, through OR
                // REPLACE, replaces the existing row with that id.
                return "INSERT OR REPLACE INTO `CustomAttributeValue`(`id`,`cloudId`,`customAttributeObjectID`,`customAttributeId`,`nodeId`,`nodeObjectID`,`caDropdownOptionID`,`objectID`,`version`,`attributeFloatValue`,`attributeIntegerValue`,`attributeBoolValue`,`attributeCodeTypeValue`,`attributeStringValue`,`attributeDateValue`,`isDefaultValue`,`isChanged`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomAttributeValue value) {
                // getAttributeId feeds the id column. It is bound with no null check, and 0 is the
                // value that nullif replaces.
                stmt.bindLong(1, value.getAttributeId());
                // getLocalId feeds cloudId and is also bound without a null check.
                stmt.bindLong(2, value.getLocalId());
                // Each nullable getter follows one pattern: null binds SQL NULL, otherwise the
                // value is bound with the type that suits the column. Here getLabel supplies
                // customAttributeObjectID.
                if (value.getLabel() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLabel());
                }
                // The next four checks map getVersion to customAttributeId, getSequence to nodeId,
                // getResourceKey to nodeObjectID and getUpdatedAt to caDropdownOptionID.
                if (value.getVersion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getVersion());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getSequence());
                }
                if (value.getResourceKey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getResourceKey());
                }
                if (value.getUpdatedAt() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getUpdatedAt());
                }
                // getResourceId supplies objectID, and the following check maps getSortIndex to
                // the version column.
                if (value.getResourceId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getResourceId());
                }
                if (value.getSortIndex() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getSortIndex());
                }
                // getNumericValue supplies attributeFloatValue, the only column bound as a double.
                // The next check maps getDisplayOrder to attributeIntegerValue.
                if (value.getNumericValue() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.getNumericValue());
                }
                if (value.getDisplayOrder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getDisplayOrder());
                }
                // attributeBoolValue keeps three states. getDirty returning null binds NULL, true
                // binds 1 and false binds 0. The Integer temporary carries the null case through
                // to the bind.
                Integer _tmp;
                if (value.getDirty() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getDirty() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }
                // getScannerCodeType supplies attributeCodeTypeValue, and the next check maps
                // getAttachmentName to attributeStringValue.
                if (value.getScannerCodeType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getScannerCodeType());
                }
                if (value.getAttachmentName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getAttachmentName());
                }
                // getCreatedDate passes through the converter into attributeDateValue; when the
                // converter returns null, position 15 gets NULL.
                final Long _tmp_3 = dateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp_3 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp_3);
                }
                // isDefaultValue and isChanged come from getActive and isHidden with no null
                // check, so they always hold 1 or 0. For example, getActive true and isHidden
                // false bind 1 and 0.
                stmt.bindLong(16, value.getActive() ? 1 : 0);
                stmt.bindLong(17, value.isHidden() ? 1 : 0);
                // getModifiedDate passes through the converter into the createdAt column, the last
                // of the eighteen positions.
                final Long _tmp_4 = dateConverter.toTimestamp(value.getModifiedDate());
                if (_tmp_4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_4);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CustomAttributeValue>(database) {
            @Override
            public String createQuery() {
                // Only one placeholder exists. If no row has the bound id, nothing is deleted and
                // no error is raised.
                return "DELETE FROM `CustomAttributeValue` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomAttributeValue value) {
                // The object's id is the single input; all other fields are ignored.
                stmt.bindLong(1, value.getAttributeId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CustomAttributeValue>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE covers constraint clashes caused by the new values: a different row
                // that conflicts is removed so that this update can go ahead. Positions 1 to 18
                // set the columns in the same order as the insert, and position 19 selects the
                // row.
                return "UPDATE OR REPLACE `CustomAttributeValue` SET `id` = ?,`cloudId` = ?,`customAttributeObjectID` = ?,`customAttributeId` = ?,`nodeId` = ?,`nodeObjectID` = ?,`caDropdownOptionID` = ?,`objectID` = ?,`version` = ?,`attributeFloatValue` = ?,`attributeIntegerValue` = ?,`attributeBoolValue` = ?,`attributeCodeTypeValue` = ?,`attributeStringValue` = ?,`attributeDateValue` = ?,`isDefaultValue` = ?,`isChanged` = ?,`createdAt` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CustomAttributeValue value) {
                // Positions 1 to 18 repeat the insert adapter's bindings one for one. A column
                // added or reordered in one adapter must also change in the other adapter and in
                // every reader below.
                stmt.bindLong(1, value.getAttributeId());
                stmt.bindLong(2, value.getLocalId());
                if (value.getLabel() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLabel());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getVersion());
                }
                if (value.getSequence() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getSequence());
                }
                if (value.getResourceKey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getResourceKey());
                }
                if (value.getUpdatedAt() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getUpdatedAt());
                }
                if (value.getResourceId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getResourceId());
                }
                if (value.getSortIndex() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getSortIndex());
                }
                if (value.getNumericValue() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.getNumericValue());
                }
                if (value.getDisplayOrder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getDisplayOrder());
                }
                Integer _tmp;
                if (value.getDirty() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getDirty() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }
                if (value.getScannerCodeType() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getScannerCodeType());
                }
                if (value.getAttachmentName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getAttachmentName());
                }
                final Long _tmp_3 = dateConverter.toTimestamp(value.getCreatedDate());
                if (_tmp_3 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp_3);
                }
                stmt.bindLong(16, value.getActive() ? 1 : 0);
                stmt.bindLong(17, value.isHidden() ? 1 : 0);
                final Long _tmp_4 = dateConverter.toTimestamp(value.getModifiedDate());
                if (_tmp_4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, _tmp_4);
                }
                // The WHERE placeholder takes the same getAttributeId value as position 1, so the
                // id column is rewritten with the value it already holds. An object whose id
                // matches no row changes nothing and is not inserted.
                stmt.bindLong(19, value.getAttributeId());
            }
        };
        this.updateValuesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Fifteen placeholders in the same order as updateValues' parameters; the
                // fifteenth, id, picks the row.
                return "UPDATE CustomAttributeValue SET customAttributeId = ?, nodeId = ?, attributeFloatValue = ?, attributeIntegerValue = ?, attributeBoolValue = ?, attributeCodeTypeValue = ?, attributeStringValue = ?, attributeDateValue = ?, isChanged = ?, customAttributeObjectID =  ?, nodeObjectID = ?, objectID = ?, version = ?, caDropdownOptionID = ? WHERE id = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM CustomAttributeValue where id = ?";
            }
        };
        this.clearChangedForNodeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches on nodeId with equality, so rows whose nodeId is NULL are never touched,
                // because NULL = ? is never true in SQL.
                return "UPDATE CustomAttributeValue SET isChanged = 0 where nodeId = ?";
            }
        };
        this.setChangedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Position 1 takes the flag as 1 or 0, and position 2 takes the row id.
                return "UPDATE CustomAttributeValue SET isChanged = ? WHERE id = ?";
            }
        };
    }

    /**
     * Builds one object from the cursor's current row without moving the cursor, for queries whose
     * column set is not fixed. Each column is looked up with getColumnIndex, which gives -1 when
     * the column is absent. A missing column is skipped, and that field keeps what the no-argument
     * constructor set. The column-to-setter mapping matches the binds above; for example, id goes
     * to setAttributeId and cloudId to setLocalId.
     */
    private CustomAttributeValue readEntity(Cursor cursor) {
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfCloudId = cursor.getColumnIndex("cloudId");
        final int _cursorIndexOfCustomAttributeObjectId = cursor.getColumnIndex("customAttributeObjectID");
        final int _cursorIndexOfCustomAttributeId = cursor.getColumnIndex("customAttributeId");
        final int _cursorIndexOfNodeId = cursor.getColumnIndex("nodeId");
        final int _cursorIndexOfNodeObjectId = cursor.getColumnIndex("nodeObjectID");
        final int _cursorIndexOfCaDropdownOptionId = cursor.getColumnIndex("caDropdownOptionID");
        final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectID");
        final int _cursorIndexOfVersion = cursor.getColumnIndex("version");
        final int _cursorIndexOfAttributeFloatValue = cursor.getColumnIndex("attributeFloatValue");
        final int _cursorIndexOfAttributeIntegerValue = cursor.getColumnIndex("attributeIntegerValue");
        final int _cursorIndexOfAttributeBoolValue = cursor.getColumnIndex("attributeBoolValue");
        final int _cursorIndexOfAttributeCodeTypeValue = cursor.getColumnIndex("attributeCodeTypeValue");
        final int _cursorIndexOfAttributeStringValue = cursor.getColumnIndex("attributeStringValue");
        final int _cursorIndexOfAttributeDateValue = cursor.getColumnIndex("attributeDateValue");
        final int _cursorIndexOfIsDefaultValue = cursor.getColumnIndex("isDefaultValue");
        final int _cursorIndexOfIsChanged = cursor.getColumnIndex("isChanged");
        final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("createdAt");
        final CustomAttributeValue _item = new CustomAttributeValue();
        if (_cursorIndexOfId != -1) {
            final long _tmpId;
            // id and cloudId are read as primitives. An Android cursor returns 0 for a NULL
            // integer column, so a NULL here becomes 0, not null.
            _tmpId = cursor.getLong(_cursorIndexOfId);
            _item.setAttributeId(_tmpId);
        }
        if (_cursorIndexOfCloudId != -1) {
            final long _tmpCloudId;
            _tmpCloudId = cursor.getLong(_cursorIndexOfCloudId);
            _item.setLocalId(_tmpCloudId);
        }
        if (_cursorIndexOfCustomAttributeObjectId != -1) {
            final String _tmpCustomAttributeObjectId;
            _tmpCustomAttributeObjectId = cursor.getString(_cursorIndexOfCustomAttributeObjectId);
            _item.setLabel(_tmpCustomAttributeObjectId);
        }
        // Nullable integer columns check isNull first, because getLong alone would turn NULL into
        // 0. The customAttributeId column feeds setVersion, and the next block maps nodeId to
        // setSequence.
        if (_cursorIndexOfCustomAttributeId != -1) {
            final Long _tmpCustomAttributeId;
            final long _tmp_1;
            if (cursor.isNull(_cursorIndexOfCustomAttributeId)) {
                _tmpCustomAttributeId = null;
            } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfCustomAttributeId);
                _tmpCustomAttributeId = _tmp_1;
            }
            _item.setVersion(_tmpCustomAttributeId);
        }
        if (_cursorIndexOfNodeId != -1) {
            final Long _tmpNodeId;
            final long _tmp_2;
            if (cursor.isNull(_cursorIndexOfNodeId)) {
                _tmpNodeId = null;
            } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfNodeId);
                _tmpNodeId = _tmp_2;
            }
            _item.setSequence(_tmpNodeId);
        }
        if (_cursorIndexOfNodeObjectId != -1) {
            final String _tmpNodeObjectId;
            // String columns need no null check, because getString returns null for a NULL column
            // and the setter accepts it. nodeObjectID feeds setResourceKey.
            _tmpNodeObjectId = cursor.getString(_cursorIndexOfNodeObjectId);
            _item.setResourceKey(_tmpNodeObjectId);
        }
        if (_cursorIndexOfCaDropdownOptionId != -1) {
            final Long _tmpCaDropdownOptionId;
            final long _tmp_3;
            if (cursor.isNull(_cursorIndexOfCaDropdownOptionId)) {
                _tmpCaDropdownOptionId = null;
            } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfCaDropdownOptionId);
                _tmpCaDropdownOptionId = _tmp_3;
            }
            // caDropdownOptionID feeds setUpdatedAt, objectID feeds setResourceId, and the version
            // column feeds setSortIndex in the next two blocks.
            _item.setUpdatedAt(_tmpCaDropdownOptionId);
        }
        if (_cursorIndexOfObjectId != -1) {
            final String _tmpObjectId;
            _tmpObjectId = cursor.getString(_cursorIndexOfObjectId);
            _item.setResourceId(_tmpObjectId);
        }
        if (_cursorIndexOfVersion != -1) {
            final Long _tmpVersion;
            final long _tmp_4;
            if (cursor.isNull(_cursorIndexOfVersion)) {
                _tmpVersion = null;
            } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfVersion);
                _tmpVersion = _tmp_4;
            }
            _item.setSortIndex(_tmpVersion);
        }
        // attributeFloatValue is the one column read as a double; NULL becomes a null Double, not
        // 0.0.
        if (_cursorIndexOfAttributeFloatValue != -1) {
            final Double _tmpAttributeFloatValue;
            final double _tmp_5;
            if (cursor.isNull(_cursorIndexOfAttributeFloatValue)) {
                _tmpAttributeFloatValue = null;
            } else {
                _tmp_5 = cursor.getDouble(_cursorIndexOfAttributeFloatValue);
                _tmpAttributeFloatValue = _tmp_5;
            }
            _item.setNumericValue(_tmpAttributeFloatValue);
        }
        if (_cursorIndexOfAttributeIntegerValue != -1) {
            final Long _tmpAttributeIntegerValue;
            final long _tmp_6;
            if (cursor.isNull(_cursorIndexOfAttributeIntegerValue)) {
                _tmpAttributeIntegerValue = null;
            } else {
                _tmp_6 = cursor.getLong(_cursorIndexOfAttributeIntegerValue);
                _tmpAttributeIntegerValue = _tmp_6;
            }
            _item.setDisplayOrder(_tmpAttributeIntegerValue);
        }
        if (_cursorIndexOfAttributeBoolValue != -1) {
            // The value comes back as a three-state Boolean: NULL gives null, 0 gives false and
            // any other integer gives true. A stored 2, for example, reads as true.
            final Boolean _tmpAttributeBoolValue;
            final Integer _tmp_7;
            if (cursor.isNull(_cursorIndexOfAttributeBoolValue)) {
                _tmp_7 = null;
            } else {
                _tmp_7 = cursor.getInt(_cursorIndexOfAttributeBoolValue);
            }
            _tmpAttributeBoolValue = _tmp_7 == null ? null : _tmp_7 != 0;
            _item.setDirty(_tmpAttributeBoolValue);
        }
        if (_cursorIndexOfAttributeCodeTypeValue != -1) {
            final String _tmpAttributeCodeTypeValue;
            _tmpAttributeCodeTypeValue = cursor.getString(_cursorIndexOfAttributeCodeTypeValue);
            _item.setScannerCodeType(_tmpAttributeCodeTypeValue);
        }
        if (_cursorIndexOfAttributeStringValue != -1) {
            final String _tmpAttributeStringValue;
            _tmpAttributeStringValue = cursor.getString(_cursorIndexOfAttributeStringValue);
            _item.setAttachmentName(_tmpAttributeStringValue);
        }
        // attributeDateValue is read as a nullable Long and passed to the converter, whose result
        // goes to setCreatedDate.
        if (_cursorIndexOfAttributeDateValue != -1) {
            final Long _tmp_8;
            if (cursor.isNull(_cursorIndexOfAttributeDateValue)) {
                _tmp_8 = null;
            } else {
                _tmp_8 = cursor.getLong(_cursorIndexOfAttributeDateValue);
            }
            _item.setCreatedDate(dateConverter.fromTimestamp(_tmp_8));
        }
        // isDefaultValue and isChanged are read as ints with no null check, so NULL reads as 0 and
        // therefore false, just like a stored 0.
        if (_cursorIndexOfIsDefaultValue != -1) {
            final boolean _tmpIsDefaultValue;
            _tmpIsDefaultValue = cursor.getInt(_cursorIndexOfIsDefaultValue) != 0;
            _item.setActive(_tmpIsDefaultValue);
        }
        if (_cursorIndexOfIsChanged != -1) {
            final boolean _tmpIsChanged;
            _tmpIsChanged = cursor.getInt(_cursorIndexOfIsChanged) != 0;
            _item.setHidden(_tmpIsChanged);
        }
        // createdAt feeds setModifiedDate through the converter, the reverse of position 18 in the
        // adapters.
        if (_cursorIndexOfCreatedAt != -1) {
            final Long _tmp_9;
            if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmp_9 = null;
            } else {
                _tmp_9 = cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _item.setModifiedDate(dateConverter.fromTimestamp(_tmp_9));
        }
        return _item;
    }

    // Sets the isChanged flag of the value with the given id.
    @Override
    public int setDeleted(final long id, final boolean changed) {
        // Acquiring reserves the shared statement for this call. Both cleanup steps sit in the
        // finally block, so the statement returns for reuse even if binding or execution throws.
        SupportSQLiteStatement stmt = setChangedStatement.acquire();
        database.beginTransaction();
        try {
            stmt.bindLong(1, changed ? 1 : 0);
            stmt.bindLong(2, id);
            // The count of rows whose id matched and were updated; 0 means no row had that id.
            final int _result = stmt.executeUpdateDelete();
            // Without this call, endTransaction would roll the update back.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            setChangedStatement.release(stmt);
        }
    }

    @Override
    protected long insert(final CustomAttributeValue obj) {
        // Returns the rowid that SQLite reports for the written row. If id is an INTEGER PRIMARY
        // KEY, that rowid is the row's id, so an object passed with id 0 comes back with the key
        // SQLite chose.
        database.beginTransaction();
        try {
            long value = insertAdapter.insertAndReturnId(obj);
            database.setTransactionSuccessful();
            return value;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public CustomAttributeValue findById(final long id) {
        // Fetches at most one object by its id column; all columns are required in the cursor.
        final String _sql = "SELECT * FROM CustomAttributeValue WHERE id = ?";
        // The pooled query is acquired with room for one argument and must be released in the
        // finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws if SELECT * ever stops returning a column, unlike
            // readEntity, which tolerates absent columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfCustomAttributeObjectId = _cursor.getColumnIndexOrThrow("customAttributeObjectID");
            final int _cursorIndexOfCustomAttributeId = _cursor.getColumnIndexOrThrow("customAttributeId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfNodeObjectId = _cursor.getColumnIndexOrThrow("nodeObjectID");
            final int _cursorIndexOfCaDropdownOptionId = _cursor.getColumnIndexOrThrow("caDropdownOptionID");
            final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfAttributeFloatValue = _cursor.getColumnIndexOrThrow("attributeFloatValue");
            final int _cursorIndexOfAttributeIntegerValue = _cursor.getColumnIndexOrThrow("attributeIntegerValue");
            final int _cursorIndexOfAttributeBoolValue = _cursor.getColumnIndexOrThrow("attributeBoolValue");
            final int _cursorIndexOfAttributeCodeTypeValue = _cursor.getColumnIndexOrThrow("attributeCodeTypeValue");
            final int _cursorIndexOfAttributeStringValue = _cursor.getColumnIndexOrThrow("attributeStringValue");
            final int _cursorIndexOfAttributeDateValue = _cursor.getColumnIndexOrThrow("attributeDateValue");
            final int _cursorIndexOfIsDefaultValue = _cursor.getColumnIndexOrThrow("isDefaultValue");
            final int _cursorIndexOfIsChanged = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final CustomAttributeValue _result;
            // Only the first row is read. When no row has the id, the method returns null instead
            // of throwing.
            if (_cursor.moveToFirst()) {
                final CustomAttributeValue _item;
                _item = new CustomAttributeValue();
                final long _tmpId;
                // The field mapping and null handling here are the same as in readEntity, except
                // that every column is assumed to be present.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setAttributeId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setLocalId(_tmpCloudId);
                final String _tmpCustomAttributeObjectId;
                _tmpCustomAttributeObjectId = _cursor.getString(_cursorIndexOfCustomAttributeObjectId);
                _item.setLabel(_tmpCustomAttributeObjectId);
                final Long _tmpCustomAttributeId;
                final long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCustomAttributeId)) {
                    _tmpCustomAttributeId = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCustomAttributeId);
                    _tmpCustomAttributeId = _tmp_1;
                }
                _item.setVersion(_tmpCustomAttributeId);
                final Long _tmpNodeId;
                final long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfNodeId);
                    _tmpNodeId = _tmp_2;
                }
                _item.setSequence(_tmpNodeId);
                final String _tmpNodeObjectId;
                _tmpNodeObjectId = _cursor.getString(_cursorIndexOfNodeObjectId);
                _item.setResourceKey(_tmpNodeObjectId);
                final Long _tmpCaDropdownOptionId;
                final long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCaDropdownOptionId)) {
                    _tmpCaDropdownOptionId = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCaDropdownOptionId);
                    _tmpCaDropdownOptionId = _tmp_3;
                }
                _item.setUpdatedAt(_tmpCaDropdownOptionId);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _item.setResourceId(_tmpObjectId);
                final Long _tmpVersion;
                final long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfVersion);
                    _tmpVersion = _tmp_4;
                }
                _item.setSortIndex(_tmpVersion);
                final Double _tmpAttributeFloatValue;
                final double _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAttributeFloatValue)) {
                    _tmpAttributeFloatValue = null;
                } else {
                    _tmp_5 = _cursor.getDouble(_cursorIndexOfAttributeFloatValue);
                    _tmpAttributeFloatValue = _tmp_5;
                }
                _item.setNumericValue(_tmpAttributeFloatValue);
                final Long _tmpAttributeIntegerValue;
                final long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfAttributeIntegerValue)) {
                    _tmpAttributeIntegerValue = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfAttributeIntegerValue);
                    _tmpAttributeIntegerValue = _tmp_6;
                }
                _item.setDisplayOrder(_tmpAttributeIntegerValue);
                final Boolean _tmpAttributeBoolValue;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAttributeBoolValue)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfAttributeBoolValue);
                }
                // Three-state read of attributeBoolValue: NULL gives null, 0 gives false, and
                // anything else gives true.
                _tmpAttributeBoolValue = _tmp_7 == null ? null : _tmp_7 != 0;
                _item.setDirty(_tmpAttributeBoolValue);
                final String _tmpAttributeCodeTypeValue;
                _tmpAttributeCodeTypeValue = _cursor.getString(_cursorIndexOfAttributeCodeTypeValue);
                _item.setScannerCodeType(_tmpAttributeCodeTypeValue);
                final String _tmpAttributeStringValue;
                _tmpAttributeStringValue = _cursor.getString(_cursorIndexOfAttributeStringValue);
                _item.setAttachmentName(_tmpAttributeStringValue);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfAttributeDateValue)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfAttributeDateValue);
                }
                _item.setCreatedDate(dateConverter.fromTimestamp(_tmp_8));
                final boolean _tmpIsDefaultValue;
                // A NULL in isDefaultValue or isChanged reads as false, because getInt returns 0
                // for it.
                _tmpIsDefaultValue = _cursor.getInt(_cursorIndexOfIsDefaultValue) != 0;
                _item.setActive(_tmpIsDefaultValue);
                final boolean _tmpIsChanged;
                _tmpIsChanged = _cursor.getInt(_cursorIndexOfIsChanged) != 0;
                _item.setHidden(_tmpIsChanged);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setModifiedDate(dateConverter.fromTimestamp(_tmp_9));

                _result = _item;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to its pool, on both the found and
            // the not-found paths.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the caller's query as given, outside any transaction, and maps each row through
     * readEntity, so the query may select only some of the columns. The caller keeps ownership of
     * the query object: nothing here releases it, and only the cursor is closed.
     */
    @Override
    public List<CustomAttributeValue> findByQuery(SupportSQLiteQuery query) {
        final Cursor _cursor = database.query(query);
        try {
            // The list is sized to the row count up front. A query with no rows yields an empty
            // list, never null.
            List<CustomAttributeValue> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CustomAttributeValue _item;
                _item = readEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected List<Long> insertAll(final List<CustomAttributeValue> obj) {
        // All rows are inserted under one transaction, so a failure on any item also rolls back
        // the items before it.
        database.beginTransaction();
        try {
            // One rowid per item, in the order of the input list. An empty list inserts nothing
            // and returns an empty list.
            List<Long> value = insertAdapter.insertAndReturnIdsList(obj);
            database.setTransactionSuccessful();
            return value;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites fourteen columns of the row whose id equals the last argument. Each argument is
     * bound to the placeholder at its position, and any null argument writes SQL NULL. If id
     * itself is null, WHERE id = NULL matches nothing and no row changes. The affected-row count
     * is discarded, so callers cannot tell whether a row was found.
     */
    @Override
    public void updateValues(final Long customAttributeId, final Long nodeId,
                             final Double attributeFloatValue, final Long attributeIntegerValue,
                             final Boolean attributeBoolValue, final String attributeCodeTypeValue,
                             final String attributeStringValue, final Long attributeDateValue,
                             final Boolean isChanged, final String customAttributeObjectId,
                             final String nodeObjectId, final String objectId, final Long version,
                             final Long caDropdownOptionId, final Long id) {
        // The shared statement is acquired before the transaction and released in the finally
        // block after it ends, whatever the outcome.
        SupportSQLiteStatement stmt = updateValuesStatement.acquire();
        database.beginTransaction();
        try {
            if (customAttributeId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindLong(1, customAttributeId);
            }
            if (nodeId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindLong(2, nodeId);
            }
            if (attributeFloatValue == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindDouble(3, attributeFloatValue);
            }
            if (attributeIntegerValue == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindLong(4, attributeIntegerValue);
            }
            // Booleans become 1, 0 or NULL; for example, attributeBoolValue false binds 0 and null
            // binds NULL.
            final Integer _tmp;
            if (attributeBoolValue == null) {
                _tmp = null;
            } else {
                _tmp = attributeBoolValue ? 1 : 0;
            }
            if (_tmp == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindLong(5, _tmp);
            }
            if (attributeCodeTypeValue == null) {
                stmt.bindNull(6);
            } else {
                stmt.bindString(6, attributeCodeTypeValue);
            }
            if (attributeStringValue == null) {
                stmt.bindNull(7);
            } else {
                stmt.bindString(7, attributeStringValue);
            }
            // attributeDateValue is already a Long here and is bound directly, without the date
            // converter that the adapters use for this column.
            if (attributeDateValue == null) {
                stmt.bindNull(8);
            } else {
                stmt.bindLong(8, attributeDateValue);
            }
            // isChanged is nullable in this method, so a null argument stores NULL, which the
            // readers later turn into false.
            final Integer _tmp_1;
            if (isChanged == null) {
                _tmp_1 = null;
            } else {
                _tmp_1 = isChanged ? 1 : 0;
            }
            if (_tmp_1 == null) {
                stmt.bindNull(9);
            } else {
                stmt.bindLong(9, _tmp_1);
            }
            if (customAttributeObjectId == null) {
                stmt.bindNull(10);
            } else {
                stmt.bindString(10, customAttributeObjectId);
            }
            if (nodeObjectId == null) {
                stmt.bindNull(11);
            } else {
                stmt.bindString(11, nodeObjectId);
            }
            if (objectId == null) {
                stmt.bindNull(12);
            } else {
                stmt.bindString(12, objectId);
            }
            if (version == null) {
                stmt.bindNull(13);
            } else {
                stmt.bindLong(13, version);
            }
            if (caDropdownOptionId == null) {
                stmt.bindNull(14);
            } else {
                stmt.bindLong(14, caDropdownOptionId);
            }
            // The row selector. It is bound last because it is the fifteenth placeholder, after
            // all the SET values.
            if (id == null) {
                stmt.bindNull(15);
            } else {
                stmt.bindLong(15, id);
            }
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateValuesStatement.release(stmt);
        }
    }

    /**
     * Returns every row whose nodeId column equals the argument. There is no ORDER BY, so the rows
     * come in whatever order SQLite produces.
     */
    @Override
    public List<CustomAttributeValue> findByCustomAttributeId(final long nodeId) {
        // The parameter is bound against the nodeId column.
        final String _sql = "SELECT * FROM CustomAttributeValue WHERE nodeId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, nodeId);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfCustomAttributeObjectId = _cursor.getColumnIndexOrThrow("customAttributeObjectID");
            final int _cursorIndexOfCustomAttributeId = _cursor.getColumnIndexOrThrow("customAttributeId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfNodeObjectId = _cursor.getColumnIndexOrThrow("nodeObjectID");
            final int _cursorIndexOfCaDropdownOptionId = _cursor.getColumnIndexOrThrow("caDropdownOptionID");
            final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfAttributeFloatValue = _cursor.getColumnIndexOrThrow("attributeFloatValue");
            final int _cursorIndexOfAttributeIntegerValue = _cursor.getColumnIndexOrThrow("attributeIntegerValue");
            final int _cursorIndexOfAttributeBoolValue = _cursor.getColumnIndexOrThrow("attributeBoolValue");
            final int _cursorIndexOfAttributeCodeTypeValue = _cursor.getColumnIndexOrThrow("attributeCodeTypeValue");
            final int _cursorIndexOfAttributeStringValue = _cursor.getColumnIndexOrThrow("attributeStringValue");
            final int _cursorIndexOfAttributeDateValue = _cursor.getColumnIndexOrThrow("attributeDateValue");
            final int _cursorIndexOfIsDefaultValue = _cursor.getColumnIndexOrThrow("isDefaultValue");
            final int _cursorIndexOfIsChanged = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            // Sized to the cursor's row count. A node with no values gives an empty list.
            final List<CustomAttributeValue> _result = new ArrayList<CustomAttributeValue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CustomAttributeValue _item;
                // Each row gets its own new object, filled with the same column-to-setter mapping
                // and null rules as findById.
                _item = new CustomAttributeValue();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setAttributeId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setLocalId(_tmpCloudId);
                final String _tmpCustomAttributeObjectId;
                _tmpCustomAttributeObjectId = _cursor.getString(_cursorIndexOfCustomAttributeObjectId);
                _item.setLabel(_tmpCustomAttributeObjectId);
                final Long _tmpCustomAttributeId;
                final long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCustomAttributeId)) {
                    _tmpCustomAttributeId = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCustomAttributeId);
                    _tmpCustomAttributeId = _tmp_1;
                }
                _item.setVersion(_tmpCustomAttributeId);
                final Long _tmpNodeId;
                final long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfNodeId);
                    _tmpNodeId = _tmp_2;
                }
                _item.setSequence(_tmpNodeId);
                final String _tmpNodeObjectId;
                _tmpNodeObjectId = _cursor.getString(_cursorIndexOfNodeObjectId);
                _item.setResourceKey(_tmpNodeObjectId);
                final Long _tmpCaDropdownOptionId;
                final long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCaDropdownOptionId)) {
                    _tmpCaDropdownOptionId = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCaDropdownOptionId);
                    _tmpCaDropdownOptionId = _tmp_3;
                }
                _item.setUpdatedAt(_tmpCaDropdownOptionId);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _item.setResourceId(_tmpObjectId);
                final Long _tmpVersion;
                final long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfVersion);
                    _tmpVersion = _tmp_4;
                }
                _item.setSortIndex(_tmpVersion);
                final Double _tmpAttributeFloatValue;
                final double _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAttributeFloatValue)) {
                    _tmpAttributeFloatValue = null;
                } else {
                    _tmp_5 = _cursor.getDouble(_cursorIndexOfAttributeFloatValue);
                    _tmpAttributeFloatValue = _tmp_5;
                }
                _item.setNumericValue(_tmpAttributeFloatValue);
                final Long _tmpAttributeIntegerValue;
                final long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfAttributeIntegerValue)) {
                    _tmpAttributeIntegerValue = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfAttributeIntegerValue);
                    _tmpAttributeIntegerValue = _tmp_6;
                }
                _item.setDisplayOrder(_tmpAttributeIntegerValue);
                final Boolean _tmpAttributeBoolValue;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAttributeBoolValue)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfAttributeBoolValue);
                }
                _tmpAttributeBoolValue = _tmp_7 == null ? null : _tmp_7 != 0;
                _item.setDirty(_tmpAttributeBoolValue);
                final String _tmpAttributeCodeTypeValue;
                _tmpAttributeCodeTypeValue = _cursor.getString(_cursorIndexOfAttributeCodeTypeValue);
                _item.setScannerCodeType(_tmpAttributeCodeTypeValue);
                final String _tmpAttributeStringValue;
                _tmpAttributeStringValue = _cursor.getString(_cursorIndexOfAttributeStringValue);
                _item.setAttachmentName(_tmpAttributeStringValue);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfAttributeDateValue)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfAttributeDateValue);
                }
                _item.setCreatedDate(dateConverter.fromTimestamp(_tmp_8));
                final boolean _tmpIsDefaultValue;
                _tmpIsDefaultValue = _cursor.getInt(_cursorIndexOfIsDefaultValue) != 0;
                _item.setActive(_tmpIsDefaultValue);
                final boolean _tmpIsChanged;
                _tmpIsChanged = _cursor.getInt(_cursorIndexOfIsChanged) != 0;
                _item.setHidden(_tmpIsChanged);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setModifiedDate(dateConverter.fromTimestamp(_tmp_9));
                // Objects are appended in cursor order, so the list order matches the row order
                // from SQLite.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Values of the node, ordered by the cloud id of their custom attribute.
    @Override
    public List<CustomAttributeValue> findByObjectId(final long nodeId) {
        // The LEFT JOIN keeps value rows whose customAttributeId has no matching CustomAttribute.
        // Those rows carry a NULL sort key, and SQLite places NULLs first in ascending order.
        // Selecting only CustomAttributeValue.* keeps the joined table's columns out of the
        // cursor, so names such as id and cloudId resolve to this table.
        final String _sql = "SELECT CustomAttributeValue.* FROM CustomAttributeValue LEFT JOIN CustomAttribute on CustomAttributeValue.customAttributeId = CustomAttribute.id WHERE nodeId = ? ORDER BY CustomAttribute.cloudId";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The node id is the only bound argument. The join condition and the ORDER BY take no
        // parameters.
        _statement.bindLong(_argIndex, nodeId);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfCustomAttributeObjectId = _cursor.getColumnIndexOrThrow("customAttributeObjectID");
            final int _cursorIndexOfCustomAttributeId = _cursor.getColumnIndexOrThrow("customAttributeId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfNodeObjectId = _cursor.getColumnIndexOrThrow("nodeObjectID");
            final int _cursorIndexOfCaDropdownOptionId = _cursor.getColumnIndexOrThrow("caDropdownOptionID");
            final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfAttributeFloatValue = _cursor.getColumnIndexOrThrow("attributeFloatValue");
            final int _cursorIndexOfAttributeIntegerValue = _cursor.getColumnIndexOrThrow("attributeIntegerValue");
            final int _cursorIndexOfAttributeBoolValue = _cursor.getColumnIndexOrThrow("attributeBoolValue");
            final int _cursorIndexOfAttributeCodeTypeValue = _cursor.getColumnIndexOrThrow("attributeCodeTypeValue");
            final int _cursorIndexOfAttributeStringValue = _cursor.getColumnIndexOrThrow("attributeStringValue");
            final int _cursorIndexOfAttributeDateValue = _cursor.getColumnIndexOrThrow("attributeDateValue");
            final int _cursorIndexOfIsDefaultValue = _cursor.getColumnIndexOrThrow("isDefaultValue");
            final int _cursorIndexOfIsChanged = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            // Rows arrive already sorted by the joined cloudId, and the loop keeps that order in
            // the list.
            final List<CustomAttributeValue> _result = new ArrayList<CustomAttributeValue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CustomAttributeValue _item;
                _item = new CustomAttributeValue();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setAttributeId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setLocalId(_tmpCloudId);
                final String _tmpCustomAttributeObjectId;
                _tmpCustomAttributeObjectId = _cursor.getString(_cursorIndexOfCustomAttributeObjectId);
                _item.setLabel(_tmpCustomAttributeObjectId);
                final Long _tmpCustomAttributeId;
                final long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCustomAttributeId)) {
                    _tmpCustomAttributeId = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCustomAttributeId);
                    _tmpCustomAttributeId = _tmp_1;
                }
                _item.setVersion(_tmpCustomAttributeId);
                final Long _tmpNodeId;
                final long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfNodeId);
                    _tmpNodeId = _tmp_2;
                }
                _item.setSequence(_tmpNodeId);
                final String _tmpNodeObjectId;
                _tmpNodeObjectId = _cursor.getString(_cursorIndexOfNodeObjectId);
                _item.setResourceKey(_tmpNodeObjectId);
                final Long _tmpCaDropdownOptionId;
                final long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCaDropdownOptionId)) {
                    _tmpCaDropdownOptionId = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCaDropdownOptionId);
                    _tmpCaDropdownOptionId = _tmp_3;
                }
                _item.setUpdatedAt(_tmpCaDropdownOptionId);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _item.setResourceId(_tmpObjectId);
                final Long _tmpVersion;
                final long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfVersion);
                    _tmpVersion = _tmp_4;
                }
                _item.setSortIndex(_tmpVersion);
                final Double _tmpAttributeFloatValue;
                final double _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAttributeFloatValue)) {
                    _tmpAttributeFloatValue = null;
                } else {
                    _tmp_5 = _cursor.getDouble(_cursorIndexOfAttributeFloatValue);
                    _tmpAttributeFloatValue = _tmp_5;
                }
                _item.setNumericValue(_tmpAttributeFloatValue);
                final Long _tmpAttributeIntegerValue;
                final long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfAttributeIntegerValue)) {
                    _tmpAttributeIntegerValue = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfAttributeIntegerValue);
                    _tmpAttributeIntegerValue = _tmp_6;
                }
                _item.setDisplayOrder(_tmpAttributeIntegerValue);
                final Boolean _tmpAttributeBoolValue;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAttributeBoolValue)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfAttributeBoolValue);
                }
                _tmpAttributeBoolValue = _tmp_7 == null ? null : _tmp_7 != 0;
                _item.setDirty(_tmpAttributeBoolValue);
                final String _tmpAttributeCodeTypeValue;
                _tmpAttributeCodeTypeValue = _cursor.getString(_cursorIndexOfAttributeCodeTypeValue);
                _item.setScannerCodeType(_tmpAttributeCodeTypeValue);
                final String _tmpAttributeStringValue;
                _tmpAttributeStringValue = _cursor.getString(_cursorIndexOfAttributeStringValue);
                _item.setAttachmentName(_tmpAttributeStringValue);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfAttributeDateValue)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfAttributeDateValue);
                }
                _item.setCreatedDate(dateConverter.fromTimestamp(_tmp_8));
                final boolean _tmpIsDefaultValue;
                _tmpIsDefaultValue = _cursor.getInt(_cursorIndexOfIsDefaultValue) != 0;
                _item.setActive(_tmpIsDefaultValue);
                final boolean _tmpIsChanged;
                _tmpIsChanged = _cursor.getInt(_cursorIndexOfIsChanged) != 0;
                _item.setHidden(_tmpIsChanged);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setModifiedDate(dateConverter.fromTimestamp(_tmp_9));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CustomAttributeValue> findAllByIds(List<Long> ids) {
        // Builds an IN list with one placeholder per element. For example, three ids give "id IN
        // (?,?,?)" and an argument count of 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM CustomAttributeValue WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The 0 counts fixed arguments outside the list; this query has none.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Null elements bind NULL, which never equals any id, so they add no rows. A duplicated id
        // still returns its row once, because IN only tests membership.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // An empty list produces "IN ()", which SQLite accepts and treats as matching nothing, so
        // the result is an empty list.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfCustomAttributeObjectId = _cursor.getColumnIndexOrThrow("customAttributeObjectID");
            final int _cursorIndexOfCustomAttributeId = _cursor.getColumnIndexOrThrow("customAttributeId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfNodeObjectId = _cursor.getColumnIndexOrThrow("nodeObjectID");
            final int _cursorIndexOfCaDropdownOptionId = _cursor.getColumnIndexOrThrow("caDropdownOptionID");
            final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfAttributeFloatValue = _cursor.getColumnIndexOrThrow("attributeFloatValue");
            final int _cursorIndexOfAttributeIntegerValue = _cursor.getColumnIndexOrThrow("attributeIntegerValue");
            final int _cursorIndexOfAttributeBoolValue = _cursor.getColumnIndexOrThrow("attributeBoolValue");
            final int _cursorIndexOfAttributeCodeTypeValue = _cursor.getColumnIndexOrThrow("attributeCodeTypeValue");
            final int _cursorIndexOfAttributeStringValue = _cursor.getColumnIndexOrThrow("attributeStringValue");
            final int _cursorIndexOfAttributeDateValue = _cursor.getColumnIndexOrThrow("attributeDateValue");
            final int _cursorIndexOfIsDefaultValue = _cursor.getColumnIndexOrThrow("isDefaultValue");
            final int _cursorIndexOfIsChanged = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            // The result follows SQLite's scan order, not the order of the ids in the argument
            // list.
            final List<CustomAttributeValue> _result = new ArrayList<CustomAttributeValue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CustomAttributeValue _item_1;
                _item_1 = new CustomAttributeValue();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setAttributeId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setLocalId(_tmpCloudId);
                final String _tmpCustomAttributeObjectId;
                _tmpCustomAttributeObjectId = _cursor.getString(_cursorIndexOfCustomAttributeObjectId);
                _item_1.setLabel(_tmpCustomAttributeObjectId);
                final Long _tmpCustomAttributeId;
                final long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCustomAttributeId)) {
                    _tmpCustomAttributeId = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCustomAttributeId);
                    _tmpCustomAttributeId = _tmp_1;
                }
                _item_1.setVersion(_tmpCustomAttributeId);
                final Long _tmpNodeId;
                final long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfNodeId);
                    _tmpNodeId = _tmp_2;
                }
                _item_1.setSequence(_tmpNodeId);
                final String _tmpNodeObjectId;
                _tmpNodeObjectId = _cursor.getString(_cursorIndexOfNodeObjectId);
                _item_1.setResourceKey(_tmpNodeObjectId);
                final Long _tmpCaDropdownOptionId;
                final long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCaDropdownOptionId)) {
                    _tmpCaDropdownOptionId = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCaDropdownOptionId);
                    _tmpCaDropdownOptionId = _tmp_3;
                }
                _item_1.setUpdatedAt(_tmpCaDropdownOptionId);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _item_1.setResourceId(_tmpObjectId);
                final Long _tmpVersion;
                final long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfVersion);
                    _tmpVersion = _tmp_4;
                }
                _item_1.setSortIndex(_tmpVersion);
                final Double _tmpAttributeFloatValue;
                final double _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAttributeFloatValue)) {
                    _tmpAttributeFloatValue = null;
                } else {
                    _tmp_5 = _cursor.getDouble(_cursorIndexOfAttributeFloatValue);
                    _tmpAttributeFloatValue = _tmp_5;
                }
                _item_1.setNumericValue(_tmpAttributeFloatValue);
                final Long _tmpAttributeIntegerValue;
                final long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfAttributeIntegerValue)) {
                    _tmpAttributeIntegerValue = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfAttributeIntegerValue);
                    _tmpAttributeIntegerValue = _tmp_6;
                }
                _item_1.setDisplayOrder(_tmpAttributeIntegerValue);
                final Boolean _tmpAttributeBoolValue;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAttributeBoolValue)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfAttributeBoolValue);
                }
                _tmpAttributeBoolValue = _tmp_7 == null ? null : _tmp_7 != 0;
                _item_1.setDirty(_tmpAttributeBoolValue);
                final String _tmpAttributeCodeTypeValue;
                _tmpAttributeCodeTypeValue = _cursor.getString(_cursorIndexOfAttributeCodeTypeValue);
                _item_1.setScannerCodeType(_tmpAttributeCodeTypeValue);
                final String _tmpAttributeStringValue;
                _tmpAttributeStringValue = _cursor.getString(_cursorIndexOfAttributeStringValue);
                _item_1.setAttachmentName(_tmpAttributeStringValue);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfAttributeDateValue)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfAttributeDateValue);
                }
                _item_1.setCreatedDate(dateConverter.fromTimestamp(_tmp_8));
                final boolean _tmpIsDefaultValue;
                _tmpIsDefaultValue = _cursor.getInt(_cursorIndexOfIsDefaultValue) != 0;
                _item_1.setActive(_tmpIsDefaultValue);
                final boolean _tmpIsChanged;
                _tmpIsChanged = _cursor.getInt(_cursorIndexOfIsChanged) != 0;
                _item_1.setHidden(_tmpIsChanged);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setModifiedDate(dateConverter.fromTimestamp(_tmp_9));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    protected void delete(final CustomAttributeValue obj) {
        // Runs inside a transaction like every write. The count of removed rows is discarded, so
        // deleting an object whose id is absent does nothing and reports nothing.
        database.beginTransaction();
        try {
            deleteAdapter.handle(obj);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    protected void update(final CustomAttributeValue obj) {
        // Writes every column from the object, so any null field on it becomes NULL in the stored
        // row. Callers should pass a fully loaded object to avoid clearing columns they did not
        // mean to change.
        database.beginTransaction();
        try {
            updateAdapter.handle(obj);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Looks the values up by their cloud ids.
    @Override
    public List<CustomAttributeValue> findByIds(List<Long> ids) {
        // Same shape as findAllByIds, but the IN list is matched against cloudId instead of id, so
        // the values passed in are cloud ids.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM CustomAttributeValue WHERE cloudId IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // The argument count equals the list size, so the pooled query has exactly one slot per
        // placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Null elements bind NULL and match no row. Every row whose cloudId equals a listed value
        // is returned, however many there are.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfCustomAttributeObjectId = _cursor.getColumnIndexOrThrow("customAttributeObjectID");
            final int _cursorIndexOfCustomAttributeId = _cursor.getColumnIndexOrThrow("customAttributeId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfNodeObjectId = _cursor.getColumnIndexOrThrow("nodeObjectID");
            final int _cursorIndexOfCaDropdownOptionId = _cursor.getColumnIndexOrThrow("caDropdownOptionID");
            final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfAttributeFloatValue = _cursor.getColumnIndexOrThrow("attributeFloatValue");
            final int _cursorIndexOfAttributeIntegerValue = _cursor.getColumnIndexOrThrow("attributeIntegerValue");
            final int _cursorIndexOfAttributeBoolValue = _cursor.getColumnIndexOrThrow("attributeBoolValue");
            final int _cursorIndexOfAttributeCodeTypeValue = _cursor.getColumnIndexOrThrow("attributeCodeTypeValue");
            final int _cursorIndexOfAttributeStringValue = _cursor.getColumnIndexOrThrow("attributeStringValue");
            final int _cursorIndexOfAttributeDateValue = _cursor.getColumnIndexOrThrow("attributeDateValue");
            final int _cursorIndexOfIsDefaultValue = _cursor.getColumnIndexOrThrow("isDefaultValue");
            final int _cursorIndexOfIsChanged = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            // An empty input list or no matches gives an empty list. Otherwise the rows come back
            // in SQLite's scan order.
            final List<CustomAttributeValue> _result = new ArrayList<CustomAttributeValue>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CustomAttributeValue _item_1;
                _item_1 = new CustomAttributeValue();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setAttributeId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item_1.setLocalId(_tmpCloudId);
                final String _tmpCustomAttributeObjectId;
                _tmpCustomAttributeObjectId = _cursor.getString(_cursorIndexOfCustomAttributeObjectId);
                _item_1.setLabel(_tmpCustomAttributeObjectId);
                final Long _tmpCustomAttributeId;
                final long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCustomAttributeId)) {
                    _tmpCustomAttributeId = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCustomAttributeId);
                    _tmpCustomAttributeId = _tmp_1;
                }
                _item_1.setVersion(_tmpCustomAttributeId);
                final Long _tmpNodeId;
                final long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfNodeId);
                    _tmpNodeId = _tmp_2;
                }
                _item_1.setSequence(_tmpNodeId);
                final String _tmpNodeObjectId;
                _tmpNodeObjectId = _cursor.getString(_cursorIndexOfNodeObjectId);
                _item_1.setResourceKey(_tmpNodeObjectId);
                final Long _tmpCaDropdownOptionId;
                final long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCaDropdownOptionId)) {
                    _tmpCaDropdownOptionId = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCaDropdownOptionId);
                    _tmpCaDropdownOptionId = _tmp_3;
                }
                _item_1.setUpdatedAt(_tmpCaDropdownOptionId);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                _item_1.setResourceId(_tmpObjectId);
                final Long _tmpVersion;
                final long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfVersion);
                    _tmpVersion = _tmp_4;
                }
                _item_1.setSortIndex(_tmpVersion);
                final Double _tmpAttributeFloatValue;
                final double _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAttributeFloatValue)) {
                    _tmpAttributeFloatValue = null;
                } else {
                    _tmp_5 = _cursor.getDouble(_cursorIndexOfAttributeFloatValue);
                    _tmpAttributeFloatValue = _tmp_5;
                }
                _item_1.setNumericValue(_tmpAttributeFloatValue);
                final Long _tmpAttributeIntegerValue;
                final long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfAttributeIntegerValue)) {
                    _tmpAttributeIntegerValue = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfAttributeIntegerValue);
                    _tmpAttributeIntegerValue = _tmp_6;
                }
                _item_1.setDisplayOrder(_tmpAttributeIntegerValue);
                final Boolean _tmpAttributeBoolValue;
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfAttributeBoolValue)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfAttributeBoolValue);
                }
                _tmpAttributeBoolValue = _tmp_7 == null ? null : _tmp_7 != 0;
                _item_1.setDirty(_tmpAttributeBoolValue);
                final String _tmpAttributeCodeTypeValue;
                _tmpAttributeCodeTypeValue = _cursor.getString(_cursorIndexOfAttributeCodeTypeValue);
                _item_1.setScannerCodeType(_tmpAttributeCodeTypeValue);
                final String _tmpAttributeStringValue;
                _tmpAttributeStringValue = _cursor.getString(_cursorIndexOfAttributeStringValue);
                _item_1.setAttachmentName(_tmpAttributeStringValue);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfAttributeDateValue)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfAttributeDateValue);
                }
                _item_1.setCreatedDate(dateConverter.fromTimestamp(_tmp_8));
                final boolean _tmpIsDefaultValue;
                _tmpIsDefaultValue = _cursor.getInt(_cursorIndexOfIsDefaultValue) != 0;
                _item_1.setActive(_tmpIsDefaultValue);
                final boolean _tmpIsChanged;
                _tmpIsChanged = _cursor.getInt(_cursorIndexOfIsChanged) != 0;
                _item_1.setHidden(_tmpIsChanged);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setModifiedDate(dateConverter.fromTimestamp(_tmp_9));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Clears the isChanged flag of all values of the given node.
    @Override
    public void clearChangedForNode(final long nodeId) {
        // One statement updates all matching rows at once, inside a transaction. A node with no
        // values changes nothing and raises no error.
        SupportSQLiteStatement stmt = clearChangedForNodeStatement.acquire();
        database.beginTransaction();
        try {
            stmt.bindLong(1, nodeId);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearChangedForNodeStatement.release(stmt);
        }
    }

    @Override
    protected void upsertAllRows(final List<CustomAttributeValue> items) {
        // Runs the update adapter once per item, in list order, inside one transaction, so either
        // all updates commit or none do. Only rows already present change: an item whose id is
        // missing from the table updates zero rows and is not inserted.
        database.beginTransaction();
        try {
            // Each item is bound into the same compiled UPDATE statement and executed in turn. The
            // per-item counts are not returned.
            updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
