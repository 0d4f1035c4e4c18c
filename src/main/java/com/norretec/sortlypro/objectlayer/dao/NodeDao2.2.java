package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Room queries that read Node rows: by id, all rows without an object id,
// and rows with a given sID other than a given id.
public class NodeDao2 extends NodeDao {
    /**
     * Every query in this class runs against this database, and the cursor it returns must be
     * closed by the caller, which each method does in its finally block.
     */
    private final RoomDatabase __db;
    private final SharedSQLiteStatement __preparedStmt;
    /**
     * A single converter instance serves all three methods for the cloudUpdatedAt, createdAt and
     * updatedAt columns.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * Looks up one node by its id column. Returns null when no row has that id.
     */
    @Override
    public Node getNodeById(long id) {
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE id = ?", 1);
        // Parameter indexes start at 1, matching the single placeholder in the statement.
        int _argIndex = 1;
        _sql.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_sql);
        try {
            // Column positions are resolved once by name, before any row is read. A renamed or
            // missing column makes getColumnIndexOrThrow throw an exception before a Node is
            // built, and the finally block still closes the cursor.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfsID = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfHasChanged = _cursor.getColumnIndexOrThrow("hasChanged");
            final int _cursorIndexOfLeafItem = _cursor.getColumnIndexOrThrow("leafItem");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfTotalValue = _cursor.getColumnIndexOrThrow("totalValue");
            final int _cursorIndexOfQuantityDelta = _cursor.getColumnIndexOrThrow("quantityDelta");
            final int _cursorIndexOfClonedFromIdentifier = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            final int _cursorIndexOfCloneIdentifier = _cursor.getColumnIndexOrThrow("cloneIdentifier");
            final int _cursorIndexOfLocalAncestry = _cursor.getColumnIndexOrThrow("localAncestry");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
            final int _cursorIndexOfQrURL = _cursor.getColumnIndexOrThrow("qrURL");
            final int _cursorIndexOfQrUUID = _cursor.getColumnIndexOrThrow("qrUUID");
            final int _cursorIndexOfQrURLCodeType = _cursor.getColumnIndexOrThrow("qrURLCodeType");
            final int _cursorIndexOfQrURLExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");
            final int _cursorIndexOfQrUUIDExtra = _cursor.getColumnIndexOrThrow("qrUUIDExtra");
            final int _cursorIndexOfQrURLExtraCodeType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            final int _cursorIndexOfUpdatedKeys = _cursor.getColumnIndexOrThrow("updatedKeys");
            final int _cursorIndexOfCloudUpdatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            final Node _result;
            // Only the first row is mapped, so if several rows had this id the rest would be
            // ignored. An empty cursor makes the method return null instead of throwing.
            if(_cursor.moveToFirst()) {
                _result = new Node();
                final long _tmpId;
                // The id, cloudId, customSort, level and size columns are read without an isNull
                // check. A NULL stored in one of them does not surface as null, only as whatever
                // number the cursor gives for NULL.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setCloudId(_tmpCloudId);
                final String _tmpSID;
                // getString returns null for a NULL column, so text columns such as sID, tags,
                // name and the qr fields need no isNull check.
                _tmpSID = _cursor.getString(_cursorIndexOfsID);
                _result.setSID(_tmpSID);
                final Long _tmpClonedFromCloudId;
                // Nullable columns are tested with isNull first, because Cursor.getLong on a NULL
                // value does not return null and its result is up to the cursor implementation.
                // Without the check, a missing value would arrive as a number instead of null.
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _result.setClonedFromCloudId(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _result.setParentId(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _result.setCustomSort(_tmpCustomSort);
                final boolean _tmpHasChanged;
                // Booleans are stored as integers, and any non-zero value reads as true. For
                // example, 1 and 2 both give true, and only 0 gives false.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _result.setHasChanged(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _result.setLeafItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmpPrice);
                final Long _tmpQuantity;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmpQuantity = null;
                } else {
                    _tmpQuantity = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _result.setQuantity(_tmpQuantity);
                final boolean _tmpReadOnly;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
                _tmpReadOnly = _tmp_2 != 0;
                _result.setReadOnly(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _result.setSize(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _result.setTotalValue(_tmpTotalValue);
                // quantityDelta is read with getInt into an Integer, while quantity, version and
                // quantityChange use getLong into a Long. The stored value therefore has to fit in
                // 32 bits to come back unchanged.
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _result.setQuantityDelta(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _result.setClonedFromIdentifier(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _result.setCloneIdentifier(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _result.setLocalAncestry(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _result.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _result.setQrURL(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _result.setQrUUID(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _result.setQrURLCodeType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _result.setQrURLExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _result.setQrUUIDExtra(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _result.setQrURLExtraCodeType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _result.setUpdatedKeys(_tmpUpdatedKeys);
                // The timestamp is checked for NULL before conversion, so fromTimestamp receives
                // null rather than a number for an empty column. The Date itself comes from the
                // converter.
                final Date _tmpCloudUpdatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _tmpCloudUpdatedAt = __dateConverter.fromTimestamp(_tmp_3);
                _result.setCloudUpdatedAt(_tmpCloudUpdatedAt);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
                _result.setCreatedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
                _result.setUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _result.setObjectID(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setVersion(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _result.setQuantityChange(_tmpQuantityChange);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // release returns the query object to Room's shared pool, so _sql must not be touched
            // after this line or kept beyond the method.
            _sql.release();
        }
    }

    /**
     * Lists every node whose objectID column is NULL. An empty table or no such row gives an empty
     * list, never null.
     */
    @Override
    public List<Node> getNodesWithoutObjectId() {
        // IS NULL is required here, because "objectID = NULL" would match no row at all. The
        // statement takes no parameters, so the argument count passed to acquire is 0.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE objectID IS NULL", 0);
        final Cursor _cursor = __db.query(_sql);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfsID = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfHasChanged = _cursor.getColumnIndexOrThrow("hasChanged");
            final int _cursorIndexOfLeafItem = _cursor.getColumnIndexOrThrow("leafItem");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfTotalValue = _cursor.getColumnIndexOrThrow("totalValue");
            final int _cursorIndexOfQuantityDelta = _cursor.getColumnIndexOrThrow("quantityDelta");
            final int _cursorIndexOfClonedFromIdentifier = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            final int _cursorIndexOfCloneIdentifier = _cursor.getColumnIndexOrThrow("cloneIdentifier");
            final int _cursorIndexOfLocalAncestry = _cursor.getColumnIndexOrThrow("localAncestry");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
            final int _cursorIndexOfQrURL = _cursor.getColumnIndexOrThrow("qrURL");
            final int _cursorIndexOfQrUUID = _cursor.getColumnIndexOrThrow("qrUUID");
            final int _cursorIndexOfQrURLCodeType = _cursor.getColumnIndexOrThrow("qrURLCodeType");
            final int _cursorIndexOfQrURLExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");
            final int _cursorIndexOfQrUUIDExtra = _cursor.getColumnIndexOrThrow("qrUUIDExtra");
            final int _cursorIndexOfQrURLExtraCodeType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            final int _cursorIndexOfUpdatedKeys = _cursor.getColumnIndexOrThrow("updatedKeys");
            final int _cursorIndexOfCloudUpdatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            // The list is sized from getCount so it does not grow while filling. A cursor with no
            // rows leaves it empty.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits every row exactly
            // once and the loop body is skipped when there are none.
            while(_cursor.moveToNext()) {
                final Node _item;
                _item = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setCloudId(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfsID);
                _item.setSID(_tmpSID);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item.setClonedFromCloudId(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _item.setCustomSort(_tmpCustomSort);
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _item.setHasChanged(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item.setLeafItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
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
                final boolean _tmpReadOnly;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
                _tmpReadOnly = _tmp_2 != 0;
                _item.setReadOnly(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setSize(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item.setTotalValue(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item.setQuantityDelta(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _item.setClonedFromIdentifier(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item.setCloneIdentifier(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item.setLocalAncestry(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item.setQrURL(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item.setQrUUID(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item.setQrURLCodeType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item.setQrURLExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item.setQrUUIDExtra(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item.setQrURLExtraCodeType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item.setUpdatedKeys(_tmpUpdatedKeys);
                final Date _tmpCloudUpdatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _tmpCloudUpdatedAt = __dateConverter.fromTimestamp(_tmp_3);
                _item.setCloudUpdatedAt(_tmpCloudUpdatedAt);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
                _item.setUpdatedAt(_tmpUpdatedAt);
                // Because of the WHERE clause, this value is always null in this method. It is
                // still read so that every query maps the full row the same way.
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item.setObjectID(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setVersion(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityChange(_tmpQuantityChange);
                // Each row becomes its own Node instance, and rows are added in cursor order. The
                // SQL has no ORDER BY, so that order is not fixed.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    /**
     * Returns every row that shares the given sID except the row with the given id. Passing a
     * node's own id therefore lists the other nodes carrying its sID. When nothing matches, the
     * result is an empty list, never null.
     */
    @Override
    public List<Node> getOtherNodesWithSid(long id, String sID) {
        // The statement has two placeholders, sID first and id second. The count passed to acquire
        // must equal the number of "?" in the SQL, or binding index 2 would fall outside the
        // query.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE sID = ? AND id != ?", 2);
        int _argIndex = 1;
        // A null sID is bound as SQL NULL. In SQLite, "sID = NULL" is never true, so a null
        // argument always yields an empty list and never the rows whose sID column is NULL.
        if (sID == null) {
            _sql.bindNull(_argIndex);
        } else {
            _sql.bindString(_argIndex, sID);
        }
        // Bind indexes are 1-based and follow the placeholder order, so index 2 is the id in "id
        // != ?". Swapping the two bindings would compare sID against a number and id against text.
        _argIndex = 2;
        _sql.bindLong(_argIndex, id);
        // The query runs only after both parameters are bound, because the cursor reflects the
        // bindings in place when it is created.
        final Cursor _cursor = __db.query(_sql);
        try {
            // As in the other methods, all column positions are looked up by name before
            // iteration, so every row reads from the same cached indexes.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfsID = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfHasChanged = _cursor.getColumnIndexOrThrow("hasChanged");
            final int _cursorIndexOfLeafItem = _cursor.getColumnIndexOrThrow("leafItem");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfQuantity = _cursor.getColumnIndexOrThrow("quantity");
            final int _cursorIndexOfReadOnly = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfTotalValue = _cursor.getColumnIndexOrThrow("totalValue");
            final int _cursorIndexOfQuantityDelta = _cursor.getColumnIndexOrThrow("quantityDelta");
            final int _cursorIndexOfClonedFromIdentifier = _cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            final int _cursorIndexOfCloneIdentifier = _cursor.getColumnIndexOrThrow("cloneIdentifier");
            final int _cursorIndexOfLocalAncestry = _cursor.getColumnIndexOrThrow("localAncestry");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
            final int _cursorIndexOfQrURL = _cursor.getColumnIndexOrThrow("qrURL");
            final int _cursorIndexOfQrUUID = _cursor.getColumnIndexOrThrow("qrUUID");
            final int _cursorIndexOfQrURLCodeType = _cursor.getColumnIndexOrThrow("qrURLCodeType");
            final int _cursorIndexOfQrURLExtra = _cursor.getColumnIndexOrThrow("qrURLExtra");
            final int _cursorIndexOfQrUUIDExtra = _cursor.getColumnIndexOrThrow("qrUUIDExtra");
            final int _cursorIndexOfQrURLExtraCodeType = _cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            final int _cursorIndexOfUpdatedKeys = _cursor.getColumnIndexOrThrow("updatedKeys");
            final int _cursorIndexOfCloudUpdatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            // Presized from getCount. When no other node shares the sID, the list stays empty and
            // is returned as is.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            // All matching rows are mapped. The id filter guarantees that none of them has the id
            // that was passed in.
            while(_cursor.moveToNext()) {
                final Node _item;
                _item = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setCloudId(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfsID);
                _item.setSID(_tmpSID);
                final Long _tmpClonedFromCloudId;
                // The same isNull guard as the other methods is used, so nullable numeric columns
                // come back as null rather than as a number.
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item.setClonedFromCloudId(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.setParentId(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _item.setCustomSort(_tmpCustomSort);
                final boolean _tmpHasChanged;
                final int _tmp;
                // Any non-zero integer maps to true, and only 0 maps to false.
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _item.setHasChanged(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item.setLeafItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(_tmpLevel);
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
                final boolean _tmpReadOnly;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
                _tmpReadOnly = _tmp_2 != 0;
                _item.setReadOnly(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setSize(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item.setTotalValue(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item.setQuantityDelta(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _item.setClonedFromIdentifier(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item.setCloneIdentifier(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item.setLocalAncestry(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item.setQrURL(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item.setQrUUID(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item.setQrURLCodeType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item.setQrURLExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item.setQrUUIDExtra(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item.setQrURLExtraCodeType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item.setUpdatedKeys(_tmpUpdatedKeys);
                final Date _tmpCloudUpdatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _tmpCloudUpdatedAt = __dateConverter.fromTimestamp(_tmp_3);
                _item.setCloudUpdatedAt(_tmpCloudUpdatedAt);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_4);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = __dateConverter.fromTimestamp(_tmp_5);
                _item.setUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item.setObjectID(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setVersion(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityChange(_tmpQuantityChange);
                // Rows are appended in cursor order, and no ordering is imposed by the SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

}
