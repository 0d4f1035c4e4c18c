/*
 * Reads and writes the Node table of a Room database and turns its rows into Node objects, counts,
 * sums and NodeRelations lists. Writes go through adapters and shared statements built once in the
 * constructor, and each write runs inside its own transaction. Reads either map every column by
 * hand or, for caller-built queries, go through readNode, which skips columns the cursor lacks.
 * Relation lists are built in two passes: one NodeRelations per row with an empty list registered
 * per id in three maps, then fetchRelationshipNode, fetchRelationshipThumb and
 * fetchRelationshipACLConfig fill those same lists in place. Live variants wrap this in
 * ComputableLiveData and redo it when an InvalidationTracker observer sees a watched table change,
 * while the column-to-setter pairs fixed by the binders are mirrored by the readers.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Timestamps;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of NodeDao for the Node table: the adapters and shared statements, the
 * queries, the live lists of nodes with their relations, and the loaders of those relations.
 */
public class NodeDao2 extends NodeDao {


    /**
     * Column names that readNode looks up with getColumnIndex. The hand-written readers and every
     * SQL string spell the same names inline, so renaming a column means changing the text in both
     * places or one side silently stops finding it.
     */
    private static final String COLUMN_CLOUD_ID = "cloudId";
    private static final String COLUMN_CLONED_FROM_CLOUD_ID = "clonedFromCloudId";
    private static final String COLUMN_CLONED_FROM_IDENTIFIER = "clonedFromIdentifier";
    private static final String COLUMN_CLONE_IDENTIFIER = "cloneIdentifier";
    private static final String COLUMN_TAGS = "tags";
    private static final String COLUMN_PARENT_ID = "parentId";
    private static final String COLUMN_CUSTOM_SORT = "customSort";
    private static final String COLUMN_HAS_CHANGED = "hasChanged";
    private static final String COLUMN_LEAF_ITEM = "leafItem";
    private static final String COLUMN_LEVEL = "level";
    private static final String COLUMN_PRICE = "price";
    private static final String COLUMN_QUANTITY = "quantity";
    /**
     * readNode puts this column into setLastModifiedMillis, just as the adapters bind
     * getLastModifiedMillis into size; the column name and the field it carries do not share a
     * name, and the pairing must be kept on both sides.
     */
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_TOTAL_VALUE = "totalValue";
    private static final String COLUMN_QUANTITY_DELTA = "quantityDelta";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_NOTES = "notes";
    private static final String COLUMN_QR_URL = "qrURL";
    private static final String COLUMN_QR_UUID = "qrUUID";
    private static final String COLUMN_LOCAL_ANCESTRY = "localAncestry";
    /**
     * The cloudUpdatedAt column, which readNode converts with fromTimestamp and hands to
     * setCreatedAt; the adapters bind getCreatedAt back into it, so the round trip keeps the value
     * in the same field.
     */
    private static final String COLUMN_CLD_UPDATED_AT = "cloudUpdatedAt";

    /**
     * Converts between Date and Long for the three timestamp columns: toTimestamp when binding in
     * the adapters, fromTimestamp when reading rows. Readers test isNull before getLong so that a
     * NULL column reaches fromTimestamp as a null Long rather than as a number read from an empty
     * cell.
     */
    private final DateConverter converter = new DateConverter();
    /**
     * The database behind every query, compiled statement, invalidation observer and transaction
     * in this class; the adapters and shared statements below are tied to it when they are built
     * in the constructor.
     */
    private final RoomDatabase database;
    /**
     * Used only by insert; insertAndReturnId runs the INSERT OR REPLACE text with one Node bound
     * and returns the rowid SQLite reports for that row.
     */
    private final EntityInsertionAdapter insertionAdapterOfNode;
    /**
     * Used by deleteNode; binds just the local id, so every other field of the Node passed in is
     * ignored when deleting.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapterOfNode;
    /**
     * Used by updateNodes; writes all 34 columns of each Node to the row whose id equals that
     * Node's local id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapterOfNode;
    /**
     * Shared statement behind updateNodeFields: 30 SET placeholders plus the id, leaving readOnly,
     * cloudUpdatedAt and createdAt as they are in the row.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdate;
    /**
     * Shared statement behind updateFields: like preparedStmtOfUpdate but without cloudId, sID,
     * localAncestry, readOnly, cloudUpdatedAt and createdAt, so 27 SET placeholders plus the id at
     * position 28.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateWithoutCloudId;
    /**
     * Shared statement behind updateSortOrder, writing customSort for one id.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateCustomSort;
    /**
     * Shared statement behind updateName; it writes the tags column, so the value passed to
     * updateName lands in tags and the name column is left as it is.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateTags;
    private final SharedSQLiteStatement preparedStmtOfDeleteById;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;
    /**
     * Shared statement behind markNodeChanged, writing hasChanged as 1 or 0 for one id.
     */
    private final SharedSQLiteStatement preparedStmtOfUpdateHasChanged;

