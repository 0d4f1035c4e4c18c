package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.support.v4.util.ArrayMap;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Node2;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

// Database access for the Node table: child-node lookups, counts and sums over nodes,
// and the live query that loads nodes together with their related rows.
public class NodeDao2 extends NodeDao {

  private final DateConverter converter = new DateConverter();

  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNode2;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNode2;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfNode2;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCloudIdById;

  private final SharedSQLiteStatement __preparedStmtOfClearDirtyFlagById;

  private final SharedSQLiteStatement __preparedStmtOfClearDirtyNodes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfCountRootFolders;

  /**
   * Loads every node whose parentId equals the given id, one Node2 per row, with all columns
   * mapped.
   */
  @Override

  public List<Node2> getChildNodes(long parentId) {

    // A row with NULL parentId never satisfies "= ?", so top-level nodes are not returned by this
    // query. The count queries below match them with "parentId IS NULL" instead.
    final String _sql = "SELECT * FROM Node WHERE parentId = ?";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

    // The argument index is 1-based, matching the single "?" in the SQL.
    int _argIndex = 1;

    _statement.bindLong(_argIndex, parentId);

    final Cursor _cursor = __db.query(_statement);

    try {

      // getColumnIndexOrThrow throws if a column is missing from the result, so a schema without
      // any of these columns fails here before any row is read. The column is chosen by the quoted
      // string, and each index feeds the setter that shares its variable name. For example, column
      // "cloudId" goes to setRevision and column "version" goes to setCloudId.
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");

      final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("cloudId");

      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("sID");

      final int _cursorIndexOfCreatedVersion = _cursor.getColumnIndexOrThrow("clonedFromCloudId");

      final int _cursorIndexOfClientVersion = _cursor.getColumnIndexOrThrow("parentId");

      final int _cursorIndexOfCloneSource = _cursor.getColumnIndexOrThrow("tags");

      final int _cursorIndexOfDepth = _cursor.getColumnIndexOrThrow("customSort");

      final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("hasChanged");

      final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("leafItem");

      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("level");

      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");

      final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");

      final int _cursorIndexOfPinned = _cursor.getColumnIndexOrThrow("readOnly");

      final int _cursorIndexOfLastModifiedMillis = _cursor.getColumnIndexOrThrow("size");

      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("totalValue");

      final int _cursorIndexOfSortIndex = _cursor.getColumnIndexOrThrow("quantityDelta");

      final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");

      final int _cursorIndexOfBarcode = _cursor.getColumnIndexOrThrow("cloneIdentifier");

      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("localAncestry");

      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");

      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");

      final int _cursorIndexOfLabelUrl = _cursor.getColumnIndexOrThrow("qrURL");

      final int _cursorIndexOfExtraName = _cursor.getColumnIndexOrThrow("qrUUID");

      final int _cursorIndexOfLabelUrlType = _cursor.getColumnIndexOrThrow("qrURLCodeType");

      final int _cursorIndexOfLabelUrlExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");

      final int _cursorIndexOfLabelUrlPath = _cursor.getColumnIndexOrThrow("qrUUIDExtra");

      final int _cursorIndexOfLabelUrlExtraType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");

      final int _cursorIndexOfLabelUrlPathType = _cursor.getColumnIndexOrThrow("updatedKeys");

      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");

      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");

      final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");

      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");

      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("version");

      final int _cursorIndexOfQuantityDelta = _cursor.getColumnIndexOrThrow("quantityChange");

      // The list is presized to the row count, so no regrowth happens while the rows are added.
      final List<Node2> _result = new ArrayList<Node2>(_cursor.getCount());

      while(_cursor.moveToNext()) {

        final Node2 _item;

        _item = new Node2();

        final long _tmpLocalId;

        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);

        _item.setLocalId(_tmpLocalId);

        final long _tmpRevision;

        _tmpRevision = _cursor.getLong(_cursorIndexOfRevision);

        _item.setRevision(_tmpRevision);

        final String _tmpLabel;

        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);

        _item.setLabel(_tmpLabel);

        final Long _tmpCreatedVersion;

        // Nullable columns are checked with isNull first, so a SQL NULL reaches the setter as null
        // rather than as the primitive default 0.
        if (_cursor.isNull(_cursorIndexOfCreatedVersion)) {

          _tmpCreatedVersion = null;

        } else {

          _tmpCreatedVersion = _cursor.getLong(_cursorIndexOfCreatedVersion);

        }

        _item.setCreatedVersion(_tmpCreatedVersion);

        final Long _tmpClientVersion;

        if (_cursor.isNull(_cursorIndexOfClientVersion)) {

          _tmpClientVersion = null;

        } else {

          _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);

        }

