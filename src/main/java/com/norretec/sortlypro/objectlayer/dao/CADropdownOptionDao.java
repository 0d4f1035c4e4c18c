/*
 * Reads and writes rows of the CADropdownOption table, turning each row into a Record and back.
 * The constructor builds an insert adapter and an update adapter, and both bind the columns in one
 * order: id, objectID, cloudID, name, position, customAttributeID, createdAt, updatedAt. These
 * columns come from localId, label, groupId, code, count, size and the two dates. Each query
 * method acquires a RoomSQLiteQuery, reads the Cursor by column name and releases both in a
 * finally block. Each write method runs inside a database transaction that commits only if the
 * statement returns without throwing.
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

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the CADropdownOption table.
 */
public class CADropdownOptionDao extends ObjectDao {
	/**
	 * The one converter used by every bind and every read to turn createdAt and updatedAt into
	 * Long column values and back.
	 */
	private final DateConverter dateConverter = new DateConverter();
	private final RoomDatabase database;
	/**
	 * Built once in the constructor and reused by insert; its bind fills the eight placeholders of
	 * the INSERT below.
	 */
	private final EntityInsertionAdapter insertionAdapter;
	private final EntityDeletionOrUpdateAdapter updateAdapter;
	private final SharedSQLiteStatement deleteAllStatement;

