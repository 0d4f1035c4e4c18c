/*
 * Stores and loads Attachment rows in a Room-backed SQLite table through hand-written SQL and
 * hand-mapped columns. The constructor builds one insert, one delete and one update adapter and
 * one shared statement, which the write methods reuse, each write running inside its own
 * transaction. Read methods acquire a pooled query, look up each column by name, copy it into an
 * Attachment setter, and close the cursor and release the query in a finally block. Upload
 * selection relies on rows that have a relative file path but neither a cloudID nor an
 * attachmentID. A second pass finds rows that no CustomAttributeValueAttachment row points to.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each SQL string lists its columns in a fixed order, and every bind position and cursor lookup
 * below depends on that order, so adding or renaming a column means editing every adapter and
 * every read method together.
 */
public class AttachmentDaoImpl extends AttachmentDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<Attachment> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<Attachment> deletionAdapter;
  private final EntityDeletionOrUpdateAdapter<Attachment> updateAdapter;
  /**
   * One converter serves both directions: writes turn createdAt into a Long or null, and reads
   * hand the stored Long, or null, back to it.
   */
  private final DateConverter dateConverter = new DateConverter();
  /**
   * Built once with the instance and reused by every updateRelativeFilePath call through acquire
   * and release.
   */
  private final SharedSQLiteStatement relativePathUpdateStatement;

  public AttachmentDaoImpl(RoomDatabase database) {
    this.database = database;

    // Backs insert. The bind positions follow the eleven columns in the INSERT list, position 1
    // being id.
    this.insertionAdapter = new EntityInsertionAdapter<Attachment>(database) {
      public String createQuery() {
        // nullif turns a local id of 0 into NULL, so an Attachment whose id is still 0 gets its id
        // from the database instead of 0. A nonzero id that already exists makes OR REPLACE
        // overwrite that row rather than fail.
        return "INSERT OR REPLACE INTO `Attachment`(`id`,`attachmentID`,`cloudID`,`cloudURL`,`fileName`,`mimeType`,`size`,`storage`,`relativeFilePath`,`createdAt`,`objectID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, Attachment value) {
        stmt.bindLong(1, value.getLocalId());
        // Each nullable field gets bindNull when it is null, because bindString and bindLong take
        // only non-null values.
        if (value.getAttachmentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAttachmentId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(3);
        } else {
          // The value from getParentId goes into cloudID; likewise getTitle feeds cloudURL, getUrl
          // feeds relativeFilePath and getRemoteKey feeds objectID, and the read methods reverse
          // the same pairs.
          stmt.bindLong(3, value.getParentId().longValue());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentType());
        }
        if (value.getSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSize().longValue());
        }
        if (value.getStorage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStorage());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        // A null createdAt, or any value the converter maps to null, is stored as NULL rather than
        // as a number.
        final Long _tmp = dateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp.longValue());
        }
        if (value.getRemoteKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemoteKey());
        }
      }
    };
    // Matches only on id, so none of the other fields on the passed Attachment affect which row is
    // deleted.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Attachment>(database) {
      public String createQuery() {
        return "DELETE FROM `Attachment` WHERE `id` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Attachment value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Attachment>(database) {
      public String createQuery() {
        // id is set to the same value that the WHERE clause matches, so the key stays unchanged.
        // OR REPLACE removes any other row that would clash with a uniqueness constraint instead
        // of aborting the update.
        return "UPDATE OR REPLACE `Attachment` SET `id` = ?,`attachmentID` = ?,`cloudID` = ?,`cloudURL` = ?,`fileName` = ?,`mimeType` = ?,`size` = ?,`storage` = ?,`relativeFilePath` = ?,`createdAt` = ?,`objectID` = ? WHERE `id` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Attachment value) {
        stmt.bindLong(1, value.getLocalId());
        if (value.getAttachmentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAttachmentId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getParentId().longValue());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentType());
        }
        if (value.getSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSize().longValue());
        }
        if (value.getStorage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStorage());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        final Long _tmp = dateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp.longValue());
        }
        if (value.getRemoteKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemoteKey());
        }
        // Position 12 is the WHERE id, bound again from the local id so the row is located by its
        // own key.
        stmt.bindLong(12, value.getLocalId());
      }
    };
    // Updates only relativeFilePath for one id and leaves the other columns as they are.
    this.relativePathUpdateStatement = new SharedSQLiteStatement(database) {
      public String createQuery() {
        final String _query = "UPDATE Attachment SET relativeFilePath = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Attachment aAttachment) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    database.beginTransaction();
    try {
      // Returns the row id SQLite assigned or replaced, so a caller that passed a local id of 0
      // learns the new id from this value.
      long _result = insertionAdapter.insertAndReturnId(aAttachment);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Attachment aAttachment) {
    database.beginTransaction();
    try {
      // The number of deleted rows is dropped, so deleting an Attachment whose id is not stored
      // passes without any signal.
      deletionAdapter.handle(aAttachment);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(Attachment aAttachment) {
    int total = 0;
    database.beginTransaction();
    try {
      // handle returns how many rows the UPDATE changed: 1 when a row with that local id exists, 0
      // when none does.
      total += updateAdapter.handle(aAttachment);
      database.setTransactionSuccessful();
      return total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Attachment getById(final long id) {
    final String _sql = "SELECT * FROM Attachment WHERE id = ?";
    // The second argument is the count of ? placeholders. The query object comes from a shared
    // pool and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      // Each lookup throws if the result set lacks the named column, so a renamed column fails
      // here before any row is read.
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttachmentId = _cursor.getColumnIndexOrThrow("attachmentID");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfCloudUrl = _cursor.getColumnIndexOrThrow("cloudURL");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("mimeType");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
      final int _cursorIndexOfRelativeFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
      final Attachment _result;
      // Only the first row is read; if no row has this id, the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new Attachment();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _result.setAttachmentId(_cursor.getString(_cursorIndexOfAttachmentId));
        // The isNull check keeps a NULL cloudID as a null Long; getLong alone would give 0.
        _result.setParentId(!_cursor.isNull(_cursorIndexOfCloudId) ? _cursor.getLong(_cursorIndexOfCloudId) : null);
        _result.setTitle(_cursor.getString(_cursorIndexOfCloudUrl));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _result.setContentType(_cursor.getString(_cursorIndexOfContentType));
        _result.setSize(!_cursor.isNull(_cursorIndexOfSize) ? _cursor.getLong(_cursorIndexOfSize) : null);
        _result.setStorage(_cursor.getString(_cursorIndexOfStorage));
        _result.setUrl(_cursor.getString(_cursorIndexOfRelativeFilePath));
        final Long _tmp;
        _tmp = !_cursor.isNull(_cursorIndexOfCreatedAt) ? _cursor.getLong(_cursorIndexOfCreatedAt) : null;
        // A NULL createdAt reaches the converter as a null Long.
        _result.setCreatedAt(dateConverter.fromTimestamp(_tmp));
        _result.setRemoteKey(_cursor.getString(_cursorIndexOfObjectId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on the normal path and when mapping throws, so the cursor is always closed and the
      // pooled query always returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Attachment getByObjectId(final String objectId) {
    final String _sql = "SELECT * FROM Attachment WHERE objectID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null objectId is bound as NULL, and in SQL objectID = NULL is never true, so a null
    // argument always yields null here.
    if (objectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, objectId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttachmentId = _cursor.getColumnIndexOrThrow("attachmentID");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfCloudUrl = _cursor.getColumnIndexOrThrow("cloudURL");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("mimeType");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
      final int _cursorIndexOfRelativeFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
      final Attachment _result;
      if (_cursor.moveToFirst()) {
        _result = new Attachment();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _result.setAttachmentId(_cursor.getString(_cursorIndexOfAttachmentId));
        _result.setParentId(!_cursor.isNull(_cursorIndexOfCloudId) ? _cursor.getLong(_cursorIndexOfCloudId) : null);
        _result.setTitle(_cursor.getString(_cursorIndexOfCloudUrl));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _result.setContentType(_cursor.getString(_cursorIndexOfContentType));
        _result.setSize(!_cursor.isNull(_cursorIndexOfSize) ? _cursor.getLong(_cursorIndexOfSize) : null);
        _result.setStorage(_cursor.getString(_cursorIndexOfStorage));
        _result.setUrl(_cursor.getString(_cursorIndexOfRelativeFilePath));
        final Long _tmp;
        _tmp = !_cursor.isNull(_cursorIndexOfCreatedAt) ? _cursor.getLong(_cursorIndexOfCreatedAt) : null;
        _result.setCreatedAt(dateConverter.fromTimestamp(_tmp));
        _result.setRemoteKey(_cursor.getString(_cursorIndexOfObjectId));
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
  public Attachment getByCloudId(final long cloudId) {
    // Nothing makes cloudID unique in this query and it has no ORDER BY, so if several rows share
    // a cloudID, whichever comes first is returned.
    final String _sql = "SELECT * FROM Attachment WHERE cloudID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cloudId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttachmentId = _cursor.getColumnIndexOrThrow("attachmentID");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfCloudUrl = _cursor.getColumnIndexOrThrow("cloudURL");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("mimeType");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
      final int _cursorIndexOfRelativeFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
      final Attachment _result;
      if (_cursor.moveToFirst()) {
        _result = new Attachment();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _result.setAttachmentId(_cursor.getString(_cursorIndexOfAttachmentId));
        _result.setParentId(!_cursor.isNull(_cursorIndexOfCloudId) ? _cursor.getLong(_cursorIndexOfCloudId) : null);
        _result.setTitle(_cursor.getString(_cursorIndexOfCloudUrl));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _result.setContentType(_cursor.getString(_cursorIndexOfContentType));
        _result.setSize(!_cursor.isNull(_cursorIndexOfSize) ? _cursor.getLong(_cursorIndexOfSize) : null);
        _result.setStorage(_cursor.getString(_cursorIndexOfStorage));
        _result.setUrl(_cursor.getString(_cursorIndexOfRelativeFilePath));
        final Long _tmp;
        _tmp = !_cursor.isNull(_cursorIndexOfCreatedAt) ? _cursor.getLong(_cursorIndexOfCreatedAt) : null;
        _result.setCreatedAt(dateConverter.fromTimestamp(_tmp));
        _result.setRemoteKey(_cursor.getString(_cursorIndexOfObjectId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // First local file that has not been uploaded yet
  @Override
  public Attachment getToBeAdded() {
    // With LIMIT 1 and no ORDER BY, the row returned when several qualify is not fixed; it is null
    // once every file has a cloudID or an attachmentID or has no path.
    final String _sql = "SELECT * FROM Attachment WHERE relativeFilePath IS NOT NULL AND cloudID IS NULL AND attachmentID IS NULL LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttachmentId = _cursor.getColumnIndexOrThrow("attachmentID");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfCloudUrl = _cursor.getColumnIndexOrThrow("cloudURL");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("mimeType");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
      final int _cursorIndexOfRelativeFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
      final Attachment _result;
      if (_cursor.moveToFirst()) {
        _result = new Attachment();
        _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _result.setAttachmentId(_cursor.getString(_cursorIndexOfAttachmentId));
        _result.setParentId(!_cursor.isNull(_cursorIndexOfCloudId) ? _cursor.getLong(_cursorIndexOfCloudId) : null);
        _result.setTitle(_cursor.getString(_cursorIndexOfCloudUrl));
        _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _result.setContentType(_cursor.getString(_cursorIndexOfContentType));
        _result.setSize(!_cursor.isNull(_cursorIndexOfSize) ? _cursor.getLong(_cursorIndexOfSize) : null);
        _result.setStorage(_cursor.getString(_cursorIndexOfStorage));
        _result.setUrl(_cursor.getString(_cursorIndexOfRelativeFilePath));
        final Long _tmp;
        _tmp = !_cursor.isNull(_cursorIndexOfCreatedAt) ? _cursor.getLong(_cursorIndexOfCreatedAt) : null;
        _result.setCreatedAt(dateConverter.fromTimestamp(_tmp));
        _result.setRemoteKey(_cursor.getString(_cursorIndexOfObjectId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Local files that have not been uploaded yet, at most limit rows
  @Override
  public List<Attachment> getAttachmentsToUpload(final int limit) {
    // Same three conditions as getToBeAdded, in a different order, which does not change the
    // result.
    final String _sql = "SELECT * FROM Attachment WHERE cloudID IS NULL AND attachmentID IS NULL AND relativeFilePath IS NOT NULL LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // In SQLite a LIMIT of 0 returns an empty list and a negative LIMIT applies no upper bound.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttachmentId = _cursor.getColumnIndexOrThrow("attachmentID");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfCloudUrl = _cursor.getColumnIndexOrThrow("cloudURL");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("mimeType");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
      final int _cursorIndexOfRelativeFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
      // Presized to the row count; with no matching rows the loop never runs and an empty list is
      // returned.
      final List<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Attachment _item;
        _item = new Attachment();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setAttachmentId(_cursor.getString(_cursorIndexOfAttachmentId));
        _item.setParentId(!_cursor.isNull(_cursorIndexOfCloudId) ? _cursor.getLong(_cursorIndexOfCloudId) : null);
        _item.setTitle(_cursor.getString(_cursorIndexOfCloudUrl));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setContentType(_cursor.getString(_cursorIndexOfContentType));
        _item.setSize(!_cursor.isNull(_cursorIndexOfSize) ? _cursor.getLong(_cursorIndexOfSize) : null);
        _item.setStorage(_cursor.getString(_cursorIndexOfStorage));
        _item.setUrl(_cursor.getString(_cursorIndexOfRelativeFilePath));
        final Long _tmp;
        _tmp = !_cursor.isNull(_cursorIndexOfCreatedAt) ? _cursor.getLong(_cursorIndexOfCreatedAt) : null;
        _item.setCreatedAt(dateConverter.fromTimestamp(_tmp));
        _item.setRemoteKey(_cursor.getString(_cursorIndexOfObjectId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Attachments not referenced by any custom attribute value, oldest first
  @Override
  public List<Attachment> findUnlinked() {
    // The LEFT JOIN keeps every attachment, and IS NULL keeps only those with no matching link.
    // For example, an attachment with id 7 is left out as soon as any link row has attachmentId 7.
    // Selecting atm.* keeps the link table's columns out of the cursor. SQLite sorts NULL
    // createdAt values first.
    final String _sql = "SELECT atm.* FROM Attachment atm LEFT JOIN CustomAttributeValueAttachment cva ON atm.id = cva.attachmentId WHERE cva.attachmentId IS NULL ORDER BY atm.createdAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAttachmentId = _cursor.getColumnIndexOrThrow("attachmentID");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudID");
      final int _cursorIndexOfCloudUrl = _cursor.getColumnIndexOrThrow("cloudURL");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("mimeType");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
      final int _cursorIndexOfRelativeFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");
      final List<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Attachment _item;
        _item = new Attachment();
        _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
        _item.setAttachmentId(_cursor.getString(_cursorIndexOfAttachmentId));
        _item.setParentId(!_cursor.isNull(_cursorIndexOfCloudId) ? _cursor.getLong(_cursorIndexOfCloudId) : null);
        _item.setTitle(_cursor.getString(_cursorIndexOfCloudUrl));
        _item.setFileName(_cursor.getString(_cursorIndexOfFileName));
        _item.setContentType(_cursor.getString(_cursorIndexOfContentType));
        _item.setSize(!_cursor.isNull(_cursorIndexOfSize) ? _cursor.getLong(_cursorIndexOfSize) : null);
        _item.setStorage(_cursor.getString(_cursorIndexOfStorage));
        _item.setUrl(_cursor.getString(_cursorIndexOfRelativeFilePath));
        final Long _tmp;
        _tmp = !_cursor.isNull(_cursorIndexOfCreatedAt) ? _cursor.getLong(_cursorIndexOfCreatedAt) : null;
        _item.setCreatedAt(dateConverter.fromTimestamp(_tmp));
        _item.setRemoteKey(_cursor.getString(_cursorIndexOfObjectId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateRelativeFilePath(long id, String path) {
    // The statement is acquired before the transaction begins and handed back only after it ends,
    // in the finally block.
    final SupportSQLiteStatement _stmt = relativePathUpdateStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null path stores NULL, which removes the row from the upload queries because they
      // require relativeFilePath to be set.
      if (path == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, path);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // The changed-row count is ignored, so an id with no row updates nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Releasing the statement lets the next updateRelativeFilePath call reuse it.
      relativePathUpdateStatement.release(_stmt);
    }
  }

  @Override
  public int countToBeAdded() {
    // Uses the same conditions as findNotUploaded and findFirstNotUploaded, so this count matches
    // what those queries return.
    final String _sql = "SELECT COUNT(*) FROM Attachment WHERE relativeFilePath IS NOT NULL AND attachmentID IS NULL AND cloudID IS NULL";
    // No placeholders, so the argument count is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // COUNT(*) yields exactly one row, so the else branch covers only a cursor with no rows
        // and then reports 0.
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
}
