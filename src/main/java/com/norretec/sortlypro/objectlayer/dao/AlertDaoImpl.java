/*
 * Persists Alert objects in the Alert table of a Room database and reads them back, implementing
 * the abstract methods of the TransactionDao it extends. The constructor builds reusable statement
 * objects once. insert, delete and update pass an Alert through entity adapters, while updateAlert
 * and updateIsChanged bind plain values into shared statements. Each read method runs one SQL
 * query, maps the first row or every row onto a new Alert, and closes its cursor (and releases its
 * pooled query) in a finally block. Every write runs between beginTransaction and endTransaction,
 * so an exception before setTransactionSuccessful rolls that write back. The property-to-column
 * mapping is repeated in the adapters, the shared update and every reader, so all of them must
 * change together.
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
import com.norretec.sortlypro.objectlayer.model.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-call state. The only fields are the database, the reusable statements and the date
 * converter. Each method opens and finishes its own cursor or transaction before returning.
 */
public class AlertDaoImpl extends TransactionDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database, and every
   * transaction here begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes all seventeen columns of an Alert with INSERT OR REPLACE. Only insert uses it.
   */
  private final EntityInsertionAdapter<Alert> __insertionAdapterOfAlert;

  /**
   * Deletes by local id alone. Every other property of the Alert handed to it is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Alert> __deletionAdapterOfAlert;

  /**
   * Rewrites all seventeen columns of the row whose id equals the Alert's local id. Only update
   * uses it.
   */
  private final EntityDeletionOrUpdateAdapter<Alert> __updateAdapterOfAlert;

  /**
   * Reused by updateAlert through acquire and release. It rewrites every column except id, cloudID
   * and createdAt, so those three keep their stored values.
   */
  private final SharedSQLiteStatement __updateAlertStatement;

  private final SharedSQLiteStatement __deleteAllStatement;

  /**
   * Backs updateIsChanged: it sets the isChanged column of the one row picked by its id column.
   */
  private final SharedSQLiteStatement __updateIsChangedStatement;

  /**
   * Turns a java.util.Date into the Long stored in createdAt and updatedAt, and back again. One
   * instance serves both adapters and all readers, so they agree on the stored form.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Stores the database and creates the adapter and statement objects that the write methods reuse
   * for the life of this instance.
   */
  public AlertDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlert = new EntityInsertionAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 17 in bind below. nullif turns a bound
        // local id of 0 into NULL, so such a row is inserted with a NULL id, which SQLite replaces
        // with a new rowid when id is the integer primary key. OR REPLACE means a clash on a
        // unique key deletes the existing row and inserts this one instead of failing. Example:
        // local id 0 gives a new row, while local id 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `Alert`(`id`,`cloudID`,`customAttributeValueId`,`nodeId`,`createdAt`,`groups`,`isChanged`,`selfAlert`,`thresholdIntegerValue`,`thresholdInterval`,`thresholdMethod`,`triggerableType`,`type`,`updatedAt`,`users`,`objectID`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        // Position 1 feeds nullif, so a local id of 0 here stands for no stored row yet.
        stmt.bindLong(1, value.getLocalId());
        // cloudID is always bound as a number and never as NULL on this path. A remote id of 0
        // makes the row count as new for getFirstNew and getNewCount.
        stmt.bindLong(2, value.getRemoteId());
        // Nullable Long properties are bound as SQL NULL rather than a default number. Every
        // reader checks isNull before getLong, so a null parent or group id comes back as null.
        if (value.getParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getParentId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGroupId());
        }
        // The modified date is stored in createdAt as the converter's timestamp. A null from the
        // converter is bound as NULL instead of 0.
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getModifiedAt());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // The title is stored in the groups column; every reader takes groups back into setTitle.
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        // enabled is stored in isChanged as 1 or 0, and triggered is stored in selfAlert the same
        // way. Readers turn any nonzero value back into true.
        final int _tmp_1;
        _tmp_1 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isTriggered() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // The threshold value goes to the thresholdIntegerValue column and keeps NULL when absent.
        if (value.getThresholdValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getThresholdValue());
        }
        if (value.getThresholdInterval() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThresholdInterval());
        }
        if (value.getThresholdMethod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThresholdMethod());
        }
        if (value.getTriggerableType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTriggerableType());
        }
        if (value.getType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getType());
        }
        // The last-fired date is converted and stored in updatedAt. getFirstNew and
        // getFirstChanged order on that column, and getMaxUpdatedAt takes its maximum.
        final Long _tmp_3;
        _tmp_3 = __dateConverter.toTimestamp(value.getLastFiredAt());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        // description is stored in users and uuid in objectID. objectID is the key that
        // deleteByObjectIds and getAllObjectIds work on.
        if (value.getDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDescription());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUuid());
        }
        // version is nullable and is read back through setSyncVersion, not a setter named after
        // getVersion.
        if (value.getVersion() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getVersion());
        }
      }
    };
    this.__deletionAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so an Alert whose local id matches no row removes nothing, and
        // handle reports 0.
        return "DELETE FROM `Alert` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        // Only the local id is read from the Alert.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a unique-key clash caused by the new values delete the other row
        // instead of failing. Positions 1 to 17 follow the insert adapter's order, and position 18
        // is the WHERE id.
        return "UPDATE OR REPLACE `Alert` SET `id` = ?,`cloudID` = ?,`customAttributeValueId` = ?,`nodeId` = ?,`createdAt` = ?,`groups` = ?,`isChanged` = ?,`selfAlert` = ?,`thresholdIntegerValue` = ?,`thresholdInterval` = ?,`thresholdMethod` = ?,`triggerableType` = ?,`type` = ?,`updatedAt` = ?,`users` = ?,`objectID` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        // Position 1 writes back the same local id that position 18 matches on, so the row keeps
        // its key. There is no nullif here, so 0 stays 0.
        stmt.bindLong(1, value.getLocalId());
        stmt.bindLong(2, value.getRemoteId());
        if (value.getParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getParentId());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getGroupId());
        }
        final Long _tmp;
        _tmp = __dateConverter.toTimestamp(value.getModifiedAt());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        final int _tmp_1;
        _tmp_1 = value.isEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isTriggered() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        if (value.getThresholdValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getThresholdValue());
        }
        if (value.getThresholdInterval() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThresholdInterval());
        }
        if (value.getThresholdMethod() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThresholdMethod());
        }
        if (value.getTriggerableType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTriggerableType());
        }
        if (value.getType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getType());
        }
        final Long _tmp_3;
        _tmp_3 = __dateConverter.toTimestamp(value.getLastFiredAt());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDescription());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUuid());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getVersion());
        }
        // The local id again, this time for the WHERE clause. An Alert with no matching row
        // changes nothing, and update discards the count.
        stmt.bindLong(18, value.getLocalId());
      }
    };
    this.__updateAlertStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Fourteen SET columns followed by the id filter. updateAlert binds its arguments in
        // exactly this order, so adding a column shifts every later position, including the id at
        // 15.
        final String _query = "UPDATE Alert SET nodeId = ?, customAttributeValueId = ?, groups = ?, isChanged = ?, selfAlert = ?, thresholdIntegerValue = ?, thresholdInterval = ?, thresholdMethod = ?, triggerableType = ?, type = ?, updatedAt = ?, users = ?, objectID = ?, version = ? WHERE id = ?";
        return _query;
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Alert";
        return _query;
      }
    };
    this.__updateIsChangedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Alert SET isChanged = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Alert alert) {
    // The insert gets its own transaction. If insertAndReturnId throws, setTransactionSuccessful
    // is skipped, and endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the rowid of the row just written. After an OR REPLACE that row
      // may have taken over an existing id.
      long _result = __insertionAdapterOfAlert.insertAndReturnId(alert);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows had the Alert's id, which is 0 when no stored row matched. The deletion
   * is committed only if handle returns normally.
   */
  @Override
  public int delete(final Alert alert) {
    __db.beginTransaction();
    try {
      int _tmpResult = __deletionAdapterOfAlert.handle(alert);
      __db.setTransactionSuccessful();
      return _tmpResult;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike delete, the changed-row count from handle is dropped, so callers cannot tell from this
   * call whether the id matched anything.
   */
  @Override
  public void update(final Alert alert) {
    __db.beginTransaction();
    try {
      __updateAdapterOfAlert.handle(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites one row, chosen by local id, without needing an Alert object; cloudID and createdAt
   * stay as stored. Arguments map by position: groupId to nodeId, title to groups, enabled to
   * isChanged, isTriggered to selfAlert, thresholdValue to thresholdIntegerValue, lastFiredAt to
   * updatedAt, description to users, uuid to objectID. lastFiredAt is bound as the raw Long. To
   * read back as the same date, it must already be in the form the date converter produces.
   */
  @Override
  public void updateAlert(final long id, final Long groupId, final Long customAttributeValueId,
      final String title, final boolean enabled, final boolean isTriggered,
      final Long thresholdValue, final String thresholdInterval, final String thresholdMethod,
      final String triggerableType, final String type, final Long lastFiredAt,
      final String description, final String uuid, final Long version) {
    // The shared statement is acquired before the transaction. It is released in finally only
    // after endTransaction, so it goes back for reuse on every path, including an exception thrown
    // while binding.
    final SupportSQLiteStatement _stmt = __updateAlertStatement.acquire();
    __db.beginTransaction();
    try {
      // Null Long and String arguments become SQL NULL. A Java null is never turned into 0 or an
      // empty string.
      if (groupId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, groupId);
      }
      if (customAttributeValueId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindLong(2, customAttributeValueId);
      }
      if (title == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, title);
      }
      // enabled lands in isChanged as 1 or 0. For example, enabled=true sets isChanged to 1, which
      // makes the row a candidate for getFirstChanged if its cloudID is positive.
      final int _tmp;
      _tmp = enabled ? 1 : 0;
      _stmt.bindLong(4, _tmp);
      final int _tmp_1;
      _tmp_1 = isTriggered ? 1 : 0;
      _stmt.bindLong(5, _tmp_1);
      if (thresholdValue == null) {
        _stmt.bindNull(6);
      } else {
        _stmt.bindLong(6, thresholdValue);
      }
      if (thresholdInterval == null) {
        _stmt.bindNull(7);
      } else {
        _stmt.bindString(7, thresholdInterval);
      }
      if (thresholdMethod == null) {
        _stmt.bindNull(8);
      } else {
        _stmt.bindString(8, thresholdMethod);
      }
      if (triggerableType == null) {
        _stmt.bindNull(9);
      } else {
        _stmt.bindString(9, triggerableType);
      }
      if (type == null) {
        _stmt.bindNull(10);
      } else {
        _stmt.bindString(10, type);
      }
      // lastFiredAt is already a Long, so it skips the date converter that the adapters apply to
      // this same updatedAt column.
      if (lastFiredAt == null) {
        _stmt.bindNull(11);
      } else {
        _stmt.bindLong(11, lastFiredAt);
      }
      if (description == null) {
        _stmt.bindNull(12);
      } else {
        _stmt.bindString(12, description);
      }
      if (uuid == null) {
        _stmt.bindNull(13);
      } else {
        _stmt.bindString(13, uuid);
      }
      if (version == null) {
        _stmt.bindNull(14);
      } else {
        _stmt.bindLong(14, version);
      }
      // The row is picked by local id at position 15. If no row has that id, nothing changes and
      // the caller is not told, because the count from executeUpdateDelete is not returned.
      _stmt.bindLong(15, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAlertStatement.release(_stmt);
    }
  }

  /**
   * Returns one Alert with no cloud identity yet, meaning cloudID is NULL or 0, choosing the
   * smallest updatedAt first. SQLite sorts NULL before every number in ascending order, so rows
   * with NULL updatedAt come out first. Returns null once every row has a nonzero cloudID.
   */
  @Override
  public Alert getFirstNew() {
    final String _sql = "SELECT * FROM Alert WHERE cloudID IS NULL OR cloudID == 0 ORDER BY updatedAt ASC LIMIT 1";
    // The argument count is 0 because the SQL has no placeholders. The pooled RoomSQLiteQuery is
    // released in finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once, before reading. getColumnIndexOrThrow throws if a
      // column is missing rather than letting a read land on the wrong position.
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("customAttributeValueId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isChanged");
      final int _cursorIndexOfIsTriggered = _cursor.getColumnIndexOrThrow("selfAlert");
      final int _cursorIndexOfThresholdValue = _cursor.getColumnIndexOrThrow("thresholdIntegerValue");
      final int _cursorIndexOfThresholdInterval = _cursor.getColumnIndexOrThrow("thresholdInterval");
      final int _cursorIndexOfThresholdMethod = _cursor.getColumnIndexOrThrow("thresholdMethod");
      final int _cursorIndexOfTriggerableType = _cursor.getColumnIndexOrThrow("triggerableType");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfLastFiredAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("users");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final Alert _result;
      // With LIMIT 1 there is at most one row, so moveToFirst fails only on an empty result, and
      // that case returns null.
      if(_cursor.moveToFirst()) {
        _result = new Alert();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final long _tmpRemoteId;
        // cloudID is read without an isNull check. By the WHERE clause, every row reaching here
        // has cloudID NULL or 0.
        _tmpRemoteId = _cursor.getLong(_cursorIndexOfRemoteId);
        _result.setRemoteId(_tmpRemoteId);
        final Long _tmpParentId;
        // isNull is checked first, so a NULL customAttributeValueId becomes a null parent id
        // rather than a number.
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        final java.util.Date _tmpModifiedAt;
        // createdAt is read as a nullable Long and turned back into a Date by the converter that
        // wrote it, so a NULL column gives whatever fromTimestamp returns for null.
        _tmpModifiedAt = __dateConverter.fromTimestamp(_tmp);
        _result.setModifiedAt(_tmpModifiedAt);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final boolean _tmpIsEnabled;
        final int _tmp_1;
        // Any nonzero integer reads as true: 1 or 2 both give enabled=true, and only 0 gives
        // false.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp_1 != 0;
        _result.setEnabled(_tmpIsEnabled);
        final boolean _tmpIsTriggered;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTriggered);
        _tmpIsTriggered = _tmp_2 != 0;
        _result.setTriggered(_tmpIsTriggered);
        final Long _tmpThresholdValue;
        if (_cursor.isNull(_cursorIndexOfThresholdValue)) {
          _tmpThresholdValue = null;
        } else {
          _tmpThresholdValue = _cursor.getLong(_cursorIndexOfThresholdValue);
        }
        _result.setThresholdValue(_tmpThresholdValue);
        final String _tmpThresholdInterval;
        _tmpThresholdInterval = _cursor.getString(_cursorIndexOfThresholdInterval);
        _result.setThresholdInterval(_tmpThresholdInterval);
        final String _tmpThresholdMethod;
        _tmpThresholdMethod = _cursor.getString(_cursorIndexOfThresholdMethod);
        _result.setThresholdMethod(_tmpThresholdMethod);
        final String _tmpTriggerableType;
        _tmpTriggerableType = _cursor.getString(_cursorIndexOfTriggerableType);
        _result.setTriggerableType(_tmpTriggerableType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastFiredAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastFiredAt);
        }
        final java.util.Date _tmpLastFiredAt;
        _tmpLastFiredAt = __dateConverter.fromTimestamp(_tmp_3);
        _result.setLastFiredAt(_tmpLastFiredAt);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final Long _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        }
        // The version column is set through setSyncVersion, while the adapters read the same value
        // through getVersion.
        _result.setSyncVersion(_tmpVersion);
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
  public int getNewCount() {
    final String _sql = "SELECT COUNT(*) FROM Alert WHERE cloudID IS NULL OR cloudID == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns exactly one row even for an empty table, so the else branch is only a
      // fallback.
      if(_cursor.moveToFirst()) {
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

  /**
   * Returns one Alert that already has a positive cloudID and whose isChanged column is exactly 1,
   * with the oldest updatedAt first, or null if none qualifies. A row holding 2 in isChanged does
   * not match here, even though the readers map 2 to true.
   */
  @Override
  public Alert getFirstChanged() {
    final String _sql = "SELECT * FROM Alert WHERE isChanged = 1 AND cloudID IS NOT NULL AND cloudID > 0 ORDER BY updatedAt ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("customAttributeValueId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isChanged");
      final int _cursorIndexOfIsTriggered = _cursor.getColumnIndexOrThrow("selfAlert");
      final int _cursorIndexOfThresholdValue = _cursor.getColumnIndexOrThrow("thresholdIntegerValue");
      final int _cursorIndexOfThresholdInterval = _cursor.getColumnIndexOrThrow("thresholdInterval");
      final int _cursorIndexOfThresholdMethod = _cursor.getColumnIndexOrThrow("thresholdMethod");
      final int _cursorIndexOfTriggerableType = _cursor.getColumnIndexOrThrow("triggerableType");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfLastFiredAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("users");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final Alert _result;
      if(_cursor.moveToFirst()) {
        _result = new Alert();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final long _tmpRemoteId;
        // cloudID is read as a plain long. The WHERE clause guarantees it is positive for any row
        // returned.
        _tmpRemoteId = _cursor.getLong(_cursorIndexOfRemoteId);
        _result.setRemoteId(_tmpRemoteId);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        final java.util.Date _tmpModifiedAt;
        _tmpModifiedAt = __dateConverter.fromTimestamp(_tmp);
        _result.setModifiedAt(_tmpModifiedAt);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final boolean _tmpIsEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
        // isChanged is exactly 1 for a row selected here, so the Alert returned always has enabled
        // set to true.
        _tmpIsEnabled = _tmp_1 != 0;
        _result.setEnabled(_tmpIsEnabled);
        final boolean _tmpIsTriggered;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTriggered);
        _tmpIsTriggered = _tmp_2 != 0;
        _result.setTriggered(_tmpIsTriggered);
        final Long _tmpThresholdValue;
        if (_cursor.isNull(_cursorIndexOfThresholdValue)) {
          _tmpThresholdValue = null;
        } else {
          _tmpThresholdValue = _cursor.getLong(_cursorIndexOfThresholdValue);
        }
        _result.setThresholdValue(_tmpThresholdValue);
        final String _tmpThresholdInterval;
        _tmpThresholdInterval = _cursor.getString(_cursorIndexOfThresholdInterval);
        _result.setThresholdInterval(_tmpThresholdInterval);
        final String _tmpThresholdMethod;
        _tmpThresholdMethod = _cursor.getString(_cursorIndexOfThresholdMethod);
        _result.setThresholdMethod(_tmpThresholdMethod);
        final String _tmpTriggerableType;
        _tmpTriggerableType = _cursor.getString(_cursorIndexOfTriggerableType);
        _result.setTriggerableType(_tmpTriggerableType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastFiredAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastFiredAt);
        }
        final java.util.Date _tmpLastFiredAt;
        _tmpLastFiredAt = __dateConverter.fromTimestamp(_tmp_3);
        _result.setLastFiredAt(_tmpLastFiredAt);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final Long _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        }
        _result.setSyncVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same condition as getFirstChanged, so a count above 0 means getFirstChanged returns
   * an Alert. Example: rows (isChanged 1, cloudID 5), (1, 0) and (0, 9) give 1.
   */
  @Override
  public int getChangedCount() {
    final String _sql = "SELECT COUNT(*) FROM Alert WHERE isChanged = 1 AND cloudID IS NOT NULL AND cloudID > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Returns one Alert whose nodeId equals the argument, or null if none does. The query has no
   * ORDER BY, so when several rows share a nodeId it does not fix which one comes back.
   */
  @Override
  public Alert getByNodeId(final long nodeId) {
    final String _sql = "SELECT * FROM Alert WHERE nodeId = ? LIMIT 1";
    // One placeholder, bound at position 1 before the query runs. The pooled statement is released
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("customAttributeValueId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isChanged");
      final int _cursorIndexOfIsTriggered = _cursor.getColumnIndexOrThrow("selfAlert");
      final int _cursorIndexOfThresholdValue = _cursor.getColumnIndexOrThrow("thresholdIntegerValue");
      final int _cursorIndexOfThresholdInterval = _cursor.getColumnIndexOrThrow("thresholdInterval");
      final int _cursorIndexOfThresholdMethod = _cursor.getColumnIndexOrThrow("thresholdMethod");
      final int _cursorIndexOfTriggerableType = _cursor.getColumnIndexOrThrow("triggerableType");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfLastFiredAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("users");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final Alert _result;
      // The row found is mapped exactly as in getFirstNew, so nodeId comes back as the group id.
      if(_cursor.moveToFirst()) {
        _result = new Alert();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final long _tmpRemoteId;
        _tmpRemoteId = _cursor.getLong(_cursorIndexOfRemoteId);
        _result.setRemoteId(_tmpRemoteId);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        final java.util.Date _tmpModifiedAt;
        _tmpModifiedAt = __dateConverter.fromTimestamp(_tmp);
        _result.setModifiedAt(_tmpModifiedAt);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final boolean _tmpIsEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp_1 != 0;
        _result.setEnabled(_tmpIsEnabled);
        final boolean _tmpIsTriggered;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTriggered);
        _tmpIsTriggered = _tmp_2 != 0;
        _result.setTriggered(_tmpIsTriggered);
        final Long _tmpThresholdValue;
        if (_cursor.isNull(_cursorIndexOfThresholdValue)) {
          _tmpThresholdValue = null;
        } else {
          _tmpThresholdValue = _cursor.getLong(_cursorIndexOfThresholdValue);
        }
        _result.setThresholdValue(_tmpThresholdValue);
        final String _tmpThresholdInterval;
        _tmpThresholdInterval = _cursor.getString(_cursorIndexOfThresholdInterval);
        _result.setThresholdInterval(_tmpThresholdInterval);
        final String _tmpThresholdMethod;
        _tmpThresholdMethod = _cursor.getString(_cursorIndexOfThresholdMethod);
        _result.setThresholdMethod(_tmpThresholdMethod);
        final String _tmpTriggerableType;
        _tmpTriggerableType = _cursor.getString(_cursorIndexOfTriggerableType);
        _result.setTriggerableType(_tmpTriggerableType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastFiredAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastFiredAt);
        }
        final java.util.Date _tmpLastFiredAt;
        _tmpLastFiredAt = __dateConverter.fromTimestamp(_tmp_3);
        _result.setLastFiredAt(_tmpLastFiredAt);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final Long _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        }
        _result.setSyncVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one Alert whose customAttributeValueId equals the argument, or null. As in
   * getByNodeId, there is no ORDER BY to choose among several matches.
   */
  @Override
  public Alert getByCustomAttributeValueId(final long customAttributeValueId) {
    final String _sql = "SELECT * FROM Alert WHERE customAttributeValueId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is a primitive long, so this method cannot look for rows whose
    // customAttributeValueId is NULL.
    _statement.bindLong(_argIndex, customAttributeValueId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("customAttributeValueId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isChanged");
      final int _cursorIndexOfIsTriggered = _cursor.getColumnIndexOrThrow("selfAlert");
      final int _cursorIndexOfThresholdValue = _cursor.getColumnIndexOrThrow("thresholdIntegerValue");
      final int _cursorIndexOfThresholdInterval = _cursor.getColumnIndexOrThrow("thresholdInterval");
      final int _cursorIndexOfThresholdMethod = _cursor.getColumnIndexOrThrow("thresholdMethod");
      final int _cursorIndexOfTriggerableType = _cursor.getColumnIndexOrThrow("triggerableType");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfLastFiredAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("users");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final Alert _result;
      if(_cursor.moveToFirst()) {
        _result = new Alert();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final long _tmpRemoteId;
        _tmpRemoteId = _cursor.getLong(_cursorIndexOfRemoteId);
        _result.setRemoteId(_tmpRemoteId);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        final java.util.Date _tmpModifiedAt;
        _tmpModifiedAt = __dateConverter.fromTimestamp(_tmp);
        _result.setModifiedAt(_tmpModifiedAt);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final boolean _tmpIsEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp_1 != 0;
        _result.setEnabled(_tmpIsEnabled);
        final boolean _tmpIsTriggered;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTriggered);
        _tmpIsTriggered = _tmp_2 != 0;
        _result.setTriggered(_tmpIsTriggered);
        final Long _tmpThresholdValue;
        if (_cursor.isNull(_cursorIndexOfThresholdValue)) {
          _tmpThresholdValue = null;
        } else {
          _tmpThresholdValue = _cursor.getLong(_cursorIndexOfThresholdValue);
        }
        _result.setThresholdValue(_tmpThresholdValue);
        final String _tmpThresholdInterval;
        _tmpThresholdInterval = _cursor.getString(_cursorIndexOfThresholdInterval);
        _result.setThresholdInterval(_tmpThresholdInterval);
        final String _tmpThresholdMethod;
        _tmpThresholdMethod = _cursor.getString(_cursorIndexOfThresholdMethod);
        _result.setThresholdMethod(_tmpThresholdMethod);
        final String _tmpTriggerableType;
        _tmpTriggerableType = _cursor.getString(_cursorIndexOfTriggerableType);
        _result.setTriggerableType(_tmpTriggerableType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastFiredAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastFiredAt);
        }
        final java.util.Date _tmpLastFiredAt;
        _tmpLastFiredAt = __dateConverter.fromTimestamp(_tmp_3);
        _result.setLastFiredAt(_tmpLastFiredAt);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final Long _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        }
        _result.setSyncVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a single row by local id. The query has no LIMIT, but only the cursor's first row is
   * mapped.
   */
  @Override
  public Alert findById(final long id) {
    final String _sql = "SELECT * FROM Alert WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRemoteId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("customAttributeValueId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("groups");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isChanged");
      final int _cursorIndexOfIsTriggered = _cursor.getColumnIndexOrThrow("selfAlert");
      final int _cursorIndexOfThresholdValue = _cursor.getColumnIndexOrThrow("thresholdIntegerValue");
      final int _cursorIndexOfThresholdInterval = _cursor.getColumnIndexOrThrow("thresholdInterval");
      final int _cursorIndexOfThresholdMethod = _cursor.getColumnIndexOrThrow("thresholdMethod");
      final int _cursorIndexOfTriggerableType = _cursor.getColumnIndexOrThrow("triggerableType");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfLastFiredAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("users");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("objectID");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final Alert _result;
      // An id with no row gives null. Callers use that to tell a missing Alert apart from a found
      // one.
      if(_cursor.moveToFirst()) {
        _result = new Alert();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final long _tmpRemoteId;
        _tmpRemoteId = _cursor.getLong(_cursorIndexOfRemoteId);
        _result.setRemoteId(_tmpRemoteId);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfParentId)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        }
        _result.setParentId(_tmpParentId);
        final Long _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfModifiedAt);
        }
        final java.util.Date _tmpModifiedAt;
        _tmpModifiedAt = __dateConverter.fromTimestamp(_tmp);
        _result.setModifiedAt(_tmpModifiedAt);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final boolean _tmpIsEnabled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp_1 != 0;
        _result.setEnabled(_tmpIsEnabled);
        final boolean _tmpIsTriggered;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTriggered);
        _tmpIsTriggered = _tmp_2 != 0;
        _result.setTriggered(_tmpIsTriggered);
        final Long _tmpThresholdValue;
        if (_cursor.isNull(_cursorIndexOfThresholdValue)) {
          _tmpThresholdValue = null;
        } else {
          _tmpThresholdValue = _cursor.getLong(_cursorIndexOfThresholdValue);
        }
        _result.setThresholdValue(_tmpThresholdValue);
        final String _tmpThresholdInterval;
        _tmpThresholdInterval = _cursor.getString(_cursorIndexOfThresholdInterval);
        _result.setThresholdInterval(_tmpThresholdInterval);
        final String _tmpThresholdMethod;
        _tmpThresholdMethod = _cursor.getString(_cursorIndexOfThresholdMethod);
        _result.setThresholdMethod(_tmpThresholdMethod);
        final String _tmpTriggerableType;
        _tmpTriggerableType = _cursor.getString(_cursorIndexOfTriggerableType);
        _result.setTriggerableType(_tmpTriggerableType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastFiredAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastFiredAt);
        }
        final java.util.Date _tmpLastFiredAt;
        _tmpLastFiredAt = __dateConverter.fromTimestamp(_tmp_3);
        _result.setLastFiredAt(_tmpLastFiredAt);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final Long _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        }
        _result.setSyncVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Columns missing from the result set are left at the entity's defaults.
  private Alert alertFromCursor(Cursor cursor) {
    // getColumnIndex returns -1 instead of throwing for a column the cursor lacks. That lets
    // getByQuery accept queries that select only some columns. For example, SELECT id, objectID
    // FROM Alert yields Alerts with only the local id and uuid set.
    final int _cursorIndexOfLocalId = cursor.getColumnIndex("id");
    final int _cursorIndexOfRemoteId = cursor.getColumnIndex("cloudID");
    final int _cursorIndexOfParentId = cursor.getColumnIndex("customAttributeValueId");
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("nodeId");
    final int _cursorIndexOfModifiedAt = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("groups");
    final int _cursorIndexOfIsEnabled = cursor.getColumnIndex("isChanged");
    final int _cursorIndexOfIsTriggered = cursor.getColumnIndex("selfAlert");
    final int _cursorIndexOfThresholdValue = cursor.getColumnIndex("thresholdIntegerValue");
    final int _cursorIndexOfThresholdInterval = cursor.getColumnIndex("thresholdInterval");
    final int _cursorIndexOfThresholdMethod = cursor.getColumnIndex("thresholdMethod");
    final int _cursorIndexOfTriggerableType = cursor.getColumnIndex("triggerableType");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfLastFiredAt = cursor.getColumnIndex("updatedAt");
    final int _cursorIndexOfDescription = cursor.getColumnIndex("users");
    final int _cursorIndexOfUuid = cursor.getColumnIndex("objectID");
    final int _cursorIndexOfVersion = cursor.getColumnIndex("version");
    // A fresh Alert is built per row. The cursor is positioned by the caller and is not moved
    // here.
    final Alert _entity = new Alert();
    if (_cursorIndexOfLocalId != -1) {
      _entity.setLocalId(cursor.getLong(_cursorIndexOfLocalId));
    }
    if (_cursorIndexOfRemoteId != -1) {
      // The remote id is read without an isNull check, just as in the fixed readers.
      _entity.setRemoteId(cursor.getLong(_cursorIndexOfRemoteId));
    }
    if (_cursorIndexOfParentId != -1) {
      final Long _tmpParentId;
      if (cursor.isNull(_cursorIndexOfParentId)) {
        _tmpParentId = null;
      } else {
        _tmpParentId = cursor.getLong(_cursorIndexOfParentId);
      }
      _entity.setParentId(_tmpParentId);
    }
    if (_cursorIndexOfGroupId != -1) {
      final Long _tmpGroupId;
      if (cursor.isNull(_cursorIndexOfGroupId)) {
        _tmpGroupId = null;
      } else {
        _tmpGroupId = cursor.getLong(_cursorIndexOfGroupId);
      }
      _entity.setGroupId(_tmpGroupId);
    }
    if (_cursorIndexOfModifiedAt != -1) {
      final Long _tmp;
      if (cursor.isNull(_cursorIndexOfModifiedAt)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfModifiedAt);
      }
      // The same null-aware conversion as the fixed readers: a NULL createdAt goes to the
      // converter as null.
      _entity.setModifiedAt(__dateConverter.fromTimestamp(_tmp));
    }
    if (_cursorIndexOfTitle != -1) {
      _entity.setTitle(cursor.getString(_cursorIndexOfTitle));
    }
    if (_cursorIndexOfIsEnabled != -1) {
      // The same nonzero-is-true rule as the fixed queries, applied only when isChanged is
      // selected.
      _entity.setEnabled(cursor.getInt(_cursorIndexOfIsEnabled) != 0);
    }
    if (_cursorIndexOfIsTriggered != -1) {
      _entity.setTriggered(cursor.getInt(_cursorIndexOfIsTriggered) != 0);
    }
    if (_cursorIndexOfThresholdValue != -1) {
      final Long _tmpThresholdValue;
      if (cursor.isNull(_cursorIndexOfThresholdValue)) {
        _tmpThresholdValue = null;
      } else {
        _tmpThresholdValue = cursor.getLong(_cursorIndexOfThresholdValue);
      }
      _entity.setThresholdValue(_tmpThresholdValue);
    }
    if (_cursorIndexOfThresholdInterval != -1) {
      _entity.setThresholdInterval(cursor.getString(_cursorIndexOfThresholdInterval));
    }
    if (_cursorIndexOfThresholdMethod != -1) {
      _entity.setThresholdMethod(cursor.getString(_cursorIndexOfThresholdMethod));
    }
    if (_cursorIndexOfTriggerableType != -1) {
      _entity.setTriggerableType(cursor.getString(_cursorIndexOfTriggerableType));
    }
    if (_cursorIndexOfType != -1) {
      _entity.setType(cursor.getString(_cursorIndexOfType));
    }
    if (_cursorIndexOfLastFiredAt != -1) {
      final Long _tmp_3;
      if (cursor.isNull(_cursorIndexOfLastFiredAt)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getLong(_cursorIndexOfLastFiredAt);
      }
      // updatedAt is converted to a Date here. getMaxUpdatedAt returns the same column as a raw
      // long.
      _entity.setLastFiredAt(__dateConverter.fromTimestamp(_tmp_3));
    }
    if (_cursorIndexOfDescription != -1) {
      _entity.setDescription(cursor.getString(_cursorIndexOfDescription));
    }
    if (_cursorIndexOfUuid != -1) {
      _entity.setUuid(cursor.getString(_cursorIndexOfUuid));
    }
    if (_cursorIndexOfVersion != -1) {
      final Long _tmpVersion;
      if (cursor.isNull(_cursorIndexOfVersion)) {
        _tmpVersion = null;
      } else {
        _tmpVersion = cursor.getLong(_cursorIndexOfVersion);
      }
      // An absent version column leaves the sync version at the Alert's default, while a present
      // NULL sets it to null.
      _entity.setSyncVersion(_tmpVersion);
    }
    return _entity;
  }

  /**
   * Runs a caller-built query, which may select any columns, and maps every row through
   * alertFromCursor. The caller keeps the query object, so only the cursor is closed here.
   */
  @Override
  public List<Alert> getByQuery(final SupportSQLiteQuery sql) {
    final Cursor _cursor = __db.query(sql);
    try {
      // The list is presized to the row count. A query with no rows returns an empty list, never
      // null.
      final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row once, stopping after the last.
      while(_cursor.moveToNext()) {
        final Alert _item;
        _item = alertFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the first column of the first row as an int, or 0 when there is no row. It suits
   * queries whose first column is a count, such as SELECT COUNT(*) FROM Alert WHERE type = ?.
   */
  @Override
  public int getCountByQuery(final SupportSQLiteQuery sql) {
    final Cursor _cursor = __db.query(sql);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Compiles the caller's SQL text, binds its arguments and executes it in a transaction. It
   * returns the number of rows changed, so any UPDATE or DELETE text works here, not only a
   * delete.
   */
  @Override
  public int deleteByQuery(final SupportSQLiteQuery query) {
    // Compiling and binding happen before the transaction starts; only the execution runs inside
    // it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(query.getSql());
    query.bindTo(_stmt);
    __db.beginTransaction();
    try {
      int _tmpResult = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _tmpResult;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes each row whose objectID is in the list and returns how many went. Example: three ids
   * build DELETE FROM Alert WHERE objectID IS NOT NULL AND objectID IN (?,?,?), with the ids bound
   * at positions 1 to 3.
   */
  @Override
  public int deleteByObjectIds(final List<String> objectIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Alert WHERE objectID IS NOT NULL AND objectID IN (");
    final int _inputSize = objectIds.size();
    // appendPlaceholders writes one comma-separated ? per element. Because the SQL text changes
    // with the list size, it is compiled on each call instead of shared.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : objectIds) {
      // A null element is bound as NULL. NULL equals nothing under IN, so it removes no row but
      // still takes a position, keeping later ids on the right placeholders.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      int _tmpResult = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _tmpResult;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same placeholder scheme, keyed on cloud ids, and removes only rows whose cloud id is
   * positive. Passing 0 therefore never deletes the new rows that carry cloudID 0. The column is
   * spelled cloudId here, and SQLite resolves it to cloudID because identifiers are
   * case-insensitive.
   */
  @Override
  public int deleteByCloudIds(final List<Long> remoteIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Alert WHERE cloudId > 0 AND cloudId IN (");
    final int _inputSize = remoteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : remoteIds) {
      // A null id is bound as NULL and matches no row, but it keeps the positions of later ids
      // aligned.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      int _tmpResult = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _tmpResult;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets isChanged to 1 or 0 and returns the number of rows changed. The argument named cloudId is
   * bound to the WHERE id placeholder, so it is matched against the local id column. For example,
   * updateIsChanged(7, false) clears the flag on the row with id 7.
   */
  @Override
  public int updateIsChanged(final long cloudId, final boolean isChanged) {
    final SupportSQLiteStatement _stmt = __updateIsChangedStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = isChanged ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, cloudId);
      // Returns 0 when no row has that id. The flag is written inside the transaction and
      // committed only if execution succeeds.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement is released after endTransaction, on both the normal path and the
      // exception path.
      __updateIsChangedStatement.release(_stmt);
    }
  }

  /**
   * Returns the objectID of every row, without filtering NULLs or duplicates. An empty table gives
   * an empty list.
   */
  @Override
  public List<String> getAllObjectIds() {
    final String _sql = "SELECT objectID FROM Alert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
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

  /**
   * Returns one element per row. A NULL cloudID is kept as a null entry and 0 stays 0, so the list
   * can hold both forms for rows without a remote id.
   */
  @Override
  public List<Long> getAllCloudIds() {
    final String _sql = "SELECT cloudID FROM Alert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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

  /**
   * Returns the largest value in updatedAt, the column where the adapters store the converted
   * last-fired date. MAX over an empty table still yields one row holding NULL, so the 0 fallback
   * covers only a cursor with no rows at all.
   */
  @Override
  public long getMaxUpdatedAt() {
    final String _sql = "SELECT MAX(updatedAt) FROM Alert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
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
}