        _item.setClientVersion(_tmpClientVersion);

        final String _tmpCloneSource;

        _tmpCloneSource = _cursor.getString(_cursorIndexOfCloneSource);

        _item.setCloneSource(_tmpCloneSource);

        final int _tmpDepth;

        _tmpDepth = _cursor.getInt(_cursorIndexOfDepth);

        _item.setDepth(_tmpDepth);

        // Boolean flags are stored as integers, and any non-zero value reads as true. For example,
        // 0 gives false while 1 or 2 give true.
        final boolean _tmpEdited;

        final int _tmp;

        _tmp = _cursor.getInt(_cursorIndexOfEdited);

        _tmpEdited = _tmp != 0;

        _item.setEdited(_tmpEdited);

        final boolean _tmpItem;

        final int _tmp_1;

        _tmp_1 = _cursor.getInt(_cursorIndexOfItem);

        _tmpItem = _tmp_1 != 0;

        _item.setItem(_tmpItem);

        final int _tmpSortOrder;

        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);

        _item.setSortOrder(_tmpSortOrder);

        final Double _tmpPrice;

        if (_cursor.isNull(_cursorIndexOfPrice)) {

          _tmpPrice = null;

        } else {

          _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);

        }

        _item.setPrice(_tmpPrice);

        final Long _tmpQuantity;

        if (_cursor.isNull(_cursorIndexOfQuantity)) {

          _tmpQuantity = null;

        } else {

          _tmpQuantity = _cursor.getLong(_cursorIndexOfQuantity);

        }

        _item.setQuantity(_tmpQuantity);

        final boolean _tmpPinned;

        final int _tmp_2;

        _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);

        _tmpPinned = _tmp_2 != 0;

        _item.setPinned(_tmpPinned);

        final long _tmpLastModifiedMillis;

        _tmpLastModifiedMillis = _cursor.getLong(_cursorIndexOfLastModifiedMillis);

        _item.setLastModifiedMillis(_tmpLastModifiedMillis);

        final Double _tmpWeight;

        if (_cursor.isNull(_cursorIndexOfWeight)) {

          _tmpWeight = null;

        } else {

          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);

        }

        _item.setWeight(_tmpWeight);

        final Integer _tmpSortIndex;

        if (_cursor.isNull(_cursorIndexOfSortIndex)) {

          _tmpSortIndex = null;

        } else {

          _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);

        }

        _item.setSortIndex(_tmpSortIndex);

        final String _tmpSku;

        _tmpSku = _cursor.getString(_cursorIndexOfSku);

        _item.setSku(_tmpSku);

        final String _tmpBarcode;

        _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);

        _item.setBarcode(_tmpBarcode);

        final String _tmpLocation;

        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);

        _item.setLocation(_tmpLocation);

        final String _tmpName;

        _tmpName = _cursor.getString(_cursorIndexOfName);

        _item.setName(_tmpName);

        final String _tmpNotes;

        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);

        _item.setNotes(_tmpNotes);

        final String _tmpLabelUrl;

        _tmpLabelUrl = _cursor.getString(_cursorIndexOfLabelUrl);

        _item.setLabelUrl(_tmpLabelUrl);

        final String _tmpExtraName;

        _tmpExtraName = _cursor.getString(_cursorIndexOfExtraName);

        _item.setExtraName(_tmpExtraName);

        final String _tmpLabelUrlType;

        _tmpLabelUrlType = _cursor.getString(_cursorIndexOfLabelUrlType);

        _item.setLabelUrlType(_tmpLabelUrlType);

        final String _tmpLabelUrlExtra;

        _tmpLabelUrlExtra = _cursor.getString(_cursorIndexOfLabelUrlExtra);

        _item.setLabelUrlExtra(_tmpLabelUrlExtra);

        final String _tmpLabelUrlPath;

        _tmpLabelUrlPath = _cursor.getString(_cursorIndexOfLabelUrlPath);

        _item.setLabelUrlPath(_tmpLabelUrlPath);

        final String _tmpLabelUrlExtraType;

        _tmpLabelUrlExtraType = _cursor.getString(_cursorIndexOfLabelUrlExtraType);

        _item.setLabelUrlExtraType(_tmpLabelUrlExtraType);

        final String _tmpLabelUrlPathType;

        _tmpLabelUrlPathType = _cursor.getString(_cursorIndexOfLabelUrlPathType);

        _item.setLabelUrlPathType(_tmpLabelUrlPathType);

        // The three timestamp columns are read as Long and passed through the shared converter. A
        // NULL column is handed to the converter as null.
        final Date _tmpCreatedAt;

        final Long _tmp_3;

        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {

          _tmp_3 = null;

        } else {

          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);

        }

        _tmpCreatedAt = converter.fromTimestamp(_tmp_3);

        _item.setCreatedAt(_tmpCreatedAt);

        final Date _tmpModifiedAt;

        final Long _tmp_4;

        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {

          _tmp_4 = null;

        } else {

          _tmp_4 = _cursor.getLong(_cursorIndexOfModifiedAt);

        }

        _tmpModifiedAt = converter.fromTimestamp(_tmp_4);

        _item.setModifiedAt(_tmpModifiedAt);

        final Date _tmpClientUpdatedAt;

        final Long _tmp_5;

        if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {

          _tmp_5 = null;

        } else {

          _tmp_5 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);

        }

        _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_5);

        _item.setClientUpdatedAt(_tmpClientUpdatedAt);

        final String _tmpObjectId;

        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);

        _item.setObjectId(_tmpObjectId);

        final Long _tmpCloudId;

        if (_cursor.isNull(_cursorIndexOfCloudId)) {

          _tmpCloudId = null;

        } else {

          _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

        }

        _item.setCloudId(_tmpCloudId);

        final Long _tmpQuantityDelta;

        if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {

          _tmpQuantityDelta = null;

        } else {

          _tmpQuantityDelta = _cursor.getLong(_cursorIndexOfQuantityDelta);

        }

        _item.setQuantityDelta(_tmpQuantityDelta);

        _result.add(_item);

      }

      return _result;

    } finally {

      // The cursor is closed in finally, so it is released even when a column lookup throws or a
      // setter fails.
      _cursor.close();

      _statement.release();

    }

  }

  /**
   * Counts rows with leafItem = 0 across the whole table, at every level.
   */
  @Override

  public long getMinId() {

    final String _sql = "SELECT COUNT(*) FROM Node WHERE leafItem = 0";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = __db.query(_statement);

    try {

      final long _result;

      // COUNT(*) always yields one row, so the 0 fallback applies only if the cursor comes back
      // empty.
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

  /**
   * Builds a LiveData whose compute step runs the caller's query and wraps each row in a
   * NodeRelations. The step attaches per-node lists for thumbs, ACL configs and activities.
   */
  @Override

  public LiveData<List<NodeRelations>> getLiveNodesByQuery(SupportSQLiteQuery query) {

    final SupportSQLiteQuery _internalQuery = query;

    return new ComputableLiveData<List<NodeRelations>>() {

      private InvalidationTracker.Observer _observer;


      @Override

      protected List<NodeRelations> compute() {

        // The null check keeps a single observer instance across repeated runs of the compute
        // step, so only the first run builds it.
        if (_observer == null) {

          // The observer is set up for the Node, Thumb and ACLConfig tables. A change reported for
          // any of them invokes the callback below.
          _observer = new InvalidationTracker.Observer("Node","Thumb","ACLConfig") {

            @Override

            public void onInvalidated(Set<String> tables) {

              b();

            }

          };

          __db.getInvalidationTracker().addWeakObserver(_observer);

        }

        final Cursor _cursor = __db.query(_internalQuery);

        try {

          // Each map is keyed by node id. The value is the list that the matching NodeRelations
          // holds for that kind of related row.
          final ArrayMap _collectionThumbs = new ArrayMap<>();

          final ArrayMap _collectionAclConfigs = new ArrayMap<>();

          final ArrayMap _collectionActivities = new ArrayMap<>();

          // getColumnIndex returns -1 rather than throwing when the query does not select "id".
          // The check just below then skips setting the id.
          final int _cursorIndexOfNodesLocalId = _cursor.getColumnIndex("id");

          final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());

          while(_cursor.moveToNext()) {

            final NodeRelations _item;

            _item = new NodeRelations();

            if (_cursorIndexOfNodesLocalId != -1) {

              final long _tmpNodesLocalId;

              _tmpNodesLocalId = _cursor.getLong(_cursorIndexOfNodesLocalId);

              _item.setNodesLocalId(_tmpNodesLocalId);

            }

            // Rows whose id is NULL get no thumbs, ACL config or activity list, and the matching
            // getters keep whatever NodeRelations starts with.
            if (!_cursor.isNull(_cursorIndexOfNodesLocalId)) {

              final Long _tmpkey = _cursor.getLong(_cursorIndexOfNodesLocalId);

              // A list is created only on first sight of a key. If two rows carry id 7, both items
              // are handed the same list instance stored under 7.
              ArrayList _tmpThumbsCollection = (ArrayList) _collectionThumbs.get(_tmpkey);

              if (_tmpThumbsCollection == null) {

                _tmpThumbsCollection = new ArrayList<>();

                _collectionThumbs.put(_tmpkey, _tmpThumbsCollection);

              }

              _item.setThumbs(_tmpThumbsCollection);

            }

            if (!_cursor.isNull(_cursorIndexOfNodesLocalId)) {

              final Long _tmpkey_1 = _cursor.getLong(_cursorIndexOfNodesLocalId);

              ArrayList _tmpAclConfigsCollection = (ArrayList) _collectionAclConfigs.get(_tmpkey_1);

              if (_tmpAclConfigsCollection == null) {

                _tmpAclConfigsCollection = new ArrayList<>();

                _collectionAclConfigs.put(_tmpkey_1, _tmpAclConfigsCollection);

              }

              _item.setAclConfigs(_tmpAclConfigsCollection);

            }

            if (!_cursor.isNull(_cursorIndexOfNodesLocalId)) {

              final Long _tmpkey_2 = _cursor.getLong(_cursorIndexOfNodesLocalId);

              ArrayList _tmpActivitiesCollection = (ArrayList) _collectionActivities.get(_tmpkey_2);

              if (_tmpActivitiesCollection == null) {

                _tmpActivitiesCollection = new ArrayList<>();

                _collectionActivities.put(_tmpkey_2, _tmpActivitiesCollection);

              }

              _item.setActivities(_tmpActivitiesCollection);

            }

            _result.add(_item);

          }

          // These calls run only after every row has added its id to the three maps, so each call
          // sees the full key set from this query.
          NodeDao2.this.fetchThumbs(_collectionThumbs);

          NodeDao2.this.fetchAclConfigs(_collectionAclConfigs);

          NodeDao2.this.fetchActivities(_collectionActivities);

          return _result;

        } finally {

          // Only the cursor is closed here, because the query object comes from the caller.
          _cursor.close();

        }

      }

    }.getLiveData();

  }

  /**
   * Runs the given query and returns the integer in the first column of its first row. It returns
   * 0 when the query yields no rows.
   */
  @Override

  public int deleteByQuery(SupportSQLiteQuery query) {

    // No bound statement is created in this method, so the finally block has only the cursor to
    // close.
    final Cursor _cursor = __db.query(query);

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
   * Counts rows with leafItem = 1 at every level. An empty cursor gives 0.
   */
  @Override

  public long getTotalCount() {

    final String _sql = "SELECT COUNT(*) FROM Node WHERE leafItem = 1";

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

  /**
   * Adds up quantity over rows with leafItem = 1.
   */
  @Override

  public long getSumQuantity() {

    // sum() yields NULL, not 0, when no row matches. The IS NOT NULL filter only drops rows with
    // no quantity and does not change that case.
    final String _sql = "SELECT sum(quantity) FROM Node WHERE leafItem = 1 AND quantity IS NOT NULL";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = __db.query(_statement);

    try {

      final long _result;

      if(_cursor.moveToFirst()) {

        // The total is read as a long. The else branch covers an empty cursor, not a NULL sum.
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

  /**
   * Counts top-level rows, those with no parent, that have leafItem = 0. The result is read as an
   * int.
   */
  @Override

  public int getCountOfType() {

    final String _sql = "SELECT COUNT(*) FROM Node WHERE parentId IS NULL AND leafItem = 0";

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
   * Counts top-level rows, those with no parent, that have leafItem = 1. The conditions are the
   * same as the previous count except for the leafItem value.
   */
  @Override

  public int getFlagCount() {

    final String _sql = "SELECT COUNT(*) FROM Node WHERE leafItem = 1 AND parentId IS NULL";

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
   * Computes sum(totalValue) over rows with leafItem = 1, and no division happens in this method.
   * sum() skips rows whose totalValue is NULL.
   */
  @Override

  public double getAverageValue() {

    final String _sql = "SELECT sum(totalValue) FROM Node WHERE leafItem = 1";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = __db.query(_statement);

    try {

      final double _result;

      if(_cursor.moveToFirst()) {

        // The value is read as a double, so fractional totals such as 12.5 are kept.
        _result = _cursor.getDouble(0);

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
   * Returns every node with sID NULL, mapped column by column in the same way as getChildNodes.
   */
  @Override

  public List<Node2> getAllNodesSorted() {

    // The query has no ORDER BY, so the order of the returned list is whatever SQLite produces.
    final String _sql = "SELECT * FROM Node WHERE sID IS NULL";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = __db.query(_statement);

    try {

      // Any missing column throws here. The column-to-setter pairing is identical to
      // getChildNodes, so a change to one mapping has to be made in both.
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("id");

      final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("cloudId");

      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("sID");

      final int _cursorIndexOfCreatedVersion = _cursor.getColumnIndexOrThrow("clonedFromCloudId");

      final int _cursorIndexOfClientVersion = _cursor.getColumnIndexOrThrow("parentId");

      final int _cursorIndexOfCloneSource = _cursor.getColumnIndexOrThrow("tags");

      final int _cursorIndexOfDepth = _cursor.getColumnIndexOrThrow("customSort");

      final int _cursorIndexOfEdited = _cursor.getColumnIndexOrThrow("hasChanged");

      final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("leafItem");

      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("level");

      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");

      final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");

      final int _cursorIndexOfPinned = _cursor.getColumnIndexOrThrow("readOnly");

      final int _cursorIndexOfLastModifiedMillis = _cursor.getColumnIndexOrThrow("size");

      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("totalValue");

      final int _cursorIndexOfSortIndex = _cursor.getColumnIndexOrThrow("quantityDelta");

      final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");

      final int _cursorIndexOfBarcode = _cursor.getColumnIndexOrThrow("cloneIdentifier");

      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("localAncestry");

      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");

      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");

      final int _cursorIndexOfLabelUrl = _cursor.getColumnIndexOrThrow("qrURL");

      final int _cursorIndexOfExtraName = _cursor.getColumnIndexOrThrow("qrUUID");

      final int _cursorIndexOfLabelUrlType = _cursor.getColumnIndexOrThrow("qrURLCodeType");

      final int _cursorIndexOfLabelUrlExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");

      final int _cursorIndexOfLabelUrlPath = _cursor.getColumnIndexOrThrow("qrUUIDExtra");

      final int _cursorIndexOfLabelUrlExtraType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");

      final int _cursorIndexOfLabelUrlPathType = _cursor.getColumnIndexOrThrow("updatedKeys");

      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");

      final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");

      final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");

      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("objectID");

      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("version");

      final int _cursorIndexOfQuantityDelta = _cursor.getColumnIndexOrThrow("quantityChange");

      final List<Node2> _result = new ArrayList<Node2>(_cursor.getCount());

      while(_cursor.moveToNext()) {

        final Node2 _item;

        _item = new Node2();

        final long _tmpLocalId;

        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);

        _item.setLocalId(_tmpLocalId);

        final long _tmpRevision;

        _tmpRevision = _cursor.getLong(_cursorIndexOfRevision);

        _item.setRevision(_tmpRevision);

        final String _tmpLabel;

        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);

        _item.setLabel(_tmpLabel);

        final Long _tmpCreatedVersion;

        if (_cursor.isNull(_cursorIndexOfCreatedVersion)) {

          _tmpCreatedVersion = null;

        } else {

          _tmpCreatedVersion = _cursor.getLong(_cursorIndexOfCreatedVersion);

        }

        _item.setCreatedVersion(_tmpCreatedVersion);

        final Long _tmpClientVersion;

        if (_cursor.isNull(_cursorIndexOfClientVersion)) {

          _tmpClientVersion = null;

        } else {

          _tmpClientVersion = _cursor.getLong(_cursorIndexOfClientVersion);

        }

        _item.setClientVersion(_tmpClientVersion);

        final String _tmpCloneSource;

        _tmpCloneSource = _cursor.getString(_cursorIndexOfCloneSource);

        _item.setCloneSource(_tmpCloneSource);

        final int _tmpDepth;

        _tmpDepth = _cursor.getInt(_cursorIndexOfDepth);

        _item.setDepth(_tmpDepth);

        final boolean _tmpEdited;

        final int _tmp;

        _tmp = _cursor.getInt(_cursorIndexOfEdited);

        _tmpEdited = _tmp != 0;

        _item.setEdited(_tmpEdited);

        final boolean _tmpItem;

        final int _tmp_1;

        _tmp_1 = _cursor.getInt(_cursorIndexOfItem);

        _tmpItem = _tmp_1 != 0;

        _item.setItem(_tmpItem);

        final int _tmpSortOrder;

        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);

        _item.setSortOrder(_tmpSortOrder);

        final Double _tmpPrice;

        if (_cursor.isNull(_cursorIndexOfPrice)) {

          _tmpPrice = null;

        } else {

          _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);

        }

        _item.setPrice(_tmpPrice);

        final Long _tmpQuantity;

        if (_cursor.isNull(_cursorIndexOfQuantity)) {

          _tmpQuantity = null;

        } else {

          _tmpQuantity = _cursor.getLong(_cursorIndexOfQuantity);

        }

        _item.setQuantity(_tmpQuantity);

        final boolean _tmpPinned;

        final int _tmp_2;

        _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);

        _tmpPinned = _tmp_2 != 0;

        _item.setPinned(_tmpPinned);

        final long _tmpLastModifiedMillis;

        _tmpLastModifiedMillis = _cursor.getLong(_cursorIndexOfLastModifiedMillis);

        _item.setLastModifiedMillis(_tmpLastModifiedMillis);

        final Double _tmpWeight;

        if (_cursor.isNull(_cursorIndexOfWeight)) {

          _tmpWeight = null;

        } else {

          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);

        }

        _item.setWeight(_tmpWeight);

        final Integer _tmpSortIndex;

        if (_cursor.isNull(_cursorIndexOfSortIndex)) {

          _tmpSortIndex = null;

        } else {

          _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);

        }

        _item.setSortIndex(_tmpSortIndex);

        final String _tmpSku;

        _tmpSku = _cursor.getString(_cursorIndexOfSku);

        _item.setSku(_tmpSku);

        final String _tmpBarcode;

        _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);

        _item.setBarcode(_tmpBarcode);

        final String _tmpLocation;

        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);

        _item.setLocation(_tmpLocation);

        final String _tmpName;

        _tmpName = _cursor.getString(_cursorIndexOfName);

        _item.setName(_tmpName);

        final String _tmpNotes;

        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);

        _item.setNotes(_tmpNotes);

        final String _tmpLabelUrl;

        _tmpLabelUrl = _cursor.getString(_cursorIndexOfLabelUrl);

        _item.setLabelUrl(_tmpLabelUrl);

        final String _tmpExtraName;

        _tmpExtraName = _cursor.getString(_cursorIndexOfExtraName);

        _item.setExtraName(_tmpExtraName);

        final String _tmpLabelUrlType;

        _tmpLabelUrlType = _cursor.getString(_cursorIndexOfLabelUrlType);

        _item.setLabelUrlType(_tmpLabelUrlType);

        final String _tmpLabelUrlExtra;

        _tmpLabelUrlExtra = _cursor.getString(_cursorIndexOfLabelUrlExtra);

        _item.setLabelUrlExtra(_tmpLabelUrlExtra);

        final String _tmpLabelUrlPath;

        _tmpLabelUrlPath = _cursor.getString(_cursorIndexOfLabelUrlPath);

        _item.setLabelUrlPath(_tmpLabelUrlPath);

        final String _tmpLabelUrlExtraType;

        _tmpLabelUrlExtraType = _cursor.getString(_cursorIndexOfLabelUrlExtraType);

        _item.setLabelUrlExtraType(_tmpLabelUrlExtraType);

        final String _tmpLabelUrlPathType;

        _tmpLabelUrlPathType = _cursor.getString(_cursorIndexOfLabelUrlPathType);

        _item.setLabelUrlPathType(_tmpLabelUrlPathType);

        final Date _tmpCreatedAt;

        final Long _tmp_3;

        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {

          _tmp_3 = null;

        } else {

          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);

        }

        _tmpCreatedAt = converter.fromTimestamp(_tmp_3);

        _item.setCreatedAt(_tmpCreatedAt);

        final Date _tmpModifiedAt;

        final Long _tmp_4;

        if (_cursor.isNull(_cursorIndexOfModifiedAt)) {

          _tmp_4 = null;

        } else {

          _tmp_4 = _cursor.getLong(_cursorIndexOfModifiedAt);

        }

        _tmpModifiedAt = converter.fromTimestamp(_tmp_4);

        _item.setModifiedAt(_tmpModifiedAt);

        final Date _tmpClientUpdatedAt;

        final Long _tmp_5;

        if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {

          _tmp_5 = null;

        } else {

          _tmp_5 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);

        }

        _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_5);

        _item.setClientUpdatedAt(_tmpClientUpdatedAt);

        final String _tmpObjectId;

        _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);

        _item.setObjectId(_tmpObjectId);

        final Long _tmpCloudId;

        if (_cursor.isNull(_cursorIndexOfCloudId)) {

          _tmpCloudId = null;

        } else {

          _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

        }

        _item.setCloudId(_tmpCloudId);

        final Long _tmpQuantityDelta;

        if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {

          _tmpQuantityDelta = null;

        } else {

          _tmpQuantityDelta = _cursor.getLong(_cursorIndexOfQuantityDelta);

        }

        _item.setQuantityDelta(_tmpQuantityDelta);

        _result.add(_item);

      }

      return _result;

    } finally {

      // The cursor is closed before the statement is touched, in the same order as the other
      // queries.
      _cursor.close();

      _statement.release();

    }

  }

}