    /**
     * Builds every adapter and shared statement once; they live as long as this DAO and are reused
     * on each call. Statements whose IN list length changes from call to call, as in getNodesByIds
     * or deleteByIds, cannot be shared this way and are compiled where they are used.
     */
    public NodeDao2(RoomDatabase database) {
        this.database = database;
        insertionAdapterOfNode = new EntityInsertionAdapter<Node>(database) {
            @Override
            public String createQuery() {
                // The id goes through nullif(?, 0): a local id of 0 becomes NULL so SQLite chooses
                // the value itself, while any other local id is stored as given, and OR REPLACE
                // resolves a uniqueness clash by removing the clashing row first. Example: localId
                // 0 binds NULL; localId 18 binds 18 and takes the place of a row already holding
                // 18.
                return "INSERT OR REPLACE INTO `Node`(`id`,`cloudId`,`sID`,`clonedFromCloudId`,`parentId`,`tags`,`customSort`,`hasChanged`,`leafItem`,`level`,`price`,`quantity`,`readOnly`,`size`,`totalValue`,`quantityDelta`,`clonedFromIdentifier`,`cloneIdentifier`,`localAncestry`,`name`,`notes`,`qrURL`,`qrUUID`,`qrURLCodeType`,`qrURLExtra`,`qrUUIDExtra`,`qrURLExtraCodeType`,`updatedKeys`,`cloudUpdatedAt`,`createdAt`,`updatedAt`,`objectID`,`version`,`quantityChange`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Node node) {
                // Positions follow the column list of createQuery one to one; position 1 is the
                // value fed to nullif, so it must stay first and stay the local id, or a new node
                // could take over an existing row.
                statement.bindLong(1, node.getLocalId());
                // cloudId is filled from getRevision. Many positions pair a column with a getter
                // of another name; the readers use the inverse pairs, so changing one side alone
                // would move data from one Node field into another after a write and read.
                statement.bindLong(2, node.getRevision());
                // Nullable getters are tested first because bindString does not accept null and
                // unboxing a null number would throw; bindNull stores SQL NULL in those cases
                // instead.
                if (node.getLabel() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, node.getLabel());
                }
                // clonedFromCloudId is filled from getCreatedVersion and parentId, just below,
                // from getClientVersion; both are nullable Longs, so a Node with no parent writes
                // NULL into parentId.
                if (node.getCreatedVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, node.getCreatedVersion().longValue());
                }
                if (node.getClientVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, node.getClientVersion().longValue());
                }
                // The tags column holds getCloneSource, a nullable string.
                if (node.getCloneSource() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, node.getCloneSource());
                }
                // customSort, hasChanged, leafItem and level come from primitive getters and are
                // bound without a null test, so this adapter never writes NULL into those four
                // columns.
                statement.bindLong(7, node.getCustomSort());
                // Booleans are stored as 1 or 0; the readers turn any nonzero integer back into
                // true, so a stored 1 round-trips to true and 0 to false.
                statement.bindLong(8, node.isEdited() ? 1 : 0);
                statement.bindLong(9, node.isItem() ? 1 : 0);
                statement.bindLong(10, node.getSortOrder());
                if (node.getPrice() == null) {
                    statement.bindNull(11);
                } else {
                    // price is bound as a real with bindDouble, while quantity just below is bound
                    // as an integer with bindLong; a null in either stores NULL.
                    statement.bindDouble(11, node.getPrice().doubleValue());
                }
                if (node.getQuantity() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, node.getQuantity().longValue());
                }
                // readOnly comes from isPinned and size from getLastModifiedMillis, both
                // primitives, so both columns always receive a value from this adapter.
                statement.bindLong(13, node.isPinned() ? 1 : 0);
                statement.bindLong(14, node.getLastModifiedMillis());
                if (node.getWeight() == null) {
                    statement.bindNull(15);
                } else {
                    // totalValue holds getWeight, a nullable Double bound as a real.
                    statement.bindDouble(15, node.getWeight().doubleValue());
                }
                if (node.getSortIndex() == null) {
                    statement.bindNull(16);
                } else {
                    // quantityDelta holds getSortIndex, an Integer widened to long for bindLong;
                    // the readers read it back with getInt into an Integer, so values stay within
                    // int range on the way back.
                    statement.bindLong(16, node.getSortIndex().intValue());
                }
                if (node.getSku() == null) {
                    statement.bindNull(17);
                } else {
                    // clonedFromIdentifier holds getSku, cloneIdentifier below holds getBarcode
                    // and localAncestry holds getLocation; all three are strings and null stores
                    // NULL.
                    statement.bindString(17, node.getSku());
                }
                if (node.getBarcode() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, node.getBarcode());
                }
                if (node.getLocation() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, node.getLocation());
                }
                if (node.getName() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, node.getName());
                }
                if (node.getNotes() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, node.getNotes());
                }
                if (node.getLabelUrl() == null) {
                    statement.bindNull(22);
                } else {
                    // The qr columns take the label getters: qrURL getLabelUrl, qrUUID
                    // getExtraName, qrURLCodeType getLabelUrlType, qrURLExtra getLabelUrlExtra,
                    // qrUUIDExtra getLabelUrlPath, qrURLExtraCodeType getLabelUrlExtraType, and
                    // updatedKeys getLabelUrlPathType.
                    statement.bindString(22, node.getLabelUrl());
                }
                if (node.getExtraName() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, node.getExtraName());
                }
                if (node.getLabelUrlType() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, node.getLabelUrlType());
                }
                if (node.getLabelUrlExtra() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, node.getLabelUrlExtra());
                }
                if (node.getLabelUrlPath() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, node.getLabelUrlPath());
                }
                if (node.getLabelUrlExtraType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, node.getLabelUrlExtraType());
                }
                if (node.getLabelUrlPathType() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, node.getLabelUrlPathType());
                }
                // Dates become longs through toTimestamp, and a null result is bound as NULL. The
                // local names follow the columns: getCreatedAt goes to cloudUpdatedAt,
                // getModifiedAt to createdAt and getClientUpdatedAt to updatedAt, matching how the
                // readers map them back.
                Long cloudUpdatedAt = NodeDao2.this.converter.toTimestamp(node.getCreatedAt());
                if (cloudUpdatedAt == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, cloudUpdatedAt.longValue());
                }
                Long createdAt = NodeDao2.this.converter.toTimestamp(node.getModifiedAt());
                if (createdAt == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindLong(30, createdAt.longValue());
                }
                Long updatedAt = NodeDao2.this.converter.toTimestamp(node.getClientUpdatedAt());
                if (updatedAt == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindLong(31, updatedAt.longValue());
                }
                // objectID holds getObjectId as text; a null keeps the row out of deleteByKeys and
                // inside getAllNodes.
                if (node.getObjectId() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, node.getObjectId());
                }
                // version holds getCloudId, and quantityChange, the last position, holds
                // getQuantityDelta; both are nullable Longs.
                if (node.getCloudId() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, node.getCloudId().longValue());
                }
                if (node.getQuantityDelta() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, node.getQuantityDelta().longValue());
                }
            }
        };
        // Deletes by the local id alone. handle returns the number of rows removed, which is 0
        // when no row has that id rather than an error.
        deletionAdapterOfNode = new EntityDeletionOrUpdateAdapter<Node>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Node` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Node node) {
                statement.bindLong(1, node.getLocalId());
            }
        };
        // UPDATE OR ABORT: a constraint failure stops this statement, undoes its own changes and
        // throws. The first 34 positions use the same pairs as the insert adapter, and position 35
        // is the WHERE id, so the two binders must be kept in step.
        updateAdapterOfNode = new EntityDeletionOrUpdateAdapter<Node>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Node` SET `id` = ?,`cloudId` = ?,`sID` = ?,`clonedFromCloudId` = ?,`parentId` = ?,`tags` = ?,`customSort` = ?,`hasChanged` = ?,`leafItem` = ?,`level` = ?,`price` = ?,`quantity` = ?,`readOnly` = ?,`size` = ?,`totalValue` = ?,`quantityDelta` = ?,`clonedFromIdentifier` = ?,`cloneIdentifier` = ?,`localAncestry` = ?,`name` = ?,`notes` = ?,`qrURL` = ?,`qrUUID` = ?,`qrURLCodeType` = ?,`qrURLExtra` = ?,`qrUUIDExtra` = ?,`qrURLExtraCodeType` = ?,`updatedKeys` = ?,`cloudUpdatedAt` = ?,`createdAt` = ?,`updatedAt` = ?,`objectID` = ?,`version` = ?,`quantityChange` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Node node) {
                // Position 1 sets id to the same local id the WHERE clause matches at 35, so the
                // key itself never changes through this adapter.
                statement.bindLong(1, node.getLocalId());
                statement.bindLong(2, node.getRevision());
                if (node.getLabel() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, node.getLabel());
                }
                if (node.getCreatedVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, node.getCreatedVersion().longValue());
                }
                if (node.getClientVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, node.getClientVersion().longValue());
                }
                if (node.getCloneSource() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, node.getCloneSource());
                }
                // As in the insert adapter, customSort and the flags come from primitive getters
                // and are bound without a null test.
                statement.bindLong(7, node.getCustomSort());
                statement.bindLong(8, node.isEdited() ? 1 : 0);
                statement.bindLong(9, node.isItem() ? 1 : 0);
                statement.bindLong(10, node.getSortOrder());
                if (node.getPrice() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, node.getPrice().doubleValue());
                }
                if (node.getQuantity() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, node.getQuantity().longValue());
                }
                statement.bindLong(13, node.isPinned() ? 1 : 0);
                statement.bindLong(14, node.getLastModifiedMillis());
                if (node.getWeight() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindDouble(15, node.getWeight().doubleValue());
                }
                if (node.getSortIndex() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, node.getSortIndex().intValue());
                }
                if (node.getSku() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, node.getSku());
                }
                if (node.getBarcode() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, node.getBarcode());
                }
                if (node.getLocation() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, node.getLocation());
                }
                if (node.getName() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, node.getName());
                }
                if (node.getNotes() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, node.getNotes());
                }
                if (node.getLabelUrl() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, node.getLabelUrl());
                }
                if (node.getExtraName() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, node.getExtraName());
                }
                if (node.getLabelUrlType() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, node.getLabelUrlType());
                }
                if (node.getLabelUrlExtra() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, node.getLabelUrlExtra());
                }
                if (node.getLabelUrlPath() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, node.getLabelUrlPath());
                }
                if (node.getLabelUrlExtraType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, node.getLabelUrlExtraType());
                }
                if (node.getLabelUrlPathType() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, node.getLabelUrlPathType());
                }
                // Same timestamp handling as the insert adapter; a null Date is stored as NULL,
                // which clears that column on update.
                Long cloudUpdatedAt = NodeDao2.this.converter.toTimestamp(node.getCreatedAt());
                if (cloudUpdatedAt == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, cloudUpdatedAt.longValue());
                }
                Long createdAt = NodeDao2.this.converter.toTimestamp(node.getModifiedAt());
                if (createdAt == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindLong(30, createdAt.longValue());
                }
                Long updatedAt = NodeDao2.this.converter.toTimestamp(node.getClientUpdatedAt());
                if (updatedAt == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindLong(31, updatedAt.longValue());
                }
                if (node.getObjectId() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, node.getObjectId());
                }
                if (node.getCloudId() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, node.getCloudId().longValue());
                }
                if (node.getQuantityDelta() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, node.getQuantityDelta().longValue());
                }
                // The WHERE value is the Node's own local id; a Node whose id matches no row
                // updates nothing and adds 0 to the count that handleMultiple sums.
                statement.bindLong(35, node.getLocalId());
            }
        };
        // Rewrites 30 columns of one row; readOnly, cloudUpdatedAt and createdAt are not in the
        // list and keep their stored values. updateNodeFields must bind in this placeholder order,
        // with id last at 31.
        preparedStmtOfUpdate = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET cloudId = ?, sID = ?, clonedFromCloudId = ?, parentId = ?, tags = ?, customSort = ?, hasChanged = ?, leafItem = ?, level = ?, price = ?, quantity = ?, size = ?, totalValue = ?, quantityDelta = ?, clonedFromIdentifier = ?, cloneIdentifier = ?, name = ?, notes = ?, localAncestry = ?, qrURL = ?, qrUUID = ?, qrURLCodeType = ?, qrURLExtra = ?, qrUUIDExtra = ?, qrURLExtraCodeType = ?, updatedKeys = ?, updatedAt = ?, objectID = ?, version = ?, quantityChange = ? WHERE id = ?";
            }
        };
        // The variant without cloudId: cloudId, sID, localAncestry, readOnly, cloudUpdatedAt and
        // createdAt keep their values. updateFields binds 27 values in this order and the id at
        // 28.
        preparedStmtOfUpdateWithoutCloudId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET clonedFromCloudId = ?, parentId = ?, tags = ?, customSort = ?, hasChanged = ?, leafItem = ?, level = ?, price = ?, quantity = ?, size = ?, totalValue = ?, quantityDelta = ?, clonedFromIdentifier = ?, cloneIdentifier = ?, name = ?, notes = ?, qrURL = ?, qrUUID = ?, qrURLCodeType = ?, qrURLExtra = ?, qrUUIDExtra = ?, qrURLExtraCodeType = ?, updatedKeys = ?, updatedAt = ?, objectID = ?, version = ?, quantityChange = ? WHERE id = ?";
            }
        };
        // Only customSort changes; used by updateSortOrder.
        preparedStmtOfUpdateCustomSort = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET customSort = ? WHERE id = ?";
            }
        };
        // Only the tags column changes; updateName binds its string argument here.
        preparedStmtOfUpdateTags = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET tags = ? WHERE id = ?";
            }
        };
        // Single-row delete by local id.
        preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Node WHERE id = ?";
            }
        };
        // Empties the Node table in one statement.
        preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Node";
            }
        };
        // Only hasChanged changes; used by markNodeChanged.
        preparedStmtOfUpdateHasChanged = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET hasChanged = ? WHERE id = ?";
            }
        };
    }

    // Builds a Node from the current cursor row; columns missing from the cursor are skipped.
    private Node readNode(Cursor cursor) {
        // getColumnIndex returns -1 for a column the cursor does not have, and each block below is
        // skipped on -1. This lets readNode map caller-built queries that select only some
        // columns, as in getNodesByQuery and its variants, where the hand-written readers would
        // throw.
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfCloudId = cursor.getColumnIndex(COLUMN_CLOUD_ID);
        final int _cursorIndexOfSId = cursor.getColumnIndex("sID");
        final int _cursorIndexOfClonedFromCloudId = cursor.getColumnIndex(COLUMN_CLONED_FROM_CLOUD_ID);
        final int _cursorIndexOfParentId = cursor.getColumnIndex(COLUMN_PARENT_ID);
        final int _cursorIndexOfTags = cursor.getColumnIndex(COLUMN_TAGS);
        final int _cursorIndexOfCustomSort = cursor.getColumnIndex(COLUMN_CUSTOM_SORT);
        final int _cursorIndexOfHasChanged = cursor.getColumnIndex(COLUMN_HAS_CHANGED);
        final int _cursorIndexOfLeaf = cursor.getColumnIndex(COLUMN_LEAF_ITEM);
        final int _cursorIndexOfDepth = cursor.getColumnIndex(COLUMN_LEVEL);
        final int _cursorIndexOfPrice = cursor.getColumnIndex(COLUMN_PRICE);
        final int _cursorIndexOfQuantity = cursor.getColumnIndex(COLUMN_QUANTITY);
        final int _cursorIndexOfPinned = cursor.getColumnIndex("readOnly");
        final int _cursorIndexOfLastModifiedMillis = cursor.getColumnIndex(COLUMN_SIZE);
        final int _cursorIndexOfWeight = cursor.getColumnIndex(COLUMN_TOTAL_VALUE);
        final int _cursorIndexOfSortIndex = cursor.getColumnIndex(COLUMN_QUANTITY_DELTA);
        final int _cursorIndexOfSku = cursor.getColumnIndex(COLUMN_CLONED_FROM_IDENTIFIER);
        final int _cursorIndexOfBarcode = cursor.getColumnIndex(COLUMN_CLONE_IDENTIFIER);
        final int _cursorIndexOfLocation = cursor.getColumnIndex(COLUMN_LOCAL_ANCESTRY);
        final int _cursorIndexOfName = cursor.getColumnIndex(COLUMN_NAME);
        final int _cursorIndexOfNotes = cursor.getColumnIndex(COLUMN_NOTES);
        final int _cursorIndexOfLabelUrl = cursor.getColumnIndex(COLUMN_QR_URL);
        final int _cursorIndexOfExtraName = cursor.getColumnIndex(COLUMN_QR_UUID);
        final int _cursorIndexOfLabelUrlType = cursor.getColumnIndex("qrURLCodeType");
        final int _cursorIndexOfLabelUrlExtra = cursor.getColumnIndex("qrURLExtra");
        final int _cursorIndexOfLabelUrlPath = cursor.getColumnIndex("qrUUIDExtra");
        final int _cursorIndexOfLabelUrlExtraType = cursor.getColumnIndex("qrURLExtraCodeType");
        final int _cursorIndexOfLabelUrlPathType = cursor.getColumnIndex("updatedKeys");
        final int _cursorIndexOfCreatedAt = cursor.getColumnIndex(COLUMN_CLD_UPDATED_AT);
        final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("createdAt");
        final int _cursorIndexOfClientUpdatedAt = cursor.getColumnIndex("updatedAt");
        final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectID");
        final int _cursorIndexOfCreatedVersion = cursor.getColumnIndex("version");
        final int _cursorIndexOfClientVersion = cursor.getColumnIndex("quantityChange");
        // Fields whose column is missing keep what new Node() gave them. Example: a cursor holding
        // only id and name yields a Node with localId and name set and every other field
        // untouched.
        final Node _item = new Node();
        if (_cursorIndexOfId != -1) {
            _item.setLocalId(cursor.getLong(_cursorIndexOfId));
        }
        if (_cursorIndexOfCloudId != -1) {
            // cloudId is read with getLong without an isNull test and goes to setRevision,
            // matching the insert binder's pair.
            _item.setRevision(cursor.getLong(_cursorIndexOfCloudId));
        }
        if (_cursorIndexOfSId != -1) {
            _item.setLabel(cursor.getString(_cursorIndexOfSId));
        }
        if (_cursorIndexOfClonedFromCloudId != -1) {
            final Long _tmp;
            // Nullable numeric columns are tested with isNull first, so the setter receives null
            // rather than a number read from a NULL cell.
            if (cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfClonedFromCloudId);
            }
            _item.setCreatedVersion(_tmp);
        }
        if (_cursorIndexOfParentId != -1) {
            final Long _tmp2;
            if (cursor.isNull(_cursorIndexOfParentId)) {
                _tmp2 = null;
            } else {
                _tmp2 = cursor.getLong(_cursorIndexOfParentId);
            }
            _item.setClientVersion(_tmp2);
        }
        if (_cursorIndexOfTags != -1) {
            _item.setCloneSource(cursor.getString(_cursorIndexOfTags));
        }
        if (_cursorIndexOfCustomSort != -1) {
            // customSort and level are read with getInt and no null test, matching the primitive
            // getters the binders use for them.
            _item.setCustomSort(cursor.getInt(_cursorIndexOfCustomSort));
        }
        if (_cursorIndexOfHasChanged != -1) {
            // Flags read as true for any nonzero integer: 1 or 2 gives true, 0 gives false.
            _item.setEdited(cursor.getInt(_cursorIndexOfHasChanged) != 0);
        }
        if (_cursorIndexOfLeaf != -1) {
            _item.setItem(cursor.getInt(_cursorIndexOfLeaf) != 0);
        }
        if (_cursorIndexOfDepth != -1) {
            _item.setSortOrder(cursor.getInt(_cursorIndexOfDepth));
        }
        if (_cursorIndexOfPrice != -1) {
            final Double _tmp4;
            if (cursor.isNull(_cursorIndexOfPrice)) {
                _tmp4 = null;
            } else {
                _tmp4 = cursor.getDouble(_cursorIndexOfPrice);
            }
            _item.setPrice(_tmp4);
        }
        if (_cursorIndexOfQuantity != -1) {
            final Long _tmp6;
            if (cursor.isNull(_cursorIndexOfQuantity)) {
                _tmp6 = null;
            } else {
                _tmp6 = cursor.getLong(_cursorIndexOfQuantity);
            }
            _item.setQuantity(_tmp6);
        }
        if (_cursorIndexOfPinned != -1) {
            _item.setPinned(cursor.getInt(_cursorIndexOfPinned) != 0);
        }
        if (_cursorIndexOfLastModifiedMillis != -1) {
            // size goes to setLastModifiedMillis and totalValue, next, to setWeight, the same
            // pairs the binders use.
            _item.setLastModifiedMillis(cursor.getLong(_cursorIndexOfLastModifiedMillis));
        }
        if (_cursorIndexOfWeight != -1) {
            final Double _tmp7;
            if (cursor.isNull(_cursorIndexOfWeight)) {
                _tmp7 = null;
            } else {
                _tmp7 = cursor.getDouble(_cursorIndexOfWeight);
            }
            _item.setWeight(_tmp7);
        }
        if (_cursorIndexOfSortIndex != -1) {
            final Integer _tmp9;
            if (cursor.isNull(_cursorIndexOfSortIndex)) {
                _tmp9 = null;
            } else {
                // quantityDelta is read with getInt into an Integer for setSortIndex, the reverse
                // of the binder's widening to long.
                _tmp9 = cursor.getInt(_cursorIndexOfSortIndex);
            }
            _item.setSortIndex(_tmp9);
        }
        if (_cursorIndexOfSku != -1) {
            _item.setSku(cursor.getString(_cursorIndexOfSku));
        }
        if (_cursorIndexOfBarcode != -1) {
            _item.setBarcode(cursor.getString(_cursorIndexOfBarcode));
        }
        if (_cursorIndexOfLocation != -1) {
            _item.setLocation(cursor.getString(_cursorIndexOfLocation));
        }
        if (_cursorIndexOfName != -1) {
            _item.setName(cursor.getString(_cursorIndexOfName));
        }
        if (_cursorIndexOfNotes != -1) {
            _item.setNotes(cursor.getString(_cursorIndexOfNotes));
        }
        if (_cursorIndexOfLabelUrl != -1) {
            _item.setLabelUrl(cursor.getString(_cursorIndexOfLabelUrl));
        }
        if (_cursorIndexOfExtraName != -1) {
            _item.setExtraName(cursor.getString(_cursorIndexOfExtraName));
        }
        if (_cursorIndexOfLabelUrlType != -1) {
            _item.setLabelUrlType(cursor.getString(_cursorIndexOfLabelUrlType));
        }
        if (_cursorIndexOfLabelUrlExtra != -1) {
            _item.setLabelUrlExtra(cursor.getString(_cursorIndexOfLabelUrlExtra));
        }
        if (_cursorIndexOfLabelUrlPath != -1) {
            _item.setLabelUrlPath(cursor.getString(_cursorIndexOfLabelUrlPath));
        }
        if (_cursorIndexOfLabelUrlExtraType != -1) {
            _item.setLabelUrlExtraType(cursor.getString(_cursorIndexOfLabelUrlExtraType));
        }
        if (_cursorIndexOfLabelUrlPathType != -1) {
            // updatedKeys feeds setLabelUrlPathType, the last of the label fields taken from the
            // qr and key columns.
            _item.setLabelUrlPathType(cursor.getString(_cursorIndexOfLabelUrlPathType));
        }
        if (_cursorIndexOfCreatedAt != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
            }
            // cloudUpdatedAt is converted by fromTimestamp and set as createdAt; createdAt and
            // updatedAt follow as modifiedAt and clientUpdatedAt.
            _item.setCreatedAt(converter.fromTimestamp(_tmp));
        }
        if (_cursorIndexOfUpdatedAt != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _item.setModifiedAt(converter.fromTimestamp(_tmp));
        }
        if (_cursorIndexOfClientUpdatedAt != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfClientUpdatedAt);
            }
            _item.setClientUpdatedAt(converter.fromTimestamp(_tmp));
        }
        if (_cursorIndexOfObjectId != -1) {
            _item.setObjectId(cursor.getString(_cursorIndexOfObjectId));
        }
        if (_cursorIndexOfCreatedVersion != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfCreatedVersion)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfCreatedVersion);
            }
            // version goes to setCloudId, and quantityChange below to setQuantityDelta.
            _item.setCloudId(_tmp);
        }
        if (_cursorIndexOfClientVersion != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfClientVersion)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfClientVersion);
            }
            _item.setQuantityDelta(_tmp);
        }
        // The cursor is neither moved nor closed here; the caller owns its position and its
        // lifetime.
        return _item;
    }



    /**
     * Rewrites 30 columns of the row with this local id in one transaction and returns the number
     * of rows changed, 1 when the id exists and 0 when it does not.
     */
    @Override
    protected int updateNodeFields(long id, Long cloudId, String sID, Long clonedFromCloudId, Long parentId, String tags, Integer customSort, Boolean hasChanged, Boolean leafItem, Integer level, Double price, Long quantity, Long size, Double totalValue, Integer quantityDelta, String clonedFromIdentifier, String cloneIdentifier, String name, String notes, String qrURL, String qrUUID, String qrURLCodeType, String qrURLExtra, String qrUUIDExtra, String qrURLExtraCodeType, Long updatedAt, String updatedKeys, String localAncestry, String objectID, Long version, Long quantityChange) {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it is handed back even when binding or the update throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdate.acquire();
        database.beginTransaction();
        try {
            // A null argument binds SQL NULL, so every column in the statement is overwritten;
            // nothing is left as it was. A caller that wants to keep a field must pass its current
            // value. Example: passing notes as null clears any stored notes.
            int _argIndex = 1;
            if (cloudId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // cloudId is written from the argument as given; unlike the Node adapters, this
                // method takes column-named values directly, with no getter pairs in between.
                _stmt.bindLong(_argIndex, cloudId);
            }
            _argIndex = 2;
            if (sID == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, sID);
            }
            _argIndex = 3;
            if (clonedFromCloudId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, clonedFromCloudId);
            }
            _argIndex = 4;
            if (parentId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, parentId);
            }
            _argIndex = 5;
            if (tags == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, tags);
            }
            _argIndex = 6;
            if (customSort == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // customSort is an Integer, widened to long by bindLong.
                _stmt.bindLong(_argIndex, customSort);
            }
            // hasChanged keeps three states: null binds through the one-argument call, true binds 1
            // and false binds 0. A false value is therefore stored as 0, not as null.
            _argIndex = 7;
            final Integer _tmp;
            if (hasChanged == null) {
                _tmp = null;
            } else {
                if (hasChanged == true) {
                    _tmp = 1;
                } else {
                    _tmp = 0;
                }
            }
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            // leafItem follows the same three-state mapping as hasChanged: null, 1 or 0.
            _argIndex = 8;
            final Integer _tmp_1;
            if (leafItem == null) {
                _tmp_1 = null;
            } else {
                if (leafItem == true) {
                    _tmp_1 = 1;
                } else {
                    _tmp_1 = 0;
                }
            }
            if (_tmp_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp_1);
            }
            _argIndex = 9;
            if (level == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // level, like customSort, is an Integer widened for bindLong; a null clears it.
                _stmt.bindLong(_argIndex, level);
            }
            _argIndex = 10;
            if (price == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // price here and totalValue at 13 are bound as reals with bindDouble.
                _stmt.bindDouble(_argIndex, price);
            }
            _argIndex = 11;
            if (quantity == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, quantity);
            }
            _argIndex = 12;
            if (size == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, size);
            }
            _argIndex = 13;
            if (totalValue == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindDouble(_argIndex, totalValue);
            }
            _argIndex = 14;
            if (quantityDelta == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // quantityDelta is an Integer argument bound at 14 with bindLong.
                _stmt.bindLong(_argIndex, quantityDelta);
            }
            _argIndex = 15;
            if (clonedFromIdentifier == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, clonedFromIdentifier);
            }
            _argIndex = 16;
            if (cloneIdentifier == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, cloneIdentifier);
            }
            _argIndex = 17;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 18;
            if (notes == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, notes);
            }
            // Bind positions follow the placeholder order of preparedStmtOfUpdate's SQL, not the
            // parameter list. So localAncestry is bound at 19, updatedKeys at 26 and updatedAt at 27,
            // and id comes last at 31. Reordering any block changes which column receives which
            // value.
            _argIndex = 19;
            if (localAncestry == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, localAncestry);
            }
            _argIndex = 20;
            if (qrURL == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrURL);
            }
            _argIndex = 21;
            if (qrUUID == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrUUID);
            }
            _argIndex = 22;
            if (qrURLCodeType == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrURLCodeType);
            }
            _argIndex = 23;
            if (qrURLExtra == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrURLExtra);
            }
            _argIndex = 24;
            if (qrUUIDExtra == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrUUIDExtra);
            }
            _argIndex = 25;
            if (qrURLExtraCodeType == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, qrURLExtraCodeType);
            }
            _argIndex = 26;
            if (updatedKeys == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, updatedKeys);
            }
            _argIndex = 27;
            if (updatedAt == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // updatedAt arrives as a raw Long and is bound as is, without the converter the
                // adapters use for Date fields.
                _stmt.bindLong(_argIndex, updatedAt);
            }
            _argIndex = 28;
            if (objectID == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, objectID);
            }
            _argIndex = 29;
            if (version == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, version);
            }
            _argIndex = 30;
            if (quantityChange == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, quantityChange);
            }
            _argIndex = 31;
            // The id is the only non-nullable value and fills the WHERE placeholder at 31.
            _stmt.bindLong(_argIndex, id);
            // executeUpdateDelete returns the number of rows the UPDATE touched, which is what the
            // method returns.
            final int _result = _stmt.executeUpdateDelete();
            // h() is reached only if _stmt.executeUpdateDelete() returned without throwing. On an exception it is
            // skipped, while g() and the release of _stmt in finally still run.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits if setTransactionSuccessful ran and rolls back otherwise; the
            // release after it returns the shared statement for the next caller.
            database.endTransaction();
            preparedStmtOfUpdate.release(_stmt);
        }
    }

    /**
     * Sets hasChanged to 1 or 0 for one row and returns the rows changed, 0 when the id is absent.
     * Rows set to 1 with a positive cloudId and readOnly 0 are the ones getNodeToBeUpdated returns
     * and countOfNodesToBeUpdated counts.
     */
    @Override
    public int markNodeChanged(long id, boolean flag) {
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateHasChanged.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // The boolean is stored as an integer flag, true as 1 and false as 0.
            if (flag) {
                _tmp = 1;
            } else {
                _tmp = 0;
            }
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            // The count comes from the UPDATE itself, so it is 1 even if the flag already had this
            // value.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            preparedStmtOfUpdateHasChanged.release(_stmt);
        }
    }

    /**
     * Writes customSort for one row and returns the rows changed. A null sortOrder stores NULL,
     * which the readers then fetch with getInt and no null test.
     */
    @Override
    public int updateSortOrder(Integer sortOrder, long id) {
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateCustomSort.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            if (sortOrder == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, sortOrder);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            // Runs inside its own transaction, committed only after the update returns.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            preparedStmtOfUpdateCustomSort.release(_stmt);
        }
    }

    @Override
    public int countDirectFolders(Long id) {
        // Counts the direct children of id that have leafItem = 0. A null id binds no value, and
        // "parentId = NULL" never matches in SQL, so the count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Node WHERE parentId = ? AND leafItem = 0", 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        // COUNT(*) returns exactly one row, so the 0 fallback below only covers a cursor that
        // cannot move.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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
     * Counts folders at a given level anywhere below id, not counting id itself.
     */
    @Override
    public int updateStatus(Long id, Integer level) {
        // The recursive childCount starts with the direct children of id and adds the children of
        // each row already found, until a round finds none; the parentId links must therefore not
        // form a cycle. Example: folder 1 holds folder 2 at level 1, which holds folder 3 at level
        // 2; id 1 with level 2 counts 1. A null id or level binds NULL and gives 0, since = NULL
        // is never true.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("WITH childCount AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN childCount ON Node.parentId = childCount.id) SELECT count(*) FROM childCount where leafItem = 0 and level = ?", 2);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        _argIndex = 2;
        if (level == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, level);
        }
        // The result is read as an int from column 0; the cursor and the pooled statement are both
        // released in finally.
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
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
     * Writes the given string into the tags column of the row with this id, through
     * preparedStmtOfUpdateTags, and returns the rows changed; the name column itself is not
     * written.
     */
    @Override
    public int updateName(String name, long id) {
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateTags.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            // A null value stores NULL in tags.
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            preparedStmtOfUpdateTags.release(_stmt);
        }
    }

    /**
     * Updates every Node in the list by local id in a single transaction and returns the summed
     * row count. Example: three nodes of which one has no matching row give 2. An exception from
     * any node rolls all of them back.
     */
    @Override
    public int updateNodes(ArrayList<Node> all) {
        int _total = 0;
        database.beginTransaction();
        try {
            // handleMultiple runs the update adapter once per element; its result is added to
            // _total, which starts at 0, so an empty list returns 0.
            _total += updateAdapterOfNode.handleMultiple(all);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts or replaces one Node and returns the rowid SQLite reports for it.
     */
    @Override
    protected long insert(Node node) {
        database.beginTransaction();
        try {
            // insertAndReturnId reports the rowid of the inserted row; the transaction commits
            // only after it returns.
            final long _id = insertionAdapterOfNode.insertAndReturnId(node);
            database.setTransactionSuccessful();
            return _id;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Live list of the most recently updated items, each with its relation lists, recomputed when
     * Node, Thumb or ACLConfig change.
     */
    @Override
    public LiveData<List<NodeRelations>> getLiveNodesByType(int type) {
        // type is bound as the LIMIT, so it caps the number of rows: 5 gives the five items with
        // the latest updatedAt. In SQLite a negative LIMIT means no limit, so -1 gives every item.
        final String _sql = "SELECT * FROM Node WHERE leafItem = 1 ORDER BY updatedAt DESC LIMIT ?";
        // The pooled statement is acquired once, reused by every compute, and released only in
        // finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        // getLiveData hands out the LiveData that ComputableLiveData fills with each compute
        // result.
        return new ComputableLiveData<List<NodeRelations>>() {
            // Created on the first compute and kept in this field; the tracker holds it only
            // weakly, so this reference is what keeps the observer alive as long as the live data
            // object is.
            private InvalidationTracker.Observer _observer;

            // Builds the relations list once: a pass over the cursor creates the items and
            // registers empty lists, then the three fetch calls fill those lists.
            protected List<NodeRelations> queryNodes() {
                // Re-run the query whenever one of the observed tables changes
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate() marks the data stale, and ComputableLiveData runs
                            // compute again to publish a fresh list.
                            invalidate();
                        }
                    };
                    // Registered only once because _observer is checked for null; later computes
                    // reuse it.
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    // Three maps keyed by node id, one per relation; each value is the very list
                    // handed to the matching NodeRelations setter.
                    final ArrayMap _collectionnodes = new ArrayMap<>();
                    final ArrayMap _collectionthumbs = new ArrayMap<>();
                    final ArrayMap _collectionaclConfigs = new ArrayMap<>();
                    // getColumnIndexOrThrow fails at once if the query result has no id column,
                    // before any item is built.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    // Sized from getCount; the list then holds exactly one NodeRelations per
                    // cursor row.
                    final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NodeRelations _item;
                        _item = new NodeRelations();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // The id is read as a primitive long for setNodeId; the isNull tests below
                        // guard only the map keys.
                        _item.setNodeId(_tmpId);
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey;
                            _tmpItemKey = _cursor.getLong(_cursorIndexOfId);
                            // Two rows with the same id share one list, the one made for the first
                            // of them, so both items end up showing the same related rows.
                            ArrayList _tmpNodesCollection = (ArrayList) _collectionnodes.get(_tmpItemKey);
                            if (null == _tmpNodesCollection) {
                                _tmpNodesCollection = new ArrayList<>();
                                _collectionnodes.put(_tmpItemKey, _tmpNodesCollection);
                            }
                            // The list is set empty now and filled later in place, which is why it
                            // must be the same object stored in the map.
                            _item.setNodes(_tmpNodesCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_1;
                            _tmpItemKey_1 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpThumbsCollection = (ArrayList) _collectionthumbs.get(_tmpItemKey_1);
                            if (null == _tmpThumbsCollection) {
                                _tmpThumbsCollection = new ArrayList<>();
                                _collectionthumbs.put(_tmpItemKey_1, _tmpThumbsCollection);
                            }
                            _item.setThumbs(_tmpThumbsCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_2;
                            _tmpItemKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpAclConfigsCollection = (ArrayList) _collectionaclConfigs.get(_tmpItemKey_2);
                            if (null == _tmpAclConfigsCollection) {
                                _tmpAclConfigsCollection = new ArrayList<>();
                                _collectionaclConfigs.put(_tmpItemKey_2, _tmpAclConfigsCollection);
                            }
                            _item.setAclConfigs(_tmpAclConfigsCollection);
                        }
                        _result.add(_item);
                    }
                    // Fill the per-id collections with their related rows
                    NodeDao2.this.fetchRelationshipNode(_collectionnodes);
                    NodeDao2.this.fetchRelationshipThumb(_collectionthumbs);
                    NodeDao2.this.fetchRelationshipACLConfig(_collectionaclConfigs);
                    // The lists on each item are complete only after all three fetch calls have
                    // run, so returning earlier would give empty relations.
                    return _result;
                } finally {
                    // Only the cursor is closed; the statement stays acquired for the next
                    // compute.
                    _cursor.close();
                }
            }

            @Override
            protected List<NodeRelations> compute() {
                // compute just delegates, so each invalidation reruns the full query and all three
                // relation fetches.
                return queryNodes();
            }

            @Override
            protected void finalize() {
                // Returns the pooled statement when this object is garbage collected; until then
                // it stays bound to the values set above.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Live list of items anywhere below parentId, newest updatedAt first, limited by type, each
     * with its relation lists.
     */
    @Override
    public LiveData<List<NodeRelations>> getLiveNodesByTypeAndParent(int type, long parentId) {
        // The recursive child set holds the direct children of parentId, then their children, and
        // so on; parentId itself is not in it. Position 1 is parentId, position 2 is type as the
        // LIMIT. Example: parentId 1 with folder 2 under it and items 3 and 4 under folder 2
        // yields items 3 and 4, at most type of them.
        final String _sql = "WITH child AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN child ON Node.parentId = child.id) SELECT * FROM child WHERE leafItem = 1 ORDER BY updatedAt DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Bind order follows the placeholders, parentId in the CTE first and the LIMIT last, the
        // reverse of the parameter order.
        _statement.bindLong(_argIndex, parentId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, type);
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer _observer;

            protected List<NodeRelations> queryNodes() {
                if (_observer == null) {
                    // Watches the same three tables as getLiveNodesByType; a change to any one of
                    // them reruns the recursive query.
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor is read outside any transaction; the relation queries that follow are
                // separate reads.
                final Cursor _cursor = database.query(_statement);
                try {
                    final ArrayMap _collectionnodes = new ArrayMap<>();
                    final ArrayMap _collectionthumbs = new ArrayMap<>();
                    final ArrayMap _collectionaclConfigs = new ArrayMap<>();
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NodeRelations _item;
                        _item = new NodeRelations();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setNodeId(_tmpId);
                        // Same two-pass fill as getLiveNodesByType: each id gets one list per
                        // relation, shared by all rows with that id.
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey;
                            _tmpItemKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpNodesCollection = (ArrayList) _collectionnodes.get(_tmpItemKey);
                            if (null == _tmpNodesCollection) {
                                _tmpNodesCollection = new ArrayList<>();
                                _collectionnodes.put(_tmpItemKey, _tmpNodesCollection);
                            }
                            _item.setNodes(_tmpNodesCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_1;
                            _tmpItemKey_1 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpThumbsCollection = (ArrayList) _collectionthumbs.get(_tmpItemKey_1);
                            if (null == _tmpThumbsCollection) {
                                _tmpThumbsCollection = new ArrayList<>();
                                _collectionthumbs.put(_tmpItemKey_1, _tmpThumbsCollection);
                            }
                            _item.setThumbs(_tmpThumbsCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_2;
                            _tmpItemKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpAclConfigsCollection = (ArrayList) _collectionaclConfigs.get(_tmpItemKey_2);
                            if (null == _tmpAclConfigsCollection) {
                                _tmpAclConfigsCollection = new ArrayList<>();
                                _collectionaclConfigs.put(_tmpItemKey_2, _tmpAclConfigsCollection);
                            }
                            _item.setAclConfigs(_tmpAclConfigsCollection);
                        }
                        _result.add(_item);
                    }
                    // The fetch calls add the related rows for every id collected above.
                    NodeDao2.this.fetchRelationshipNode(_collectionnodes);
                    NodeDao2.this.fetchRelationshipThumb(_collectionthumbs);
                    NodeDao2.this.fetchRelationshipACLConfig(_collectionaclConfigs);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected List<NodeRelations> compute() {
                return queryNodes();
            }

            @Override
            protected void finalize() {
                // Released only when the live data object is collected, as in getLiveNodesByType.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Live relations list for a query built by the caller; the query belongs to the caller, so
     * there is no finalize to release it.
     */
    @Override
    public LiveData<List<NodeRelations>> getLiveStockLevelNodes(final SupportSQLiteQuery query) {
        // Held in a final local so the anonymous class below can rerun the same query on every
        // compute.
        final SupportSQLiteQuery _query = query;
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer _observer;

            protected List<NodeRelations> queryNodes() {
                if (_observer == null) {
                    // Watches six tables, also Photo, CustomAttributeValue and TagNodes, so the
                    // list recomputes when any of them changes, not only the three whose rows it
                    // loads.
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig", "Photo", "CustomAttributeValue", "TagNodes") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The caller's query is run unchanged each time; whatever it selects decides which
                // rows become items.
                final Cursor _cursor = database.query(_query);
                try {
                    final ArrayMap _collectionnodes = new ArrayMap<>();
                    final ArrayMap _collectionthumbs = new ArrayMap<>();
                    final ArrayMap _collectionaclConfigs = new ArrayMap<>();
                    // getColumnIndex, not the throwing form, so a query without an id column does
                    // not fail at this lookup.
                    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
                    final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NodeRelations _item;
                        _item = new NodeRelations();
                        // setNodeId runs only when the id column exists.
                        if (_cursorIndexOfId != -1) {
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _item.setNodeId(_tmpId);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey;
                            _tmpItemKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpNodesCollection = (ArrayList) _collectionnodes.get(_tmpItemKey);
                            if (null == _tmpNodesCollection) {
                                _tmpNodesCollection = new ArrayList<>();
                                _collectionnodes.put(_tmpItemKey, _tmpNodesCollection);
                            }
                            _item.setNodes(_tmpNodesCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_1;
                            _tmpItemKey_1 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpThumbsCollection = (ArrayList) _collectionthumbs.get(_tmpItemKey_1);
                            if (null == _tmpThumbsCollection) {
                                _tmpThumbsCollection = new ArrayList<>();
                                _collectionthumbs.put(_tmpItemKey_1, _tmpThumbsCollection);
                            }
                            _item.setThumbs(_tmpThumbsCollection);
                        }
                        if (!_cursor.isNull(_cursorIndexOfId)) {
                            final Long _tmpItemKey_2;
                            _tmpItemKey_2 = _cursor.getLong(_cursorIndexOfId);
                            ArrayList _tmpAclConfigsCollection = (ArrayList) _collectionaclConfigs.get(_tmpItemKey_2);
                            if (null == _tmpAclConfigsCollection) {
                                _tmpAclConfigsCollection = new ArrayList<>();
                                _collectionaclConfigs.put(_tmpItemKey_2, _tmpAclConfigsCollection);
                            }
                            _item.setAclConfigs(_tmpAclConfigsCollection);
                        }
                        _result.add(_item);
                    }
                    // Fills the three maps in the same order as the other live lists.
                    NodeDao2.this.fetchRelationshipNode(_collectionnodes);
                    NodeDao2.this.fetchRelationshipThumb(_collectionthumbs);
                    NodeDao2.this.fetchRelationshipACLConfig(_collectionaclConfigs);
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected List<NodeRelations> compute() {
                return queryNodes();
            }
        }.getLiveData();
    }



    /**
     * Loads the row with this local id, or null when none exists.
     */
    @Override
    public Node getNodeById(long id) {
        // Only the first matching row is read.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE id = ?", 1);
        int _argIndex = 1;
        _sql.bindLong(_argIndex, id);
        final Cursor _cursor = database.query(_sql);
        try {
            // All 34 columns are resolved before moving the cursor; a missing one throws
            // IllegalArgumentException even if no row matches.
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
            // moveToFirst is false for an empty result, which ends in the null return.
            if(_cursor.moveToFirst()) {
                _result = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setLocalId(_tmpId);
                final long _tmpCloudId;
                // cloudId becomes the revision, read with getLong and no null test.
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setRevision(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfsID);
                _result.setLabel(_tmpSID);
                final Long _tmpClonedFromCloudId;
                // clonedFromCloudId can be NULL and is kept as a null Long in setCreatedVersion.
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _result.setCreatedVersion(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                // parentId is NULL for a node with no parent and goes, as a Long, to
                // setClientVersion.
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _result.setClientVersion(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _result.setCloneSource(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _result.setCustomSort(_tmpCustomSort);
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                // hasChanged reads true for any nonzero value.
                _tmpHasChanged = _tmp != 0;
                _result.setEdited(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _result.setItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setSortOrder(_tmpLevel);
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
                _result.setPinned(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                // size feeds setLastModifiedMillis.
                _result.setLastModifiedMillis(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _result.setWeight(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                // quantityDelta keeps NULL as null and is set through setSortIndex.
                _result.setSortIndex(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _result.setSku(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _result.setBarcode(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _result.setLocation(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _result.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _result.setLabelUrl(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _result.setExtraName(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _result.setLabelUrlType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _result.setLabelUrlExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _result.setLabelUrlPath(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _result.setLabelUrlExtraType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _result.setLabelUrlPathType(_tmpUpdatedKeys);
                final Date _tmpCloudUpdatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                // cloudUpdatedAt becomes the Node's createdAt Date; the next two blocks map
                // createdAt to modifiedAt and updatedAt to clientUpdatedAt.
                _tmpCloudUpdatedAt = converter.fromTimestamp(_tmp_3);
                _result.setCreatedAt(_tmpCloudUpdatedAt);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = converter.fromTimestamp(_tmp_4);
                _result.setModifiedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = converter.fromTimestamp(_tmp_5);
                _result.setClientUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _result.setObjectId(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                // version is the value for setCloudId.
                _result.setCloudId(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _result.setQuantityDelta(_tmpQuantityChange);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query goes back to the pool in finally, after the cursor closes.
            _sql.release();
        }
    }

    /**
     * Every node that has no objectID, mapped in full.
     */
    @Override
    public List<Node> getAllNodes() {
        // objectID IS NULL selects only the rows that hold no objectID; rows with any stored value
        // are left out.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE objectID IS NULL", 0);
        final Cursor _cursor = database.query(_sql);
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
            // Sized from getCount, one Node per row.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Node _item;
                _item = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                // Same column-to-setter pairs as the adapters: cloudId to revision, sID to label.
                _item.setRevision(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfsID);
                _item.setLabel(_tmpSID);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item.setCreatedVersion(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.setClientVersion(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item.setCloneSource(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _item.setCustomSort(_tmpCustomSort);
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _item.setEdited(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item.setItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setSortOrder(_tmpLevel);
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
                _item.setPinned(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setLastModifiedMillis(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item.setWeight(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item.setSortIndex(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                // clonedFromIdentifier went to sku above; cloneIdentifier goes to barcode and
                // localAncestry, next, to location.
                _item.setSku(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item.setBarcode(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item.setLocation(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item.setLabelUrl(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item.setExtraName(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item.setLabelUrlType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item.setLabelUrlExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item.setLabelUrlPath(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item.setLabelUrlExtraType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item.setLabelUrlPathType(_tmpUpdatedKeys);
                final Date _tmpCloudUpdatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _tmpCloudUpdatedAt = converter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCloudUpdatedAt);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = converter.fromTimestamp(_tmp_4);
                _item.setModifiedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = converter.fromTimestamp(_tmp_5);
                _item.setClientUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item.setObjectId(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setCloudId(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityDelta(_tmpQuantityChange);
                _result.add(_item);
            }
            // An empty result gives an empty list, not null.
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    /**
     * Returns the nodes that share the given sID, apart from the one with this id.
     */
    @Override
    public List<Node> getNodesByParentAndName(long id, String sID) {
        // Example: sID S and id 7 return every row with sID S except row 7. A null sID binds NULL,
        // which matches no row.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE sID = ? AND id != ?", 2);
        int _argIndex = 1;
        if (sID == null) {
            _sql.bindNull(_argIndex);
        } else {
            _sql.bindString(_argIndex, sID);
        }
        _argIndex = 2;
        // The id is bound second, matching the order of the placeholders.
        _sql.bindLong(_argIndex, id);
        final Cursor _cursor = database.query(_sql);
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
            // One Node per row, with the same mapping as getNodeById.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Node _item;
                _item = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setRevision(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfsID);
                _item.setLabel(_tmpSID);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item.setCreatedVersion(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.setClientVersion(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item.setCloneSource(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _item.setCustomSort(_tmpCustomSort);
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _item.setEdited(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item.setItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item.setSortOrder(_tmpLevel);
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
                _item.setPinned(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item.setLastModifiedMillis(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item.setWeight(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item.setSortIndex(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _item.setSku(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item.setBarcode(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item.setLocation(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item.setLabelUrl(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item.setExtraName(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item.setLabelUrlType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item.setLabelUrlExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item.setLabelUrlPath(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item.setLabelUrlExtraType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item.setLabelUrlPathType(_tmpUpdatedKeys);
                final Date _tmpCloudUpdatedAt;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _tmpCloudUpdatedAt = converter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCloudUpdatedAt);
                final Date _tmpCreatedAt;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreatedAt = converter.fromTimestamp(_tmp_4);
                _item.setModifiedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdatedAt = converter.fromTimestamp(_tmp_5);
                _item.setClientUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item.setObjectId(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setCloudId(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityDelta(_tmpQuantityChange);
                _result.add(_item);
            }
            // Empty when no other row shares the sID.
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }



    /**
     * Live list of the nodes whose QR code, extra QR code or custom attribute string value
     * matches the given text, together with their related rows. The list is recomputed
     * whenever the Node, Thumb, ACLConfig or CustomAttributeValue tables change.
     */
    @Override
    protected LiveData<List<NodeRelations>> searchNodesLive(String searchText, Boolean leafItem) {
        // leafItem = ? appears twice, at 1 and at 5, and the text three times, at 2, 3 and 4. Both
        // leafItem tests get the same value, so a row passes when it has that leafItem and matches
        // any of the three text tests.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE leafItem = ? AND (qrURL = ? OR qrURLExtra = ? OR (Node.id IN (SELECT nodeId FROM CustomAttributeValue WHERE attributeStringValue = ?) AND leafItem = ?))",
                5);
        // A null leafItem binds NULL at both positions; leafItem = NULL is never true, so the list
        // is then empty. Example: leafItem true binds 1 twice and searches items only.
        Integer _tmpSecondLeafItem = null;
        Integer _tmpFirstLeafItem;
        if (leafItem == null) {
            _tmpFirstLeafItem = null;
        } else {
            _tmpFirstLeafItem = leafItem.booleanValue() ? 1 : 0;
        }
        if (_tmpFirstLeafItem == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, _tmpFirstLeafItem.intValue());
        }
        // A null searchText binds NULL and no text test can match, giving an empty list.
        if (searchText == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, searchText);
        }
        if (searchText == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, searchText);
        }
        if (searchText == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, searchText);
        }
        if (leafItem != null) {
            _tmpSecondLeafItem = leafItem.booleanValue() ? 1 : 0;
        }
        if (_tmpSecondLeafItem == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindLong(5, _tmpSecondLeafItem.intValue());
        }
        return new ComputableLiveData<List<NodeRelations>>() {
            // Created on the first compute; the field keeps it reachable while the tracker holds
            // it weakly.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<NodeRelations> compute() {
                if (observer == null) {
                    // Includes CustomAttributeValue because the query reads it through the IN
                    // subquery.
                    observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig", "CustomAttributeValue") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    NodeDao2.this.database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The main query and the three relation queries run in one transaction, so they
                // all read the same state of the database.
                NodeDao2.this.database.beginTransaction();
                List<NodeRelations> _result;
                try {
                    final Cursor _cursor = NodeDao2.this.database.query(_statement);
                    try {
                        // Maps from node id to the lists set on the items, filled later by the
                        // fetch calls.
                        ArrayMap _nodesMap = new ArrayMap<>();
                        ArrayMap _thumbsMap = new ArrayMap<>();
                        ArrayMap _aclConfigsMap = new ArrayMap<>();
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final NodeRelations _item = new NodeRelations();
                            // The id is read as a primitive for setNodeId before the isNull tests
                            // that guard the map keys.
                            _item.setNodeId(_cursor.getLong(_cursorIndexOfId));
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpNodes = (ArrayList) _nodesMap.get(_tmpKey);
                                if (_tmpNodes == null) {
                                    _tmpNodes = new ArrayList<>();
                                    _nodesMap.put(_tmpKey, _tmpNodes);
                                }
                                _item.setNodes(_tmpNodes);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpThumbs = (ArrayList) _thumbsMap.get(_tmpKey);
                                if (_tmpThumbs == null) {
                                    _tmpThumbs = new ArrayList<>();
                                    _thumbsMap.put(_tmpKey, _tmpThumbs);
                                }
                                _item.setThumbs(_tmpThumbs);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpAclConfigs = (ArrayList) _aclConfigsMap.get(_tmpKey);
                                if (_tmpAclConfigs == null) {
                                    _tmpAclConfigs = new ArrayList<>();
                                    _aclConfigsMap.put(_tmpKey, _tmpAclConfigs);
                                }
                                _item.setAclConfigs(_tmpAclConfigs);
                            }
                            _result.add(_item);
                        }
                        NodeDao2.this.fetchRelationshipNode(_nodesMap);
                        NodeDao2.this.fetchRelationshipThumb(_thumbsMap);
                        NodeDao2.this.fetchRelationshipACLConfig(_aclConfigsMap);
                        // Marked successful only after every fetch has run; an exception before
                        // this line rolls the transaction back in the outer finally.
                        NodeDao2.this.database.setTransactionSuccessful();
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    NodeDao2.this.database.endTransaction();
                }
                // _result is assigned only inside the try, and any exception leaves through the
                // finally blocks before this line.
                return _result;
            }

            @Override
            protected void finalize() {
                // The statement with its five bound values is returned to the pool when this
                // object is collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the first node that has no cloud ID, or a cloud ID of 0 while not being read-only,
     * ordered by level and then by update time; null if there is none.
     */
    @Override
    public Node getNodeToBeAdded() {
        // cloudID and cloudId name the same column, as SQLite ignores case in identifiers. Ties on
        // level are broken by the oldest updatedAt, and NULL updatedAt sorts first. Example:
        // candidates (level 2, updatedAt 5) and (level 1, updatedAt 9) give the level 1 row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE cloudID IS NULL OR cloudID = 0 AND readOnly = 0 ORDER BY level, updatedAt ASC LIMIT 1",
                0);
        final Cursor _cursor = database.query(_statement);
        // _result is assigned in both branches inside the try and returned after finally, once the
        // cursor and statement are closed.
        final Node _result;
        try {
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
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            // No candidate leaves _result null.
            if (_cursor.moveToFirst()) {
                _result = new Node();
                final Long _tmp;
                // Same mapping as the other readers; the index names here follow the setters, e.g.
                // _cursorIndexOfRevision reads cloudId.
                _result.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
                _result.setRevision(_cursor.getLong(_cursorIndexOfRevision));
                _result.setLabel(_cursor.getString(_cursorIndexOfLabel));
                if (_cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _result.setCreatedVersion(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfClientVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfClientVersion);
                }
                _result.setClientVersion(_tmp_1);
                _result.setCloneSource(_cursor.getString(_cursorIndexOfCloneSource));
                // _cursorIndexOfDepth points at customSort and _cursorIndexOfSortOrder at level;
                // the setter called is what decides the field.
                _result.setCustomSort(_cursor.getInt(_cursorIndexOfDepth));
                final boolean _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEdited) != 0;
                _result.setEdited(_tmp_2);
                final boolean _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfItem) != 0;
                _result.setItem(_tmp_3);
                _result.setSortOrder(_cursor.getInt(_cursorIndexOfSortOrder));
                final Double _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _result.setQuantity(_tmp_5);
                final boolean _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfPinned) != 0;
                _result.setPinned(_tmp_6);
                _result.setLastModifiedMillis(_cursor.getLong(_cursorIndexOfLastModifiedMillis));
                final Double _tmp_7;
                if (_cursor.isNull(_cursorIndexOfWeight)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getDouble(_cursorIndexOfWeight);
                }
                _result.setWeight(_tmp_7);
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfSortIndex)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfSortIndex);
                }
                _result.setSortIndex(_tmp_8);
                _result.setSku(_cursor.getString(_cursorIndexOfSku));
                _result.setBarcode(_cursor.getString(_cursorIndexOfBarcode));
                _result.setLocation(_cursor.getString(_cursorIndexOfLocation));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setNotes(_cursor.getString(_cursorIndexOfNotes));
                _result.setLabelUrl(_cursor.getString(_cursorIndexOfLabelUrl));
                _result.setExtraName(_cursor.getString(_cursorIndexOfExtraName));
                _result.setLabelUrlType(_cursor.getString(_cursorIndexOfLabelUrlType));
                _result.setLabelUrlExtra(_cursor.getString(_cursorIndexOfLabelUrlExtra));
                _result.setLabelUrlPath(_cursor.getString(_cursorIndexOfLabelUrlPath));
                _result.setLabelUrlExtraType(_cursor.getString(_cursorIndexOfLabelUrlExtraType));
                _result.setLabelUrlPathType(_cursor.getString(_cursorIndexOfLabelUrlPathType));
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setCreatedAt(converter.fromTimestamp(_tmp_9));
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                _result.setModifiedAt(converter.fromTimestamp(_tmp_10));
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _result.setClientUpdatedAt(converter.fromTimestamp(_tmp_11));
                _result.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfCloudId);
                }
                // _cursorIndexOfCloudId is the version column.
                _result.setCloudId(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _result.setQuantityDelta(_tmp_13);
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Runs a caller-built query and maps each row with readNode, so the query may select any
     * subset of Node columns. The query is not a pooled statement taken here, so only the cursor
     * is closed.
     */
    @Override
    public List<Node> getNodesByQuery(SupportSQLiteQuery query) {
        final Cursor _cursor = database.query(query);
        final List<Node> _result;
        try {
            // One Node per row; fields whose column the query omits stay as new Node() left them.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readNode(_cursor));
            }
        } finally {
            _cursor.close();
        }
        return _result;
    }

    /**
     * Nodes whose clonedFromIdentifier, the field read back as sku, equals the text, oldest
     * createdAt first.
     */
    @Override
    public List<Node> getNodesByText2(String searchText) {
        // createdAt here is the column the readers place in modifiedAt. A null text matches
        // nothing.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE clonedFromIdentifier = ? ORDER BY createdAt ASC",
                1);
        if (searchText == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, searchText);
        }
        final Cursor _cursor = database.query(_statement);
        final List<Node> _result;
        try {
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
            final int _cursorIndexOfQuantityChange = _cursor.getColumnIndexOrThrow("quantityChange");
            // One Node per matching row; an empty list when none matches.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Node _item = new Node();
                _item.setLocalId(_cursor.getLong(_cursorIndexOfLocalId));
                _item.setRevision(_cursor.getLong(_cursorIndexOfRevision));
                _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _item.setCreatedVersion(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfClientVersion)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfClientVersion);
                }
                _item.setClientVersion(_tmp_1);
                _item.setCloneSource(_cursor.getString(_cursorIndexOfCloneSource));
                _item.setCustomSort(_cursor.getInt(_cursorIndexOfDepth));
                final boolean _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEdited) != 0;
                _item.setEdited(_tmp_2);
                final boolean _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfItem) != 0;
                _item.setItem(_tmp_3);
                _item.setSortOrder(_cursor.getInt(_cursorIndexOfSortOrder));
                final Double _tmp_4;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _item.setQuantity(_tmp_5);
                final boolean _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfPinned) != 0;
                _item.setPinned(_tmp_6);
                _item.setLastModifiedMillis(_cursor.getLong(_cursorIndexOfLastModifiedMillis));
                final Double _tmp_7;
                if (_cursor.isNull(_cursorIndexOfWeight)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getDouble(_cursorIndexOfWeight);
                }
                _item.setWeight(_tmp_7);
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfSortIndex)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfSortIndex);
                }
                _item.setSortIndex(_tmp_8);
                _item.setSku(_cursor.getString(_cursorIndexOfSku));
                _item.setBarcode(_cursor.getString(_cursorIndexOfBarcode));
                _item.setLocation(_cursor.getString(_cursorIndexOfLocation));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setNotes(_cursor.getString(_cursorIndexOfNotes));
                _item.setLabelUrl(_cursor.getString(_cursorIndexOfLabelUrl));
                _item.setExtraName(_cursor.getString(_cursorIndexOfExtraName));
                _item.setLabelUrlType(_cursor.getString(_cursorIndexOfLabelUrlType));
                _item.setLabelUrlExtra(_cursor.getString(_cursorIndexOfLabelUrlExtra));
                _item.setLabelUrlPath(_cursor.getString(_cursorIndexOfLabelUrlPath));
                _item.setLabelUrlExtraType(_cursor.getString(_cursorIndexOfLabelUrlExtraType));
                _item.setLabelUrlPathType(_cursor.getString(_cursorIndexOfLabelUrlPathType));
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.setCreatedAt(converter.fromTimestamp(_tmp_9));
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                _item.setModifiedAt(converter.fromTimestamp(_tmp_10));
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                _item.setClientUpdatedAt(converter.fromTimestamp(_tmp_11));
                _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfCloudId)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfCloudId);
                }
                _item.setCloudId(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityDelta(_tmp_13);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    // Runs the lookup of the superclass inside a single transaction.
    @Override
    public List<Node> getNodesByIdsBatched(List<Long> ninjaIds) {
        // The transaction is committed once the superclass call returns; if it throws,
        // endTransaction rolls back and the exception leaves this method.
        database.beginTransaction();
        final List<Node> nodes;
        try {
            nodes = super.getNodesByIdsBatched(ninjaIds);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return nodes;
    }

    /**
     * Sums the quantities of all items below the given node and adds the number of items
     * in the Node table that have no quantity.
     */
    @Override
    public int getChildCount(long parentId) {
        // Example: items below with quantities 2 and 5, and two NULL-quantity items anywhere in
        // the table, give 7 + 2 = 9. If no item below has a quantity, sum() is NULL, and NULL plus
        // the count stays NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("WITH childCount AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN childCount ON Node.parentId = childCount.id) SELECT (sum(quantity) + (SELECT count(*) FROM Node WHERE leafItem = 1 AND quantity IS NULL)) as totalSum FROM childCount where leafItem = 1",
                1);
        _statement.bindLong(1, parentId);
        final Cursor _cursor = database.query(_statement);
        try {
            // The result is read with getInt; there is one row, so the 0 branch applies only to a
            // cursor that cannot move.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }




    // Next changed, already synced and writable node, lowest level first.
    @Override
    public Node getNodeToBeUpdated() {
        // LEFT JOIN keeps nodes with no CustomAttributeValue rows, whose isChanged is NULL, so
        // only hasChanged can select them. DISTINCT collapses the copies a node gets from several
        // attribute rows. cloudId > 0 excludes NULL and 0. Example: a node with hasChanged 0 and
        // one attribute row with isChanged 1 qualifies; lower level first, then oldest updatedAt.
        final String sql = "SELECT DISTINCT Node.* " +
                "FROM Node LEFT JOIN CustomAttributeValue " +
                "on CustomAttributeValue.nodeId = Node.id " +
                "WHERE ((Node.hasChanged = 1 OR CustomAttributeValue.isChanged = 1) " +
                "AND  Node.cloudId > 0 " +
                "AND Node.readOnly = 0) " +
                "ORDER BY Node.level ASC, Node.updatedAt ASC " +
                "LIMIT 1";
        // No parameters: the whole filter is in the SQL text.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        Node _result;
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfChanged = _cursor.getColumnIndexOrThrow("hasChanged");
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
            // Only the first row of the ordered result is read.
            if (_cursor.moveToFirst()) {
                _result = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                // cloudId goes to setRevision here too.
                _result.setRevision(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfServerId);
                _result.setLabel(_tmpSID);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _result.setCreatedVersion(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _result.setClientVersion(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _result.setCloneSource(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _result.setCustomSort(_tmpCustomSort);
                final boolean _tmpChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChanged);
                _tmpChanged = _tmp != 0;
                _result.setEdited(_tmpChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _result.setItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setSortOrder(_tmpLevel);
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
                _result.setPinned(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _result.setLastModifiedMillis(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _result.setWeight(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _result.setSortIndex(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _result.setSku(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _result.setBarcode(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _result.setLocation(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _result.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _result.setLabelUrl(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _result.setExtraName(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _result.setLabelUrlType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _result.setLabelUrlExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _result.setLabelUrlPath(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _result.setLabelUrlExtraType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _result.setLabelUrlPathType(_tmpUpdatedKeys);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _result.setCreatedAt(converter.fromTimestamp(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.setModifiedAt(converter.fromTimestamp(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _result.setClientUpdatedAt(converter.fromTimestamp(_tmp_5));
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _result.setObjectId(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setCloudId(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _result.setQuantityDelta(_tmpQuantityChange);
            } else {
                // Nothing qualifies, so null is returned.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Same behaviour as getNodesByQuery: readNode per row, and only the cursor is closed.
     */
    @Override
    public List<Node> getNodesByQuery2(SupportSQLiteQuery _query) {
        final Cursor _cursor = database.query(_query);
        try {
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Node _item;
                _item = readNode(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Nodes whose qrURL, qrURLExtra or any custom attribute string value equals the query, folders
     * first, then by name, each with its relations.
     */
    @Override
    protected List<NodeRelations> searchItems(String query) {
        // leafItem ASC puts folders (0) before items (1); COLLATE NOCASE folds ASCII letters, so
        // 'apple' sorts before 'Banana'. All three placeholders carry the same text, and a null
        // query matches nothing.
        final String _sql = "SELECT * FROM Node WHERE qrURL = ? OR qrURLExtra = ? OR (Node.id IN (SELECT nodeId FROM CustomAttributeValue WHERE attributeStringValue = ?)) ORDER BY leafItem ASC,name COLLATE NOCASE ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 3;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        // loadNodeRelations runs the statement in a transaction and releases it.
        return loadNodeRelations(_statement);
    }

    /**
     * Non-live form of searchNodesLive: the nodes with the given leafItem whose QR code, extra QR
     * code or custom attribute string value equals the scanned text, with their relations.
     */
    @Override
    protected List<NodeRelations> searchNodes(String searchText, Boolean leafItem) {
        // The same query text as searchNodesLive; the two loops below bind the same five values.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE leafItem = ? AND (qrURL = ? OR qrURLExtra = ? OR (Node.id IN (SELECT nodeId FROM CustomAttributeValue WHERE attributeStringValue = ?) AND leafItem = ?))", 5);
        // Positions 1 and 5 are the two leafItem tests; a null leafItem binds NULL to both, which
        // matches nothing.
        for (int _argIndex : new int[] {1, 5}) {
            if (leafItem == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, leafItem ? 1 : 0);
            }
        }
        // Positions 2, 3 and 4 are the three text tests.
        for (int _argIndex = 2; _argIndex <= 4; _argIndex++) {
            if (searchText == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, searchText);
            }
        }
        return loadNodeRelations(_statement);
    }

    /**
     * Runs a query over Node rows and returns one NodeRelations per row, with its node, thumbs and
     * ACL configs loaded. The statement is released here.
     */
    private List<NodeRelations> loadNodeRelations(final RoomSQLiteQuery _statement) {
        // The main query and the three relation queries share one transaction, so the relations
        // are read from the same state as the rows.
        database.beginTransaction();
        try {
            final Cursor _cursor = database.query(_statement);
            try {
                // Typed maps here, where the live variants use raw ArrayMaps; the fetch methods
                // take these types directly.
                final ArrayMap<Long, ArrayList<Node>> _collectionnode = new ArrayMap<Long, ArrayList<Node>>();
                final ArrayMap<Long, ArrayList<Attachment2>> _collectionattachment = new ArrayMap<Long, ArrayList<Attachment2>>();
                final ArrayMap<Long, ArrayList<Timestamps>> _collectiontimestamps = new ArrayMap<Long, ArrayList<Timestamps>>();
                // The id column must be present, or getColumnIndexOrThrow throws before any item
                // is made.
                final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final NodeRelations _item;
                    _item = new NodeRelations();
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setNodeId(_tmpId);
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                        // Rows with the same id share one list per relation, so they show the same
                        // related rows.
                        ArrayList<Node> _tmpNodes = _collectionnode.get(_tmpKey);
                        if (_tmpNodes == null) {
                            _tmpNodes = new ArrayList<Node>();
                            _collectionnode.put(_tmpKey, _tmpNodes);
                        }
                        _item.setNodes(_tmpNodes);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<Attachment2> _tmpAttachments = _collectionattachment.get(_tmpKey_1);
                        if (_tmpAttachments == null) {
                            _tmpAttachments = new ArrayList<Attachment2>();
                            _collectionattachment.put(_tmpKey_1, _tmpAttachments);
                        }
                        // Attachment2 rows fill the thumbs list; Timestamps rows fill the
                        // aclConfigs list below.
                        _item.setThumbs(_tmpAttachments);
                    }
                    if (!_cursor.isNull(_cursorIndexOfId)) {
                        final Long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                        ArrayList<Timestamps> _tmpTimestamps = _collectiontimestamps.get(_tmpKey_2);
                        if (_tmpTimestamps == null) {
                            _tmpTimestamps = new ArrayList<Timestamps>();
                            _collectiontimestamps.put(_tmpKey_2, _tmpTimestamps);
                        }
                        _item.setAclConfigs(_tmpTimestamps);
                    }
                    _result.add(_item);
                }
                // Each fetch adds rows to the lists already set on the items.
                this.fetchRelationshipNode(_collectionnode);
                this.fetchRelationshipThumb(_collectionattachment);
                this.fetchRelationshipACLConfig(_collectiontimestamps);
                // Committed only after all fetches succeed.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // The statement is released in the inner finally, before the transaction ends;
                // callers must not use it afterwards.
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Nodes whose cloneIdentifier, read back as barcode, equals the argument; null matches
     * nothing.
     */
    @Override
    public List<Node> getNodesByText(String cloneIdentifier) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Node WHERE cloneIdentifier = ?", 1);
        if (cloneIdentifier == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, cloneIdentifier);
        }
        // readNodes closes the cursor and releases the statement.
        return readNodes(_statement);
    }

    /**
     * Looks nodes up by local id. getNodesByIdsBatched calls this with at most the batch size of
     * ids.
     */
    @Override
    protected List<Node> getNodesByIds(List<Long> ids) {
        // One placeholder per id. Example: [4, 9, 12] builds SELECT * FROM Node WHERE id IN
        // (?,?,?) and binds 4, 9 and 12 at positions 1 to 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Node WHERE id IN (");
        // appendPlaceholders writes size question marks separated by commas; an empty list leaves
        // IN (), which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null id binds NULL, which matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        return readNodes(_statement);
    }

    /**
     * Number of items directly in the given folder.
     */
    @Override
    public int countByParent(long parentId) {
        // leafItem = 1 limits the count to items: a folder with 3 items and 2 subfolders directly
        // inside gives 3.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Node WHERE parentId = ? AND leafItem = 1", 1);
        _statement.bindLong(1, parentId);
        return countRows(_statement);
    }

    /**
     * Number of folders below the given folder, at any depth.
     */
    @Override
    public int countFoldersByParent(Long parentId) {
        // Same recursion as countOfItemsByParent, counting leafItem = 0. A null parentId binds
        // NULL and gives 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("WITH childCount AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN childCount ON Node.parentId = childCount.id) SELECT count(*) FROM childCount where leafItem = 0", 1);
        if (parentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, parentId);
        }
        return countRows(_statement);
    }

    /**
     * Maps every row with readNode and releases the statement it is given, so callers must not
     * reuse it.
     */
    private List<Node> readNodes(RoomSQLiteQuery _statement) {
        final Cursor _cursor = database.query(_statement);
        try {
            // One Node per row; columns absent from the query leave their fields untouched.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readNode(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads column 0 of the first row as an int, 0 when there is no row, and releases the
     * statement.
     */
    private int countRows(RoomSQLiteQuery _statement) {
        final Cursor _cursor = database.query(_statement);
        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like getNodesByIds but matching cloudId, the column read back as revision.
     */
    @Override
    public List<Node> getNodesByIds2(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Node WHERE cloudId IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size; each element fills one placeholder in list
        // order.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null entry binds NULL and matches nothing.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("sID");
            final int _cursorIndexOfClonedFromCloudId = _cursor.getColumnIndexOrThrow("clonedFromCloudId");
            final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("parentId");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfCustomSort = _cursor.getColumnIndexOrThrow("customSort");
            final int _cursorIndexOfChanged = _cursor.getColumnIndexOrThrow("hasChanged");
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
            // Rows come back in the order SQLite returns them, not the order of the ids.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Node _item_1;
                _item_1 = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item_1.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                // cloudId is the column tested by IN and is set as the revision.
                _item_1.setRevision(_tmpCloudId);
                final String _tmpSID;
                _tmpSID = _cursor.getString(_cursorIndexOfServerId);
                _item_1.setLabel(_tmpSID);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item_1.setCreatedVersion(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item_1.setClientVersion(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item_1.setCloneSource(_tmpTags);
                final int _tmpCustomSort;
                _tmpCustomSort = _cursor.getInt(_cursorIndexOfCustomSort);
                _item_1.setCustomSort(_tmpCustomSort);
                final boolean _tmpChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChanged);
                _tmpChanged = _tmp != 0;
                _item_1.setEdited(_tmpChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item_1.setItem(_tmpLeafItem);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _item_1.setSortOrder(_tmpLevel);
                final Double _tmpPrice;
                if (_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                }
                _item_1.setPrice(_tmpPrice);
                final Long _tmpQuantity;
                if (_cursor.isNull(_cursorIndexOfQuantity)) {
                    _tmpQuantity = null;
                } else {
                    _tmpQuantity = _cursor.getLong(_cursorIndexOfQuantity);
                }
                _item_1.setQuantity(_tmpQuantity);
                final boolean _tmpReadOnly;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
                _tmpReadOnly = _tmp_2 != 0;
                _item_1.setPinned(_tmpReadOnly);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                _item_1.setLastModifiedMillis(_tmpSize);
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item_1.setWeight(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item_1.setSortIndex(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _item_1.setSku(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item_1.setBarcode(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item_1.setLocation(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item_1.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item_1.setLabelUrl(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item_1.setExtraName(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item_1.setLabelUrlType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item_1.setLabelUrlExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item_1.setLabelUrlPath(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item_1.setLabelUrlExtraType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item_1.setLabelUrlPathType(_tmpUpdatedKeys);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                _item_1.setCreatedAt(converter.fromTimestamp(_tmp_3));
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item_1.setModifiedAt(converter.fromTimestamp(_tmp_4));
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item_1.setClientUpdatedAt(converter.fromTimestamp(_tmp_5));
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item_1.setObjectId(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item_1.setCloudId(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item_1.setQuantityDelta(_tmpQuantityChange);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows getNodeToBeAdded picks from. AND binds tighter than OR: a row with NULL
     * cloudID counts even when readOnly is 1, while a row with cloudID 0 counts only with readOnly
     * 0. Example: rows (NULL, 1), (0, 1) and (0, 0) give 2. The ORDER BY does not change a single
     * count.
     */
    @Override
    public int countOfNodesToBeAdded() {
        final String _sql = "SELECT COUNT(*) FROM Node WHERE cloudID IS NULL OR cloudID = 0 AND readOnly = 0 ORDER BY level, updatedAt ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // COUNT(*) yields one row; the 0 branch covers only a cursor that cannot move.
            if (_cursor.moveToFirst()) {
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
     * Deletes rows whose cloudId is positive and in the list, and returns how many were removed.
     */
    @Override
    public int deleteByIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // cloudId > 0 means 0 or negative entries delete nothing even if a row holds that value.
        // Example: [0, 5, 8] removes at most the rows with cloudId 5 and 8.
        _stringBuilder.append("DELETE FROM Node WHERE cloudId > 0 AND cloudId IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call because the placeholder count varies; binding happens before the
        // transaction starts.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }

        // The delete is the only step inside the transaction.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    // Counts the leaf items among all descendants of the given node.
    @Override
    public long countOfItemsByParent(long itemId) {
        // Example: parent 1 with item 2 and folder 3 holding item 4 gives 2; parent 1 itself is
        // not counted. The recursion ends when a round finds no children, so parentId links must
        // not form a cycle.
        String sql = "WITH childCount AS (" +
                "SELECT * FROM Node WHERE parentId = ? " +
                "UNION ALL " +
                "SELECT Node.* FROM Node " +
                "INNER JOIN childCount ON Node.parentId = childCount.id) " +
                "SELECT COUNT(*) FROM childCount where leafItem = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindLong(1, itemId);

        final Cursor _cursor = database.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                // The count is read as a long.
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
     * Live version of searchItems, recomputed when Node, Thumb, ACLConfig or CustomAttributeValue
     * change.
     */
    @Override
    protected LiveData<List<NodeRelations>> searchItemsLive(String text) {
        // Same query text as searchItems: three text placeholders, folders first, names ordered
        // without regard to ASCII case.
        final String _sql = "SELECT * FROM Node WHERE qrURL = ? OR qrURLExtra = ? OR (Node.id IN (SELECT nodeId FROM CustomAttributeValue WHERE attributeStringValue = ?)) ORDER BY leafItem ASC,name COLLATE NOCASE ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (text == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, text);
        }
        if (text == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, text);
        }
        if (text == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, text);
        }
        return new ComputableLiveData<List<NodeRelations>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<NodeRelations> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("Node", "Thumb", "ACLConfig", "CustomAttributeValue") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // All four reads share one transaction, so they see one state of the tables.
                database.beginTransaction();
                try {
                    final Cursor _cursor = database.query(_statement);
                    try {
                        // The maps are named apart from their use: _collectionCustomAttributeValue
                        // receives Node rows through setNodes and fetchRelationshipNode, and
                        // _collectionACLConfig the ACLConfig rows.
                        final ArrayMap _collectionThumb = new ArrayMap();
                        final ArrayMap _collectionCustomAttributeValue = new ArrayMap();
                        final ArrayMap _collectionACLConfig = new ArrayMap();
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final NodeRelations _item;
                            _item = new NodeRelations();
                            final long _tmpId;
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                            _item.setNodeId(_tmpId);
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpThumbCollection = (ArrayList) _collectionThumb.get(_tmpKey);
                                if (_tmpThumbCollection == null) {
                                    _tmpThumbCollection = new ArrayList();
                                    _collectionThumb.put(_tmpKey, _tmpThumbCollection);
                                }
                                _item.setThumbs(_tmpThumbCollection);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpCustomAttributeValueCollection = (ArrayList) _collectionCustomAttributeValue.get(_tmpKey_1);
                                if (_tmpCustomAttributeValueCollection == null) {
                                    _tmpCustomAttributeValueCollection = new ArrayList();
                                    _collectionCustomAttributeValue.put(_tmpKey_1, _tmpCustomAttributeValueCollection);
                                }
                                _item.setNodes(_tmpCustomAttributeValueCollection);
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                                ArrayList _tmpTimestampsCollection = (ArrayList) _collectionACLConfig.get(_tmpKey_2);
                                if (_tmpTimestampsCollection == null) {
                                    _tmpTimestampsCollection = new ArrayList();
                                    _collectionACLConfig.put(_tmpKey_2, _tmpTimestampsCollection);
                                }
                                _item.setAclConfigs(_tmpTimestampsCollection);
                            }
                            _result.add(_item);
                        }
                        // The fetch order differs from the other methods, but each fetch writes
                        // only to its own lists, so the result is the same.
                        fetchRelationshipThumb(_collectionThumb);
                        fetchRelationshipNode(_collectionCustomAttributeValue);
                        fetchRelationshipACLConfig(_collectionACLConfig);
                        // Committed after the relations load, then the list is returned; the
                        // cursor closes in the inner finally.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                // Released only when the live data object is collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Another caller-query reader: readNode per row, only the cursor closed.
     */
    @Override
    public List<Node> getNodesByQuery3(SupportSQLiteQuery query) {
        android.database.Cursor _cursor = database.query(query);
        try {
            final List<Node> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readNode(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Deletes the row with this Node's local id; other fields are ignored.
     */
    @Override
    protected void deleteNode(final Node node) {
        database.beginTransaction();
        try {
            // handle binds getLocalId and runs the DELETE; a missing row deletes nothing and does
            // not throw.
            deletionAdapterOfNode.handle(node);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Sum of quantity times price over every item below id. Rows where either is NULL give NULL,
     * which sum() skips. Example: items (2, 3.5) and (4, NULL) give 7.0. With no priced item
     * below, sum() is NULL.
     */
    @Override
    public double getTotalValue(long id) {
        final String _sql = "WITH childCount AS (SELECT * FROM Node WHERE parentId = ? UNION ALL SELECT Node.* FROM Node INNER JOIN childCount ON Node.parentId = childCount.id) SELECT sum(quantity*price) FROM childCount where leafItem = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = database.query(_statement);
        try {
            final double _result;
            // One row comes back; its value is read with getDouble.
            if(_cursor.moveToFirst()) {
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
     * Counts distinct nodes getNodeToBeUpdated can return: changed in hasChanged or in any
     * attribute row, with positive cloudId and readOnly 0. DISTINCT Node.id keeps a node with
     * three changed attribute rows at 1 instead of 3.
     */
    @Override
    public int countOfNodesToBeUpdated() {
        final String _sql = "SELECT Count(DISTINCT Node.id) FROM Node LEFT JOIN CustomAttributeValue on CustomAttributeValue.nodeId = Node.id WHERE ((Node.hasChanged = 1 OR CustomAttributeValue.isChanged = 1) AND  Node.cloudId > 0 AND Node.readOnly = 0) ORDER BY Node.level ASC, Node.updatedAt ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Starts at 0 and stays there if the cursor cannot move.
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes rows whose objectID is in the list and returns how many were removed.
     */
    @Override
    public int deleteByKeys(final List<String> keys) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // A NULL objectID never matches, and null list entries bind NULL and match nothing either.
        // Example: ['a', 'b'] removes the rows with objectID a or b.
        _stringBuilder.append("DELETE FROM Node WHERE objectID IS NOT NULL AND objectID IN (");
        final int _inputSize = keys.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call because the number of placeholders depends on the list.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : keys) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Only the execution is in the transaction; binding happened before.
        database.beginTransaction();
        try {
            final int _tmp = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _tmp;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Another caller-query reader, mapping each row with readNode.
     */
    @Override
    public List<Node> getNodesByQuery4(SupportSQLiteQuery query) {
        final Cursor _cursor = database.query(query);
        try {
            final List<Node> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readNode(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Nodes with no sID whose clonedFromIdentifier equals the argument; a null argument matches
     * nothing.
     */
    @Override
    public List<Node> getNodesByIdsIn(String clonedFromIdentifier) {
        // Example: two rows with identifier X, one with sID S and one with no sID, give only the
        // second.
        final String _sql = "SELECT * FROM Node WHERE sID IS NULL AND clonedFromIdentifier = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (clonedFromIdentifier == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, clonedFromIdentifier);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sID");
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
            // One Node per row, mapped with the same pairs as getNodeById.
            final List<Node> _result = new ArrayList<Node>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Node _item;
                _item = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setRevision(_tmpCloudId);
                final String _tmpSid;
                _tmpSid = _cursor.getString(_cursorIndexOfSid);
                _item.setLabel(_tmpSid);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _item.setCreatedVersion(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item.setClientVersion(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item.setCloneSource(_tmpTags);
                _item.setCustomSort(_cursor.getInt(_cursorIndexOfCustomSort));
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _item.setEdited(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _item.setItem(_tmpLeafItem);
                _item.setSortOrder(_cursor.getInt(_cursorIndexOfLevel));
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
                _item.setPinned(_tmpReadOnly);
                _item.setLastModifiedMillis(_cursor.getLong(_cursorIndexOfSize));
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _item.setWeight(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _item.setSortIndex(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _item.setSku(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _item.setBarcode(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _item.setLocation(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _item.setLabelUrl(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _item.setExtraName(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _item.setLabelUrlType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _item.setLabelUrlExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _item.setLabelUrlPath(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _item.setLabelUrlExtraType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _item.setLabelUrlPathType(_tmpUpdatedKeys);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                final Date _tmpCloudUpdatedAt;
                _tmpCloudUpdatedAt = converter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCloudUpdatedAt);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = converter.fromTimestamp(_tmp_4);
                _item.setModifiedAt(_tmpCreatedAt);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = converter.fromTimestamp(_tmp_5);
                _item.setClientUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _item.setObjectId(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _item.setCloudId(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _item.setQuantityDelta(_tmpQuantityChange);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads column 0 of the first row of a caller-built query as an int; 0 when there is no row.
     * Only the cursor is closed, as the query stays with the caller.
     */
    @Override
    public int getCountOfType2(SupportSQLiteQuery query) {
        final Cursor _cursor = database.query(query);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Largest updatedAt in the table as a raw long.
     */
    @Override
    public long getLastUpdatedAt() {
        // MAX over an empty table still returns one row, holding NULL.
        final String _sql = "SELECT MAX(updatedAt) FROM Node";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            long _result = 0;
            if (_cursor.moveToFirst()) {
                // The value is read with getLong from the single row.
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Node whose objectID equals code, or null; only the first match is read.
     */
    @Override
    public Node getNodeByCode(String code) {
        final String _sql = "SELECT * FROM Node WHERE objectID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null code binds NULL and finds nothing, so the result is null.
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sID");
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
            // moveToFirst is false when nothing matches, which gives the null return.
            if (_cursor.moveToFirst()) {
                _result = new Node();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setLocalId(_tmpId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _result.setRevision(_tmpCloudId);
                final String _tmpSid;
                _tmpSid = _cursor.getString(_cursorIndexOfSid);
                _result.setLabel(_tmpSid);
                final Long _tmpClonedFromCloudId;
                if (_cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                    _tmpClonedFromCloudId = null;
                } else {
                    _tmpClonedFromCloudId = _cursor.getLong(_cursorIndexOfClonedFromCloudId);
                }
                _result.setCreatedVersion(_tmpClonedFromCloudId);
                final Long _tmpParentId;
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _result.setClientVersion(_tmpParentId);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _result.setCloneSource(_tmpTags);
                _result.setCustomSort(_cursor.getInt(_cursorIndexOfCustomSort));
                final boolean _tmpHasChanged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfHasChanged);
                _tmpHasChanged = _tmp != 0;
                _result.setEdited(_tmpHasChanged);
                final boolean _tmpLeafItem;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLeafItem);
                _tmpLeafItem = _tmp_1 != 0;
                _result.setItem(_tmpLeafItem);
                _result.setSortOrder(_cursor.getInt(_cursorIndexOfLevel));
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
                _result.setPinned(_tmpReadOnly);
                _result.setLastModifiedMillis(_cursor.getLong(_cursorIndexOfSize));
                final Double _tmpTotalValue;
                if (_cursor.isNull(_cursorIndexOfTotalValue)) {
                    _tmpTotalValue = null;
                } else {
                    _tmpTotalValue = _cursor.getDouble(_cursorIndexOfTotalValue);
                }
                _result.setWeight(_tmpTotalValue);
                final Integer _tmpQuantityDelta;
                if (_cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    _tmpQuantityDelta = null;
                } else {
                    _tmpQuantityDelta = _cursor.getInt(_cursorIndexOfQuantityDelta);
                }
                _result.setSortIndex(_tmpQuantityDelta);
                final String _tmpClonedFromIdentifier;
                _tmpClonedFromIdentifier = _cursor.getString(_cursorIndexOfClonedFromIdentifier);
                _result.setSku(_tmpClonedFromIdentifier);
                final String _tmpCloneIdentifier;
                _tmpCloneIdentifier = _cursor.getString(_cursorIndexOfCloneIdentifier);
                _result.setBarcode(_tmpCloneIdentifier);
                final String _tmpLocalAncestry;
                _tmpLocalAncestry = _cursor.getString(_cursorIndexOfLocalAncestry);
                _result.setLocation(_tmpLocalAncestry);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpNotes;
                _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                _result.setNotes(_tmpNotes);
                final String _tmpQrURL;
                _tmpQrURL = _cursor.getString(_cursorIndexOfQrURL);
                _result.setLabelUrl(_tmpQrURL);
                final String _tmpQrUUID;
                _tmpQrUUID = _cursor.getString(_cursorIndexOfQrUUID);
                _result.setExtraName(_tmpQrUUID);
                final String _tmpQrURLCodeType;
                _tmpQrURLCodeType = _cursor.getString(_cursorIndexOfQrURLCodeType);
                _result.setLabelUrlType(_tmpQrURLCodeType);
                final String _tmpQrURLExtra;
                _tmpQrURLExtra = _cursor.getString(_cursorIndexOfQrURLExtra);
                _result.setLabelUrlExtra(_tmpQrURLExtra);
                final String _tmpQrUUIDExtra;
                _tmpQrUUIDExtra = _cursor.getString(_cursorIndexOfQrUUIDExtra);
                _result.setLabelUrlPath(_tmpQrUUIDExtra);
                final String _tmpQrURLExtraCodeType;
                _tmpQrURLExtraCodeType = _cursor.getString(_cursorIndexOfQrURLExtraCodeType);
                _result.setLabelUrlExtraType(_tmpQrURLExtraCodeType);
                final String _tmpUpdatedKeys;
                _tmpUpdatedKeys = _cursor.getString(_cursorIndexOfUpdatedKeys);
                _result.setLabelUrlPathType(_tmpUpdatedKeys);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCloudUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCloudUpdatedAt);
                }
                final Date _tmpCloudUpdatedAt;
                _tmpCloudUpdatedAt = converter.fromTimestamp(_tmp_3);
                _result.setCreatedAt(_tmpCloudUpdatedAt);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = converter.fromTimestamp(_tmp_4);
                _result.setModifiedAt(_tmpCreatedAt);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                final Date _tmpUpdatedAt;
                _tmpUpdatedAt = converter.fromTimestamp(_tmp_5);
                _result.setClientUpdatedAt(_tmpUpdatedAt);
                final String _tmpObjectID;
                _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
                _result.setObjectId(_tmpObjectID);
                final Long _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
                }
                _result.setCloudId(_tmpVersion);
                final Long _tmpQuantityChange;
                if (_cursor.isNull(_cursorIndexOfQuantityChange)) {
                    _tmpQuantityChange = null;
                } else {
                    _tmpQuantityChange = _cursor.getLong(_cursorIndexOfQuantityChange);
                }
                _result.setQuantityDelta(_tmpQuantityChange);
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
   * Loads every node whose parentId equals the given id, one Node per row, with all columns
   * mapped.
   */
  @Override

  public List<Node> getChildNodes(long parentId) {

    // Grandchildren are not included, and unlike countByParent both folders and items come back.
    final String _sql = "SELECT * FROM Node WHERE parentId = ?";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

    int _argIndex = 1;

    // parentId is a primitive long, and parentId = value never matches a NULL, so rows without a
    // parent cannot be fetched here.
    _statement.bindLong(_argIndex, parentId);

    final Cursor _cursor = database.query(_statement);

    try {

      // Index names follow the setters, not the columns: _cursorIndexOfRevision reads cloudId and
      // _cursorIndexOfCloudId reads version.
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

      // Sized from getCount; one Node per child row.
      final List<Node> _result = new ArrayList<Node>(_cursor.getCount());

      while(_cursor.moveToNext()) {

        final Node _item;

        _item = new Node();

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

        // customSort, read through _cursorIndexOfDepth, goes to setCustomSort.
        _item.setCustomSort(_tmpDepth);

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

        // level goes to setSortOrder.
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

        // cloudUpdatedAt becomes createdAt through the converter.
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

        // version, read through _cursorIndexOfCloudId, fills setCloudId.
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

      // No children yields an empty list.
      return _result;

    } finally {

      _cursor.close();

      _statement.release();

    }

  }

  /**
   * Number of folders in the whole table, at any depth.
   */
  @Override

  public long countOfAllFolders() {

    // leafItem = 0 marks a folder throughout this class, leafItem = 1 an item.
    final String _sql = "SELECT COUNT(*) FROM Node WHERE leafItem = 0";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = database.query(_statement);

    try {

      final long _result;

      if(_cursor.moveToFirst()) {

        // Read as a long from the single row of COUNT(*).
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
   * Live relations list for a caller-built query; recomputes when Node, Thumb or ACLConfig change,
   * and the query is not released here.
   */
  @Override

  public LiveData<List<NodeRelations>> getLiveNodesByQuery(SupportSQLiteQuery query) {

    // Kept final so the anonymous class can rerun it on every compute.
    final SupportSQLiteQuery _internalQuery = query;

    return new ComputableLiveData<List<NodeRelations>>() {

      private InvalidationTracker.Observer _observer;


      @Override

      protected List<NodeRelations> compute() {

        // The observer is made and registered once, on the first compute.
        if (_observer == null) {

          _observer = new InvalidationTracker.Observer("Node","Thumb","ACLConfig") {

            @Override

            public void onInvalidated(Set<String> tables) {

              invalidate();

            }

          };

          database.getInvalidationTracker().addWeakObserver(_observer);

        }

        // Unlike searchItemsLive, the main query and the relation queries here run without a
        // shared transaction.
        final Cursor _cursor = database.query(_internalQuery);

        try {

          // The maps carry names apart from their use: _collectionActivities gets Node rows
          // through setNodes and fetchRelationshipNode.
          final ArrayMap _collectionThumbs = new ArrayMap<>();

          final ArrayMap _collectionAclConfigs = new ArrayMap<>();

          final ArrayMap _collectionActivities = new ArrayMap<>();

          // getColumnIndex may return -1 for a query without id; setNodeId is skipped then.
          final int _cursorIndexOfNodesLocalId = _cursor.getColumnIndex("id");

          final List<NodeRelations> _result = new ArrayList<NodeRelations>(_cursor.getCount());

          while(_cursor.moveToNext()) {

            final NodeRelations _item;

            _item = new NodeRelations();

            if (_cursorIndexOfNodesLocalId != -1) {

              final long _tmpNodesLocalId;

              _tmpNodesLocalId = _cursor.getLong(_cursorIndexOfNodesLocalId);

              _item.setNodeId(_tmpNodesLocalId);

            }

            if (!_cursor.isNull(_cursorIndexOfNodesLocalId)) {

              final Long _tmpkey = _cursor.getLong(_cursorIndexOfNodesLocalId);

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

              _item.setNodes(_tmpActivitiesCollection);

            }

            _result.add(_item);

          }

          // Thumbs, ACL configs, then nodes; each fetch fills only its own lists.
          NodeDao2.this.fetchRelationshipThumb(_collectionThumbs);

          NodeDao2.this.fetchRelationshipACLConfig(_collectionAclConfigs);

          NodeDao2.this.fetchRelationshipNode(_collectionActivities);

          return _result;

        } finally {

          // Only the cursor is closed, as the query belongs to the caller.
          _cursor.close();

        }

      }

    }.getLiveData();

  }

  /**
   * Runs the given DELETE statement and returns the number of rows it removed.
   */
  @Override

  public int deleteByQuery(SupportSQLiteQuery query) {

    // Compiles the caller's SQL into a fresh statement and copies its bound values in with bindTo
    // before the transaction begins.
    final SupportSQLiteStatement _stmt = database.compileStatement(query.getSql());

    query.bindTo(_stmt);

    database.beginTransaction();

    try {

      // executeUpdateDelete returns the number of rows the statement changed, and the transaction
      // commits after it.
      final int _result = _stmt.executeUpdateDelete();

      database.setTransactionSuccessful();

      return _result;

    } finally {

      database.endTransaction();

    }

  }

  /**
   * Number of items, leafItem = 1, in the whole table.
   */
  @Override

  public long countAll() {

    final String _sql = "SELECT COUNT(*) FROM Node WHERE leafItem = 1";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = database.query(_statement);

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
   * Sum of all item quantities that are not NULL.
   */
  @Override

  public long getSumQuantity() {

    // sum() returns NULL when no item has a quantity.
    final String _sql = "SELECT sum(quantity) FROM Node WHERE leafItem = 1 AND quantity IS NOT NULL";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = database.query(_statement);

    try {

      final long _result;

      if(_cursor.moveToFirst()) {

        // getLong reads the single row; a sum of integers stays an integer in SQLite.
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
   * Number of top-level folders: parentId NULL and leafItem 0.
   */
  @Override

  public int getCountOfType() {

    final String _sql = "SELECT COUNT(*) FROM Node WHERE parentId IS NULL AND leafItem = 0";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = database.query(_statement);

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
   * Number of top-level items: leafItem 1 with no parent.
   */
  @Override

  public int getFlagCount() {

    final String _sql = "SELECT COUNT(*) FROM Node WHERE leafItem = 1 AND parentId IS NULL";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = database.query(_statement);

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
   * Sum of the stored totalValue column over all items, not the quantity times price product that
   * getTotalValue computes.
   */
  @Override

  public double getTotalValueOfAll() {

    // NULL totalValue rows are skipped by sum(); with none left the result is NULL.
    final String _sql = "SELECT sum(totalValue) FROM Node WHERE leafItem = 1";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = database.query(_statement);

    try {

      final double _result;

      if(_cursor.moveToFirst()) {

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
   * Every node with no sID, mapped in full.
   */
  @Override

  public List<Node> getNodesWithoutSID() {

    // sID IS NULL is the same test getActiveNodes and getNodesByIdsIn start from.
    final String _sql = "SELECT * FROM Node WHERE sID IS NULL";

    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    final Cursor _cursor = database.query(_statement);

    try {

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

      // One Node per row; an empty list when every node has an sID.
      final List<Node> _result = new ArrayList<Node>(_cursor.getCount());

      while(_cursor.moveToNext()) {

        final Node _item;

        _item = new Node();

        final long _tmpLocalId;

        _tmpLocalId = _cursor.getLong(_cursorIndexOfLocalId);

        _item.setLocalId(_tmpLocalId);

        final long _tmpRevision;

        _tmpRevision = _cursor.getLong(_cursorIndexOfRevision);

        // cloudId becomes the revision.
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

        _item.setCustomSort(_tmpDepth);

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

        // cloudUpdatedAt is mapped to createdAt here, then createdAt to modifiedAt and updatedAt
        // to clientUpdatedAt.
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

      // Returned after the loop; the cursor and statement are released in finally.
      return _result;

    } finally {

      _cursor.close();

      _statement.release();

    }

  }



    /**
     * Number of distinct sID values; COUNT(distinct ...) ignores NULL, so nodes without sID add
     * nothing. Example: sIDs A, A, B and NULL give 2.
     */
    @Override
    public int countEntries() {
        String __sql = "SELECT COUNT(distinct sID) FROM Node";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            // COUNT returns one row; 0 if the cursor cannot move.
            return __cursor.moveToFirst() ? __cursor.getInt(0) : 0;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Every objectID in the table, one entry per row, nulls included, in no set order.
     */
    @Override
    public List<String> getAllNames() {
        // NODE and Node name the same table, as SQLite ignores case in identifiers.
        String __sql = "SELECT objectID FROM NODE";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            List<String> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                // Column 0 is the only column selected.
                __result.add(__cursor.getString(0));
            }
            return __result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Every cloudId in the table, one entry per row; NULL stays null in the list.
     */
    @Override
    public List<Long> getAllIds() {
        String __sql = "SELECT cloudId FROM NODE";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            List<Long> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                Long item;
                // Tested with isNull so a NULL cloudId is kept as null.
                if (__cursor.isNull(0)) {
                    item = null;
                } else {
                    item = __cursor.getLong(0);
                }
                __result.add(item);
            }
            return __result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Nodes whose sID matches the LIKE pattern TEMP_SID_%.
     */
    @Override
    public List<Node> getNodesWhichAreNotSynced() {
        // In LIKE, _ matches any single character and % any run of characters, and ASCII letters
        // match regardless of case. So temp_sid_1 matches, and so does TEMPXSIDY9, since each
        // underscore in the pattern stands for one character.
        String __sql = "SELECT * FROM Node WHERE sID LIKE 'TEMP_SID_%'";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            // Setter names do not follow column names. For example, cloudId feeds setRevision,
            // version feeds setCloudId, level feeds setSortOrder, customSort feeds setCustomSort and
            // size feeds setLastModifiedMillis. Match each column to its setter by the index
            // variable, not by the name.
            int _cursorIndexOfLocalId = __cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRevision = __cursor.getColumnIndexOrThrow("cloudId");
            int _cursorIndexOfLabel = __cursor.getColumnIndexOrThrow("sID");
            int _cursorIndexOfCreatedVersion = __cursor.getColumnIndexOrThrow("clonedFromCloudId");
            int _cursorIndexOfClientVersion = __cursor.getColumnIndexOrThrow("parentId");
            int _cursorIndexOfCloneSource = __cursor.getColumnIndexOrThrow("tags");
            int _cursorIndexOfDepth = __cursor.getColumnIndexOrThrow("customSort");
            int _cursorIndexOfIsEdited = __cursor.getColumnIndexOrThrow("hasChanged");
            int _cursorIndexOfIsItem = __cursor.getColumnIndexOrThrow("leafItem");
            int _cursorIndexOfSortOrder = __cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPrice = __cursor.getColumnIndexOrThrow("price");
            int _cursorIndexOfQuantity = __cursor.getColumnIndexOrThrow("quantity");
            int _cursorIndexOfIsPinned = __cursor.getColumnIndexOrThrow("readOnly");
            int _cursorIndexOfLastModifiedMillis = __cursor.getColumnIndexOrThrow("size");
            int _cursorIndexOfWeight = __cursor.getColumnIndexOrThrow("totalValue");
            int _cursorIndexOfSortIndex = __cursor.getColumnIndexOrThrow("quantityDelta");
            int _cursorIndexOfSku = __cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            int _cursorIndexOfBarcode = __cursor.getColumnIndexOrThrow("cloneIdentifier");
            int _cursorIndexOfLocation = __cursor.getColumnIndexOrThrow("localAncestry");
            int _cursorIndexOfName = __cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfNotes = __cursor.getColumnIndexOrThrow("notes");
            int _cursorIndexOfLabelUrl = __cursor.getColumnIndexOrThrow("qrURL");
            int _cursorIndexOfExtraName = __cursor.getColumnIndexOrThrow("qrUUID");
            int _cursorIndexOfLabelUrlType = __cursor.getColumnIndexOrThrow("qrURLCodeType");
            int _cursorIndexOfLabelUrlExtra = __cursor.getColumnIndexOrThrow("qrURLExtra");
            int _cursorIndexOfLabelUrlPath = __cursor.getColumnIndexOrThrow("qrUUIDExtra");
            int _cursorIndexOfLabelUrlExtraType = __cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            int _cursorIndexOfLabelUrlPathType = __cursor.getColumnIndexOrThrow("updatedKeys");
            int _cursorIndexOfCreatedAtLong = __cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            int _cursorIndexOfModifiedAtLong = __cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfClientUpdatedAtLong = __cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfObjectId = __cursor.getColumnIndexOrThrow("objectID");
            int _cursorIndexOfCloudId = __cursor.getColumnIndexOrThrow("version");
            int _cursorIndexOfQuantityDelta = __cursor.getColumnIndexOrThrow("quantityChange");
            // Sized from getCount, one Node per matching row.
            List<Node> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                Node _item;
                _item = new Node();
                long tmpLocalId = __cursor.getLong(_cursorIndexOfLocalId);
                _item.setLocalId(tmpLocalId);
                long tmpRevision = __cursor.getLong(_cursorIndexOfRevision);
                // The revision comes from cloudId, as in the binders.
                _item.setRevision(tmpRevision);
                String tmpLabel;
                tmpLabel = __cursor.getString(_cursorIndexOfLabel);
                _item.setLabel(tmpLabel);
                Long tmpCreatedVersion;
                if (__cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    tmpCreatedVersion = null;
                } else {
                    tmpCreatedVersion = __cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _item.setCreatedVersion(tmpCreatedVersion);
                Long tmpClientVersion;
                if (__cursor.isNull(_cursorIndexOfClientVersion)) {
                    tmpClientVersion = null;
                } else {
                    tmpClientVersion = __cursor.getLong(_cursorIndexOfClientVersion);
                }
                _item.setClientVersion(tmpClientVersion);
                String tmpCloneSource;
                tmpCloneSource = __cursor.getString(_cursorIndexOfCloneSource);
                _item.setCloneSource(tmpCloneSource);
                int tmpDepth;
                tmpDepth = __cursor.getInt(_cursorIndexOfDepth);
                _item.setCustomSort(tmpDepth);
                boolean tmpIsEdited;
                final int _tmp;
                _tmp = __cursor.getInt(_cursorIndexOfIsEdited);
                tmpIsEdited = _tmp != 0;
                _item.setEdited(tmpIsEdited);
                boolean tmpIsItem;
                final int _tmp_1;
                _tmp_1 = __cursor.getInt(_cursorIndexOfIsItem);
                tmpIsItem = _tmp_1 != 0;
                _item.setItem(tmpIsItem);
                int tmpSortOrder;
                tmpSortOrder = __cursor.getInt(_cursorIndexOfSortOrder);
                _item.setSortOrder(tmpSortOrder);
                Double tmpPrice;
                if (__cursor.isNull(_cursorIndexOfPrice)) {
                    tmpPrice = null;
                } else {
                    tmpPrice = __cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(tmpPrice);
                Long tmpQuantity;
                if (__cursor.isNull(_cursorIndexOfQuantity)) {
                    tmpQuantity = null;
                } else {
                    tmpQuantity = __cursor.getLong(_cursorIndexOfQuantity);
                }
                _item.setQuantity(tmpQuantity);
                boolean tmpIsPinned;
                final int _tmp_2;
                _tmp_2 = __cursor.getInt(_cursorIndexOfIsPinned);
                tmpIsPinned = _tmp_2 != 0;
                _item.setPinned(tmpIsPinned);
                long tmpLastModifiedMillis;
                tmpLastModifiedMillis = __cursor.getLong(_cursorIndexOfLastModifiedMillis);
                _item.setLastModifiedMillis(tmpLastModifiedMillis);
                Double tmpWeight;
                if (__cursor.isNull(_cursorIndexOfWeight)) {
                    tmpWeight = null;
                } else {
                    tmpWeight = __cursor.getDouble(_cursorIndexOfWeight);
                }
                _item.setWeight(tmpWeight);
                Integer tmpSortIndex;
                if (__cursor.isNull(_cursorIndexOfSortIndex)) {
                    tmpSortIndex = null;
                } else {
                    tmpSortIndex = __cursor.getInt(_cursorIndexOfSortIndex);
                }
                _item.setSortIndex(tmpSortIndex);
                String tmpSku;
                tmpSku = __cursor.getString(_cursorIndexOfSku);
                _item.setSku(tmpSku);
                String tmpBarcode;
                tmpBarcode = __cursor.getString(_cursorIndexOfBarcode);
                _item.setBarcode(tmpBarcode);
                String tmpLocation;
                tmpLocation = __cursor.getString(_cursorIndexOfLocation);
                _item.setLocation(tmpLocation);
                String tmpName;
                tmpName = __cursor.getString(_cursorIndexOfName);
                _item.setName(tmpName);
                String tmpNotes;
                tmpNotes = __cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(tmpNotes);
                String tmpLabelUrl;
                tmpLabelUrl = __cursor.getString(_cursorIndexOfLabelUrl);
                _item.setLabelUrl(tmpLabelUrl);
                String tmpExtraName;
                tmpExtraName = __cursor.getString(_cursorIndexOfExtraName);
                _item.setExtraName(tmpExtraName);
                String tmpLabelUrlType;
                tmpLabelUrlType = __cursor.getString(_cursorIndexOfLabelUrlType);
                _item.setLabelUrlType(tmpLabelUrlType);
                String tmpLabelUrlExtra;
                tmpLabelUrlExtra = __cursor.getString(_cursorIndexOfLabelUrlExtra);
                _item.setLabelUrlExtra(tmpLabelUrlExtra);
                String tmpLabelUrlPath;
                tmpLabelUrlPath = __cursor.getString(_cursorIndexOfLabelUrlPath);
                _item.setLabelUrlPath(tmpLabelUrlPath);
                String tmpLabelUrlExtraType;
                tmpLabelUrlExtraType = __cursor.getString(_cursorIndexOfLabelUrlExtraType);
                _item.setLabelUrlExtraType(tmpLabelUrlExtraType);
                String tmpLabelUrlPathType;
                tmpLabelUrlPathType = __cursor.getString(_cursorIndexOfLabelUrlPathType);
                _item.setLabelUrlPathType(tmpLabelUrlPathType);
                Long _tmp_3;
                if (__cursor.isNull(_cursorIndexOfCreatedAtLong)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = __cursor.getLong(_cursorIndexOfCreatedAtLong);
                }
                final Date _tmpCreatedAt;
                // converter.fromTimestamp turns the Long into a Date and receives null for a NULL
                // column.
                _tmpCreatedAt = this.converter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCreatedAt);
                Long _tmp_4;
                if (__cursor.isNull(_cursorIndexOfModifiedAtLong)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = __cursor.getLong(_cursorIndexOfModifiedAtLong);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = this.converter.fromTimestamp(_tmp_4);
                _item.setModifiedAt(_tmpModifiedAt);
                Long _tmp_5;
                if (__cursor.isNull(_cursorIndexOfClientUpdatedAtLong)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = __cursor.getLong(_cursorIndexOfClientUpdatedAtLong);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = this.converter.fromTimestamp(_tmp_5);
                _item.setClientUpdatedAt(_tmpClientUpdatedAt);
                String tmpObjectId;
                tmpObjectId = __cursor.getString(_cursorIndexOfObjectId);
                _item.setObjectId(tmpObjectId);
                Long tmpCloudId;
                if (__cursor.isNull(_cursorIndexOfCloudId)) {
                    tmpCloudId = null;
                } else {
                    tmpCloudId = __cursor.getLong(_cursorIndexOfCloudId);
                }
                _item.setCloudId(tmpCloudId);
                Long tmpQuantityDelta;
                if (__cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    tmpQuantityDelta = null;
                } else {
                    tmpQuantityDelta = __cursor.getLong(_cursorIndexOfQuantityDelta);
                }
                _item.setQuantityDelta(tmpQuantityDelta);
                __result.add(_item);
            }
            // An empty list when no sID matches.
            return __result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }

    /**
     * Nodes with no sID, with a cloneIdentifier, and with no clonedFromIdentifier.
     */
    @Override
    public List<Node> getActiveNodes() {
        // Example: a row with sID NULL, cloneIdentifier C and clonedFromIdentifier NULL is
        // included; giving it any clonedFromIdentifier, or any sID, removes it.
        String __sql = "SELECT * FROM Node WHERE sID IS NULL AND cloneIdentifier IS NOT NULL AND clonedFromIdentifier IS NULL";
        RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        Cursor __cursor = this.database.query(__statement);
        try {
            int _cursorIndexOfLocalId = __cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfRevision = __cursor.getColumnIndexOrThrow("cloudId");
            int _cursorIndexOfLabel = __cursor.getColumnIndexOrThrow("sID");
            int _cursorIndexOfCreatedVersion = __cursor.getColumnIndexOrThrow("clonedFromCloudId");
            int _cursorIndexOfClientVersion = __cursor.getColumnIndexOrThrow("parentId");
            int _cursorIndexOfCloneSource = __cursor.getColumnIndexOrThrow("tags");
            int _cursorIndexOfDepth = __cursor.getColumnIndexOrThrow("customSort");
            int _cursorIndexOfIsEdited = __cursor.getColumnIndexOrThrow("hasChanged");
            int _cursorIndexOfIsItem = __cursor.getColumnIndexOrThrow("leafItem");
            int _cursorIndexOfSortOrder = __cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPrice = __cursor.getColumnIndexOrThrow("price");
            int _cursorIndexOfQuantity = __cursor.getColumnIndexOrThrow("quantity");
            int _cursorIndexOfIsPinned = __cursor.getColumnIndexOrThrow("readOnly");
            int _cursorIndexOfLastModifiedMillis = __cursor.getColumnIndexOrThrow("size");
            int _cursorIndexOfWeight = __cursor.getColumnIndexOrThrow("totalValue");
            int _cursorIndexOfSortIndex = __cursor.getColumnIndexOrThrow("quantityDelta");
            int _cursorIndexOfSku = __cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            int _cursorIndexOfBarcode = __cursor.getColumnIndexOrThrow("cloneIdentifier");
            int _cursorIndexOfLocation = __cursor.getColumnIndexOrThrow("localAncestry");
            int _cursorIndexOfName = __cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfNotes = __cursor.getColumnIndexOrThrow("notes");
            int _cursorIndexOfLabelUrl = __cursor.getColumnIndexOrThrow("qrURL");
            int _cursorIndexOfExtraName = __cursor.getColumnIndexOrThrow("qrUUID");
            int _cursorIndexOfLabelUrlType = __cursor.getColumnIndexOrThrow("qrURLCodeType");
            int _cursorIndexOfLabelUrlExtra = __cursor.getColumnIndexOrThrow("qrURLExtra");
            int _cursorIndexOfLabelUrlPath = __cursor.getColumnIndexOrThrow("qrUUIDExtra");
            int _cursorIndexOfLabelUrlExtraType = __cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            int _cursorIndexOfLabelUrlPathType = __cursor.getColumnIndexOrThrow("updatedKeys");
            int _cursorIndexOfCreatedAtLong = __cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            int _cursorIndexOfModifiedAtLong = __cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfClientUpdatedAtLong = __cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfObjectId = __cursor.getColumnIndexOrThrow("objectID");
            int _cursorIndexOfCloudId = __cursor.getColumnIndexOrThrow("version");
            int _cursorIndexOfQuantityDelta = __cursor.getColumnIndexOrThrow("quantityChange");
            // Mapped with the same pairs as getNodesWhichAreNotSynced.
            List<Node> __result = new ArrayList<>(__cursor.getCount());
            while (__cursor.moveToNext()) {
                Node _item;
                _item = new Node();
                long tmpLocalId = __cursor.getLong(_cursorIndexOfLocalId);
                _item.setLocalId(tmpLocalId);
                long tmpRevision = __cursor.getLong(_cursorIndexOfRevision);
                _item.setRevision(tmpRevision);
                String tmpLabel;
                tmpLabel = __cursor.getString(_cursorIndexOfLabel);
                _item.setLabel(tmpLabel);
                Long tmpCreatedVersion;
                if (__cursor.isNull(_cursorIndexOfCreatedVersion)) {
                    tmpCreatedVersion = null;
                } else {
                    tmpCreatedVersion = __cursor.getLong(_cursorIndexOfCreatedVersion);
                }
                _item.setCreatedVersion(tmpCreatedVersion);
                Long tmpClientVersion;
                if (__cursor.isNull(_cursorIndexOfClientVersion)) {
                    tmpClientVersion = null;
                } else {
                    tmpClientVersion = __cursor.getLong(_cursorIndexOfClientVersion);
                }
                _item.setClientVersion(tmpClientVersion);
                String tmpCloneSource;
                tmpCloneSource = __cursor.getString(_cursorIndexOfCloneSource);
                _item.setCloneSource(tmpCloneSource);
                int tmpDepth;
                tmpDepth = __cursor.getInt(_cursorIndexOfDepth);
                _item.setCustomSort(tmpDepth);
                boolean tmpIsEdited;
                final int _tmp;
                _tmp = __cursor.getInt(_cursorIndexOfIsEdited);
                tmpIsEdited = _tmp != 0;
                _item.setEdited(tmpIsEdited);
                boolean tmpIsItem;
                final int _tmp_1;
                _tmp_1 = __cursor.getInt(_cursorIndexOfIsItem);
                tmpIsItem = _tmp_1 != 0;
                _item.setItem(tmpIsItem);
                int tmpSortOrder;
                tmpSortOrder = __cursor.getInt(_cursorIndexOfSortOrder);
                _item.setSortOrder(tmpSortOrder);
                Double tmpPrice;
                if (__cursor.isNull(_cursorIndexOfPrice)) {
                    tmpPrice = null;
                } else {
                    tmpPrice = __cursor.getDouble(_cursorIndexOfPrice);
                }
                _item.setPrice(tmpPrice);
                Long tmpQuantity;
                if (__cursor.isNull(_cursorIndexOfQuantity)) {
                    tmpQuantity = null;
                } else {
                    tmpQuantity = __cursor.getLong(_cursorIndexOfQuantity);
                }
                _item.setQuantity(tmpQuantity);
                boolean tmpIsPinned;
                final int _tmp_2;
                _tmp_2 = __cursor.getInt(_cursorIndexOfIsPinned);
                tmpIsPinned = _tmp_2 != 0;
                _item.setPinned(tmpIsPinned);
                long tmpLastModifiedMillis;
                tmpLastModifiedMillis = __cursor.getLong(_cursorIndexOfLastModifiedMillis);
                _item.setLastModifiedMillis(tmpLastModifiedMillis);
                Double tmpWeight;
                if (__cursor.isNull(_cursorIndexOfWeight)) {
                    tmpWeight = null;
                } else {
                    tmpWeight = __cursor.getDouble(_cursorIndexOfWeight);
                }
                _item.setWeight(tmpWeight);
                Integer tmpSortIndex;
                if (__cursor.isNull(_cursorIndexOfSortIndex)) {
                    tmpSortIndex = null;
                } else {
                    tmpSortIndex = __cursor.getInt(_cursorIndexOfSortIndex);
                }
                _item.setSortIndex(tmpSortIndex);
                String tmpSku;
                tmpSku = __cursor.getString(_cursorIndexOfSku);
                _item.setSku(tmpSku);
                String tmpBarcode;
                tmpBarcode = __cursor.getString(_cursorIndexOfBarcode);
                _item.setBarcode(tmpBarcode);
                String tmpLocation;
                tmpLocation = __cursor.getString(_cursorIndexOfLocation);
                _item.setLocation(tmpLocation);
                String tmpName;
                tmpName = __cursor.getString(_cursorIndexOfName);
                _item.setName(tmpName);
                String tmpNotes;
                tmpNotes = __cursor.getString(_cursorIndexOfNotes);
                _item.setNotes(tmpNotes);
                String tmpLabelUrl;
                tmpLabelUrl = __cursor.getString(_cursorIndexOfLabelUrl);
                _item.setLabelUrl(tmpLabelUrl);
                String tmpExtraName;
                tmpExtraName = __cursor.getString(_cursorIndexOfExtraName);
                _item.setExtraName(tmpExtraName);
                String tmpLabelUrlType;
                tmpLabelUrlType = __cursor.getString(_cursorIndexOfLabelUrlType);
                _item.setLabelUrlType(tmpLabelUrlType);
                String tmpLabelUrlExtra;
                tmpLabelUrlExtra = __cursor.getString(_cursorIndexOfLabelUrlExtra);
                _item.setLabelUrlExtra(tmpLabelUrlExtra);
                String tmpLabelUrlPath;
                tmpLabelUrlPath = __cursor.getString(_cursorIndexOfLabelUrlPath);
                _item.setLabelUrlPath(tmpLabelUrlPath);
                String tmpLabelUrlExtraType;
                tmpLabelUrlExtraType = __cursor.getString(_cursorIndexOfLabelUrlExtraType);
                _item.setLabelUrlExtraType(tmpLabelUrlExtraType);
                String tmpLabelUrlPathType;
                tmpLabelUrlPathType = __cursor.getString(_cursorIndexOfLabelUrlPathType);
                _item.setLabelUrlPathType(tmpLabelUrlPathType);
                Long _tmp_3;
                if (__cursor.isNull(_cursorIndexOfCreatedAtLong)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = __cursor.getLong(_cursorIndexOfCreatedAtLong);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = this.converter.fromTimestamp(_tmp_3);
                _item.setCreatedAt(_tmpCreatedAt);
                Long _tmp_4;
                if (__cursor.isNull(_cursorIndexOfModifiedAtLong)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = __cursor.getLong(_cursorIndexOfModifiedAtLong);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = this.converter.fromTimestamp(_tmp_4);
                _item.setModifiedAt(_tmpModifiedAt);
                Long _tmp_5;
                if (__cursor.isNull(_cursorIndexOfClientUpdatedAtLong)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = __cursor.getLong(_cursorIndexOfClientUpdatedAtLong);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = this.converter.fromTimestamp(_tmp_5);
                _item.setClientUpdatedAt(_tmpClientUpdatedAt);
                String tmpObjectId;
                tmpObjectId = __cursor.getString(_cursorIndexOfObjectId);
                _item.setObjectId(tmpObjectId);
                Long tmpCloudId;
                if (__cursor.isNull(_cursorIndexOfCloudId)) {
                    tmpCloudId = null;
                } else {
                    tmpCloudId = __cursor.getLong(_cursorIndexOfCloudId);
                }
                _item.setCloudId(tmpCloudId);
                Long tmpQuantityDelta;
                if (__cursor.isNull(_cursorIndexOfQuantityDelta)) {
                    tmpQuantityDelta = null;
                } else {
                    tmpQuantityDelta = __cursor.getLong(_cursorIndexOfQuantityDelta);
                }
                _item.setQuantityDelta(tmpQuantityDelta);
                __result.add(_item);
            }
            // Empty when no row meets all three conditions.
            return __result;
        } finally {
            __cursor.close();
            __statement.release();
        }
    }



    /**
     * Fills each list in map with the Node rows whose id equals the list's key. As the keys are
     * node ids, each list receives the row of its own node.
     */
    private void fetchRelationshipNode(ArrayMap<Long, ArrayList<Node>> map) {
        Set<Long> keySet = map.keySet();
        // An empty map means nothing to load, and no query is run.
        if (keySet.isEmpty()) {
            return;
        }
        // SQLite binds at most 999 parameters per statement, so larger key sets are fetched in batches.
        if (map.size() > 999) {
            // The batch maps hold the caller's own list objects, so rows added in a batch land in
            // the lists set on the NodeRelations. Example: 2500 keys run as batches of 999, 999
            // and 502. Exactly 999 keys skip batching and use one statement.
            ArrayMap<Long, ArrayList<Node>> innerMap = new ArrayMap<>(999);
            int mapSize = map.size();
            int mapIndex = 0;
            int limit = 0;
            while (mapIndex < mapSize) {
                // keyAt and valueAt walk the map by position, copying key and list references
                // only.
                innerMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                limit++;
                if (limit == 999) {
                    fetchRelationshipNode(innerMap);
                    innerMap = new ArrayMap<>(999);
                    limit = 0;
                }
            }
            // The last partial batch, of fewer than 999 keys, is fetched after the loop.
            if (limit > 0) {
                fetchRelationshipNode(innerMap);
            }
            // Returns without querying the full set, since every key was covered by a batch.
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        // Columns are listed explicitly, in the same order as the insert adapter.
        builder.append("SELECT `id`,`cloudId`,`sID`,`clonedFromCloudId`,`parentId`,`tags`,`customSort`,`hasChanged`,`leafItem`,`level`,`price`,`quantity`,`readOnly`,`size`,`totalValue`,`quantityDelta`,`clonedFromIdentifier`,`cloneIdentifier`,`localAncestry`,`name`,`notes`,`qrURL`,`qrUUID`,`qrURLCodeType`,`qrURLExtra`,`qrUUIDExtra`,`qrURLExtraCodeType`,`updatedKeys`,`cloudUpdatedAt`,`createdAt`,`updatedAt`,`objectID`,`version`,`quantityChange` FROM `Node` WHERE `id` IN (");
        int size = keySet.size();
        StringUtil.appendPlaceholders(builder, size);
        // The argument count is the number of keys, one placeholder each.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int argIndex = 1;
        for (Long key : keySet) {
            // A null key binds NULL, which matches no row.
            if (key == null) {
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, key.longValue());
            }
            argIndex++;
        }
        Cursor cursor = database.query(query);
        try {
            int keyIndex = cursor.getColumnIndex("id");
            // If the key column is missing, the lists stay empty; the cursor is still closed by
            // finally.
            if (keyIndex == -1) {
                return;
            }
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int cloudIdIndex = cursor.getColumnIndexOrThrow("cloudId");
            int sIDIndex = cursor.getColumnIndexOrThrow("sID");
            int clonedFromCloudIdIndex = cursor.getColumnIndexOrThrow("clonedFromCloudId");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parentId");
            int tagsIndex = cursor.getColumnIndexOrThrow("tags");
            int customSortIndex = cursor.getColumnIndexOrThrow("customSort");
            int hasChangedIndex = cursor.getColumnIndexOrThrow("hasChanged");
            int leafItemIndex = cursor.getColumnIndexOrThrow("leafItem");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int priceIndex = cursor.getColumnIndexOrThrow("price");
            int quantityIndex = cursor.getColumnIndexOrThrow("quantity");
            int readOnlyIndex = cursor.getColumnIndexOrThrow("readOnly");
            int sizeIndex = cursor.getColumnIndexOrThrow("size");
            int totalValueIndex = cursor.getColumnIndexOrThrow("totalValue");
            int quantityDeltaIndex = cursor.getColumnIndexOrThrow("quantityDelta");
            int clonedFromIdentifierIndex = cursor.getColumnIndexOrThrow("clonedFromIdentifier");
            int cloneIdentifierIndex = cursor.getColumnIndexOrThrow("cloneIdentifier");
            int localAncestryIndex = cursor.getColumnIndexOrThrow("localAncestry");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int notesIndex = cursor.getColumnIndexOrThrow("notes");
            int qrURLIndex = cursor.getColumnIndexOrThrow("qrURL");
            int qrUUIDIndex = cursor.getColumnIndexOrThrow("qrUUID");
            int qrURLCodeTypeIndex = cursor.getColumnIndexOrThrow("qrURLCodeType");
            int qrURLExtraIndex = cursor.getColumnIndexOrThrow("qrURLExtra");
            int qrUUIDExtraIndex = cursor.getColumnIndexOrThrow("qrUUIDExtra");
            int qrURLExtraCodeTypeIndex = cursor.getColumnIndexOrThrow("qrURLExtraCodeType");
            int updatedKeysIndex = cursor.getColumnIndexOrThrow("updatedKeys");
            int cloudUpdatedAtIndex = cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int objectIDIndex = cursor.getColumnIndexOrThrow("objectID");
            int versionIndex = cursor.getColumnIndexOrThrow("version");
            int quantityChangeIndex = cursor.getColumnIndexOrThrow("quantityChange");
            while (cursor.moveToNext()) {
                // A row whose key is NULL is skipped, and so is a row whose key has no list in the
                // map.
                if (!cursor.isNull(keyIndex)) {
                    ArrayList<Node> list = map.get(cursor.getLong(keyIndex));
                    if (list != null) {
                        Node node = new Node();
                        // Same column-to-setter pairs as the other readers, with isNull tests on
                        // the nullable columns.
                        node.setLocalId(cursor.getLong(idIndex));
                        node.setRevision(cursor.getLong(cloudIdIndex));
                        node.setLabel(cursor.getString(sIDIndex));
                        node.setCreatedVersion(cursor.isNull(clonedFromCloudIdIndex) ? null
                                : Long.valueOf(cursor.getLong(clonedFromCloudIdIndex)));
                        node.setClientVersion(cursor.isNull(parentIdIndex) ? null
                                : Long.valueOf(cursor.getLong(parentIdIndex)));
                        node.setCloneSource(cursor.getString(tagsIndex));
                        node.setCustomSort(cursor.getInt(customSortIndex));
                        node.setEdited(cursor.getInt(hasChangedIndex) != 0);
                        node.setItem(cursor.getInt(leafItemIndex) != 0);
                        node.setSortOrder(cursor.getInt(levelIndex));
                        node.setPrice(cursor.isNull(priceIndex) ? null
                                : Double.valueOf(cursor.getDouble(priceIndex)));
                        node.setQuantity(cursor.isNull(quantityIndex) ? null
                                : Long.valueOf(cursor.getLong(quantityIndex)));
                        node.setPinned(cursor.getInt(readOnlyIndex) != 0);
                        node.setLastModifiedMillis(cursor.getLong(sizeIndex));
                        node.setWeight(cursor.isNull(totalValueIndex) ? null
                                : Double.valueOf(cursor.getDouble(totalValueIndex)));
                        node.setSortIndex(cursor.isNull(quantityDeltaIndex) ? null
                                : Integer.valueOf(cursor.getInt(quantityDeltaIndex)));
                        node.setSku(cursor.getString(clonedFromIdentifierIndex));
                        node.setBarcode(cursor.getString(cloneIdentifierIndex));
                        node.setLocation(cursor.getString(localAncestryIndex));
                        node.setName(cursor.getString(nameIndex));
                        node.setNotes(cursor.getString(notesIndex));
                        node.setLabelUrl(cursor.getString(qrURLIndex));
                        node.setExtraName(cursor.getString(qrUUIDIndex));
                        node.setLabelUrlType(cursor.getString(qrURLCodeTypeIndex));
                        node.setLabelUrlExtra(cursor.getString(qrURLExtraIndex));
                        node.setLabelUrlPath(cursor.getString(qrUUIDExtraIndex));
                        node.setLabelUrlExtraType(cursor.getString(qrURLExtraCodeTypeIndex));
                        node.setLabelUrlPathType(cursor.getString(updatedKeysIndex));
                        // Timestamps are stored as longs and turned into dates by converter. A
                        // NULL column is passed to it as null.
                        Long cloudUpdatedAt = cursor.isNull(cloudUpdatedAtIndex) ? null
                                : Long.valueOf(cursor.getLong(cloudUpdatedAtIndex));
                        node.setCreatedAt(converter.fromTimestamp(cloudUpdatedAt));
                        Long createdAt = cursor.isNull(createdAtIndex) ? null
                                : Long.valueOf(cursor.getLong(createdAtIndex));
                        node.setModifiedAt(converter.fromTimestamp(createdAt));
                        Long updatedAt = cursor.isNull(updatedAtIndex) ? null
                                : Long.valueOf(cursor.getLong(updatedAtIndex));
                        node.setClientUpdatedAt(converter.fromTimestamp(updatedAt));
                        node.setObjectId(cursor.getString(objectIDIndex));
                        node.setCloudId(cursor.isNull(versionIndex) ? null
                                : Long.valueOf(cursor.getLong(versionIndex)));
                        node.setQuantityDelta(cursor.isNull(quantityChangeIndex) ? null
                                : Long.valueOf(cursor.getLong(quantityChangeIndex)));
                        // Added to the caller's list, so the NodeRelations item that holds it sees
                        // the node.
                        list.add(node);
                    }
                }
            }
        } finally {
            // Only the cursor is closed here.
            cursor.close();
        }
    }

    /**
     * Fills each list with the Thumb rows whose nodeId equals the list's key.
     */
    private void fetchRelationshipThumb(ArrayMap<Long, ArrayList<Attachment2>> map) {
        Set<Long> keySet = map.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // SQLite binds at most 999 parameters per statement, so larger key sets are fetched in batches.
        if (map.size() > 999) {
            // Batches of 999 as in fetchRelationshipNode; the batch maps share the caller's lists.
            ArrayMap<Long, ArrayList<Attachment2>> innerMap = new ArrayMap<>(999);
            int mapSize = map.size();
            int mapIndex = 0;
            int limit = 0;
            while (mapIndex < mapSize) {
                innerMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                limit++;
                if (limit == 999) {
                    fetchRelationshipThumb(innerMap);
                    innerMap = new ArrayMap<>(999);
                    limit = 0;
                }
            }
            if (limit > 0) {
                fetchRelationshipThumb(innerMap);
            }
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        // Three columns: id, nodeId and the bytes blob.
        builder.append("SELECT `id`,`nodeId`,`bytes` FROM `Thumb` WHERE `nodeId` IN (");
        int size = keySet.size();
        StringUtil.appendPlaceholders(builder, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int argIndex = 1;
        for (Long key : keySet) {
            if (key == null) {
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, key.longValue());
            }
            argIndex++;
        }
        Cursor cursor = database.query(query);
        try {
            // Rows are grouped by nodeId; without that column the lists stay empty.
            int keyIndex = cursor.getColumnIndex("nodeId");
            if (keyIndex == -1) {
                return;
            }
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int nodeIdIndex = cursor.getColumnIndexOrThrow("nodeId");
            int bytesIndex = cursor.getColumnIndexOrThrow("bytes");
            while (cursor.moveToNext()) {
                if (!cursor.isNull(keyIndex)) {
                    ArrayList<Attachment2> list = map.get(cursor.getLong(keyIndex));
                    if (list != null) {
                        Attachment2 thumb = new Attachment2();
                        // id becomes the record id, nodeId the parent id kept as a nullable Long,
                        // and bytes the data read with getBlob.
                        thumb.setRecordId(cursor.getLong(idIndex));
                        thumb.setParentId(cursor.isNull(nodeIdIndex) ? null
                                : Long.valueOf(cursor.getLong(nodeIdIndex)));
                        thumb.setData(cursor.getBlob(bytesIndex));
                        // A node with several thumbs gets one Attachment2 per Thumb row, in cursor
                        // order.
                        list.add(thumb);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills each list with the ACLConfig rows whose nodeId equals the list's key.
     */
    private void fetchRelationshipACLConfig(ArrayMap<Long, ArrayList<Timestamps>> map) {
        Set<Long> keySet = map.keySet();
        if (keySet.isEmpty()) {
            return;
        }
        // SQLite binds at most 999 parameters per statement, so larger key sets are fetched in batches.
        if (map.size() > 999) {
            // Batches of 999 as in the other fetch methods.
            ArrayMap<Long, ArrayList<Timestamps>> innerMap = new ArrayMap<>(999);
            int mapSize = map.size();
            int mapIndex = 0;
            int limit = 0;
            while (mapIndex < mapSize) {
                innerMap.put(map.keyAt(mapIndex), map.valueAt(mapIndex));
                mapIndex++;
                limit++;
                if (limit == 999) {
                    fetchRelationshipACLConfig(innerMap);
                    innerMap = new ArrayMap<>(999);
                    limit = 0;
                }
            }
            if (limit > 0) {
                fetchRelationshipACLConfig(innerMap);
            }
            return;
        }
        StringBuilder builder = StringUtil.newStringBuilder();
        // Three columns: id, permissions and nodeId.
        builder.append("SELECT `id`,`permissions`,`nodeId` FROM `ACLConfig` WHERE `nodeId` IN (");
        int size = keySet.size();
        StringUtil.appendPlaceholders(builder, size);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), size + 0);
        int argIndex = 1;
        for (Long key : keySet) {
            if (key == null) {
                query.bindNull(argIndex);
            } else {
                query.bindLong(argIndex, key.longValue());
            }
            argIndex++;
        }
        Cursor cursor = database.query(query);
        try {
            // Grouped by nodeId; a missing column leaves the lists empty.
            int keyIndex = cursor.getColumnIndex("nodeId");
            if (keyIndex == -1) {
                return;
            }
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int permissionsIndex = cursor.getColumnIndexOrThrow("permissions");
            int nodeIdIndex = cursor.getColumnIndexOrThrow("nodeId");
            while (cursor.moveToNext()) {
                if (!cursor.isNull(keyIndex)) {
                    ArrayList<Timestamps> list = map.get(cursor.getLong(keyIndex));
                    if (list != null) {
                        Timestamps aclConfig = new Timestamps();
                        // The three columns map positionally: id to setCreated, permissions to
                        // setUpdated and nodeId to setDeleted, each read with getLong.
                        aclConfig.setCreated(cursor.getLong(idIndex));
                        aclConfig.setUpdated(cursor.getLong(permissionsIndex));
                        aclConfig.setDeleted(cursor.getLong(nodeIdIndex));
                        // One Timestamps per ACLConfig row of that node.
                        list.add(aclConfig);
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Rewrites 27 columns of one row in a transaction and returns the rows changed; cloudId, sID,
     * localAncestry, readOnly, cloudUpdatedAt and createdAt keep their values.
     */
    @Override
    public int updateFields(long id, Long clonedFromCloudId, Long parentId, String tags, Integer customSort, Boolean hasChanged,
            Boolean leafItem, Integer level, Double price, Long quantity, Long size, Double totalValue,
            Integer quantityDelta, String clonedFromIdentifier, String cloneIdentifier, String name,
            String notes, String qrURL, String qrUUID, String qrURLCodeType, String qrURLExtra, String qrUUIDExtra,
            String qrURLExtraCodeType, Long updatedAt, String updatedKeys, String objectID, Long version,
            Long quantityChange) {
        // The shared statement goes back to its slot in finally, after the transaction ends.
        SupportSQLiteStatement statement = preparedStmtOfUpdateWithoutCloudId.acquire();
        database.beginTransaction();
        // Assigned inside the try only after the update returns, and returned after finally.
        int updated;
        try {
            // Positions are fixed numbers matching the placeholder order of the statement's SQL,
            // starting with clonedFromCloudId at 1. A null argument binds NULL and clears the
            // column.
            if (clonedFromCloudId == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, clonedFromCloudId.longValue());
            }
            if (parentId == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, parentId.longValue());
            }
            if (tags == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, tags);
            }
            if (customSort == null) {
                statement.bindNull(4);
            } else {
                statement.bindLong(4, customSort.intValue());
            }
            // hasChanged keeps three states: null to NULL, true to 1, false to 0.
            Integer hasChangedValue;
            if (hasChanged == null) {
                hasChangedValue = null;
            } else {
                hasChangedValue = hasChanged.booleanValue() ? 1 : 0;
            }
            if (hasChangedValue == null) {
                statement.bindNull(5);
            } else {
                statement.bindLong(5, hasChangedValue.intValue());
            }
            // leafItem follows the same null, 1, 0 mapping.
            Integer leafItemValue;
            if (leafItem == null) {
                leafItemValue = null;
            } else {
                leafItemValue = leafItem.booleanValue() ? 1 : 0;
            }
            if (leafItemValue == null) {
                statement.bindNull(6);
            } else {
                statement.bindLong(6, leafItemValue.intValue());
            }
            // level at 7 and customSort at 4 are Integers widened to long.
            if (level == null) {
                statement.bindNull(7);
            } else {
                statement.bindLong(7, level.intValue());
            }
            if (price == null) {
                statement.bindNull(8);
            } else {
                statement.bindDouble(8, price.doubleValue());
            }
            if (quantity == null) {
                statement.bindNull(9);
            } else {
                statement.bindLong(9, quantity.longValue());
            }
            if (size == null) {
                statement.bindNull(10);
            } else {
                statement.bindLong(10, size.longValue());
            }
            if (totalValue == null) {
                statement.bindNull(11);
            } else {
                statement.bindDouble(11, totalValue.doubleValue());
            }
            if (quantityDelta == null) {
                statement.bindNull(12);
            } else {
                statement.bindLong(12, quantityDelta.intValue());
            }
            if (clonedFromIdentifier == null) {
                statement.bindNull(13);
            } else {
                statement.bindString(13, clonedFromIdentifier);
            }
            if (cloneIdentifier == null) {
                statement.bindNull(14);
            } else {
                statement.bindString(14, cloneIdentifier);
            }
            if (name == null) {
                statement.bindNull(15);
            } else {
                statement.bindString(15, name);
            }
            if (notes == null) {
                statement.bindNull(16);
            } else {
                statement.bindString(16, notes);
            }
            if (qrURL == null) {
                statement.bindNull(17);
            } else {
                statement.bindString(17, qrURL);
            }
            if (qrUUID == null) {
                statement.bindNull(18);
            } else {
                statement.bindString(18, qrUUID);
            }
            if (qrURLCodeType == null) {
                statement.bindNull(19);
            } else {
                statement.bindString(19, qrURLCodeType);
            }
            if (qrURLExtra == null) {
                statement.bindNull(20);
            } else {
                statement.bindString(20, qrURLExtra);
            }
            if (qrUUIDExtra == null) {
                statement.bindNull(21);
            } else {
                statement.bindString(21, qrUUIDExtra);
            }
            if (qrURLExtraCodeType == null) {
                statement.bindNull(22);
            } else {
                statement.bindString(22, qrURLExtraCodeType);
            }
            if (updatedKeys == null) {
                statement.bindNull(23);
            } else {
                statement.bindString(23, updatedKeys);
            }
            if (updatedAt == null) {
                statement.bindNull(24);
            } else {
                // The timestamp is bound as the raw long, without going through converter.
                statement.bindLong(24, updatedAt.longValue());
            }
            if (objectID == null) {
                statement.bindNull(25);
            } else {
                statement.bindString(25, objectID);
            }
            if (version == null) {
                statement.bindNull(26);
            } else {
                statement.bindLong(26, version.longValue());
            }
            if (quantityChange == null) {
                statement.bindNull(27);
            } else {
                statement.bindLong(27, quantityChange.longValue());
            }
            // The id is bound last, at 28. Note that updatedAt is bound at 24, after
            // updatedKeys at 23, which is the reverse of their order in the parameter list.
            // Each position must match its placeholder in the statement's SQL, or values land in
            // the wrong columns.
            statement.bindLong(28, id);
            // executeUpdateDelete counts the rows matched by id, 0 when the id is absent.
            updated = statement.executeUpdateDelete();
            // Marked successful only after the update returns; an exception leaves it unset and
            // endTransaction rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            preparedStmtOfUpdateWithoutCloudId.release(statement);
        }
        return updated;
    }
}
