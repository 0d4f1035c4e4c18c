package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import com.norretec.sortlypro.objectlayer.converter.DateConverter;
import com.norretec.sortlypro.objectlayer.model.Node;

// Room implementation of the Node table access: prepared statements and row-to-Node conversion.
public class NodeDao_Impl extends NodeDao {

    /**
     * These names must match the Node table's column names exactly; readNode looks columns up by
     * these strings, and a mismatch makes that field silently keep its default.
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
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_TOTAL_VALUE = "totalValue";
    private static final String COLUMN_QUANTITY_DELTA = "quantityDelta";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_NOTES = "notes";
    private static final String COLUMN_QR_URL = "qrURL";
    private static final String COLUMN_QR_UUID = "qrUUID";
    private static final String COLUMN_LOCAL_ANCESTRY = "localAncestry";
    private static final String COLUMN_CLD_UPDATED_AT = "cloudUpdatedAt";

    /**
     * The same converter turns dates into epoch-millisecond Longs when binding and back into dates
     * when reading rows, so both directions agree on the stored format.
     */
    private final DateConverter converter = new DateConverter();
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapterOfNode;
    private final EntityDeletionOrUpdateAdapter deletionAdapterOfNode;
    private final EntityDeletionOrUpdateAdapter updateAdapterOfNode;
    private final SharedSQLiteStatement preparedStmtOfUpdate;
    private final SharedSQLiteStatement preparedStmtOfUpdateWithoutCloudId;
    private final SharedSQLiteStatement preparedStmtOfUpdateCustomSort;
    private final SharedSQLiteStatement preparedStmtOfUpdateTags;
    private final SharedSQLiteStatement preparedStmtOfDeleteById;
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement preparedStmtOfUpdateHasChanged;

