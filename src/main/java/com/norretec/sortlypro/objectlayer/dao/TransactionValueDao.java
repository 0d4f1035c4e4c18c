/*
 * Persists TransactionValue records in the TransactionValue table and reads them back by either of
 * two transaction-id columns. The constructor builds insertion, deletion and update adapters over
 * one RoomDatabase. insert and updateTransactionValue run their adapter inside a transaction,
 * while the two lookups run a pooled one-argument query and map the first row field by field.
 * Entity fields go to columns whose names differ from the getters, for example maxValue to
 * transactionId and defaultValue to transactionIdForOldValue. Both readers apply the inverse
 * mapping, so the bind code and the readers must change together.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;

public class TransactionValueDao extends CloudDao {

    private final RoomDatabase __db;
    /**
     * One converter instance serves every adapter and reader, turning the entity's date into a
     * nullable Long timestamp on write and back on read.
     */
    private final DateConverter __dateConverter = new DateConverter();
    private final EntityInsertionAdapter<TransactionValue> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<TransactionValue> __deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<TransactionValue> __updateAdapter;

    /**
     * Each adapter is created once here and keeps its SQL for reuse on every later call.
     */
    public TransactionValueDao(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapter = new EntityInsertionAdapter<TransactionValue>(database) {
            @Override
            public String createQuery() {
                // Twenty placeholders map in order to the twenty columns; nullif makes an id of 0
                // bind as NULL so SQLite chooses the id, while a nonzero id that already exists
                // replaces that row.
                return "INSERT OR REPLACE INTO `TransactionValue`(`id`,`boolValue`,`dateValue`,`integerValue`,`floatValue`,`stringValue`,`codeTypeValue`,`photoObjectIDs`,`photoCloudIDs`,`tagObjectIDs`,`tagCloudIDs`,`parentFolderObjectID`,`parentFolderCloudID`,`parentFolderName`,`parentFolderResourceID`,`photoResourceIDs`,`tagResourceIDs`,`customAttributeCloudId`,`transactionId`,`transactionIdForOldValue`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransactionValue value) {
                stmt.bindLong(1, value.getId());
                // The boolean is stored as 1 or 0 in boolValue, and the readers treat any nonzero
                // value as true.
                stmt.bindLong(2, value.isActive() ? 1 : 0);
                // toTimestamp may return null, which binds SQL NULL to dateValue instead of
                // unboxing a null Long.
                final Long _value = __dateConverter.toTimestamp(value.getDate());
                if (_value == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _value);
                }
                // Each boxed field is checked before binding because passing a null Long or Double
                // to bindLong or bindDouble would unbox it and throw NullPointerException; a null
                // becomes SQL NULL instead.
                if (value.getItemId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getItemId());
                }
                // amount is the only floating-point field and goes to floatValue through
                // bindDouble.
                if (value.getAmount() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindDouble(5, value.getAmount());
                }
                // Placeholders 6 to 12 take unit, label, category, color, icon, description and
                // text, in that order, filling the string columns from stringValue through
                // parentFolderObjectID.
                if (value.getUnit() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUnit());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLabel());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCategory());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getColor());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIcon());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDescription());
                }
                if (value.getText() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getText());
                }
                // orderIndex is a Long and fills parentFolderCloudID.
                if (value.getOrderIndex() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getOrderIndex());
                }
                // valueText, valueUnit, valueLabel and valueSymbol fill parentFolderName,
                // parentFolderResourceID, photoResourceIDs and tagResourceIDs.
                if (value.getValueText() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getValueText());
                }
                if (value.getValueUnit() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getValueUnit());
                }
                if (value.getValueLabel() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getValueLabel());
                }
                if (value.getValueSymbol() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getValueSymbol());
                }
                // minValue fills customAttributeCloudId.
                if (value.getMinValue() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getMinValue());
                }
                // maxValue fills transactionId, the column getValueFromTransactionId searches, so
                // a value saved with maxValue 42 is found by getValueFromTransactionId(42).
                if (value.getMaxValue() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getMaxValue());
                }
                // defaultValue fills transactionIdForOldValue, the column
                // getOldValueFromTransactionId searches.
                if (value.getDefaultValue() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, value.getDefaultValue());
                }
            }
        };
        this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<TransactionValue>(database) {
            @Override
            public String createQuery() {
                // Rows are matched on id alone, so only the entity's id matters for deletion.
                return "DELETE FROM `TransactionValue` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransactionValue value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<TransactionValue>(database) {
            @Override
            public String createQuery() {
                // The SET list repeats the insert column order and adds a 21st placeholder for the
                // WHERE key; on a uniqueness conflict OR REPLACE removes the conflicting row
                // instead of failing.
                return "UPDATE OR REPLACE `TransactionValue` SET `id` = ?,`boolValue` = ?,`dateValue` = ?,`integerValue` = ?,`floatValue` = ?,`stringValue` = ?,`codeTypeValue` = ?,`photoObjectIDs` = ?,`photoCloudIDs` = ?,`tagObjectIDs` = ?,`tagCloudIDs` = ?,`parentFolderObjectID` = ?,`parentFolderCloudID` = ?,`parentFolderName` = ?,`parentFolderResourceID` = ?,`photoResourceIDs` = ?,`tagResourceIDs` = ?,`customAttributeCloudId` = ?,`transactionId` = ?,`transactionIdForOldValue` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TransactionValue value) {
                // Placeholders 1 to 20 are bound exactly as in the insertion adapter, so a change
                // to one mapping has to be copied to the other.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.isActive() ? 1 : 0);
                final Long _value = __dateConverter.toTimestamp(value.getDate());
                if (_value == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _value);
                }
                if (value.getItemId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getItemId());
                }
                if (value.getAmount() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindDouble(5, value.getAmount());
                }
                if (value.getUnit() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUnit());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLabel());
                }
                if (value.getCategory() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCategory());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getColor());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIcon());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getDescription());
                }
                if (value.getText() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getText());
                }
                if (value.getOrderIndex() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getOrderIndex());
                }
                if (value.getValueText() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getValueText());
                }
                if (value.getValueUnit() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getValueUnit());
                }
                if (value.getValueLabel() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getValueLabel());
                }
                if (value.getValueSymbol() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getValueSymbol());
                }
                if (value.getMinValue() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindLong(18, value.getMinValue());
                }
                if (value.getMaxValue() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getMaxValue());
                }
                if (value.getDefaultValue() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, value.getDefaultValue());
                }
                // The id is bound again as the WHERE key, and because the SET clause writes the
                // same id the row keeps its key: with id 7 the statement rewrites row 7, and if no
                // row has id 7 nothing is written.
                stmt.bindLong(21, value.getId());
            }
        };
    }

    @Override
    public long insert(final TransactionValue transactionValue) {
        __db.beginTransaction();
        try {
            // The returned id is that of the row just written, which for an input id of 0 is
            // chosen by SQLite.
            long _result = __insertionAdapter.insertAndReturnId(transactionValue);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached, so a failed
            // insert is rolled back.
            __db.endTransaction();
        }
    }

    @Override
    public void updateTransactionValue(final TransactionValue transactionValue) {
        // The row count from handle is discarded, so callers cannot tell whether any row matched
        // the id; a failure before setTransactionSuccessful rolls the update back.
        __db.beginTransaction();
        try {
            // Writes the row through the update adapter, not the deletion adapter.
            __updateAdapter.handle(transactionValue);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public TransactionValue getValueFromTransactionId(final long transactionId) {
        final String _sql = "SELECT * FROM TransactionValue WHERE transactionId = ?";
        // acquire takes a statement with one argument slot from Room's pool; it is released in the
        // finally block so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // transactionId holds the entity's maxValue, so this matches values whose maxValue equals
        // the argument.
        _statement.bindLong(_argIndex, transactionId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are resolved before checking for a row, so a missing column throws
            // IllegalArgumentException even when nothing matches.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
            final int _cursorIndexOfDefaultValue = _cursor.getColumnIndexOrThrow("transactionIdForOldValue");
            final TransactionValue _result;
            // Only the first matching row is mapped; further matches are ignored and an empty
            // result returns null.
            if(_cursor.moveToFirst()) {
                _result = new TransactionValue();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                // Any nonzero stored integer becomes true, mirroring the 1 or 0 written by the
                // adapters.
                _result.setActive(_cursor.getInt(_cursorIndexOfActive) != 0);
                final Long _tmp;
                // NULL is checked explicitly because getLong returns a primitive that cannot
                // express it, so fromTimestamp receives null rather than a number.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _result.setDate(__dateConverter.fromTimestamp(_tmp));
                final Long _tmp1;
                if (_cursor.isNull(_cursorIndexOfItemId)) {
                    _tmp1 = null;
                } else {
                    _tmp1 = _cursor.getLong(_cursorIndexOfItemId);
                }
                _result.setItemId(_tmp1);
                final Double _tmp2;
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                    _tmp2 = null;
                } else {
                    _tmp2 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                _result.setAmount(_tmp2);
                // String columns are read directly without an isNull check, unlike the numeric
                // ones whose primitive getters cannot express NULL.
                _result.setUnit(_cursor.getString(_cursorIndexOfUnit));
                _result.setLabel(_cursor.getString(_cursorIndexOfLabel));
                _result.setCategory(_cursor.getString(_cursorIndexOfCategory));
                _result.setColor(_cursor.getString(_cursorIndexOfColor));
                _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
                _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _result.setText(_cursor.getString(_cursorIndexOfText));
                // orderIndex is read back from parentFolderCloudID, the inverse of placeholder 13.
                final Long _tmp3;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmp3 = null;
                } else {
                    _tmp3 = _cursor.getLong(_cursorIndexOfOrderIndex);
                }
                _result.setOrderIndex(_tmp3);
                _result.setValueText(_cursor.getString(_cursorIndexOfValueText));
                _result.setValueUnit(_cursor.getString(_cursorIndexOfValueUnit));
                _result.setValueLabel(_cursor.getString(_cursorIndexOfValueLabel));
                _result.setValueSymbol(_cursor.getString(_cursorIndexOfValueSymbol));
                final Long _tmp4;
                if (_cursor.isNull(_cursorIndexOfMinValue)) {
                    _tmp4 = null;
                } else {
                    _tmp4 = _cursor.getLong(_cursorIndexOfMinValue);
                }
                _result.setMinValue(_tmp4);
                final Long _tmp5;
                // transactionId is read into maxValue, so the returned value's maxValue equals the
                // searched transactionId.
                if (_cursor.isNull(_cursorIndexOfMaxValue)) {
                    _tmp5 = null;
                } else {
                    _tmp5 = _cursor.getLong(_cursorIndexOfMaxValue);
                }
                _result.setMaxValue(_tmp5);
                final Long _tmp6;
                // transactionIdForOldValue is read into defaultValue, the inverse of placeholder
                // 20.
                if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
                    _tmp6 = null;
                } else {
                    _tmp6 = _cursor.getLong(_cursorIndexOfDefaultValue);
                }
                _result.setDefaultValue(_tmp6);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, and both happen
            // even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public TransactionValue getOldValueFromTransactionId(final long cloudId) {
        // This lookup differs from getValueFromTransactionId only in the searched column,
        // transactionIdForOldValue, which holds the entity's defaultValue.
        final String _sql = "SELECT * FROM TransactionValue WHERE transactionIdForOldValue = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The argument is compared with transactionIdForOldValue, so with 42 the row whose
        // defaultValue was stored as 42 is returned.
        _statement.bindLong(_argIndex, cloudId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The column-to-field mapping below must stay identical to the one in
            // getValueFromTransactionId and to the adapters' bind order.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
            final int _cursorIndexOfDefaultValue = _cursor.getColumnIndexOrThrow("transactionIdForOldValue");
            final TransactionValue _result;
            // An empty result yields null; with several matches only the first row in SQLite's
            // result order is used.
            if(_cursor.moveToFirst()) {
                _result = new TransactionValue();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setActive(_cursor.getInt(_cursorIndexOfActive) != 0);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDate);
                }
                _result.setDate(__dateConverter.fromTimestamp(_tmp));
                final Long _tmp1;
                if (_cursor.isNull(_cursorIndexOfItemId)) {
                    _tmp1 = null;
                } else {
                    _tmp1 = _cursor.getLong(_cursorIndexOfItemId);
                }
                _result.setItemId(_tmp1);
                final Double _tmp2;
                if (_cursor.isNull(_cursorIndexOfAmount)) {
                    _tmp2 = null;
                } else {
                    _tmp2 = _cursor.getDouble(_cursorIndexOfAmount);
                }
                _result.setAmount(_tmp2);
                _result.setUnit(_cursor.getString(_cursorIndexOfUnit));
                _result.setLabel(_cursor.getString(_cursorIndexOfLabel));
                _result.setCategory(_cursor.getString(_cursorIndexOfCategory));
                _result.setColor(_cursor.getString(_cursorIndexOfColor));
                _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
                _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _result.setText(_cursor.getString(_cursorIndexOfText));
                final Long _tmp3;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmp3 = null;
                } else {
                    _tmp3 = _cursor.getLong(_cursorIndexOfOrderIndex);
                }
                _result.setOrderIndex(_tmp3);
                _result.setValueText(_cursor.getString(_cursorIndexOfValueText));
                _result.setValueUnit(_cursor.getString(_cursorIndexOfValueUnit));
                _result.setValueLabel(_cursor.getString(_cursorIndexOfValueLabel));
                _result.setValueSymbol(_cursor.getString(_cursorIndexOfValueSymbol));
                final Long _tmp4;
                if (_cursor.isNull(_cursorIndexOfMinValue)) {
                    _tmp4 = null;
                } else {
                    _tmp4 = _cursor.getLong(_cursorIndexOfMinValue);
                }
                _result.setMinValue(_tmp4);
                final Long _tmp5;
                if (_cursor.isNull(_cursorIndexOfMaxValue)) {
                    _tmp5 = null;
                } else {
                    _tmp5 = _cursor.getLong(_cursorIndexOfMaxValue);
                }
                _result.setMaxValue(_tmp5);
                // defaultValue here equals the searched argument, since it is read from the
                // matched column.
                final Long _tmp6;
                if (_cursor.isNull(_cursorIndexOfDefaultValue)) {
                    _tmp6 = null;
                } else {
                    _tmp6 = _cursor.getLong(_cursorIndexOfDefaultValue);
                }
                _result.setDefaultValue(_tmp6);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Cleanup follows the other lookup: close the cursor, then release the pooled
            // statement.
            _cursor.close();
            _statement.release();
        }
    }
}