	public CADropdownOptionDao(RoomDatabase database) {
		this.database = database;
		insertionAdapter = new EntityInsertionAdapter<Record>(database) {
			@Override
			public String createQuery() {
				// nullif(?, 0) stores a localId of 0 as NULL in id, so a Record that has no local
				// id yet is not written with id 0. With OR REPLACE, a non-zero id that clashes
				// with a unique key makes the database delete the old row before inserting this
				// one.
				return "INSERT OR REPLACE INTO `CADropdownOption`(`id`,`objectID`,`cloudID`,`name`,`position`,`customAttributeID`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, Record value) {
				// localId is a primitive long, so it is bound directly with no null check.
				stmt.bindLong(1, value.getLocalId());
				// Every nullable field binds NULL explicitly, because passing a null Long to
				// bindLong would throw when it is unboxed. The same pattern repeats for cloudID,
				// name, position and customAttributeID.
				if (value.getLabel() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getLabel());
				}
				if (value.getGroupId() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindLong(3, value.getGroupId().longValue());
				}
				if (value.getCode() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getCode());
				}
				if (value.getCount() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindLong(5, value.getCount().longValue());
				}
				if (value.getSize() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindLong(6, value.getSize().longValue());
				}
				// The date is first converted to a Long. A null result binds NULL, so the column
				// stays empty instead of holding a made-up timestamp.
				final Long createdAt = dateConverter.toTimestamp(value.getCreatedAt());
				if (createdAt == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindLong(7, createdAt.longValue());
				}
				final Long updatedAt = dateConverter.toTimestamp(value.getUpdatedAt());
				if (updatedAt == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindLong(8, updatedAt.longValue());
				}
			}
		};
		// Used by update and updateAll. Parameters 1 to 8 match the insert order, and parameter 9
		// picks the row to change.
		updateAdapter = new EntityDeletionOrUpdateAdapter<Record>(database) {
			@Override
			public String createQuery() {
				// id is both set and matched on the same value. OR REPLACE settles any unique-key
				// conflict the new values cause by deleting the conflicting row.
				return "UPDATE OR REPLACE `CADropdownOption` SET `id` = ?,`objectID` = ?,`cloudID` = ?,`name` = ?,`position` = ?,`customAttributeID` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, Record value) {
				// This must stay in step with the insert bind above; if the two orders differ, a
				// field is written into the wrong column.
				stmt.bindLong(1, value.getLocalId());
				if (value.getLabel() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getLabel());
				}
				if (value.getGroupId() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindLong(3, value.getGroupId().longValue());
				}
				if (value.getCode() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getCode());
				}
				if (value.getCount() == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindLong(5, value.getCount().longValue());
				}
				if (value.getSize() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindLong(6, value.getSize().longValue());
				}
				final Long createdAt = dateConverter.toTimestamp(value.getCreatedAt());
				if (createdAt == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindLong(7, createdAt.longValue());
				}
				final Long updatedAt = dateConverter.toTimestamp(value.getUpdatedAt());
				if (updatedAt == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindLong(8, updatedAt.longValue());
				}
				// WHERE `id` = ?
				stmt.bindLong(9, value.getLocalId());
			}
		};
		deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM CADropdownOption";
			}
		};
	}

	@Override
	public List<Record> getUnlinked() {
		// The WHERE clause alone picks the rows: options whose customAttributeID is NULL or 0. The
		// LEFT JOIN keeps every option row and adds no selected column. Results come oldest
		// createdAt first.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT cad.id, cad.objectID, cad.cloudID, cad.name, cad.position, cad.customAttributeID, cad.createdAt, cad.updatedAt FROM CADropdownOption cad LEFT JOIN CustomAttribute ca ON ca.id = cad.customAttributeID WHERE cad.customAttributeID IS NULL OR cad.customAttributeID = 0 ORDER BY cad.createdAt ASC",
				0);
		// No parameters are bound, which matches the 0 passed to acquire.
		final Cursor _cursor = database.query(_statement);
		try {
			// Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
			// throws if the SQL stops returning one of these names.
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
			final int _cursorIndexOfCloudID = _cursor.getColumnIndexOrThrow("cloudID");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
			final int _cursorIndexOfCustomAttributeID = _cursor.getColumnIndexOrThrow("customAttributeID");
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			// The list is sized to the row count, so it does not grow while rows are added.
			final List<Record> _result = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Record _item = new Record();
				// Each column is copied into the matching Record setter using the mapping the
				// binders use, so a row read here writes back unchanged. Nullable integer columns
				// are checked with isNull first, because getLong returns 0 for NULL.
				_item.setLocalId(_cursor.getLong(_cursorIndexOfId));
				_item.setLabel(_cursor.getString(_cursorIndexOfObjectID));
				_item.setGroupId(_cursor.isNull(_cursorIndexOfCloudID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCloudID)));
				_item.setCode(_cursor.getString(_cursorIndexOfName));
				_item.setCount(_cursor.isNull(_cursorIndexOfPosition) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPosition)));
				_item.setSize(_cursor.isNull(_cursorIndexOfCustomAttributeID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCustomAttributeID)));
				final Long _tmpCreatedAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
				_item.setCreatedAt(dateConverter.fromTimestamp(_tmpCreatedAt));
				final Long _tmpUpdatedAt = _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt));
				_item.setUpdatedAt(dateConverter.fromTimestamp(_tmpUpdatedAt));
				_result.add(_item);
			}
			return _result;
		} finally {
			// The cursor is closed and the pooled query is released even if a column lookup
			// throws. Skipping release would keep the query out of Room's pool.
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public Record getById(long localId) {
		// Looks up a single row by its primary id. Returns null when no row has that id.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CADropdownOption WHERE id = ?", 1);
		_statement.bindLong(1, localId);
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
			final int _cursorIndexOfCloudID = _cursor.getColumnIndexOrThrow("cloudID");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
			final int _cursorIndexOfCustomAttributeID = _cursor.getColumnIndexOrThrow("customAttributeID");
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final Record _result;
			// moveToFirst is false on an empty result, which is what leads to the null return.
			if (_cursor.moveToFirst()) {
				_result = new Record();
				_result.setLocalId(_cursor.getLong(_cursorIndexOfId));
				_result.setLabel(_cursor.getString(_cursorIndexOfObjectID));
				_result.setGroupId(_cursor.isNull(_cursorIndexOfCloudID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCloudID)));
				_result.setCode(_cursor.getString(_cursorIndexOfName));
				_result.setCount(_cursor.isNull(_cursorIndexOfPosition) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPosition)));
				_result.setSize(_cursor.isNull(_cursorIndexOfCustomAttributeID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCustomAttributeID)));
				final Long _tmpCreatedAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
				_result.setCreatedAt(dateConverter.fromTimestamp(_tmpCreatedAt));
				final Long _tmpUpdatedAt = _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt));
				_result.setUpdatedAt(dateConverter.fromTimestamp(_tmpUpdatedAt));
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
	public List<Record> getByCustomAttributeId(long parentId) {
		// Returns every option that has the given customAttributeID, in no stated order. If none
		// match, the list is empty rather than null.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CADropdownOption WHERE customAttributeID = ?", 1);
		_statement.bindLong(1, parentId);
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
			final int _cursorIndexOfCloudID = _cursor.getColumnIndexOrThrow("cloudID");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
			final int _cursorIndexOfCustomAttributeID = _cursor.getColumnIndexOrThrow("customAttributeID");
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final List<Record> _result = new ArrayList<>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Record _item = new Record();
				_item.setLocalId(_cursor.getLong(_cursorIndexOfId));
				_item.setLabel(_cursor.getString(_cursorIndexOfObjectID));
				_item.setGroupId(_cursor.isNull(_cursorIndexOfCloudID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCloudID)));
				_item.setCode(_cursor.getString(_cursorIndexOfName));
				_item.setCount(_cursor.isNull(_cursorIndexOfPosition) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPosition)));
				_item.setSize(_cursor.isNull(_cursorIndexOfCustomAttributeID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCustomAttributeID)));
				final Long _tmpCreatedAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
				_item.setCreatedAt(dateConverter.fromTimestamp(_tmpCreatedAt));
				final Long _tmpUpdatedAt = _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt));
				_item.setUpdatedAt(dateConverter.fromTimestamp(_tmpUpdatedAt));
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public Record getByObjectId(String objectID) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CADropdownOption WHERE objectID = ?", 1);
		// A null objectID binds NULL, and objectID = NULL is never true in SQL, so this returns
		// null. It does not find rows whose objectID is NULL.
		if (objectID == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, objectID);
		}
		final Cursor _cursor = database.query(_statement);
		try {
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
			final int _cursorIndexOfCloudID = _cursor.getColumnIndexOrThrow("cloudID");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
			final int _cursorIndexOfCustomAttributeID = _cursor.getColumnIndexOrThrow("customAttributeID");
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final Record _result;
			// Only the first matching row is read; any further rows with the same objectID are
			// ignored.
			if (_cursor.moveToFirst()) {
				_result = new Record();
				_result.setLocalId(_cursor.getLong(_cursorIndexOfId));
				_result.setLabel(_cursor.getString(_cursorIndexOfObjectID));
				_result.setGroupId(_cursor.isNull(_cursorIndexOfCloudID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCloudID)));
				_result.setCode(_cursor.getString(_cursorIndexOfName));
				_result.setCount(_cursor.isNull(_cursorIndexOfPosition) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPosition)));
				_result.setSize(_cursor.isNull(_cursorIndexOfCustomAttributeID) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCustomAttributeID)));
				final Long _tmpCreatedAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
				_result.setCreatedAt(dateConverter.fromTimestamp(_tmpCreatedAt));
				final Long _tmpUpdatedAt = _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt));
				_result.setUpdatedAt(dateConverter.fromTimestamp(_tmpUpdatedAt));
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
	public long insert(Record record) {
		// A transaction wraps the single insert so that an exception skips
		// setTransactionSuccessful and endTransaction rolls the insert back.
		database.beginTransaction();
		try {
			// Returns the row id the database assigned or reused. A zero localId becomes NULL
			// through nullif above and gets a new id.
			final long _result = insertionAdapter.insertAndReturnId(record);
			database.setTransactionSuccessful();
			return _result;
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public int updateAll(List<Record> records) {
		int _total = 0;
		database.beginTransaction();
		try {
			// handleMultiple binds and runs the UPDATE once per Record and returns the total rows
			// changed. All the updates share this one transaction, so a failure partway rolls back
			// the earlier ones too.
			_total += updateAdapter.handleMultiple(records);
			database.setTransactionSuccessful();
			return _total;
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public int deleteByIds(List<Long> localIds) {
		// The SQL is built per call with one placeholder per id. For example, [3, 7] gives DELETE
		// FROM CADropdownOption WHERE id IN (?,?), with 3 bound at index 1 and 7 at index 2.
		final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
		_stringBuilder.append("DELETE FROM CADropdownOption WHERE id IN (");
		StringUtil.appendPlaceholders(_stringBuilder, localIds.size());
		final String _sql = _stringBuilder.append(")").toString();
		final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
		int _argIndex = 1;
		for (Long _item : localIds) {
			// A null id binds NULL, which an IN test never matches, so it deletes nothing.
			if (_item == null) {
				_stmt.bindNull(_argIndex);
			} else {
				_stmt.bindLong(_argIndex, _item.longValue());
			}
			_argIndex++;
		}
		database.beginTransaction();
		try {
			// Returns the number of rows deleted, which can be smaller than the list size when
			// some ids do not exist.
			final int _result = _stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
			return _result;
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public int update(Record entity) {
		int _total = 0;
		database.beginTransaction();
		try {
			// Returns the rows changed by the one UPDATE: 0 when no row has this localId,
			// otherwise 1.
			_total += updateAdapter.handle(entity);
			database.setTransactionSuccessful();
			return _total;
		} finally {
			database.endTransaction();
		}
	}
}
