/*
 * Stores Transaction entities in the `Transaction` SQLite table through Room's runtime classes,
 * and reads them back as TransactionValues objects with their linked rows attached. The
 * constructor builds the insert, delete-by-id, update and delete-all statements once. Each bind
 * copies Transaction getters into columns in a fixed order, and dates pass through one shared
 * DateConverter. Each read method runs one query inside a database transaction, makes one
 * TransactionValues per row, and keys three ArrayMaps of empty lists by that row's id. The three
 * private loaders then fill those lists with IN queries: Transaction rows by id, TransactionValue
 * rows by transactionId, and TransactionValue rows by transactionIdForOldValue.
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
import android.support.v4.util.ArrayMap;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;
import com.norretec.sortlypro.objectlayer.relations.TransactionValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every public method begins and ends its own database transaction on the shared RoomDatabase, so
 * each write or aggregate read either completes as a unit or rolls back. Only the private loaders
 * run without their own transaction; they are called only from read methods that already hold one
 * open.
 */
@SuppressWarnings("unchecked")
public class TransactionDaoImpl extends RowDao {
    /**
     * All statements are compiled against this database, and all queries and transaction calls go
     * through it. It is set once in the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Backs insert; its SQL and bind order are defined in the constructor.
     */
    private final EntityInsertionAdapter __insertionAdapterOfTransaction;