    public NodeDao_Impl(RoomDatabase database) {
        this.database = database;
        // Writes every Node column in one statement. The bind order below must follow the column
        // list in createQuery exactly, as positions 1 to 34.
        insertionAdapterOfNode = new EntityInsertionAdapter<Node>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites any row that already has the same id. nullif(?, 0)
                // turns an id of 0 into NULL, so a Node whose id is still 0 is stored under a key
                // the table assigns rather than literally as id 0.
                return "INSERT OR REPLACE INTO `Node`(`id`,`cloudId`,`sID`,`clonedFromCloudId`,`parentId`,`tags`,`customSort`,`hasChanged`,`leafItem`,`level`,`price`,`quantity`,`readOnly`,`size`,`totalValue`,`quantityDelta`,`clonedFromIdentifier`,`cloneIdentifier`,`localAncestry`,`name`,`notes`,`qrURL`,`qrUUID`,`qrURLCodeType`,`qrURLExtra`,`qrUUIDExtra`,`qrURLExtraCodeType`,`updatedKeys`,`cloudUpdatedAt`,`createdAt`,`updatedAt`,`objectID`,`version`,`quantityChange`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Node node) {
                // The id is bound as given. A 0 here is turned into NULL by nullif in the SQL, not
                // in Java.
                statement.bindLong(1, node.getId());
                statement.bindLong(2, node.getCloudId());
                if (node.getSID() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, node.getSID());
                }
                if (node.getClonedFromCloudId() == null) {
                    statement.bindNull(4);
                } else {
                    // Nullable numeric fields are unboxed only after the null check; unboxing a
                    // null wrapper would throw.
                    statement.bindLong(4, node.getClonedFromCloudId().longValue());
                }
                if (node.getParentId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, node.getParentId().longValue());
                }
                if (node.getTags() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, node.getTags());
                }
                statement.bindLong(7, node.getCustomSort());
                // Booleans are stored as 1 or 0. readNode treats any nonzero value as true.
                statement.bindLong(8, node.getHasChanged() ? 1 : 0);
                statement.bindLong(9, node.getLeafItem() ? 1 : 0);
                statement.bindLong(10, node.getLevel());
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
                statement.bindLong(13, node.getReadOnly() ? 1 : 0);
                statement.bindLong(14, node.getSize());
                if (node.getTotalValue() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindDouble(15, node.getTotalValue().doubleValue());
                }
                if (node.getQuantityDelta() == null) {
                    statement.bindNull(16);
                } else {
                    // quantityDelta is an int-sized value widened to long for binding. readNode
                    // reads it back with getInt.
                    statement.bindLong(16, node.getQuantityDelta().intValue());
                }
                if (node.getClonedFromIdentifier() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, node.getClonedFromIdentifier());
                }
                if (node.getCloneIdentifier() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, node.getCloneIdentifier());
                }
                if (node.getLocalAncestry() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, node.getLocalAncestry());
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
                if (node.getQrURL() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, node.getQrURL());
                }
                if (node.getQrUUID() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, node.getQrUUID());
                }
                if (node.getQrURLCodeType() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, node.getQrURLCodeType());
                }
                if (node.getQrURLExtra() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, node.getQrURLExtra());
                }
                if (node.getQrUUIDExtra() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, node.getQrUUIDExtra());
                }
                if (node.getQrURLExtraCodeType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, node.getQrURLExtraCodeType());
                }
                if (node.getUpdatedKeys() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, node.getUpdatedKeys());
                }
                // A null date converts to a null timestamp and is stored as SQL NULL, so a Node
                // with no dates still inserts.
                Long cloudUpdatedAt = NodeDao_Impl.this.converter.toTimestamp(node.getCloudUpdatedAt());
                if (cloudUpdatedAt == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, cloudUpdatedAt.longValue());
                }
                Long createdAt = NodeDao_Impl.this.converter.toTimestamp(node.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindLong(30, createdAt.longValue());
                }
                Long updatedAt = NodeDao_Impl.this.converter.toTimestamp(node.getUpdatedAt());
                if (updatedAt == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindLong(31, updatedAt.longValue());
                }
                if (node.getObjectID() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, node.getObjectID());
                }
                if (node.getVersion() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, node.getVersion().longValue());
                }
                if (node.getQuantityChange() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, node.getQuantityChange().longValue());
                }
            }
        };
        // The delete matches on id alone; every other field of the passed Node is ignored.
        deletionAdapterOfNode = new EntityDeletionOrUpdateAdapter<Node>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Node` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Node node) {
                statement.bindLong(1, node.getId());
            }
        };
        // Rewrites every column of the row whose id matches. The SET list must follow the same 34
        // positions as the insert, and position 35 is the WHERE id.
        updateAdapterOfNode = new EntityDeletionOrUpdateAdapter<Node>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops the statement on a constraint violation instead of
                // replacing rows. If no row has this id, nothing changes.
                return "UPDATE OR ABORT `Node` SET `id` = ?,`cloudId` = ?,`sID` = ?,`clonedFromCloudId` = ?,`parentId` = ?,`tags` = ?,`customSort` = ?,`hasChanged` = ?,`leafItem` = ?,`level` = ?,`price` = ?,`quantity` = ?,`readOnly` = ?,`size` = ?,`totalValue` = ?,`quantityDelta` = ?,`clonedFromIdentifier` = ?,`cloneIdentifier` = ?,`localAncestry` = ?,`name` = ?,`notes` = ?,`qrURL` = ?,`qrUUID` = ?,`qrURLCodeType` = ?,`qrURLExtra` = ?,`qrUUIDExtra` = ?,`qrURLExtraCodeType` = ?,`updatedKeys` = ?,`cloudUpdatedAt` = ?,`createdAt` = ?,`updatedAt` = ?,`objectID` = ?,`version` = ?,`quantityChange` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Node node) {
                // Because the id is bound both here and as the WHERE key at position 35, the row
                // keeps its id.
                statement.bindLong(1, node.getId());
                statement.bindLong(2, node.getCloudId());
                if (node.getSID() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, node.getSID());
                }
                if (node.getClonedFromCloudId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, node.getClonedFromCloudId().longValue());
                }
                if (node.getParentId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, node.getParentId().longValue());
                }
                if (node.getTags() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, node.getTags());
                }
                statement.bindLong(7, node.getCustomSort());
                statement.bindLong(8, node.getHasChanged() ? 1 : 0);
                statement.bindLong(9, node.getLeafItem() ? 1 : 0);
                statement.bindLong(10, node.getLevel());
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
                statement.bindLong(13, node.getReadOnly() ? 1 : 0);
                statement.bindLong(14, node.getSize());
                if (node.getTotalValue() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindDouble(15, node.getTotalValue().doubleValue());
                }
                if (node.getQuantityDelta() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, node.getQuantityDelta().intValue());
                }
                if (node.getClonedFromIdentifier() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, node.getClonedFromIdentifier());
                }
                if (node.getCloneIdentifier() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, node.getCloneIdentifier());
                }
                if (node.getLocalAncestry() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, node.getLocalAncestry());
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
                if (node.getQrURL() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, node.getQrURL());
                }
                if (node.getQrUUID() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, node.getQrUUID());
                }
                if (node.getQrURLCodeType() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, node.getQrURLCodeType());
                }
                if (node.getQrURLExtra() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, node.getQrURLExtra());
                }
                if (node.getQrUUIDExtra() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, node.getQrUUIDExtra());
                }
                if (node.getQrURLExtraCodeType() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, node.getQrURLExtraCodeType());
                }
                if (node.getUpdatedKeys() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, node.getUpdatedKeys());
                }
                Long cloudUpdatedAt = NodeDao_Impl.this.converter.toTimestamp(node.getCloudUpdatedAt());
                if (cloudUpdatedAt == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, cloudUpdatedAt.longValue());
                }
                Long createdAt = NodeDao_Impl.this.converter.toTimestamp(node.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindLong(30, createdAt.longValue());
                }
                Long updatedAt = NodeDao_Impl.this.converter.toTimestamp(node.getUpdatedAt());
                if (updatedAt == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindLong(31, updatedAt.longValue());
                }
                if (node.getObjectID() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, node.getObjectID());
                }
                if (node.getVersion() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindLong(33, node.getVersion().longValue());
                }
                if (node.getQuantityChange() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindLong(34, node.getQuantityChange().longValue());
                }
                // The WHERE key reuses the Node's own id. An id with no row matches nothing.
                statement.bindLong(35, node.getId());
            }
        };
        // This partial update leaves readOnly, cloudUpdatedAt and createdAt unchanged. Its order
        // differs from the insert, with name and notes before localAncestry. There are 30 SET
        // parameters and the id is parameter 31; callers must bind in this order.
        preparedStmtOfUpdate = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET cloudId = ?, sID = ?, clonedFromCloudId = ?, parentId = ?, tags = ?, customSort = ?, hasChanged = ?, leafItem = ?, level = ?, price = ?, quantity = ?, size = ?, totalValue = ?, quantityDelta = ?, clonedFromIdentifier = ?, cloneIdentifier = ?, name = ?, notes = ?, localAncestry = ?, qrURL = ?, qrUUID = ?, qrURLCodeType = ?, qrURLExtra = ?, qrUUIDExtra = ?, qrURLExtraCodeType = ?, updatedKeys = ?, updatedAt = ?, objectID = ?, version = ?, quantityChange = ? WHERE id = ?";
            }
        };
        // In addition to the columns the full update leaves alone, this one also keeps cloudId,
        // sID and localAncestry. It takes 27 SET parameters, and the id is parameter 28.
        preparedStmtOfUpdateWithoutCloudId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET clonedFromCloudId = ?, parentId = ?, tags = ?, customSort = ?, hasChanged = ?, leafItem = ?, level = ?, price = ?, quantity = ?, size = ?, totalValue = ?, quantityDelta = ?, clonedFromIdentifier = ?, cloneIdentifier = ?, name = ?, notes = ?, qrURL = ?, qrUUID = ?, qrURLCodeType = ?, qrURLExtra = ?, qrUUIDExtra = ?, qrURLExtraCodeType = ?, updatedKeys = ?, updatedAt = ?, objectID = ?, version = ?, quantityChange = ? WHERE id = ?";
            }
        };
        // Each single-column update binds the value as parameter 1 and the id as parameter 2.
        preparedStmtOfUpdateCustomSort = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET customSort = ? WHERE id = ?";
            }
        };
        preparedStmtOfUpdateTags = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET tags = ? WHERE id = ?";
            }
        };
        preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Node WHERE id = ?";
            }
        };
        // This removes every Node row and takes no parameters.
        preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM Node";
            }
        };
        // hasChanged is bound as 1 or 0 to match how the full-row statements store the boolean.
        preparedStmtOfUpdateHasChanged = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Node SET hasChanged = ? WHERE id = ?";
            }
        };
    }

    // Builds a Node from the current cursor row; columns missing from the cursor are skipped.
    private Node readNode(Cursor cursor) {
        // getColumnIndex returns -1 when the cursor lacks a column. That lets this method read
        // projections containing only some columns; the fields of absent columns keep the defaults
        // of a new Node.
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
        // The variable names from here on do not match the columns they hold. This one holds
        // cloudUpdatedAt, the next createdAt and the one after updatedAt. Go by the column string
        // and the setter, not the variable name.
        final int _cursorIndexOfCreatedAt = cursor.getColumnIndex(COLUMN_CLD_UPDATED_AT);
        final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("createdAt");
        final int _cursorIndexOfClientUpdatedAt = cursor.getColumnIndex("updatedAt");
        final int _cursorIndexOfObjectId = cursor.getColumnIndex("objectID");
        final int _cursorIndexOfCreatedVersion = cursor.getColumnIndex("version");
        final int _cursorIndexOfClientVersion = cursor.getColumnIndex("quantityChange");
        final Node _item = new Node();
        // id, cloudId, customSort, level and size are primitive on the read side and are read
        // without a NULL check.
        if (_cursorIndexOfId != -1) {
            _item.setId(cursor.getLong(_cursorIndexOfId));
        }
        if (_cursorIndexOfCloudId != -1) {
            _item.setCloudId(cursor.getLong(_cursorIndexOfCloudId));
        }
        if (_cursorIndexOfSId != -1) {
            _item.setSID(cursor.getString(_cursorIndexOfSId));
        }
        if (_cursorIndexOfClonedFromCloudId != -1) {
            final Long _tmp;
            // getLong returns a primitive and cannot report NULL. The isNull check keeps a missing
            // value as null instead of turning it into 0.
            if (cursor.isNull(_cursorIndexOfClonedFromCloudId)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfClonedFromCloudId);
            }
            _item.setClonedFromCloudId(_tmp);
        }
        if (_cursorIndexOfParentId != -1) {
            final Long _tmp2;
            if (cursor.isNull(_cursorIndexOfParentId)) {
                _tmp2 = null;
            } else {
                _tmp2 = cursor.getLong(_cursorIndexOfParentId);
            }
            _item.setParentId(_tmp2);
        }
        if (_cursorIndexOfTags != -1) {
            _item.setTags(cursor.getString(_cursorIndexOfTags));
        }
        if (_cursorIndexOfCustomSort != -1) {
            _item.setCustomSort(cursor.getInt(_cursorIndexOfCustomSort));
        }
        if (_cursorIndexOfHasChanged != -1) {
            // Any nonzero stored value reads as true, not just 1.
            _item.setHasChanged(cursor.getInt(_cursorIndexOfHasChanged) != 0);
        }
        if (_cursorIndexOfLeaf != -1) {
            _item.setLeafItem(cursor.getInt(_cursorIndexOfLeaf) != 0);
        }
        if (_cursorIndexOfDepth != -1) {
            _item.setLevel(cursor.getInt(_cursorIndexOfDepth));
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
            _item.setReadOnly(cursor.getInt(_cursorIndexOfPinned) != 0);
        }
        if (_cursorIndexOfLastModifiedMillis != -1) {
            _item.setSize(cursor.getLong(_cursorIndexOfLastModifiedMillis));
        }
        if (_cursorIndexOfWeight != -1) {
            final Double _tmp7;
            if (cursor.isNull(_cursorIndexOfWeight)) {
                _tmp7 = null;
            } else {
                _tmp7 = cursor.getDouble(_cursorIndexOfWeight);
            }
            _item.setTotalValue(_tmp7);
        }
        if (_cursorIndexOfSortIndex != -1) {
            final Integer _tmp9;
            if (cursor.isNull(_cursorIndexOfSortIndex)) {
                _tmp9 = null;
            } else {
                // quantityDelta is read as an int, matching the intValue used when binding.
                _tmp9 = cursor.getInt(_cursorIndexOfSortIndex);
            }
            _item.setQuantityDelta(_tmp9);
        }
        if (_cursorIndexOfSku != -1) {
            _item.setClonedFromIdentifier(cursor.getString(_cursorIndexOfSku));
        }
        if (_cursorIndexOfBarcode != -1) {
            _item.setCloneIdentifier(cursor.getString(_cursorIndexOfBarcode));
        }
        if (_cursorIndexOfLocation != -1) {
            _item.setLocalAncestry(cursor.getString(_cursorIndexOfLocation));
        }
        if (_cursorIndexOfName != -1) {
            _item.setName(cursor.getString(_cursorIndexOfName));
        }
        if (_cursorIndexOfNotes != -1) {
            _item.setNotes(cursor.getString(_cursorIndexOfNotes));
        }
        if (_cursorIndexOfLabelUrl != -1) {
            _item.setQrURL(cursor.getString(_cursorIndexOfLabelUrl));
        }
        if (_cursorIndexOfExtraName != -1) {
            _item.setQrUUID(cursor.getString(_cursorIndexOfExtraName));
        }
        if (_cursorIndexOfLabelUrlType != -1) {
            _item.setQrURLCodeType(cursor.getString(_cursorIndexOfLabelUrlType));
        }
        if (_cursorIndexOfLabelUrlExtra != -1) {
            _item.setQrURLExtra(cursor.getString(_cursorIndexOfLabelUrlExtra));
        }
        if (_cursorIndexOfLabelUrlPath != -1) {
            _item.setQrUUIDExtra(cursor.getString(_cursorIndexOfLabelUrlPath));
        }
        if (_cursorIndexOfLabelUrlExtraType != -1) {
            _item.setQrURLExtraCodeType(cursor.getString(_cursorIndexOfLabelUrlExtraType));
        }
        if (_cursorIndexOfLabelUrlPathType != -1) {
            _item.setUpdatedKeys(cursor.getString(_cursorIndexOfLabelUrlPathType));
        }
        if (_cursorIndexOfCreatedAt != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
            }
            // A NULL timestamp passes null to the converter, the same null the binding side stores
            // for a missing date.
            _item.setCloudUpdatedAt(converter.fromTimestamp(_tmp));
        }
        if (_cursorIndexOfUpdatedAt != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _item.setCreatedAt(converter.fromTimestamp(_tmp));
        }
        if (_cursorIndexOfClientUpdatedAt != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfClientUpdatedAt);
            }
            _item.setUpdatedAt(converter.fromTimestamp(_tmp));
        }
        if (_cursorIndexOfObjectId != -1) {
            _item.setObjectID(cursor.getString(_cursorIndexOfObjectId));
        }
        if (_cursorIndexOfCreatedVersion != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfCreatedVersion)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfCreatedVersion);
            }
            _item.setVersion(_tmp);
        }
        if (_cursorIndexOfClientVersion != -1) {
            final Long _tmp;
            if (cursor.isNull(_cursorIndexOfClientVersion)) {
                _tmp = null;
            } else {
                _tmp = cursor.getLong(_cursorIndexOfClientVersion);
            }
            _item.setQuantityChange(_tmp);
        }
        // The Node is built from the cursor's current row only. The caller positions the cursor
        // and closes it.
        return _item;
    }
}
