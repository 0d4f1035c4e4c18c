/*
 * Stores CustomField2 objects in the SQLite table CustomAttribute through a Room database and
 * rebuilds them from its rows. Writes use one of two routes: the three adapters built once in the
 * constructor (insert-or-replace, delete by id, update-or-replace), or statements compiled per
 * call from a list of values. Each write method wraps its work in its own transaction on the
 * shared database. Reads acquire a pooled query, bind their arguments and open a cursor. They then
 * copy every column of each row into a new CustomField2 through the same column-to-property
 * mapping the binders use. Property names differ from column names (for example name lives in
 * entityClass and uuid in objectID), so the binders and the read loops must change together.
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
import com.norretec.sortlypro.objectlayer.model.CustomField2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Maps CustomField2 objects to and from the CustomAttribute table, whose 20 columns are bound and
 * read by name in the same set everywhere in this class. Every read closes its cursor in a finally
 * block.
 */
public class CustomAttributeDaoImpl implements AttributeDao {
  /**
   * The one Room database that every adapter, compiled statement and pooled query in this class
   * runs against. Its beginTransaction, setTransactionSuccessful and endTransaction calls wrap
   * every write method.
   */
  private final RoomDatabase __db;

  /**
   * Adapter built in the constructor that removes the single row whose id equals the passed
   * object's local id.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCustomField;

  /**
   * Adapter holding the insert-or-replace statement and its 20-slot binder. insert is the method
   * shown using it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCustomField;

  /**
   * Adapter holding the update-or-replace statement. Its binder fills 21 slots, the last one for
   * the WHERE id match. update and updateAll both go through it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCustomField;

  /**
   * Reusable statement that removes the one row whose id equals the value bound at its single
   * placeholder.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Reusable statement with no placeholders that removes every row of the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * A single converter shared by all binders and read loops. It turns a Date into a Long timestamp
   * when writing and turns the Long back into a Date when reading.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Builds every adapter and shared statement against the given database up front. Each supplies
   * its SQL through createQuery, and the class keeps them in final fields for the life of the DAO.
   */
  public CustomAttributeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter. Room takes the statement text from createQuery and fills it for each
    // object through bind.
    this.__insertionAdapterOfCustomField = new EntityInsertionAdapter<CustomField2>(__db) {
      @Override
      public String createQuery() {
        // The id slot is wrapped in nullif(?, 0), so a CustomField2 whose id is 0 is written with a
        // NULL id instead of 0; any other id is written as given. Because the statement is INSERT
        // OR REPLACE, a row whose values collide with an existing row on a unique or primary key
        // replaces that row instead of failing. The 20 placeholders follow the column list, and
        // the binder below must bind in that same order.
        return "INSERT OR REPLACE INTO `CustomAttribute`(`id`,`cloudId`,`companyId`,`defaultValueId`,`position`,`entityClass`,`kind`,`name`,`placeholder`,`postfix`,`reminder`,`reminderInterval`,`reminderType`,`required`,`searchable`,`scannable`,`attributeTargetType`,`createdAt`,`updatedAt`,`objectID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomField2 value) {
        // Slots 1 to 5 take the numeric properties in column order: localId into id, remoteId into
        // cloudId, parentId into companyId, groupId into defaultValueId, and position. They are
        // bound with bindLong directly because the getters give non-null numbers here.
        stmt.bindLong(1, value.getLocalId());
        stmt.bindLong(2, value.getRemoteId());
        stmt.bindLong(3, value.getParentId());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getPosition());
        // Slots 6 to 10 carry the string properties name, label, defaultValue, unit and format
        // into the columns entityClass, kind, name, placeholder and postfix. Each null property is
        // bound as SQL NULL rather than passed to bindString, so a missing value is stored as
        // NULL, not as text.
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLabel());
        }
        if (value.getDefaultValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDefaultValue());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUnit());
        }
        if (value.getFormat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFormat());
        }
        // The required flag is stored in the reminder column as 1 for true and 0 for false. The
        // read loops turn it back with a nonzero test.
        final int tmp = value.isRequired() ? 1 : 0;
        stmt.bindLong(11, tmp);
        // Slots 12 and 13 store options in reminderInterval and extra in reminderType. Each uses
        // the same null-to-NULL rule as the other strings.
        if (value.getOptions() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOptions());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExtra());
        }
        // Three more flags become 1 or 0: visible goes into the required column, searchable into
        // searchable, and readOnly into scannable.
        final int tmp_1 = value.isVisible() ? 1 : 0;
        stmt.bindLong(14, tmp_1);
        final int tmp_2 = value.isSearchable() ? 1 : 0;
        stmt.bindLong(15, tmp_2);
        final int tmp_3 = value.isReadOnly() ? 1 : 0;
        stmt.bindLong(16, tmp_3);
        // maxLength is an Integer stored in attributeTargetType. null becomes NULL, and any other
        // value is widened to long. For example, 40 binds as 40. This column is the one
        // findByNameAndIds filters on.
        if (value.getMaxLength() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMaxLength());
        }
        // createdAt (slot 18) and updatedAt (slot 19) pass through the shared converter first.
        // Whenever the converter returns null, the slot gets NULL instead of a number.
        final Long tmp_4 = __dateConverter.toTimestamp(value.getCreatedAt());
        if (tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, tmp_4);
        }
        final Long tmp_5 = __dateConverter.toTimestamp(value.getUpdatedAt());
        if (tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, tmp_5);
        }
        // uuid is stored in objectID, the column that deleteByNames matches and findAllNames
        // returns.
        if (value.getUuid() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUuid());
        }
      }
    };
    // Deletion adapter. Its binder uses only getLocalId, so no other property of the passed object
    // affects which row is removed.
    this.__deletionAdapterOfCustomField = new EntityDeletionOrUpdateAdapter<CustomField2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CustomAttribute` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomField2 value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // Update adapter. Because the statement is UPDATE OR REPLACE, new values that collide with
    // another row on a unique or primary key make SQLite delete that other row and carry on,
    // rather than fail the update.
    this.__updateAdapterOfCustomField = new EntityDeletionOrUpdateAdapter<CustomField2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `CustomAttribute` SET `id` = ?,`cloudId` = ?,`companyId` = ?,`defaultValueId` = ?,`position` = ?,`entityClass` = ?,`kind` = ?,`name` = ?,`placeholder` = ?,`postfix` = ?,`reminder` = ?,`reminderInterval` = ?,`reminderType` = ?,`required` = ?,`searchable` = ?,`scannable` = ?,`attributeTargetType` = ?,`createdAt` = ?,`updatedAt` = ?,`objectID` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomField2 value) {
        // Slots 1 to 20 repeat the insertion binder's column mapping exactly, except that there is
        // no nullif here. id is therefore set to the local id itself, the same value the WHERE
        // clause matches, so the key of the updated row stays as it was.
        stmt.bindLong(1, value.getLocalId());
        stmt.bindLong(2, value.getRemoteId());
        stmt.bindLong(3, value.getParentId());
        stmt.bindLong(4, value.getGroupId());
        stmt.bindLong(5, value.getPosition());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLabel());
        }
        if (value.getDefaultValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDefaultValue());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUnit());
        }
        if (value.getFormat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFormat());
        }
        final int tmp = value.isRequired() ? 1 : 0;
        stmt.bindLong(11, tmp);
        if (value.getOptions() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOptions());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExtra());
        }
        final int tmp_1 = value.isVisible() ? 1 : 0;
        stmt.bindLong(14, tmp_1);
        final int tmp_2 = value.isSearchable() ? 1 : 0;
        stmt.bindLong(15, tmp_2);
        final int tmp_3 = value.isReadOnly() ? 1 : 0;
        stmt.bindLong(16, tmp_3);
        if (value.getMaxLength() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMaxLength());
        }
        final Long tmp_4 = __dateConverter.toTimestamp(value.getCreatedAt());
        if (tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, tmp_4);
        }
        final Long tmp_5 = __dateConverter.toTimestamp(value.getUpdatedAt());
        if (tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, tmp_5);
        }
        if (value.getUuid() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getUuid());
        }
        // Index 21 is the WHERE id placeholder; it reuses value.getLocalId(), the value already bound at
        // index 1, so the row is matched by the id the object carries.
        stmt.bindLong(21, value.getLocalId());
      }
    };
    // Shared statement for deleting by id. Unlike the per-call statements below, its SQL is fixed,
    // so one compiled statement can serve repeated calls.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomAttribute WHERE id = ?";
        return _query;
      }
    };
    // Shared statement with no arguments. Executing it removes every row in CustomAttribute.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomAttribute";
        return _query;
      }
    };
  }

  // Runs a raw query and returns the first column of its first row, or 0 when there is none.
  @Override
  public int deleteByQuery(final SupportSQLiteQuery query) {
    // The query text decides what runs; it is executed as a statement, so the count is the number
    // of rows it deleted.
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(query.getSql());
    // bindTo copies the query's own arguments into the compiled statement's placeholders. This
    // must happen before execution, or the placeholders stay unbound.
    query.bindTo(_stmt);
    // The transaction opens only after compiling and binding, so a failure in those steps never
    // leaves one open. If executeUpdateDelete throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the change back.
    this.__db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows the statement changed, and that count is passed
      // straight back to the caller.
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Removes rows whose cloudId is positive and appears in ids, and returns how many went. For ids
   * [10, null, 12] the SQL ends IN (?,?,?), with 10, NULL and 12 bound at 1, 2 and 3. The NULL
   * slot matches no row. A listed value of 0 or below removes nothing because of the cloudId > 0
   * test.
   */
  @Override
  public int deleteByIds(final List<Long> ids) {
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("DELETE FROM CustomAttribute WHERE cloudId > 0 AND cloudId IN (");
    final int _inputSize = ids.size();
    // appendPlaceholders writes one comma-separated ? per element. With an empty list the clause
    // becomes IN (), which SQLite accepts as matching nothing, so the call deletes no rows and
    // returns 0.
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _query = _sb.toString();
    // The SQL is compiled fresh on every call because the number of placeholders depends on the
    // size of the list.
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(_query);
    int _argIndex = 1;
    // Values are bound in list iteration order starting at 1, so slot n holds element n-1. A
    // repeated value simply fills a second slot and cannot delete a row twice.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Same commit-or-roll-back pattern as the other writes. The returned count comes from the
    // delete inside the transaction.
    this.__db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public long insert(final CustomField2 customField) {
    // The insert runs in its own transaction. insertAndReturnId returns the row id SQLite reports
    // for the inserted row. That return value is where a caller who passed local id 0 learns the
    // id the row received, because this method does not write it back into the object.
    this.__db.beginTransaction();
    try {
      final long _result = this.__insertionAdapterOfCustomField.insertAndReturnId(customField);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public CustomField2 findById(final long id) {
    final String _sql = "SELECT * FROM CustomAttribute WHERE id = ?";
    // acquire takes a pooled query sized for one argument. The finally block releases it once the
    // cursor is closed, so neither is leaked when a getter or setter throws during mapping.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if any of the 20 names is absent, so the table schema and these names must stay in
      // step.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("companyId");
      final int _cursorIndexOfDefaultValueId = _cursor.getColumnIndexOrThrow("defaultValueId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfEntityClass = _cursor.getColumnIndexOrThrow("entityClass");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
      final int _cursorIndexOfPostfix = _cursor.getColumnIndexOrThrow("postfix");
      final int _cursorIndexOfReminder = _cursor.getColumnIndexOrThrow("reminder");
      final int _cursorIndexOfReminderInterval = _cursor.getColumnIndexOrThrow("reminderInterval");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminderType");
      final int _cursorIndexOfRequired = _cursor.getColumnIndexOrThrow("required");
      final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
      final int _cursorIndexOfScannable = _cursor.getColumnIndexOrThrow("scannable");
      final int _cursorIndexOfAttributeTargetType = _cursor.getColumnIndexOrThrow("attributeTargetType");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
      final CustomField2 _result;
      // Only the first row is mapped and any further rows are ignored. No matching row makes
      // moveToFirst return false, and the method then returns null.
      if(_cursor.moveToFirst()) {
        _result = new CustomField2();
        final long _tmpId;
        // Reading mirrors the binder slot for slot: id to localId, cloudId to remoteId, companyId
        // to parentId, defaultValueId to groupId, then position. This keeps an object unchanged
        // after a write and a read.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setLocalId(_tmpId);
        final long _tmpCloudId;
        _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
        _result.setRemoteId(_tmpCloudId);
        final long _tmpCompanyId;
        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        _result.setParentId(_tmpCompanyId);
        final long _tmpDefaultValueId;
        _tmpDefaultValueId = _cursor.getLong(_cursorIndexOfDefaultValueId);
        _result.setGroupId(_tmpDefaultValueId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final String _tmpEntityClass;
        // The five string columns entityClass, kind, name, placeholder and postfix fill name,
        // label, defaultValue, unit and format, in that order. This is the inverse of the binder's
        // slots 6 to 10.
        _tmpEntityClass = _cursor.getString(_cursorIndexOfEntityClass);
        _result.setName(_tmpEntityClass);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        _result.setLabel(_tmpKind);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setDefaultValue(_tmpName);
        final String _tmpPlaceholder;
        _tmpPlaceholder = _cursor.getString(_cursorIndexOfPlaceholder);
        _result.setUnit(_tmpPlaceholder);
        final String _tmpPostfix;
        _tmpPostfix = _cursor.getString(_cursorIndexOfPostfix);
        _result.setFormat(_tmpPostfix);
        final boolean _tmpReminder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReminder);
        // A stored flag reads as true for any nonzero value, so a column holding 2 gives true just
        // as 1 does. Here the reminder column fills required.
        _tmpReminder = _tmp != 0;
        _result.setRequired(_tmpReminder);
        final String _tmpReminderInterval;
        // reminderInterval fills options and reminderType fills extra, matching slots 12 and 13 of
        // the binders.
        _tmpReminderInterval = _cursor.getString(_cursorIndexOfReminderInterval);
        _result.setOptions(_tmpReminderInterval);
        final String _tmpReminderType;
        _tmpReminderType = _cursor.getString(_cursorIndexOfReminderType);
        _result.setExtra(_tmpReminderType);
        final boolean _tmpRequired;
        final int _tmp_1;
        // The required column fills visible, searchable fills searchable, and scannable fills
        // readOnly. Each uses the same nonzero test.
        _tmp_1 = _cursor.getInt(_cursorIndexOfRequired);
        _tmpRequired = _tmp_1 != 0;
        _result.setVisible(_tmpRequired);
        final boolean _tmpSearchable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSearchable);
        _tmpSearchable = _tmp_2 != 0;
        _result.setSearchable(_tmpSearchable);
        final boolean _tmpScannable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfScannable);
        _tmpScannable = _tmp_3 != 0;
        _result.setReadOnly(_tmpScannable);
        final Integer _tmpAttributeTargetType;
        // attributeTargetType is checked with isNull first because maxLength is an Integer. A NULL
        // column then yields null rather than a number, so an absent value survives the round
        // trip.
        if (_cursor.isNull(_cursorIndexOfAttributeTargetType)) {
          _tmpAttributeTargetType = null;
        } else {
          _tmpAttributeTargetType = _cursor.getInt(_cursorIndexOfAttributeTargetType);
        }
        _result.setMaxLength(_tmpAttributeTargetType);
        final Long _tmp_4;
        // A NULL createdAt is handed to fromTimestamp as a null Long, and any stored number as its
        // long value. updatedAt below follows the same path.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
        _result.setCreatedAt(_tmpCreatedAt);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdatedAt;
        _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpObjectID;
        // objectID fills uuid, the last of the 20 columns.
        _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
        _result.setUuid(_tmpObjectID);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every exit path, including a
      // return of null and a thrown exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CustomField2> findAll() {
    // The SQL has no ORDER BY, so the list follows whatever row order SQLite produces.
    final String _sql = "SELECT * FROM CustomAttribute";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("companyId");
      final int _cursorIndexOfDefaultValueId = _cursor.getColumnIndexOrThrow("defaultValueId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfEntityClass = _cursor.getColumnIndexOrThrow("entityClass");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
      final int _cursorIndexOfPostfix = _cursor.getColumnIndexOrThrow("postfix");
      final int _cursorIndexOfReminder = _cursor.getColumnIndexOrThrow("reminder");
      final int _cursorIndexOfReminderInterval = _cursor.getColumnIndexOrThrow("reminderInterval");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminderType");
      final int _cursorIndexOfRequired = _cursor.getColumnIndexOrThrow("required");
      final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
      final int _cursorIndexOfScannable = _cursor.getColumnIndexOrThrow("scannable");
      final int _cursorIndexOfAttributeTargetType = _cursor.getColumnIndexOrThrow("attributeTargetType");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
      // The list is presized to the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<CustomField2> _result = new ArrayList<CustomField2>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once. Every
      // row is mapped exactly as findById maps its single row.
      while(_cursor.moveToNext()) {
        final CustomField2 _item;
        _item = new CustomField2();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setLocalId(_tmpId);
        final long _tmpCloudId;
        _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
        _item.setRemoteId(_tmpCloudId);
        final long _tmpCompanyId;
        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        _item.setParentId(_tmpCompanyId);
        final long _tmpDefaultValueId;
        _tmpDefaultValueId = _cursor.getLong(_cursorIndexOfDefaultValueId);
        _item.setGroupId(_tmpDefaultValueId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpEntityClass;
        _tmpEntityClass = _cursor.getString(_cursorIndexOfEntityClass);
        _item.setName(_tmpEntityClass);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        _item.setLabel(_tmpKind);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDefaultValue(_tmpName);
        final String _tmpPlaceholder;
        _tmpPlaceholder = _cursor.getString(_cursorIndexOfPlaceholder);
        _item.setUnit(_tmpPlaceholder);
        final String _tmpPostfix;
        _tmpPostfix = _cursor.getString(_cursorIndexOfPostfix);
        _item.setFormat(_tmpPostfix);
        final boolean _tmpReminder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReminder);
        _tmpReminder = _tmp != 0;
        _item.setRequired(_tmpReminder);
        final String _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getString(_cursorIndexOfReminderInterval);
        _item.setOptions(_tmpReminderInterval);
        final String _tmpReminderType;
        _tmpReminderType = _cursor.getString(_cursorIndexOfReminderType);
        _item.setExtra(_tmpReminderType);
        final boolean _tmpRequired;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRequired);
        _tmpRequired = _tmp_1 != 0;
        _item.setVisible(_tmpRequired);
        final boolean _tmpSearchable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSearchable);
        _tmpSearchable = _tmp_2 != 0;
        _item.setSearchable(_tmpSearchable);
        final boolean _tmpScannable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfScannable);
        _tmpScannable = _tmp_3 != 0;
        _item.setReadOnly(_tmpScannable);
        final Integer _tmpAttributeTargetType;
        if (_cursor.isNull(_cursorIndexOfAttributeTargetType)) {
          _tmpAttributeTargetType = null;
        } else {
          _tmpAttributeTargetType = _cursor.getInt(_cursorIndexOfAttributeTargetType);
        }
        _item.setMaxLength(_tmpAttributeTargetType);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
        _item.setCreatedAt(_tmpCreatedAt);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdatedAt;
        _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpObjectID;
        _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
        _item.setUuid(_tmpObjectID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CustomField2> findByName(final String name) {
    // Matches on entityClass, the column that stores each object's name property. Results are
    // sorted by position ascending, so objects come back in their stored position order.
    final String _sql = "SELECT * FROM CustomAttribute WHERE entityClass = ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL. Since entityClass = NULL is never true in SQL, a null name
    // returns an empty list, not the rows whose entityClass is NULL.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("companyId");
      final int _cursorIndexOfDefaultValueId = _cursor.getColumnIndexOrThrow("defaultValueId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfEntityClass = _cursor.getColumnIndexOrThrow("entityClass");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
      final int _cursorIndexOfPostfix = _cursor.getColumnIndexOrThrow("postfix");
      final int _cursorIndexOfReminder = _cursor.getColumnIndexOrThrow("reminder");
      final int _cursorIndexOfReminderInterval = _cursor.getColumnIndexOrThrow("reminderInterval");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminderType");
      final int _cursorIndexOfRequired = _cursor.getColumnIndexOrThrow("required");
      final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
      final int _cursorIndexOfScannable = _cursor.getColumnIndexOrThrow("scannable");
      final int _cursorIndexOfAttributeTargetType = _cursor.getColumnIndexOrThrow("attributeTargetType");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
      // Each matching row becomes a new CustomField2 through the same column mapping as the other
      // reads. The result is an empty list when nothing matches.
      final List<CustomField2> _result = new ArrayList<CustomField2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomField2 _item;
        _item = new CustomField2();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setLocalId(_tmpId);
        final long _tmpCloudId;
        _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
        _item.setRemoteId(_tmpCloudId);
        final long _tmpCompanyId;
        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        _item.setParentId(_tmpCompanyId);
        final long _tmpDefaultValueId;
        _tmpDefaultValueId = _cursor.getLong(_cursorIndexOfDefaultValueId);
        _item.setGroupId(_tmpDefaultValueId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item.setPosition(_tmpPosition);
        final String _tmpEntityClass;
        _tmpEntityClass = _cursor.getString(_cursorIndexOfEntityClass);
        _item.setName(_tmpEntityClass);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        _item.setLabel(_tmpKind);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setDefaultValue(_tmpName);
        final String _tmpPlaceholder;
        _tmpPlaceholder = _cursor.getString(_cursorIndexOfPlaceholder);
        _item.setUnit(_tmpPlaceholder);
        final String _tmpPostfix;
        _tmpPostfix = _cursor.getString(_cursorIndexOfPostfix);
        _item.setFormat(_tmpPostfix);
        final boolean _tmpReminder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReminder);
        _tmpReminder = _tmp != 0;
        _item.setRequired(_tmpReminder);
        final String _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getString(_cursorIndexOfReminderInterval);
        _item.setOptions(_tmpReminderInterval);
        final String _tmpReminderType;
        _tmpReminderType = _cursor.getString(_cursorIndexOfReminderType);
        _item.setExtra(_tmpReminderType);
        final boolean _tmpRequired;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRequired);
        _tmpRequired = _tmp_1 != 0;
        _item.setVisible(_tmpRequired);
        final boolean _tmpSearchable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSearchable);
        _tmpSearchable = _tmp_2 != 0;
        _item.setSearchable(_tmpSearchable);
        final boolean _tmpScannable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfScannable);
        _tmpScannable = _tmp_3 != 0;
        _item.setReadOnly(_tmpScannable);
        final Integer _tmpAttributeTargetType;
        if (_cursor.isNull(_cursorIndexOfAttributeTargetType)) {
          _tmpAttributeTargetType = null;
        } else {
          _tmpAttributeTargetType = _cursor.getInt(_cursorIndexOfAttributeTargetType);
        }
        _item.setMaxLength(_tmpAttributeTargetType);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
        _item.setCreatedAt(_tmpCreatedAt);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdatedAt;
        _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpObjectID;
        _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
        _item.setUuid(_tmpObjectID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CustomField2> findByNameAndIds(final String name, final List<Integer> ids) {
    // Builds the SQL per call because the IN list grows with ids. For name "x" and ids [3, 7] it
    // becomes: entityClass = ? AND attributeTargetType IN (?,?) ORDER BY position ASC. Slot 1
    // holds "x", and slots 2 and 3 hold 3 and 7.
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("SELECT * FROM CustomAttribute WHERE entityClass = ");
    _sb.append("?");
    _sb.append(" AND attributeTargetType IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(") ORDER BY position ASC");
    final String _sql = _sb.toString();
    // One slot for the name plus one per id. With ids [3, 7] that gives 3, the size the pooled
    // query must be acquired with so that every placeholder can be bound.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // As in findByName, a null name binds NULL and the equality test then matches no row, so the
    // result is empty whatever ids holds.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // ids start at slot 2 because slot 1 already holds the entityClass value. Each Integer is
    // widened to long for bindLong, and a null element binds NULL, which matches no
    // attributeTargetType.
    _argIndex = 2;
    for (Integer _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // attributeTargetType holds the maxLength property, so this returns objects with the given
    // name whose maxLength is one of the listed values. An empty ids list gives IN () and an empty
    // result.
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("companyId");
      final int _cursorIndexOfDefaultValueId = _cursor.getColumnIndexOrThrow("defaultValueId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfEntityClass = _cursor.getColumnIndexOrThrow("entityClass");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
      final int _cursorIndexOfPostfix = _cursor.getColumnIndexOrThrow("postfix");
      final int _cursorIndexOfReminder = _cursor.getColumnIndexOrThrow("reminder");
      final int _cursorIndexOfReminderInterval = _cursor.getColumnIndexOrThrow("reminderInterval");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminderType");
      final int _cursorIndexOfRequired = _cursor.getColumnIndexOrThrow("required");
      final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
      final int _cursorIndexOfScannable = _cursor.getColumnIndexOrThrow("scannable");
      final int _cursorIndexOfAttributeTargetType = _cursor.getColumnIndexOrThrow("attributeTargetType");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
      // Rows are mapped with the same column-to-property rules as the other reads, in position
      // order set by the SQL.
      final List<CustomField2> _result = new ArrayList<CustomField2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomField2 _item_1;
        _item_1 = new CustomField2();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setLocalId(_tmpId);
        final long _tmpCloudId;
        _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
        _item_1.setRemoteId(_tmpCloudId);
        final long _tmpCompanyId;
        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        _item_1.setParentId(_tmpCompanyId);
        final long _tmpDefaultValueId;
        _tmpDefaultValueId = _cursor.getLong(_cursorIndexOfDefaultValueId);
        _item_1.setGroupId(_tmpDefaultValueId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item_1.setPosition(_tmpPosition);
        final String _tmpEntityClass;
        _tmpEntityClass = _cursor.getString(_cursorIndexOfEntityClass);
        _item_1.setName(_tmpEntityClass);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        _item_1.setLabel(_tmpKind);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setDefaultValue(_tmpName);
        final String _tmpPlaceholder;
        _tmpPlaceholder = _cursor.getString(_cursorIndexOfPlaceholder);
        _item_1.setUnit(_tmpPlaceholder);
        final String _tmpPostfix;
        _tmpPostfix = _cursor.getString(_cursorIndexOfPostfix);
        _item_1.setFormat(_tmpPostfix);
        final boolean _tmpReminder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReminder);
        _tmpReminder = _tmp != 0;
        _item_1.setRequired(_tmpReminder);
        final String _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getString(_cursorIndexOfReminderInterval);
        _item_1.setOptions(_tmpReminderInterval);
        final String _tmpReminderType;
        _tmpReminderType = _cursor.getString(_cursorIndexOfReminderType);
        _item_1.setExtra(_tmpReminderType);
        final boolean _tmpRequired;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRequired);
        _tmpRequired = _tmp_1 != 0;
        _item_1.setVisible(_tmpRequired);
        final boolean _tmpSearchable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSearchable);
        _tmpSearchable = _tmp_2 != 0;
        _item_1.setSearchable(_tmpSearchable);
        final boolean _tmpScannable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfScannable);
        _tmpScannable = _tmp_3 != 0;
        _item_1.setReadOnly(_tmpScannable);
        final Integer _tmpAttributeTargetType;
        if (_cursor.isNull(_cursorIndexOfAttributeTargetType)) {
          _tmpAttributeTargetType = null;
        } else {
          _tmpAttributeTargetType = _cursor.getInt(_cursorIndexOfAttributeTargetType);
        }
        _item_1.setMaxLength(_tmpAttributeTargetType);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
        _item_1.setCreatedAt(_tmpCreatedAt);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdatedAt;
        _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
        _item_1.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpObjectID;
        _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
        _item_1.setUuid(_tmpObjectID);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int update(final CustomField2 customField) {
    // The count starts at 0 and receives the update adapter's result once. A return of 0 means no
    // row had the object's local id.
    int _total = 0;
    this.__db.beginTransaction();
    try {
      // handle binds the object into the update statement and returns the number of rows changed.
      // That number becomes the method's result only if the transaction is marked successful.
      _total +=__updateAdapterOfCustomField.handle(customField);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public int deleteByNames(final List<String> names) {
    // Removes rows whose objectID, the stored uuid, is in names, and returns how many went. For
    // names ["a", "b"] the clause is IN (?,?), with "a" at 1 and "b" at 2. Rows whose objectID is
    // NULL never match because of the IS NOT NULL test.
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("DELETE FROM CustomAttribute WHERE objectID IS NOT NULL AND objectID IN (");
    final int _inputSize = names.size();
    // An empty names list yields IN (), which matches nothing, so the call returns 0 without
    // removing any row.
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _query = _sb.toString();
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(_query);
    int _argIndex = 1;
    // Strings are bound in list order from slot 1. A null element binds NULL and can match no row.
    for (String _item : names) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Same commit-or-roll-back pattern as the other deletes.
    this.__db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  // Returns the latest updatedAt value, or 0 when the table is empty.
  @Override
  public long getLastUpdatedAt() {
    // MAX is an aggregate, so the query returns exactly one row even for an empty table, and
    // moveToFirst succeeds. The value then comes from getLong on a NULL column. The 0 fallback
    // applies only to a cursor with no rows. The result is the raw stored timestamp, not passed
    // through DateConverter.
    final String _sql = "SELECT MAX(updatedAt) FROM CustomAttribute";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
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
  public CustomField2 findByPosition(final long cloudId) {
    // Matches on cloudId, the column holding each object's remoteId. The first matching row is
    // mapped exactly as in findById, and null is returned when none matches.
    final String _sql = "SELECT * FROM CustomAttribute WHERE cloudId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cloudId);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("companyId");
      final int _cursorIndexOfDefaultValueId = _cursor.getColumnIndexOrThrow("defaultValueId");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfEntityClass = _cursor.getColumnIndexOrThrow("entityClass");
      final int _cursorIndexOfKind = _cursor.getColumnIndexOrThrow("kind");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPlaceholder = _cursor.getColumnIndexOrThrow("placeholder");
      final int _cursorIndexOfPostfix = _cursor.getColumnIndexOrThrow("postfix");
      final int _cursorIndexOfReminder = _cursor.getColumnIndexOrThrow("reminder");
      final int _cursorIndexOfReminderInterval = _cursor.getColumnIndexOrThrow("reminderInterval");
      final int _cursorIndexOfReminderType = _cursor.getColumnIndexOrThrow("reminderType");
      final int _cursorIndexOfRequired = _cursor.getColumnIndexOrThrow("required");
      final int _cursorIndexOfSearchable = _cursor.getColumnIndexOrThrow("searchable");
      final int _cursorIndexOfScannable = _cursor.getColumnIndexOrThrow("scannable");
      final int _cursorIndexOfAttributeTargetType = _cursor.getColumnIndexOrThrow("attributeTargetType");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
      final CustomField2 _result;
      // Only the first row is read. If several rows share a cloudId, which one comes back depends
      // on SQLite's row order, because no ORDER BY is given.
      if(_cursor.moveToFirst()) {
        _result = new CustomField2();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setLocalId(_tmpId);
        final long _tmpCloudId;
        _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
        _result.setRemoteId(_tmpCloudId);
        final long _tmpCompanyId;
        _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
        _result.setParentId(_tmpCompanyId);
        final long _tmpDefaultValueId;
        _tmpDefaultValueId = _cursor.getLong(_cursorIndexOfDefaultValueId);
        _result.setGroupId(_tmpDefaultValueId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _result.setPosition(_tmpPosition);
        final String _tmpEntityClass;
        _tmpEntityClass = _cursor.getString(_cursorIndexOfEntityClass);
        _result.setName(_tmpEntityClass);
        final String _tmpKind;
        _tmpKind = _cursor.getString(_cursorIndexOfKind);
        _result.setLabel(_tmpKind);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setDefaultValue(_tmpName);
        final String _tmpPlaceholder;
        _tmpPlaceholder = _cursor.getString(_cursorIndexOfPlaceholder);
        _result.setUnit(_tmpPlaceholder);
        final String _tmpPostfix;
        _tmpPostfix = _cursor.getString(_cursorIndexOfPostfix);
        _result.setFormat(_tmpPostfix);
        final boolean _tmpReminder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReminder);
        _tmpReminder = _tmp != 0;
        _result.setRequired(_tmpReminder);
        final String _tmpReminderInterval;
        _tmpReminderInterval = _cursor.getString(_cursorIndexOfReminderInterval);
        _result.setOptions(_tmpReminderInterval);
        final String _tmpReminderType;
        _tmpReminderType = _cursor.getString(_cursorIndexOfReminderType);
        _result.setExtra(_tmpReminderType);
        final boolean _tmpRequired;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRequired);
        _tmpRequired = _tmp_1 != 0;
        _result.setVisible(_tmpRequired);
        final boolean _tmpSearchable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSearchable);
        _tmpSearchable = _tmp_2 != 0;
        _result.setSearchable(_tmpSearchable);
        final boolean _tmpScannable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfScannable);
        _tmpScannable = _tmp_3 != 0;
        _result.setReadOnly(_tmpScannable);
        final Integer _tmpAttributeTargetType;
        if (_cursor.isNull(_cursorIndexOfAttributeTargetType)) {
          _tmpAttributeTargetType = null;
        } else {
          _tmpAttributeTargetType = _cursor.getInt(_cursorIndexOfAttributeTargetType);
        }
        _result.setMaxLength(_tmpAttributeTargetType);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
        _result.setCreatedAt(_tmpCreatedAt);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        final Date _tmpUpdatedAt;
        _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
        _result.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpObjectID;
        _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
        _result.setUuid(_tmpObjectID);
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
  public int updateAll(final List<CustomField2> requireToSync) {
    // The running total starts at 0, so an empty list returns 0 after an empty transaction.
    int _total = 0;
    this.__db.beginTransaction();
    try {
      // handleMultiple binds and runs the update once per element and sums the changed-row counts.
      // All of these updates share this one transaction, so if any update throws, none of them is
      // committed.
      _total +=__updateAdapterOfCustomField.handleMultiple(requireToSync);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<String> findAllNames() {
    // Selects only objectID, so the single column sits at index 0. The result has one entry per
    // row in cursor order, with no deduplication and no sorting.
    final String _sql = "SELECT objectID FROM CustomAttribute";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
  public List<Long> findAllIds() {
    // Selects only cloudId, the stored remoteId of each row, in the order the cursor returns them.
    final String _sql = "SELECT cloudId FROM CustomAttribute";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL cloudId is kept as a null element rather than read as a number, because the list
        // holds boxed Long values.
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
}
