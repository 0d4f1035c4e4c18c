package com.norretec.sortlypro.objectlayer.dao;

import android.arch.b.b.b.a_2;
import android.arch.b.b.b_2;
import android.arch.b.b.c_2;
import android.arch.b.b.f_2;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.model.SyncSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps NodePhoto rows onto SyncSummary: column id uses get/setTimestamp, photoId uses StartedAt,
 * nodeId uses FinishedAt and order uses ItemCount. Every bind and every cursor read below must
 * keep this pairing.
 */
public class NodePhotoDao extends ItemTagDao {
  private final f_2 __db;
  private final c_2<SyncSummary> __insertionAdapterOfNodePhoto;
  private final b_2<SyncSummary> __deletionAdapterOfNodePhoto;
  private final b_2<SyncSummary> __updateAdapterOfNodePhoto;
  private final j __deleteQuery;

  public NodePhotoDao(f_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfNodePhoto = new c_2<SyncSummary>(__db) {
      @Override
      public String a() {
        // nullif(?, 0) turns an id of 0 into NULL, so an object without an id does not write a
        // literal 0. OR REPLACE makes a conflicting existing row give way to the new one instead
        // of failing. `order` is quoted because ORDER is an SQL keyword.
        return "INSERT OR REPLACE INTO `NodePhoto`(`id`,`photoId`,`nodeId`,`order`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f_2 supportSQLiteStatement,
          SyncSummary nodePhoto) {
        // Indexes 1 to 4 follow the column list (id, photoId, nodeId, order); reordering either
        // side silently swaps values between columns.
        supportSQLiteStatement.a(1, nodePhoto.getTimestamp());
        if (nodePhoto.getStartedAt() == null) {
          supportSQLiteStatement.a(2);
        } else {
          supportSQLiteStatement.a(2, nodePhoto.getStartedAt());
        }
        if (nodePhoto.getFinishedAt() == null) {
          supportSQLiteStatement.a(3);
        } else {
          supportSQLiteStatement.a(3, nodePhoto.getFinishedAt());
        }
        if (nodePhoto.getItemCount() == null) {
          supportSQLiteStatement.a(4);
        } else {
          supportSQLiteStatement.a(4, nodePhoto.getItemCount());
        }
      }
    };
    this.__deletionAdapterOfNodePhoto = new b_2<SyncSummary>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `NodePhoto` WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f_2 supportSQLiteStatement,
          SyncSummary nodePhoto) {
        supportSQLiteStatement.a(1, nodePhoto.getTimestamp());
      }
    };
    this.__updateAdapterOfNodePhoto = new b_2<SyncSummary>(__db) {
      @Override
      public String a() {
        // With OR REPLACE, a row that the new values would collide with on a unique constraint is
        // deleted rather than the update failing.
        return "UPDATE OR REPLACE `NodePhoto` SET `id` = ?,`photoId` = ?,`nodeId` = ?,`order` = ? WHERE `id` = ?";
      }

      @Override
      public void a(android.arch.b.a.f_2 supportSQLiteStatement,
          SyncSummary nodePhoto) {
        supportSQLiteStatement.a(1, nodePhoto.getTimestamp());
        if (nodePhoto.getStartedAt() == null) {
          supportSQLiteStatement.a(2);
        } else {
          supportSQLiteStatement.a(2, nodePhoto.getStartedAt());
        }
        if (nodePhoto.getFinishedAt() == null) {
          supportSQLiteStatement.a(3);
        } else {
          supportSQLiteStatement.a(3, nodePhoto.getFinishedAt());
        }
        if (nodePhoto.getItemCount() == null) {
          supportSQLiteStatement.a(4);
        } else {
          supportSQLiteStatement.a(4, nodePhoto.getItemCount());
        }
        // Index 5 fills WHERE `id` = ?, with the same id as index 1, so the id column is rewritten
        // to its own value and the row keeps its key.
        supportSQLiteStatement.a(5, nodePhoto.getTimestamp());
      }
    };
    this.__deleteQuery = new j(__db) {
      @Override
      public String a() {
        return "DELETE FROM NodePhoto WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(final SyncSummary nodePhoto) {
    // __db.g() sits in finally so it runs whether the write succeeds or throws; __db.h() is only
    // reached after the write returned. Every write in this class uses the same order.
    __db.f();
    try {
      long _result = __insertionAdapterOfNodePhoto.a(nodePhoto);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public List<SyncSummary> getTagsByItem(final long nodeId) {
    // SQLite sorts NULL before any value in ascending order, so rows with no `order` come first.
    final String _sql = "SELECT * FROM NodePhoto WHERE nodeId = ? ORDER BY `order` ASC";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, nodeId);
    final Cursor _cursor = __db.a(_statement);
    try {
      // Column indexes are looked up once, outside the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing from the result.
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
        // isNull is checked first because getLong and getInt return primitives and cannot report
        // NULL; the field is left null instead.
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
      // Closing here covers both the normal return and an exception while mapping rows.
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<SyncSummary> getTagsByItemIn(final long nodeId, final List<Long> photoCloudIDs) {
    StringBuilder _stringBuilder = a_2.a();
    // Only NodePhoto columns are selected, so Photo's own id never shows up as a second "id"
    // column and the index lookups below read NodePhoto values.
    _stringBuilder.append("SELECT NP.id, NP.nodeId, NP.photoId, NP.`order` FROM NodePhoto NP JOIN Photo P ON NP.photoId = P.id WHERE NP.nodeId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND P.cloudId IN (");
    final int _inputSize = photoCloudIDs.size();
    a_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot for nodeId plus one per list element: three cloud IDs give 4 arguments, nodeId at 1
    // and the IDs at 2, 3 and 4.
    final int _argCount = 1 + _inputSize;
    final i _statement = i.a(_sql, _argCount);
    int _argIndex = 1;
    _statement.a(_argIndex, nodeId);
    _argIndex = 2;
    for (Long _item : photoCloudIDs) {
      // A null element is bound as NULL; IN never matches NULL, so it adds no rows.
      if (_item == null) {
        _statement.a(_argIndex);
      } else {
        _statement.a(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public List<Long> insertAll(final List<SyncSummary> nodePhotos) {
    __db.f();
    try {
      List<Long> _result = __insertionAdapterOfNodePhoto.a(nodePhotos);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int deleteTagsByItemIn(final long nodeId, final List<Long> photoCloudIDs) {
    StringBuilder _stringBuilder = a_2.a();
    // The subquery picks NodePhoto ids whose photo has a matching cloudId; the outer nodeId test
    // then limits the delete to one node.
    _stringBuilder.append("DELETE FROM NodePhoto WHERE NodePhoto.id IN (SELECT NP.id from NodePhoto NP JOIN Photo P ON NP.photoId = P.id  WHERE P.cloudId IN (");
    final int _inputSize = photoCloudIDs.size();
    a_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND NodePhoto.nodeId = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final android.arch.b.a.f_2 _stmt = __db.a(_sql);
    int _argIndex = 1;
    for (Long _item : photoCloudIDs) {
      if (_item == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Here the nodeId placeholder comes after the IN list, so it is bound last: two cloud IDs take
    // indexes 1 and 2, and nodeId takes 3.
    _argIndex = 1 + _inputSize;
    _stmt.a(_argIndex, nodeId);
    __db.f();
    try {
      final int _result = _stmt.a();
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int delete(final SyncSummary nodePhoto) {
    int _total = 0;
    __db.f();
    try {
      // Goes through the update adapter, not the deletion adapter.
      _total += __updateAdapterOfNodePhoto.a(nodePhoto);
      __db.h();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public int deleteAll(final List<SyncSummary> nodePhotos) {
    int _total = 0;
    __db.f();
    try {
      // Goes through the update adapter, not the deletion adapter.
      _total += __updateAdapterOfNodePhoto.a(nodePhotos);
      __db.h();
      return _total;
    } finally {
      __db.g();
    }
  }

  @Override
  public List<SyncSummary> getTagsByNode(final long nodeId) {
    final String _sql = "SELECT * FROM NodePhoto WHERE photoId = ? ORDER BY `order` ASC";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, nodeId);
    final Cursor _cursor = __db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public int deleteByIds(final long nodeId, final List<Long> photoIds) {
    // Unlike the subquery deletes, nodeId is the first placeholder here, so the photo IDs start at
    // index 2.
    StringBuilder _stringBuilder = a_2.a();
    _stringBuilder.append("DELETE FROM NodePhoto WHERE NodePhoto.nodeId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND NodePhoto.photoId IN (");
    final int _inputSize = photoIds.size();
    a_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final android.arch.b.a.f_2 _stmt = __db.a(_sql);
    int _argIndex = 1;
    _stmt.a(_argIndex, nodeId);
    _argIndex = 2;
    for (Long _item : photoIds) {
      if (_item == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.f();
    try {
      final int _result = _stmt.a();
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public List<SyncSummary> getTagsByNodeId(final long photoId) {
    // Returns only rows whose `order` is 0 for the given photoId; rows with NULL order do not
    // match.
    final String _sql = "SELECT * FROM NodePhoto WHERE photoId = ? AND `order` = 0";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, photoId);
    final Cursor _cursor = __db.a(_statement);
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
      _statement.b();
    }
  }

  @Override
  public int deleteByNames(final long nodeId, final List<String> objectIDs) {
    StringBuilder _stringBuilder = a_2.a();
    // Same shape as deleteTagsByItemIn, but matched on Photo.objectID strings instead of cloudId.
    _stringBuilder.append("DELETE FROM NodePhoto WHERE NodePhoto.id IN (SELECT NP.id from NodePhoto NP JOIN Photo P ON NP.photoId = P.id  WHERE P.objectID IN (");
    final int _inputSize = objectIDs.size();
    a_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")) AND NodePhoto.nodeId = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final android.arch.b.a.f_2 _stmt = __db.a(_sql);
    int _argIndex = 1;
    for (String _item : objectIDs) {
      if (_item == null) {
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, _item);
      }
      _argIndex ++;
    }
    // nodeId again goes last: with three objectIDs it is bound at index 4.
    _argIndex = 1 + _inputSize;
    _stmt.a(_argIndex, nodeId);
    __db.f();
    try {
      final int _result = _stmt.a();
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public List<SyncSummary> getTagsByNames(final long nodeId, final List<String> objectIDs) {
    StringBuilder _stringBuilder = a_2.a();
    // As in getTagsByItemIn, selecting only NP columns keeps the cursor's "id" the NodePhoto id.
    _stringBuilder.append("SELECT NP.id, NP.nodeId, NP.photoId, NP.`order` FROM NodePhoto NP JOIN Photo P ON NP.photoId = P.id WHERE NP.nodeId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND P.objectID IN (");
    final int _inputSize = objectIDs.size();
    a_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final i _statement = i.a(_sql, _argCount);
    int _argIndex = 1;
    _statement.a(_argIndex, nodeId);
    _argIndex = 2;
    for (String _item : objectIDs) {
      if (_item == null) {
        _statement.a(_argIndex);
      } else {
        _statement.a(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.a(_statement);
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
      _statement.b();
    }
  }
}
