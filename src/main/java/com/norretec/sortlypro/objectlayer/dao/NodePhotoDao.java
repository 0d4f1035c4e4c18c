/*
 * Reads and writes rows of the NodePhoto table, each row carried in a SyncSummary whose timestamp,
 * startedAt, finishedAt and itemCount fields hold the id, photoId, nodeId and order columns. The
 * constructor builds statement adapters over the single RoomDatabase. The insert and update
 * methods reuse those adapters, while the lookups and list-based deletes build their SQL on each
 * call. Several of them join NodePhoto to Photo to match photos by cloudId or objectID within one
 * node. Every write runs inside a transaction begun on __db, and reads close their cursor and
 * release their statement in finally.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;

import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.model.SyncSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the database handle and the statement objects created once in the
 * constructor and reused by every call.
 */
public class NodePhotoDao extends ItemTagDao {
  private final RoomDatabase __db;
  /**
   * Used by insert and insertAll; its SQL is INSERT OR REPLACE, so an insert that conflicts with
   * an existing row replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<SyncSummary> __insertionAdapterOfNodePhoto;
  /**
   * Deletes one row whose id equals the bound getTimestamp() value.
   */
  private final EntityDeletionOrUpdateAdapter<SyncSummary> __deletionAdapterOfNodePhoto;
  /**
   * Rewrites all four columns of the row whose id equals getTimestamp(); that value is bound both
   * as the new id and in the WHERE clause, so the id itself does not change.
   */
  private final EntityDeletionOrUpdateAdapter<SyncSummary> __updateAdapterOfNodePhoto;
  /**
   * Deletes one row by id; its single placeholder is not bound here.
   */
  private final SharedSQLiteStatement __deleteQuery;

