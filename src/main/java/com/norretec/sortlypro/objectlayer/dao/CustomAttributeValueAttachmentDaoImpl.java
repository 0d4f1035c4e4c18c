/*
 * Stores CustomAttributeValueAttachment entities in the CustomAttributeValueAttachment table
 * through Room. Three adapters are built once in the constructor, holding the insert, delete and
 * update SQL and binding entity fields to it. The write methods run those adapters inside a
 * transaction. Reads acquire a pooled RoomSQLiteQuery, map each cursor row back to a new entity,
 * and close the cursor and release the query in finally. Writes and reads map fields to columns
 * the same way: localId to id, serverId to attachmentId, and version to customAttributeValueId. So
 * the filters on attachmentId and customAttributeValueId match against those two entity fields.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import android.database.Cursor;

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;

import java.util.ArrayList;
import java.util.List;

public class CustomAttributeValueAttachmentDaoImpl extends EntityDao {
    /**
     * Database shared by every adapter and query here; each write method opens and ends its own
     * transaction on it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCustomAttributeValueAttachment;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCustomAttributeValueAttachment;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCustomAttributeValueAttachment;

    public CustomAttributeValueAttachmentDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfCustomAttributeValueAttachment = new EntityInsertionAdapter<CustomAttributeValueAttachment>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif turns a localId of 0 into NULL, so SQLite assigns a fresh id. A non-zero
                // localId that already exists makes OR REPLACE delete the old row and insert this
                // one in its place. Example: localId 0 adds a new row, while localId 7 overwrites
                // row 7.
                return "INSERT OR REPLACE INTO `CustomAttributeValueAttachment`(`id`,`attachmentId`,`customAttributeValueId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CustomAttributeValueAttachment customAttributeValueAttachment) {
                // Parameter 1 is bound even when localId is 0, because the nullif in the SQL
                // handles that case.
                supportSQLiteStatement.bindLong(1, customAttributeValueAttachment.getLocalId());
                // A null serverId or version is bound as SQL NULL, since calling longValue on null
                // would throw.
                if (customAttributeValueAttachment.getServerId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, customAttributeValueAttachment.getServerId().longValue());
                }
                if (customAttributeValueAttachment.getVersion() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, customAttributeValueAttachment.getVersion().longValue());
                }
            }
        };
        this.__deletionAdapterOfCustomAttributeValueAttachment = new EntityDeletionOrUpdateAdapter<CustomAttributeValueAttachment>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `CustomAttributeValueAttachment` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CustomAttributeValueAttachment customAttributeValueAttachment) {
                // Only localId is bound, so no other field of the entity affects which row is
                // removed.
                supportSQLiteStatement.bindLong(1, customAttributeValueAttachment.getLocalId());
            }
        };
        this.__updateAdapterOfCustomAttributeValueAttachment = new EntityDeletionOrUpdateAdapter<CustomAttributeValueAttachment>(roomDatabase) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an update whose new values collide with a uniqueness constraint
                // on another row deletes that other row instead of failing.
                return "UPDATE OR REPLACE `CustomAttributeValueAttachment` SET `id` = ?,`attachmentId` = ?,`customAttributeValueId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CustomAttributeValueAttachment customAttributeValueAttachment) {
                supportSQLiteStatement.bindLong(1, customAttributeValueAttachment.getLocalId());
                if (customAttributeValueAttachment.getServerId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, customAttributeValueAttachment.getServerId().longValue());
                }
                if (customAttributeValueAttachment.getVersion() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, customAttributeValueAttachment.getVersion().longValue());
                }
                // Parameter 4 is the WHERE key and equals parameter 1, so the id column is
                // rewritten with its own value and the row keeps its id. A localId with no
                // matching row updates nothing.
                supportSQLiteStatement.bindLong(4, customAttributeValueAttachment.getLocalId());
            }
        };
    }

    @Override
    public long insert(CustomAttributeValueAttachment customAttributeValueAttachment) {
        // endTransaction in finally rolls the insert back if insertAndReturnId throws before
        // setTransactionSuccessful is reached.
        this.__db.beginTransaction();
        try {
            // Returns the row id SQLite wrote, which is the new id when localId was 0. The
            // entity's own localId is not changed by this method.
            long id = this.__insertionAdapterOfCustomAttributeValueAttachment.insertAndReturnId(customAttributeValueAttachment);
            this.__db.setTransactionSuccessful();
            return id;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<CustomAttributeValueAttachment> findBetween(long attachmentId, long customAttributeValueId) {
        // The pooled query has 2 argument slots. It goes back to Room's pool in finally, so it
        // must not be used after return.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CustomAttributeValueAttachment WHERE attachmentId = ? AND customAttributeValueId = ?", 2);
        query.bindLong(1, attachmentId);
        query.bindLong(2, customAttributeValueId);
        Cursor cursor = this.__db.query(query);
        try {
            // getColumnIndexOrThrow throws if the result lacks the column, rather than returning
            // -1 and letting the reads below fail later.
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int attachmentIdColumn = cursor.getColumnIndexOrThrow("attachmentId");
            int customAttributeValueIdColumn = cursor.getColumnIndexOrThrow("customAttributeValueId");
            // Sized to the row count; no matches give an empty list, never null.
            List<CustomAttributeValueAttachment> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CustomAttributeValueAttachment customAttributeValueAttachment = new CustomAttributeValueAttachment();
                customAttributeValueAttachment.setLocalId(cursor.getLong(idColumn));
                // attachmentId goes to serverId and customAttributeValueId to version, mirroring
                // the adapter binds. NULL columns become null rather than 0.
                customAttributeValueAttachment.setServerId(cursor.isNull(attachmentIdColumn) ? null : Long.valueOf(cursor.getLong(attachmentIdColumn)));
                customAttributeValueAttachment.setVersion(cursor.isNull(customAttributeValueIdColumn) ? null : Long.valueOf(cursor.getLong(customAttributeValueIdColumn)));
                arrayList.add(customAttributeValueAttachment);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released, on normal return and on exception
            // alike.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<CustomAttributeValueAttachment> findByParentId(long attachmentId) {
        // Same row mapping as findBetween, but filtered only on attachmentId. It returns every row
        // with that value, and with no ORDER BY the order is not fixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CustomAttributeValueAttachment WHERE attachmentId = ?", 1);
        query.bindLong(1, attachmentId);
        Cursor cursor = this.__db.query(query);
        try {
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int attachmentIdColumn = cursor.getColumnIndexOrThrow("attachmentId");
            int customAttributeValueIdColumn = cursor.getColumnIndexOrThrow("customAttributeValueId");
            List<CustomAttributeValueAttachment> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CustomAttributeValueAttachment customAttributeValueAttachment = new CustomAttributeValueAttachment();
                customAttributeValueAttachment.setLocalId(cursor.getLong(idColumn));
                customAttributeValueAttachment.setServerId(cursor.isNull(attachmentIdColumn) ? null : Long.valueOf(cursor.getLong(attachmentIdColumn)));
                customAttributeValueAttachment.setVersion(cursor.isNull(customAttributeValueIdColumn) ? null : Long.valueOf(cursor.getLong(customAttributeValueIdColumn)));
                arrayList.add(customAttributeValueAttachment);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void update(CustomAttributeValueAttachment customAttributeValueAttachment) {
        this.__db.beginTransaction();
        try {
            // handle binds localId as the WHERE key. Its row count is discarded, so a caller
            // cannot tell whether any row matched.
            this.__updateAdapterOfCustomAttributeValueAttachment.handle(customAttributeValueAttachment);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(CustomAttributeValueAttachment customAttributeValueAttachment) {
        this.__db.beginTransaction();
        try {
            // The affected-row count is dropped here too, so deleting an entity whose localId has
            // no row completes silently.
            this.__deletionAdapterOfCustomAttributeValueAttachment.handle(customAttributeValueAttachment);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public CustomAttributeValueAttachment findById(long customAttributeValueId) {
        CustomAttributeValueAttachment customAttributeValueAttachment;
        // Filters on the customAttributeValueId column, not id, and moveToFirst keeps only the
        // first match. With no ORDER BY, which of several matching rows comes first is not fixed
        // by the query.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CustomAttributeValueAttachment WHERE customAttributeValueId = ?", 1);
        query.bindLong(1, customAttributeValueId);
        Cursor cursor = this.__db.query(query);
        try {
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int attachmentIdColumn = cursor.getColumnIndexOrThrow("attachmentId");
            int customAttributeValueIdColumn = cursor.getColumnIndexOrThrow("customAttributeValueId");
            if (cursor.moveToFirst()) {
                customAttributeValueAttachment = new CustomAttributeValueAttachment();
                customAttributeValueAttachment.setLocalId(cursor.getLong(idColumn));
                customAttributeValueAttachment.setServerId(cursor.isNull(attachmentIdColumn) ? null : Long.valueOf(cursor.getLong(attachmentIdColumn)));
                customAttributeValueAttachment.setVersion(cursor.isNull(customAttributeValueIdColumn) ? null : Long.valueOf(cursor.getLong(customAttributeValueIdColumn)));
            } else {
                // No matching row yields null rather than an exception, so callers must check the
                // result.
                customAttributeValueAttachment = null;
            }
            return customAttributeValueAttachment;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