    /**
     * Backs deleteWithoutSave; matches rows by id only.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTransaction;

    /**
     * Backs updateAll; rewrites every column of the row whose id matches.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTransaction;

    /**
     * Statement whose SQL has no WHERE clause, so executing it removes every row of the table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * One converter instance does both directions: Date to Long when binding createdAt, and Long
     * to Date when reading createdAt and dateValue.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * Only creates the adapter objects. Each adapter supplies its SQL through createQuery and its
     * parameter values through bind, and the adapters reuse the same database and converter.
     */
    public TransactionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTransaction = new EntityInsertionAdapter<Transaction>(__db) {
            @Override
            public String createQuery() {
                // The eleven columns and placeholders line up one to one with bind indexes 1 to
                // 11, so adding a column means changing both. nullif(?, 0) stores NULL instead of
                // 0 when the entity's id is still 0. OR REPLACE means a non-zero id that already
                // exists overwrites that row instead of failing.
                return "INSERT OR REPLACE INTO `Transaction`(`id`,`changes`,`createdAt`,`movedQuantity`,`type`,`resourceObjectID`,`resourceCloudID`,`resourceName`,`attributeNames`,`objectID`,`resourceID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Transaction value) {
                // getId is a primitive long, so it needs no null check; an id of 0 reaches the
                // table as NULL through nullif.
                stmt.bindLong(1, value.getId());
                // Every boxed or String getter is tested first because an absent value has to be
                // bound explicitly with bindNull. getName fills the changes column.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                final Long _tmp;
                // The converter may return null, and that case is written as NULL into createdAt;
                // any other result is stored as its long value.
                _tmp = __dateConverter.toTimestamp(value.getDate());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                // getParentId is a Long written to movedQuantity.
                if (value.getParentId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getParentId());
                }
                // getNotes is written to type, the column getTransactionsForTypeToBeDeletedInCloud
                // filters on.
                if (value.getNotes() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNotes());
                }
                // getDescription is written to resourceObjectID, the column matched by
                // getTransactionForTagToBeAdded and getTransactionForNodeToBeAdded.
                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
                // getQuantity is a Long written to resourceCloudID, which
                // getTransactionsForTypeToBeDeletedInCloud compares with its long parameter.
                if (value.getQuantity() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getQuantity());
                }
                // The remaining getters fill, in order, resourceName, attributeNames, objectID and
                // resourceID.
                if (value.getCurrency() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCurrency());
                }
                if (value.getUnit() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUnit());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLocation());
                }
                if (value.getReference() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getReference());
                }
            }
        };
        // Deletes by primary match on id alone; the other fields of the passed entity are ignored.
        // An id with no matching row deletes nothing.
        this.__deletionAdapterOfTransaction = new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Transaction` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Transaction value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfTransaction = new EntityDeletionOrUpdateAdapter<Transaction>(__db) {
            @Override
            public String createQuery() {
                // Twelve placeholders: the first eleven set every column including id, and the
                // twelfth picks the row in WHERE. Both come from getId, so the id of an updated
                // row stays the same. OR REPLACE makes SQLite drop a row that would collide on a
                // constraint instead of aborting the update.
                return "UPDATE OR REPLACE `Transaction` SET `id` = ?,`changes` = ?,`createdAt` = ?,`movedQuantity` = ?,`type` = ?,`resourceObjectID` = ?,`resourceCloudID` = ?,`resourceName` = ?,`attributeNames` = ?,`objectID` = ?,`resourceID` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Transaction value) {
                // Unlike the insert, id is bound as is with no nullif, so an entity whose id is 0
                // only updates a row stored with id 0.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                final Long _tmp;
                // Same Date-to-Long conversion as the insert, so createdAt is written in one
                // format by both paths.
                _tmp = __dateConverter.toTimestamp(value.getDate());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp);
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getParentId());
                }
                if (value.getNotes() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNotes());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDescription());
                }
                if (value.getQuantity() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getQuantity());
                }
                if (value.getCurrency() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCurrency());
                }
                if (value.getUnit() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUnit());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLocation());
                }
                if (value.getReference() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getReference());
                }
                // The WHERE key is bound from the same getId as index 1.
                stmt.bindLong(12, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so this clears the whole table in one statement.
                final String _query = "DELETE FROM 'Transaction' ";
                return _query;
            }
        };
    }

    /**
     * Adds to each list in _map the Transaction rows whose id equals that list's key. The lists
     * are the same objects already set on TransactionValues items, so the items are completed in
     * place and nothing is returned. It must run while the caller's cursor work is finished but
     * its transaction is still open.
     */
    private void loadTransactions(ArrayMap<Long, ArrayList<Transaction>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        // An empty map means the parent query returned no rows, or only rows with a NULL id, so no
        // SQL is sent.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Query in batches of 999 keys
        if (_map.size() > 999) {
            // Large maps are split so that no single query binds more than 999 parameters, the
            // limit SQLite has traditionally used. For example, 2,500 keys lead to recursive calls
            // with 999, 999 and 502 keys. Keys and lists are copied by reference, so the recursive
            // calls fill the caller's own lists.
            ArrayMap<Long, ArrayList<Transaction>> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // keyAt and valueAt walk the ArrayMap by index, so each key-list pair is copied
                // exactly once, in storage order.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk is flushed right away, and a fresh map starts the next one.
                if (_tmpIndex == 999) {
                    loadTransactions(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            // Flushes the last partial chunk. With exactly 1,998 keys the counter ends at 0 and no
            // extra call is made.
            if (_tmpIndex > 0) {
                loadTransactions(_tmpInnerMap);
            }
            // Returning here keeps the oversized map itself from reaching the single-query path
            // below.
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`changes`,`createdAt`,`movedQuantity`,`type`,`resourceObjectID`,`resourceCloudID`,`resourceName`,`attributeNames`,`objectID`,`resourceID` FROM `Transaction` WHERE `id` IN (");
        final int _inputSize = __mapKeySet.size();
        // Writes one ? per key, comma separated; for 3 keys the SQL ends with "IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in the key set's iteration order, filling placeholders 1 to n; order has
        // no effect on an IN match.
        for (Long _item : __mapKeySet) {
            // A NULL key would never match under IN, so it only adds an unused slot. The read
            // methods in this class put only non-null ids into the maps.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_stmt);
        try {
            // Guard that returns with every list left empty if the key column is missing from the
            // result.
            final int _cursorIndexOfId = _cursor.getColumnIndex("id");
            if (_cursorIndexOfId == -1) {
                return;
            }
            // The same id column is resolved a second time, this time for the entity's own id
            // field rather than as the grouping key.
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
            // Each column index is looked up once before the loop, and getColumnIndexOrThrow
            // throws if a column is missing. The cursor's finally still closes it in that case.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("changes");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("movedQuantity");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("resourceObjectID");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("resourceCloudID");
            final int _cursorIndexOfCurrency = _cursor.getColumnIndexOrThrow("resourceName");
            final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("attributeNames");
            final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfReference = _cursor.getColumnIndexOrThrow("resourceID");
            while(_cursor.moveToNext()) {
                // Each row is routed to the list whose key equals its id. Rows with a NULL id, or
                // an id that was not requested, are skipped.
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    final ArrayList<Transaction> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final Transaction _item_1;
                        _item_1 = new Transaction();
                        final long _tmp;
                        // String columns come back through getString, which yields null for NULL.
                        // Only numeric columns need the isNull tests below.
                        _tmp = _cursor.getLong(_cursorIndexOfId_1);
                        _item_1.setId(_tmp);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfName);
                        _item_1.setName(_tmp_1);
                        final Long _tmp_2;
                        // getLong would read NULL as 0, so nullable numbers are tested with isNull
                        // first and stay null instead of becoming 0.
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
                        }
                        // Turns the stored timestamp back into a Date; a NULL createdAt is passed
                        // to the converter as null.
                        _item_1.setDate(__dateConverter.fromTimestamp(_tmp_2));
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfParentId)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfParentId);
                        }
                        // movedQuantity goes back into parentId, mirroring the bind order used
                        // when writing.
                        _item_1.setParentId(_tmp_3);
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfNotes);
                        _item_1.setNotes(_tmp_4);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfDescription);
                        _item_1.setDescription(_tmp_5);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfQuantity)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfQuantity);
                        }
                        // resourceCloudID goes back into quantity as a Long, and the string
                        // columns that follow fill currency, unit, location and reference.
                        _item_1.setQuantity(_tmp_6);
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfCurrency);
                        _item_1.setCurrency(_tmp_7);
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfUnit);
                        _item_1.setUnit(_tmp_8);
                        final String _tmp_9;
                        _tmp_9 = _cursor.getString(_cursorIndexOfLocation);
                        _item_1.setLocation(_tmp_9);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfReference);
                        _item_1.setReference(_tmp_10);
                        // The entity is appended to the shared list. If several rows had the same
                        // id, that list would hold each of them.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // The cursor is closed even when a column lookup or a setter throws.
            _cursor.close();
        }
    }

    /**
     * Fills each list with every TransactionValue row whose transactionId equals the list's key,
     * so one key can collect many rows. It batches and returns early exactly like
     * loadTransactions; only the table, the key column and the row mapping differ.
     */
    private void loadValuesByTransactionId(ArrayMap<Long, ArrayList<TransactionValue>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Query in batches of 999 keys
        if (_map.size() > 999) {
            ArrayMap<Long, ArrayList<TransactionValue>> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    // Each recursive call handles at most 999 keys; for example 1,000 keys become
                    // one call with 999 keys and one with 1.
                    loadValuesByTransactionId(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                loadValuesByTransactionId(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Twenty columns are read, and the IN filter applies to transactionId, the link to the
        // owning transaction.
        _stringBuilder.append("SELECT `id`,`boolValue`,`dateValue`,`integerValue`,`floatValue`,`stringValue`,`codeTypeValue`,`photoObjectIDs`,`photoCloudIDs`,`tagObjectIDs`,`tagCloudIDs`,`parentFolderObjectID`,`parentFolderCloudID`,`parentFolderName`,`parentFolderResourceID`,`photoResourceIDs`,`tagResourceIDs`,`customAttributeCloudId`,`transactionId`,`transactionIdForOldValue` FROM `TransactionValue` WHERE `transactionId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_stmt);
        try {
            // The grouping key is transactionId, not the row's own id, which is read separately
            // for setId.
            final int _cursorIndexOfId = _cursor.getColumnIndex("transactionId");
            if (_cursorIndexOfId == -1) {
                return;
            }
            // Column-to-setter pairing runs in select order: id to id, boolValue to active,
            // dateValue to date, integerValue to itemId, floatValue to amount, then the string and
            // Long columns below.
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("boolValue");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("dateValue");
            final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("integerValue");
            final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("floatValue");
            final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("stringValue");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("codeTypeValue");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("photoObjectIDs");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("photoCloudIDs");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("tagObjectIDs");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("tagCloudIDs");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("parentFolderObjectID");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("parentFolderCloudID");
            final int _cursorIndexOfValueText = _cursor.getColumnIndexOrThrow("parentFolderName");
            final int _cursorIndexOfValueUnit = _cursor.getColumnIndexOrThrow("parentFolderResourceID");
            final int _cursorIndexOfValueLabel = _cursor.getColumnIndexOrThrow("photoResourceIDs");
            final int _cursorIndexOfValueSymbol = _cursor.getColumnIndexOrThrow("tagResourceIDs");
            final int _cursorIndexOfMinValue = _cursor.getColumnIndexOrThrow("customAttributeCloudId");
            final int _cursorIndexOfMaxValue = _cursor.getColumnIndexOrThrow("transactionId");
            final int _cursorIndexOfItemIdForOldValue = _cursor.getColumnIndexOrThrow("transactionIdForOldValue");
            while(_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    final ArrayList<TransactionValue> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final TransactionValue _item_1;
                        _item_1 = new TransactionValue();
                        final long _tmp;
                        _tmp = _cursor.getLong(_cursorIndexOfId_1);
                        _item_1.setId(_tmp);
                        final boolean _tmpIsActive;
                        // boolValue is stored as an integer: 0 gives false and any other value
                        // gives true.
                        _tmpIsActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                        _item_1.setActive(_tmpIsActive);
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
                        }
                        // dateValue uses the same converter as createdAt, and a NULL stays a null
                        // Date.
                        _item_1.setDate(__dateConverter.fromTimestamp(_tmp_1));
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfItemId)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfItemId);
                        }
                        _item_1.setItemId(_tmp_2);
                        final Double _tmp_3;
                        // floatValue is read as a double and boxed, so NULL stays null instead of
                        // becoming 0.0.
                        if (_cursor.isNull(_cursorIndexOfAmount)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getDouble(_cursorIndexOfAmount);
                        }
                        _item_1.setAmount(_tmp_3);
                        final String _tmp_4;
                        // The seven string columns from stringValue through parentFolderObjectID
                        // fill unit, label, category, color, icon, description and text, in that
                        // order.
                        _tmp_4 = _cursor.getString(_cursorIndexOfUnit);
                        _item_1.setUnit(_tmp_4);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfLabel);
                        _item_1.setLabel(_tmp_5);
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfCategory);
                        _item_1.setCategory(_tmp_6);
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfColor);
                        _item_1.setColor(_tmp_7);
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfIcon);
                        _item_1.setIcon(_tmp_8);
                        final String _tmp_9;
                        _tmp_9 = _cursor.getString(_cursorIndexOfDescription);
                        _item_1.setDescription(_tmp_9);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfText);
                        _item_1.setText(_tmp_10);
                        final Long _tmp_11;
                        // parentFolderCloudID is numeric and goes into orderIndex as a Long.
                        if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getLong(_cursorIndexOfOrderIndex);
                        }
                        _item_1.setOrderIndex(_tmp_11);
                        final String _tmp_12;
                        // parentFolderName, parentFolderResourceID, photoResourceIDs and
                        // tagResourceIDs fill valueText, valueUnit, valueLabel and valueSymbol.
                        _tmp_12 = _cursor.getString(_cursorIndexOfValueText);
                        _item_1.setValueText(_tmp_12);
                        final String _tmp_13;
                        _tmp_13 = _cursor.getString(_cursorIndexOfValueUnit);
                        _item_1.setValueUnit(_tmp_13);
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfValueLabel);
                        _item_1.setValueLabel(_tmp_14);
                        final String _tmp_15;
                        _tmp_15 = _cursor.getString(_cursorIndexOfValueSymbol);
                        _item_1.setValueSymbol(_tmp_15);
                        final Long _tmp_16;
                        // customAttributeCloudId is read as a Long into minValue.
                        if (_cursor.isNull(_cursorIndexOfMinValue)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getLong(_cursorIndexOfMinValue);
                        }
                        _item_1.setMinValue(_tmp_16);
                        final Long _tmp_17;
                        // transactionId is copied into maxValue. In this loader it always equals
                        // the key the row was grouped under.
                        if (_cursor.isNull(_cursorIndexOfMaxValue)) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _cursor.getLong(_cursorIndexOfMaxValue);
                        }
                        _item_1.setMaxValue(_tmp_17);
                        final Long _tmp_18;
                        // transactionIdForOldValue goes into defaultValue, and it may be NULL for
                        // rows linked only through transactionId.
                        if (_cursor.isNull(_cursorIndexOfItemIdForOldValue)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getLong(_cursorIndexOfItemIdForOldValue);
                        }
                        _item_1.setDefaultValue(_tmp_18);
                        // Appended to the list shared with the TransactionValues item that owns
                        // this key.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // Closes the cursor on every exit path, including the early return on a missing key
            // column.
            _cursor.close();
        }
    }

    /**
     * Same process as loadValuesByTransactionId, but rows are grouped by transactionIdForOldValue.
     * A TransactionValue whose two link columns both point at requested transactions lands in two
     * lists: the values list of one and the oldValues list of the other.
     */
    private void loadValuesByOldValueId(ArrayMap<Long, ArrayList<TransactionValue>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Query in batches of 999 keys
        if (_map.size() > 999) {
            ArrayMap<Long, ArrayList<TransactionValue>> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    // Recursion splits oversized maps into chunks of at most 999 keys, and the
                    // chunks fill the caller's lists in place.
                    loadValuesByOldValueId(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                loadValuesByOldValueId(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same twenty columns as the values loader; only the IN column differs.
        _stringBuilder.append("SELECT `id`,`boolValue`,`dateValue`,`integerValue`,`floatValue`,`stringValue`,`codeTypeValue`,`photoObjectIDs`,`photoCloudIDs`,`tagObjectIDs`,`tagCloudIDs`,`parentFolderObjectID`,`parentFolderCloudID`,`parentFolderName`,`parentFolderResourceID`,`photoResourceIDs`,`tagResourceIDs`,`customAttributeCloudId`,`transactionId`,`transactionIdForOldValue` FROM `TransactionValue` WHERE `transactionIdForOldValue` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_stmt);
        try {
            // The key column here is transactionIdForOldValue, so rows with a NULL there are never
            // collected by this loader.
            final int _cursorIndexOfId = _cursor.getColumnIndex("transactionIdForOldValue");
            if (_cursorIndexOfId == -1) {
                return;
            }
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("boolValue");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("dateValue");
            final int _cursorIndexOfItemId = _cursor.getColumnIndexOrThrow("integerValue");
            final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("floatValue");
            final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("stringValue");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("codeTypeValue");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("photoObjectIDs");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("photoCloudIDs");
            final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("tagObjectIDs");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("tagCloudIDs");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("parentFolderObjectID");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("parentFolderCloudID");
            final int _cursorIndexOfValueText = _cursor.getColumnIndexOrThrow("parentFolderName");
            final int _cursorIndexOfValueUnit = _cursor.getColumnIndexOrThrow("parentFolderResourceID");
            final int _cursorIndexOfValueLabel = _cursor.getColumnIndexOrThrow("photoResourceIDs");
            final int _cursorIndexOfValueSymbol = _cursor.getColumnIndexOrThrow("tagResourceIDs");
            final int _cursorIndexOfMinValue = _cursor.getColumnIndexOrThrow("customAttributeCloudId");
            final int _cursorIndexOfMaxValue = _cursor.getColumnIndexOrThrow("transactionId");
            final int _cursorIndexOfItemIdForOldValue = _cursor.getColumnIndexOrThrow("transactionIdForOldValue");
            while(_cursor.moveToNext()) {
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    final ArrayList<TransactionValue> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final TransactionValue _item_1;
                        _item_1 = new TransactionValue();
                        final long _tmp;
                        _tmp = _cursor.getLong(_cursorIndexOfId_1);
                        _item_1.setId(_tmp);
                        final boolean _tmpIsActive;
                        // Mapping is identical to the values loader, so both lists hold
                        // TransactionValue objects with the same field meaning.
                        _tmpIsActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                        _item_1.setActive(_tmpIsActive);
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _item_1.setDate(__dateConverter.fromTimestamp(_tmp_1));
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfItemId)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfItemId);
                        }
                        _item_1.setItemId(_tmp_2);
                        final Double _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfAmount)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getDouble(_cursorIndexOfAmount);
                        }
                        _item_1.setAmount(_tmp_3);
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfUnit);
                        _item_1.setUnit(_tmp_4);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfLabel);
                        _item_1.setLabel(_tmp_5);
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfCategory);
                        _item_1.setCategory(_tmp_6);
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfColor);
                        _item_1.setColor(_tmp_7);
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfIcon);
                        _item_1.setIcon(_tmp_8);
                        final String _tmp_9;
                        _tmp_9 = _cursor.getString(_cursorIndexOfDescription);
                        _item_1.setDescription(_tmp_9);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfText);
                        _item_1.setText(_tmp_10);
                        final Long _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getLong(_cursorIndexOfOrderIndex);
                        }
                        _item_1.setOrderIndex(_tmp_11);
                        final String _tmp_12;
                        _tmp_12 = _cursor.getString(_cursorIndexOfValueText);
                        _item_1.setValueText(_tmp_12);
                        final String _tmp_13;
                        _tmp_13 = _cursor.getString(_cursorIndexOfValueUnit);
                        _item_1.setValueUnit(_tmp_13);
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfValueLabel);
                        _item_1.setValueLabel(_tmp_14);
                        final String _tmp_15;
                        _tmp_15 = _cursor.getString(_cursorIndexOfValueSymbol);
                        _item_1.setValueSymbol(_tmp_15);
                        final Long _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfMinValue)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getLong(_cursorIndexOfMinValue);
                        }
                        _item_1.setMinValue(_tmp_16);
                        final Long _tmp_17;
                        if (_cursor.isNull(_cursorIndexOfMaxValue)) {
                            _tmp_17 = null;
                        } else {
                            _tmp_17 = _cursor.getLong(_cursorIndexOfMaxValue);
                        }
                        // In this loader transactionId, copied to maxValue, may be NULL or point
                        // at a transaction other than the key.
                        _item_1.setMaxValue(_tmp_17);
                        final Long _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfItemIdForOldValue)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getLong(_cursorIndexOfItemIdForOldValue);
                        }
                        // defaultValue always equals the grouping key here, because only rows
                        // whose transactionIdForOldValue was requested get this far.
                        _item_1.setDefaultValue(_tmp_18);
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Inserts inside its own transaction and returns the id reported for the new row. If binding
     * or the insert throws, endTransaction runs without the success mark, so nothing is committed.
     */
    @Override
    public long insert(final Transaction value) {
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfTransaction.insertAndReturnId(value);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes one row matched by the entity's id inside its own transaction; the fields other than
     * id do not affect which row is removed.
     */
    @Override
    public void deleteWithoutSave(final Transaction object) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfTransaction.handle(object);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns at most limit Transaction rows, each as a TransactionValues with its linked
     * transactions, values and old values loaded. In SQLite a negative LIMIT means no upper bound,
     * and a limit of 0 gives an empty list, because the loaders return early on empty maps. The
     * parent query and the three loader queries share one transaction so they read the same
     * database state.
     */
    @Override
    public List<TransactionValues> getTransactionsToBeAdded(final int limit) {
        final String _sql = "SELECT * FROM `Transaction` LIMIT ?";
        // Acquired from Room's statement pool with one argument slot, and handed back by release
        // in the inner finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        __db.beginTransaction();
        try {
            final Cursor _cursor = __db.query(_statement);
            try {
                // Each map goes from a transaction id to the list that will become one relation of
                // the items with that id. The lists start empty and are filled only after the
                // loop.
                final ArrayMap<Long, ArrayList<Transaction>> _collectionTransactions = new ArrayMap<Long, ArrayList<Transaction>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionOldValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                // The same id column is resolved twice: once to set version, once as the key for
                // the three relations.
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                // The list capacity is preset to the cursor's row count, so the result holds one
                // item per returned row.
                final List<TransactionValues> _result = new ArrayList<TransactionValues>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final TransactionValues _item;
                    _item = new TransactionValues();
                    final long _tmp;
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                    // version holds the row's id.
                    _item.setVersion(_tmp);
                    // Rows with a NULL id get no relation lists, and their setters are never
                    // called.
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey;
                        _tmpKey = _cursor.getLong(_cursorIndexOfId_1);
                        // Get-or-create on the map means items that share an id share one list
                        // object, so a loader adds each linked row once and every such item sees
                        // it.
                        ArrayList<Transaction> _tmpTransactionsCollection = _collectionTransactions.get(_tmpKey);
                        if (_tmpTransactionsCollection == null) {
                            _tmpTransactionsCollection = new ArrayList<Transaction>();
                            _collectionTransactions.put(_tmpKey, _tmpTransactionsCollection);
                        }
                        _item.setTransactions(_tmpTransactionsCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpValuesCollection = _collectionValues.get(_tmpKey_1);
                        if (_tmpValuesCollection == null) {
                            _tmpValuesCollection = new ArrayList<TransactionValue>();
                            _collectionValues.put(_tmpKey_1, _tmpValuesCollection);
                        }
                        _item.setValues(_tmpValuesCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_2;
                        _tmpKey_2 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpOldValuesCollection = _collectionOldValues.get(_tmpKey_2);
                        if (_tmpOldValuesCollection == null) {
                            _tmpOldValuesCollection = new ArrayList<TransactionValue>();
                            _collectionOldValues.put(_tmpKey_2, _tmpOldValuesCollection);
                        }
                        _item.setOldValues(_tmpOldValuesCollection);
                    }
                    _result.add(_item);
                }
                // The loaders run only after the loop because the maps are complete only then.
                // Each fills its own map, so their order does not change the result. They must run
                // before the transaction is marked successful.
                loadTransactions(_collectionTransactions);
                loadValuesByTransactionId(_collectionValues);
                loadValuesByOldValueId(_collectionOldValues);
                // Marks success just before returning. The outer finally's endTransaction then
                // commits; any earlier exception skips this line and rolls back.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled statement released whether the read
                // succeeded or threw.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Selects transactions whose resourceCloudID equals querParentId and whose type equals type,
     * then attaches the same three relations as the other read methods. A null type is bound as
     * NULL, and "type = NULL" is never true in SQL, so that call returns an empty list.
     */
    @Override
    public List<TransactionValues> getTransactionsForTypeToBeDeletedInCloud(final long querParentId, final String type) {
        final String _sql = "SELECT * FROM `Transaction` WHERE resourceCloudID = ? AND type = ?";
        // Two argument slots: index 1 for the long id and index 2 for the type string.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, querParentId);
        _argIndex = 2;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // The transaction covers the parent query and all three loader queries, so the returned
        // aggregates come from one consistent read.
        __db.beginTransaction();
        try {
            final Cursor _cursor = __db.query(_statement);
            try {
                final ArrayMap<Long, ArrayList<Transaction>> _collectionTransactions = new ArrayMap<Long, ArrayList<Transaction>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionOldValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                // The id column doubles as version and as the relation key, as in the other read
                // methods.
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                final List<TransactionValues> _result = new ArrayList<TransactionValues>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final TransactionValues _item;
                    _item = new TransactionValues();
                    final long _tmp;
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                    _item.setVersion(_tmp);
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey;
                        _tmpKey = _cursor.getLong(_cursorIndexOfId_1);
                        // Shared get-or-create lists, so items with equal ids end up with
                        // identical relation contents.
                        ArrayList<Transaction> _tmpTransactionsCollection = _collectionTransactions.get(_tmpKey);
                        if (_tmpTransactionsCollection == null) {
                            _tmpTransactionsCollection = new ArrayList<Transaction>();
                            _collectionTransactions.put(_tmpKey, _tmpTransactionsCollection);
                        }
                        _item.setTransactions(_tmpTransactionsCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpValuesCollection = _collectionValues.get(_tmpKey_1);
                        if (_tmpValuesCollection == null) {
                            _tmpValuesCollection = new ArrayList<TransactionValue>();
                            _collectionValues.put(_tmpKey_1, _tmpValuesCollection);
                        }
                        _item.setValues(_tmpValuesCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_2;
                        _tmpKey_2 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpOldValuesCollection = _collectionOldValues.get(_tmpKey_2);
                        if (_tmpOldValuesCollection == null) {
                            _tmpOldValuesCollection = new ArrayList<TransactionValue>();
                            _collectionOldValues.put(_tmpKey_2, _tmpOldValuesCollection);
                        }
                        _item.setOldValues(_tmpOldValuesCollection);
                    }
                    _result.add(_item);
                }
                // Fills every list gathered above; with no matching rows all three maps are empty
                // and no further SQL runs.
                loadTransactions(_collectionTransactions);
                loadValuesByTransactionId(_collectionValues);
                loadValuesByOldValueId(_collectionOldValues);
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the statement released before endTransaction runs in
                // the outer finally.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs a caller-built query as is and turns each row into a TransactionValues. The query
     * should return an id column with Transaction ids, because that column drives version and all
     * three relations. The query object is not released here, so the caller keeps ownership of it.
     */
    @Override
    public List<TransactionValues> getTransactionsByQuery(SupportSQLiteQuery query) {
        __db.beginTransaction();
        try {
            final Cursor _cursor = __db.query(query);
            try {
                final ArrayMap<Long, ArrayList<Transaction>> _collectionTransactions = new ArrayMap<Long, ArrayList<Transaction>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionOldValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                // getColumnIndex returns -1 instead of throwing, so a query with no id column does
                // not fail during lookup.
                final int _cursorIndexOfId = _cursor.getColumnIndex("id");
                final int _cursorIndexOfId_1 = _cursor.getColumnIndex("id");
                final List<TransactionValues> _result = new ArrayList<TransactionValues>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final TransactionValues _item;
                    _item = new TransactionValues();
                    // version is set only when the result has an id column.
                    if (_cursorIndexOfId != -1) {
                        final long _tmp;
                        _tmp = _cursor.getLong(_cursorIndexOfId);
                        _item.setVersion(_tmp);
                    }
                    // Relation lists are keyed by id exactly as in the fixed-SQL methods, so a
                    // caller's custom filter still gets complete relations loaded by id.
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey;
                        _tmpKey = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<Transaction> _tmpTransactionsCollection = _collectionTransactions.get(_tmpKey);
                        if (_tmpTransactionsCollection == null) {
                            _tmpTransactionsCollection = new ArrayList<Transaction>();
                            _collectionTransactions.put(_tmpKey, _tmpTransactionsCollection);
                        }
                        _item.setTransactions(_tmpTransactionsCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpValuesCollection = _collectionValues.get(_tmpKey_1);
                        if (_tmpValuesCollection == null) {
                            _tmpValuesCollection = new ArrayList<TransactionValue>();
                            _collectionValues.put(_tmpKey_1, _tmpValuesCollection);
                        }
                        _item.setValues(_tmpValuesCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_2;
                        _tmpKey_2 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpOldValuesCollection = _collectionOldValues.get(_tmpKey_2);
                        if (_tmpOldValuesCollection == null) {
                            _tmpOldValuesCollection = new ArrayList<TransactionValue>();
                            _collectionOldValues.put(_tmpKey_2, _tmpOldValuesCollection);
                        }
                        _item.setOldValues(_tmpOldValuesCollection);
                    }
                    _result.add(_item);
                }
                // The loaders query by the collected ids, so each list contains every linked row,
                // not only the rows the caller's query touched.
                loadTransactions(_collectionTransactions);
                loadValuesByTransactionId(_collectionValues);
                loadValuesByOldValueId(_collectionOldValues);
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // Only the cursor is closed; this method did not acquire the query, so it does not
                // release it.
                _cursor.close();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns transactions whose resourceObjectID equals query exactly, each with its three
     * relations. A null argument binds NULL, which matches no row, so the result is empty.
     */
    @Override
    public List<TransactionValues> getTransactionForTagToBeAdded(final String query) {
        final String _sql = "SELECT * FROM `Transaction` WHERE resourceObjectID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Bound as a string parameter rather than concatenated into the SQL, so its contents
            // are matched literally.
            _statement.bindString(_argIndex, query);
        }
        __db.beginTransaction();
        try {
            final Cursor _cursor = __db.query(_statement);
            try {
                final ArrayMap<Long, ArrayList<Transaction>> _collectionTransactions = new ArrayMap<Long, ArrayList<Transaction>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionOldValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                // id is looked up with the throwing form because SELECT * on the table always
                // includes it.
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                final List<TransactionValues> _result = new ArrayList<TransactionValues>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final TransactionValues _item;
                    _item = new TransactionValues();
                    final long _tmp;
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                    _item.setVersion(_tmp);
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey;
                        _tmpKey = _cursor.getLong(_cursorIndexOfId_1);
                        // Items sharing an id share their relation lists, as in the other read
                        // methods.
                        ArrayList<Transaction> _tmpTransactionsCollection = _collectionTransactions.get(_tmpKey);
                        if (_tmpTransactionsCollection == null) {
                            _tmpTransactionsCollection = new ArrayList<Transaction>();
                            _collectionTransactions.put(_tmpKey, _tmpTransactionsCollection);
                        }
                        _item.setTransactions(_tmpTransactionsCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpValuesCollection = _collectionValues.get(_tmpKey_1);
                        if (_tmpValuesCollection == null) {
                            _tmpValuesCollection = new ArrayList<TransactionValue>();
                            _collectionValues.put(_tmpKey_1, _tmpValuesCollection);
                        }
                        _item.setValues(_tmpValuesCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_2;
                        _tmpKey_2 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpOldValuesCollection = _collectionOldValues.get(_tmpKey_2);
                        if (_tmpOldValuesCollection == null) {
                            _tmpOldValuesCollection = new ArrayList<TransactionValue>();
                            _collectionOldValues.put(_tmpKey_2, _tmpOldValuesCollection);
                        }
                        _item.setOldValues(_tmpOldValuesCollection);
                    }
                    _result.add(_item);
                }
                // The three loaders fill the relation lists from the ids gathered while reading
                // the cursor.
                loadTransactions(_collectionTransactions);
                loadValuesByTransactionId(_collectionValues);
                loadValuesByOldValueId(_collectionOldValues);
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the statement returned to the pool on every path.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Applies the update adapter to every item inside one transaction, so either all updates
     * commit or, if any throws, none do. An empty list still opens and commits a transaction that
     * changes nothing.
     */
    @Override
    public void updateAll(final List<Transaction> items) {
        __db.beginTransaction();
        try {
            // Runs the UPDATE OR REPLACE once per item, keyed by each item's id; items whose id
            // matches no row change nothing.
            __updateAdapterOfTransaction.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the rows whose id is in ids and returns how many rows were removed. For example, ids
     * [4, 9, 4] give "IN (?,?,?)", and if rows 4 and 9 exist the result is 2, not 3, since a
     * duplicate id cannot remove a row twice.
     */
    @Override
    public int batchDelete(final List<Long> ids) {
        // The SQL is built on every call because the placeholder count depends on the list size,
        // so this statement cannot be prepared once in the constructor.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM `Transaction` WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null id is bound as NULL, which IN never matches, so it deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Only the execution runs inside the transaction; compiling and binding happen before it
        // starts.
        __db.beginTransaction();
        try {
            // executeUpdateDelete reports the number of rows affected, which becomes the return
            // value.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Finds transactions whose own resourceObjectID equals category, or that have a linked
     * TransactionValue whose parentFolderObjectID equals it, and returns each with its three
     * relations. A null category binds NULL in both places, which matches no row, so the result is
     * empty.
     */
    @Override
    public List<TransactionValues> getTransactionForNodeToBeAdded(final String category) {
        // Because of the LEFT JOIN, one transaction can appear in several rows. For example,
        // transaction 7 with a matching resourceObjectID and three linked values yields three
        // rows, and so three items in the result, all with version 7.
        final String _sql = "SELECT t.id, t.changes, t.createdAt, t.movedQuantity, t.type, t.resourceObjectID, t.resourceCloudID, t.resourceName, t.attributeNames, tv.transactionId, tv.transactionIdForOldValue, tv.parentFolderObjectID FROM `Transaction` t LEFT JOIN TransactionValue tv ON t.id = tv.transactionId WHERE t.resourceObjectID = ? OR tv.parentFolderObjectID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        _argIndex = 2;
        // The SQL has two placeholders for the same value, so category is bound twice, at index 1
        // and index 2.
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        __db.beginTransaction();
        try {
            final Cursor _cursor = __db.query(_statement);
            try {
                final ArrayMap<Long, ArrayList<Transaction>> _collectionTransactions = new ArrayMap<Long, ArrayList<Transaction>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                final ArrayMap<Long, ArrayList<TransactionValue>> _collectionOldValues = new ArrayMap<Long, ArrayList<TransactionValue>>();
                // "id" refers to t.id, the only id column this SELECT returns, since tv.id is not
                // selected.
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("id");
                final List<TransactionValues> _result = new ArrayList<TransactionValues>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final TransactionValues _item;
                    _item = new TransactionValues();
                    final long _tmp;
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                    _item.setVersion(_tmp);
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey;
                        _tmpKey = _cursor.getLong(_cursorIndexOfId_1);
                        // Get-or-create matters most here. Duplicate join rows for one transaction
                        // reuse one list per relation, so the loaders add each linked row once and
                        // every duplicate item shares the result.
                        ArrayList<Transaction> _tmpTransactionsCollection = _collectionTransactions.get(_tmpKey);
                        if (_tmpTransactionsCollection == null) {
                            _tmpTransactionsCollection = new ArrayList<Transaction>();
                            _collectionTransactions.put(_tmpKey, _tmpTransactionsCollection);
                        }
                        _item.setTransactions(_tmpTransactionsCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_1;
                        _tmpKey_1 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpValuesCollection = _collectionValues.get(_tmpKey_1);
                        if (_tmpValuesCollection == null) {
                            _tmpValuesCollection = new ArrayList<TransactionValue>();
                            _collectionValues.put(_tmpKey_1, _tmpValuesCollection);
                        }
                        _item.setValues(_tmpValuesCollection);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId_1)) {
                        final long _tmpKey_2;
                        _tmpKey_2 = _cursor.getLong(_cursorIndexOfId_1);
                        ArrayList<TransactionValue> _tmpOldValuesCollection = _collectionOldValues.get(_tmpKey_2);
                        if (_tmpOldValuesCollection == null) {
                            _tmpOldValuesCollection = new ArrayList<TransactionValue>();
                            _collectionOldValues.put(_tmpKey_2, _tmpOldValuesCollection);
                        }
                        _item.setOldValues(_tmpOldValuesCollection);
                    }
                    _result.add(_item);
                }
                // The loaders query by transaction id, not by the join condition, so each values
                // list holds all of a transaction's values, not only those whose
                // parentFolderObjectID matched.
                loadTransactions(_collectionTransactions);
                loadValuesByTransactionId(_collectionValues);
                loadValuesByOldValueId(_collectionOldValues);
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the statement released before the transaction ends in
                // the outer finally.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