  public NodePhotoDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNodePhoto = new EntityInsertionAdapter<SyncSummary>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a getTimestamp() of 0 into NULL, so the database assigns the id; a
        // timestamp of 42 instead writes, or replaces, the row with id 42.
        return "INSERT OR REPLACE INTO `NodePhoto`(`id`,`photoId`,`nodeId`,`order`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement,
          SyncSummary nodePhoto) {
        // getTimestamp() is bound without a null check; it is the value nullif compares to 0.
        supportSQLiteStatement.bindLong(1, nodePhoto.getTimestamp());
        // Each nullable field is bound as SQL NULL when absent, because bindLong needs a primitive
        // value. Placeholders 2, 3 and 4 follow the column list photoId, nodeId, order.
        if (nodePhoto.getStartedAt() == null) {
          supportSQLiteStatement.bindNull(2);
        } else {
          supportSQLiteStatement.bindLong(2, nodePhoto.getStartedAt());
        }
        if (nodePhoto.getFinishedAt() == null) {
          supportSQLiteStatement.bindNull(3);
        } else {
          supportSQLiteStatement.bindLong(3, nodePhoto.getFinishedAt());
        }
        if (nodePhoto.getItemCount() == null) {
          supportSQLiteStatement.bindNull(4);
        } else {
          supportSQLiteStatement.bindLong(4, nodePhoto.getItemCount());
        }
      }
    };
    this.__deletionAdapterOfNodePhoto = new EntityDeletionOrUpdateAdapter<SyncSummary>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NodePhoto` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement,
          SyncSummary nodePhoto) {
        supportSQLiteStatement.bindLong(1, nodePhoto.getTimestamp());
      }
    };
    this.__updateAdapterOfNodePhoto = new EntityDeletionOrUpdateAdapter<SyncSummary>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, new values that clash with a unique constraint held by another row
        // remove that other row rather than failing the update.
        return "UPDATE OR REPLACE `NodePhoto` SET `id` = ?,`photoId` = ?,`nodeId` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement,
          SyncSummary nodePhoto) {
        supportSQLiteStatement.bindLong(1, nodePhoto.getTimestamp());
        if (nodePhoto.getStartedAt() == null) {
          supportSQLiteStatement.bindNull(2);
        } else {
          supportSQLiteStatement.bindLong(2, nodePhoto.getStartedAt());
        }
        if (nodePhoto.getFinishedAt() == null) {
          supportSQLiteStatement.bindNull(3);
        } else {
          supportSQLiteStatement.bindLong(3, nodePhoto.getFinishedAt());
        }
        if (nodePhoto.getItemCount() == null) {
          supportSQLiteStatement.bindNull(4);
        } else {
          supportSQLiteStatement.bindLong(4, nodePhoto.getItemCount());
        }
        // Placeholder 5 is the WHERE id; a SyncSummary whose timestamp matches no row updates
        // nothing and adds 0 to the count.
        supportSQLiteStatement.bindLong(5, nodePhoto.getTimestamp());
      }
    };
    this.__deleteQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM NodePhoto WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(final SyncSummary nodePhoto) {
    // __db.endTransaction() sits in finally so it runs whether the write succeeds or throws; __db.setTransactionSuccessful() is only
    // reached after the write returned. Every write in this class uses the same order.
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid of the inserted row, which covers the id the database
      // chose when the timestamp was 0.
      long _result = __insertionAdapterOfNodePhoto.insertAndReturnId(nodePhoto);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SyncSummary> findByNodeId(final long nodeId) {
    // The `order` column is back-quoted because ORDER is an SQL keyword. SQLite sorts NULL first
    // in ascending order, so rows with no order lead the list.
    final String _sql = "SELECT * FROM NodePhoto WHERE nodeId = ? ORDER BY `order` ASC";
    // acquire takes a pooled query object sized for one argument; it must be released, which the
    // finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
      final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      // Sized from the cursor's row count; an unmatched nodeId yields an empty list, never null.
      final List<SyncSummary> _result = new ArrayList<SyncSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncSummary _item;
        _item = new SyncSummary();
        final long _tmpId;
        // id is read with no null check, while the other three columns go through isNull, so a
        // NULL becomes a null field rather than 0.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setTimestamp(_tmpId);
        final Long _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
        }
        // photoId goes to startedAt and nodeId to finishedAt, the same pairing the adapters bind,
        // so a row read back fills the same fields it was written from.
        _item.setStartedAt(_tmpPhotoId);
        final Long _tmpNodeId;
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        _item.setFinishedAt(_tmpNodeId);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setItemCount(_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncSummary> findByNodeIdAndPhotoCloudIds(final long nodeId, final List<Long> photoCloudIDs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only NodePhoto's four columns are selected, under their own names, so the cursor keys below
    // match those of the single-table queries even though Photo is joined.
    _stringBuilder.append("SELECT NP.id, NP.nodeId, NP.photoId, NP.`order` FROM NodePhoto NP JOIN Photo P ON NP.photoId = P.id WHERE NP.nodeId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND P.cloudId IN (");
    // The list size fixes the placeholder count; a null list throws NullPointerException here
    // before any SQL runs.
    final int _inputSize = photoCloudIDs.size();
    // appendPlaceholders writes one comma-separated ? per element; three cloud ids give IN
    // (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One extra slot is for nodeId: with three cloud ids the query takes 4 arguments, nodeId at 1
    // and the ids at 2, 3 and 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    _argIndex = 2;
    for (Long _item : photoCloudIDs) {
      // A null element is bound as NULL, and since IN never matches NULL, that element selects no
      // row.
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
      final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final List<SyncSummary> _result = new ArrayList<SyncSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncSummary _item_1;
        _item_1 = new SyncSummary();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setTimestamp(_tmpId);
        final Long _tmpNodeId;
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        _item_1.setFinishedAt(_tmpNodeId);
        final Long _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
        }
        _item_1.setStartedAt(_tmpPhotoId);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item_1.setItemCount(_tmpOrder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insertAll(final List<SyncSummary> nodePhotos) {
    __db.beginTransaction();
    try {
      // insertAndReturnIdsList returns one rowid per input element, in list order. An exception
      // skips setTransactionSuccessful, so the whole batch is rolled back.
      List<Long> _result = __insertionAdapterOfNodePhoto.insertAndReturnIdsList(nodePhotos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByPhotoCloudIds(final long nodeId, final List<Long> photoCloudIDs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The subquery collects NodePhoto ids from any node whose photo has a listed cloudId; the
    // outer WHERE keeps only those in nodeId, so links of other nodes to the same photos stay.
    _stringBuilder.append("DELETE FROM NodePhoto WHERE NodePhoto.id IN (SELECT NP.id from NodePhoto NP JOIN Photo P ON NP.photoId = P.id  WHERE P.cloudId IN (");
    final int _inputSize = photoCloudIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND NodePhoto.nodeId = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled on each call because the placeholder count varies with the list;
    // it is bound before the transaction begins.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : photoCloudIDs) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Cloud ids come first and nodeId last here: with two ids they take slots 1 and 2 and nodeId
    // takes slot 3.
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is 0 when nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final SyncSummary nodePhoto) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Goes through the update adapter, not the deletion adapter.
      _total += __updateAdapterOfNodePhoto.handle(nodePhoto);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAll(final List<SyncSummary> nodePhotos) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Goes through the update adapter, not the deletion adapter.
      _total += __updateAdapterOfNodePhoto.handleMultiple(nodePhotos);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SyncSummary> findByPhotoId(final long nodeId) {
    // The argument, though named nodeId, is compared with the photoId column, so this returns
    // every node link of one photo in `order` sequence.
    final String _sql = "SELECT * FROM NodePhoto WHERE photoId = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
      final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final List<SyncSummary> _result = new ArrayList<SyncSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncSummary _item;
        _item = new SyncSummary();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setTimestamp(_tmpId);
        final Long _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
        }
        _item.setStartedAt(_tmpPhotoId);
        final Long _tmpNodeId;
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        _item.setFinishedAt(_tmpNodeId);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setItemCount(_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByPhotoIds(final long nodeId, final List<Long> photoIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Unlike the cloudId and objectID deletes, this matches photoId directly without joining
    // Photo, and nodeId is the first placeholder: with two photo ids nodeId is slot 1 and the ids
    // are slots 2 and 3.
    _stringBuilder.append("DELETE FROM NodePhoto WHERE NodePhoto.nodeId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND NodePhoto.photoId IN (");
    final int _inputSize = photoIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, nodeId);
    _argIndex = 2;
    for (Long _item : photoIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SyncSummary> findFirstByPhotoId(final long photoId) {
    // Only an order of exactly 0 matches, so a NULL order is excluded. Because each node can hold
    // such a row for the photo, the list may hold several links in no set order, or none.
    final String _sql = "SELECT * FROM NodePhoto WHERE photoId = ? AND `order` = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, photoId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
      final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final List<SyncSummary> _result = new ArrayList<SyncSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncSummary _item;
        _item = new SyncSummary();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setTimestamp(_tmpId);
        final Long _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
        }
        _item.setStartedAt(_tmpPhotoId);
        final Long _tmpNodeId;
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        _item.setFinishedAt(_tmpNodeId);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setItemCount(_tmpOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByPhotoObjectIds(final long nodeId, final List<String> objectIDs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Same shape as deleteByPhotoCloudIds, but it matches Photo.objectID as text, so the values
    // are bound with bindString.
    _stringBuilder.append("DELETE FROM NodePhoto WHERE NodePhoto.id IN (SELECT NP.id from NodePhoto NP JOIN Photo P ON NP.photoId = P.id  WHERE P.objectID IN (");
    final int _inputSize = objectIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND NodePhoto.nodeId = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : objectIDs) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The strings take slots 1 to n and nodeId takes slot n + 1; with three objectIDs, nodeId goes
    // in slot 4.
    _argIndex = 1 + _inputSize;
    _stmt.bindLong(_argIndex, nodeId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SyncSummary> findByPhotoObjectIds(final long nodeId, final List<String> objectIDs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Works like findByNodeIdAndPhotoCloudIds but with text objectID keys: nodeId is at slot 1 and
    // the objectIDs start at slot 2.
    _stringBuilder.append("SELECT NP.id, NP.nodeId, NP.photoId, NP.`order` FROM NodePhoto NP JOIN Photo P ON NP.photoId = P.id WHERE NP.nodeId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND P.objectID IN (");
    final int _inputSize = objectIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nodeId);
    _argIndex = 2;
    for (String _item : objectIDs) {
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
      final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
      final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final List<SyncSummary> _result = new ArrayList<SyncSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncSummary _item_1;
        _item_1 = new SyncSummary();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setTimestamp(_tmpId);
        final Long _tmpNodeId;
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
        }
        _item_1.setFinishedAt(_tmpNodeId);
        final Long _tmpPhotoId;
        if (_cursor.isNull(_cursorIndexOfPhotoId)) {
          _tmpPhotoId = null;
        } else {
          _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
        }
        _item_1.setStartedAt(_tmpPhotoId);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item_1.setItemCount(_tmpOrder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
