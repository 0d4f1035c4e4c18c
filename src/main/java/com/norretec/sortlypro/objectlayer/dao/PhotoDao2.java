/*
 * Maps Photo objects to and from rows of the Photo table in a Room database, and some queries also
 * join the NodePhoto link table. Writes use prebuilt adapters or reusable shared statements, and
 * each write runs in its own transaction that commits only when setTransactionSuccessful was
 * reached. Most reads acquire a RoomSQLiteQuery, bind arguments, turn each cursor row into a new
 * Photo, and close the cursor and release the query in finally. The insert and update binders and
 * the full-row readers use one fixed, position-based pairing of Photo properties to columns. A
 * shared DateConverter turns Date fields into long timestamps and back.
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
import com.norretec.sortlypro.objectlayer.model.Photo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the abstract PhotoDao operations against the database given to the constructor. Its
 * only state is that database, the converter and the statements built once in the constructor, so
 * calls share compiled SQL instead of preparing it each time.
 */
public class PhotoDao2 extends PhotoDao {
    /**
     * Shared by every binder and reader to turn Date values into Long timestamps and back.
     * Whenever toTimestamp yields null, the binders write SQL NULL rather than calling bindLong.
     */
    private final DateConverter converter = new DateConverter();
    /**
     * Every statement and transaction in this class runs on this one database, and each adapter
     * and shared statement below is tied to it at construction.
     */
    private final RoomDatabase database;
    /**
     * Compiled once and reused for each insert call. Its bind method defines the
     * property-to-column pairing that every full-row reader below must reverse exactly.
     */
    private final EntityInsertionAdapter<Photo> insertionAdapter;
    /**
     * Deletes a row chosen only by the Photo's local id. The delete method uses it.
     */
    private final EntityDeletionOrUpdateAdapter<Photo> deletionAdapter;
    /**
     * Rewrites all columns of the row chosen by the Photo's local id. updateAll drives it, one
     * Photo at a time.
     */
    private final EntityDeletionOrUpdateAdapter<Photo> updateAdapter;
    /**
     * Each SharedSQLiteStatement hands out a compiled statement through acquire and takes it back
     * for reuse through release. Each method that acquires one releases it in a finally block, so
     * an exception cannot leave it checked out.
     */
    private final SharedSQLiteStatement updateCloudInfoStatement;
    private final SharedSQLiteStatement updateFileInfoStatement;
    private final SharedSQLiteStatement updateFileDetailsStatement;
    private final SharedSQLiteStatement updateAttachmentStatement;
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Builds every adapter and shared statement against the given database. Only the SQL text is
     * supplied here, and Room compiles a statement when it is first acquired.
     */
    public PhotoDao2(RoomDatabase database) {
        this.database = database;
        // Each anonymous adapter overrides createQuery to give its SQL and bind to fill the
        // placeholders from one Photo. Room calls bind once for each entity it writes.
        this.insertionAdapter = new EntityInsertionAdapter<Photo>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that clashes on id or another unique key is
                // deleted and replaced instead of raising a conflict. nullif(?, 0) turns a bound
                // local id of 0 into NULL, so a Photo with local id 0 is written with a NULL id
                // rather than 0. The nineteen placeholders follow the nineteen listed columns in
                // order.
                return "INSERT OR REPLACE INTO `Photo`(`id`,`cloudId`,`nodeId`,`cloudUrl`,`localUrl`,`order`,`isChanged`,`cloudEncrypted`,`cloudEncryptionKeyVersion`,`size`,`type`,`relativeFilePath`,`readOnly`,`cloudUpdatedAt`,`createdAt`,`updatedAt`,`objectID`,`attachmentID`,`storage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Photo value) {
                // Positions are 1-based and follow the column list. The pairing is not by name:
                // getRevision fills nodeId, getUrl cloudUrl, getThumbnailUrl localUrl,
                // getOrderIndex order, isUploaded isChanged, getFileSize cloudEncrypted,
                // getFileName cloudEncryptionKeyVersion, getFileLength size, getNodeId type,
                // getLocalFilePath relativeFilePath and getCloudTimestamp readOnly. The readers
                // apply the reverse pairing, so changing one side alone breaks round trips.
                stmt.bindLong(1, value.getLocalId());
                // cloudId is bound with no null branch, unlike the boxed properties that follow.
                stmt.bindLong(2, value.getCloudId());
                // Each boxed property is checked first because bindLong and bindString need a
                // value. A null property becomes SQL NULL in its column, so a later update or
                // replace with a null clears stored data.
                if (value.getRevision() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getRevision());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumbnailUrl());
                }
                // The Integer order is unboxed and widened to long for bindLong, since SQLite
                // stores all integers the same way.
                if (value.getOrderIndex() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getOrderIndex());
                }
                // The boolean is stored as 1 or 0 in isChanged. Readers turn any nonzero value
                // back into true.
                stmt.bindLong(7, value.isUploaded() ? 1 : 0);
                if (value.getFileSize() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getFileSize());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFileName());
                }
                if (value.getFileLength() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getFileLength());
                }
                if (value.getNodeId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getNodeId());
                }
                if (value.getLocalFilePath() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLocalFilePath());
                }
                if (value.getCloudTimestamp() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getCloudTimestamp());
                }
                // The three Date properties go through the converter, and a null result is stored
                // as NULL. The pairing continues: getCreatedAt fills cloudUpdatedAt, getModifiedAt
                // fills createdAt and getClientUpdatedAt fills updatedAt.
                Long _tmp = PhotoDao2.this.converter.toTimestamp(value.getCreatedAt());
                if (_tmp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, _tmp);
                }
                // The same temporary is reused for each date. Each value is bound before the next
                // assignment overwrites it, so these steps must stay in this order.
                _tmp = PhotoDao2.this.converter.toTimestamp(value.getModifiedAt());
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp);
                }
                _tmp = PhotoDao2.this.converter.toTimestamp(value.getClientUpdatedAt());
                if (_tmp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp);
                }
                // The three text identifiers go in last, at positions 17 to 19, with nulls stored
                // as NULL.
                if (value.getObjectId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getObjectId());
                }
                if (value.getAttachmentId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getAttachmentId());
                }
                if (value.getStorage() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getStorage());
                }
            }
        };
        // Only the local id reaches the SQL. Every other field of the Photo passed to delete is
        // ignored, and a Photo whose id matches no row deletes nothing.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Photo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Photo value) {
                // The single placeholder is the WHERE id, so this is the only value taken from the
                // Photo.
                stmt.bindLong(1, value.getLocalId());
            }
        };
        // The update adapter shares the insertion adapter's column list, plus a WHERE clause on
        // the current id.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
            @Override
            public String createQuery() {
                // With UPDATE OR ABORT, a constraint violation aborts the statement and throws.
                // Inside updateAll's transaction, that skips setTransactionSuccessful, so the
                // whole batch rolls back. The SET list writes all nineteen columns, including id
                // itself, and the twentieth placeholder selects the row.
                return "UPDATE OR ABORT `Photo` SET `id` = ?,`cloudId` = ?,`nodeId` = ?,`cloudUrl` = ?,`localUrl` = ?,`order` = ?,`isChanged` = ?,`cloudEncrypted` = ?,`cloudEncryptionKeyVersion` = ?,`size` = ?,`type` = ?,`relativeFilePath` = ?,`readOnly` = ?,`cloudUpdatedAt` = ?,`createdAt` = ?,`updatedAt` = ?,`objectID` = ?,`attachmentID` = ?,`storage` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Photo value) {
                // Positions 1 to 19 repeat the insertion binder's pairing exactly, including the
                // swapped-looking date and id columns. Any change here must be made in both
                // binders and the readers.
                stmt.bindLong(1, value.getLocalId());
                stmt.bindLong(2, value.getCloudId());
                if (value.getRevision() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getRevision());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumbnailUrl());
                }
                if (value.getOrderIndex() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getOrderIndex());
                }
                // As in the insert binder, true is written as 1 and false as 0.
                stmt.bindLong(7, value.isUploaded() ? 1 : 0);
                if (value.getFileSize() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getFileSize());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFileName());
                }
                if (value.getFileLength() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getFileLength());
                }
                if (value.getNodeId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.getNodeId());
                }
                if (value.getLocalFilePath() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getLocalFilePath());
                }
                if (value.getCloudTimestamp() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getCloudTimestamp());
                }
                // The same converter pairing as the insert binder applies: createdAt into
                // cloudUpdatedAt, modifiedAt into createdAt, clientUpdatedAt into updatedAt.
                Long _tmp = PhotoDao2.this.converter.toTimestamp(value.getCreatedAt());
                if (_tmp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, _tmp);
                }
                _tmp = PhotoDao2.this.converter.toTimestamp(value.getModifiedAt());
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp);
                }
                _tmp = PhotoDao2.this.converter.toTimestamp(value.getClientUpdatedAt());
                if (_tmp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, _tmp);
                }
                if (value.getObjectId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getObjectId());
                }
                if (value.getAttachmentId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getAttachmentId());
                }
                if (value.getStorage() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getStorage());
                }
                // The same local id is bound into SET id and WHERE id, so the key never changes. A
                // Photo with no matching row updates nothing and adds 0 to the total that
                // handleMultiple returns.
                stmt.bindLong(20, value.getLocalId());
            }
        };
        this.updateCloudInfoStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // insertPhoto uses this statement. It is an UPDATE, so it changes an existing row
                // and never creates one. Ten columns come from the arguments, and localUrl,
                // cloudEncrypted, cloudEncryptionKeyVersion, size, type, relativeFilePath,
                // readOnly and createdAt stay as stored.
                return "UPDATE Photo SET cloudId = ?, nodeId = ?, cloudUrl = ?, `order` = ?, isChanged = ?, updatedAt = ?, cloudUpdatedAt = ?, objectID = ?, attachmentID = ?, storage = ? WHERE id = ?";
            }
        };
        this.updateFileInfoStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // insertPhotoDetails uses this statement, again an UPDATE of an existing row. It
                // leaves cloudId, cloudUrl, localUrl, cloudEncrypted, cloudEncryptionKeyVersion,
                // readOnly, cloudUpdatedAt and createdAt untouched. Note that updatedAt comes
                // before isChanged here, the reverse of the cloud statement.
                return "UPDATE Photo SET nodeId = ?, relativeFilePath = ?, size = ?, type = ?, `order` = ?, updatedAt = ?, isChanged = ?, objectID = ?, attachmentID = ?, storage = ? WHERE id = ?";
            }
        };
        this.updateFileDetailsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // updateFileName uses this statement. It touches only the path and size columns of
                // one row.
                return "UPDATE Photo SET relativeFilePath = ?, size = ? WHERE id = ?";
            }
        };
        this.updateAttachmentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // updateFilePath uses this statement. It sets only attachmentID and storage, and
                // no path column is written.
                return "UPDATE Photo SET attachmentID = ?, storage = ? WHERE id = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // deleteById uses this statement. It has the same effect as deletionAdapter but
                // takes a raw boxed id instead of a Photo.
                return "DELETE FROM Photo WHERE id = ?";
            }
        };
    }

    /**
     * Returns how many distinct photos are queued for download, using the same filter as
     * getPhotosForDownload. With a large enough limit, that method returns exactly this many
     * photos.
     */
    @Override
    public int countAll() {
        // Stays 0 if the cursor has no row.
        int _result = 0;

        // The inner join keeps only photos with at least one NodePhoto link. The filter then
        // requires isChanged 0, no relativeFilePath, a cloudUrl and a positive cloudId. DISTINCT
        // collapses a photo linked to several nodes into one: if matching photo 7 is linked to
        // nodes 1 and 2 and matching photo 9 to node 1, the result is 2, not 3.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT np.photoId) FROM Photo INNER JOIN NodePhoto np ON Photo.id = np.photoId WHERE isChanged = 0 AND relativeFilePath IS NULL AND cloudUrl IS NOT NULL AND cloudId > 0 ORDER BY np.`order` ASC", 0);
        final Cursor cursor = database.query(_statement);
        try {
            // An aggregate without GROUP BY returns exactly one row, so this branch normally runs,
            // and the default of 0 only covers an empty cursor.
            if(cursor.moveToFirst()) {
                _result = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            // release returns the query object to Room's pool, so it must not be touched
            // afterwards. It runs after the cursor is closed.
            _statement.release();
        }

        return _result;
    }

    /**
     * Writes filename into relativeFilePath and size into the size column of the row whose local
     * id is phid. Null arguments clear those columns. Returns the number of rows changed, 0 when
     * no row has that id.
     */
    @Override
    public int updateFileName(final long phid, final String filename, final Long size) {
        // The statement is acquired before the transaction opens and released after it ends,
        // inside finally, so it returns to reuse even if binding or execution throws.
        final SupportSQLiteStatement stmt = this.updateFileDetailsStatement.acquire();
        this.database.beginTransaction();
        try {
            // bindString needs a value, so a null filename is bound as NULL instead.
            if (filename == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, filename);
            }
            if (size == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindLong(2, size);
            }
            // The id goes to position 3 because the WHERE placeholder comes after the two SET
            // placeholders.
            stmt.bindLong(3, phid);
            // executeUpdateDelete reports how many rows the UPDATE touched, and that count is
            // passed straight back.
            final int _result = stmt.executeUpdateDelete();
            // Marking success is what lets endTransaction commit. If execution throws, this line
            // is skipped and endTransaction rolls back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateFileDetailsStatement.release(stmt);
        }
    }

    /**
     * Sets attachmentID and storage on the row whose local id is id. Null arguments store NULL. No
     * path column is involved. Returns the number of rows changed, 0 if the id is unknown.
     */
    @Override
    public int updateFilePath(final long id, final String attachmentID, final String storage) {
        final SupportSQLiteStatement stmt = this.updateAttachmentStatement.acquire();
        this.database.beginTransaction();
        try {
            if (attachmentID == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, attachmentID);
            }
            if (storage == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, storage);
            }
            // The row key binds at position 3, after the two SET values.
            stmt.bindLong(3, id);
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateAttachmentStatement.release(stmt);
        }
    }

    /**
     * Deletes the row with the given local id and returns how many rows went, 0 or the number
     * matching.
     */
    @Override
    public int deleteById(final Long id) {
        final SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();
        try {
            // A null id binds NULL, and id = NULL is never true in SQL, so a null argument deletes
            // nothing and returns 0.
            if (id == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindLong(1, id);
            }
            // The count is taken before success is marked, so a failed delete throws instead of
            // returning a number.
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(stmt);
        }
    }

    /**
     * Rewrites every listed Photo through updateAdapter in one transaction and returns the total
     * rows changed. For example, three photos of which one has no stored row give 2. An empty list
     * returns 0. If any single update throws, no earlier update in the batch is kept.
     */
    @Override
    public int updateAll(final ArrayList<Photo> photos) {
        this.database.beginTransaction();
        try {
            // handleMultiple binds and executes once per element and sums the per-row counts.
            int total = 0 + this.updateAdapter.handleMultiple(photos);
            // This is reached only after every element updated without throwing, so the batch
            // commits all together or not at all.
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates the cloud-side fields of the existing row with local id id and returns the number of
     * rows changed as a long. The result is 0 when the row is missing, because no insert happens.
     * Arguments map to cloudId, nodeId (from revision), cloudUrl (from url), order, isChanged
     * (from isUploaded), updatedAt, cloudUpdatedAt, objectID, attachmentID and storage. A null
     * argument clears its column rather than leaving it unchanged.
     */
    @Override
    public long insertPhoto(final long id, final Long cloudId, final Long revision, final String url, final Integer order, final Boolean isUploaded, final Long updatedAt, final Long cloudUpdatedAt, final String objectID, final String attachmentID, final String storage) {
        // As in the other shared-statement writers, the statement is acquired outside the
        // transaction and released in finally after endTransaction.
        final SupportSQLiteStatement stmt = this.updateCloudInfoStatement.acquire();
        this.database.beginTransaction();
        try {
            if (cloudId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindLong(1, cloudId);
            }
            if (revision == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindLong(2, revision);
            }
            if (url == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, url);
            }
            if (order == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindLong(4, order);
            }
            // The Boolean has three states: null stores NULL, true stores 1 and false stores 0. A
            // NULL isChanged matches neither the isChanged = 0 filters nor the isChanged = 1
            // filter elsewhere in this class.
            final Integer _tmp;
            if (isUploaded == null) {
                _tmp = null;
            } else {
                _tmp = isUploaded ? 1 : 0;
            }
            if (_tmp == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindLong(5, _tmp);
            }
            // updatedAt here is a raw Long, not a Date, so it skips the converter and is stored
            // exactly as passed.
            if (updatedAt == null) {
                stmt.bindNull(6);
            } else {
                stmt.bindLong(6, updatedAt);
            }
            if (cloudUpdatedAt == null) {
                stmt.bindNull(7);
            } else {
                stmt.bindLong(7, cloudUpdatedAt);
            }
            if (objectID == null) {
                stmt.bindNull(8);
            } else {
                stmt.bindString(8, objectID);
            }
            if (attachmentID == null) {
                stmt.bindNull(9);
            } else {
                stmt.bindString(9, attachmentID);
            }
            if (storage == null) {
                stmt.bindNull(10);
            } else {
                stmt.bindString(10, storage);
            }
            // id binds last because the WHERE placeholder is the eleventh in the SQL text.
            stmt.bindLong(11, id);
            // executeUpdateDelete returns an int count, which is widened to the long this method
            // declares.
            final long _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateCloudInfoStatement.release(stmt);
        }
    }

    /**
     * Updates the file-side fields of the existing row with local id id and returns the rows
     * changed, 0 when none match. Like insertPhoto, it never inserts. Arguments map to nodeId,
     * relativeFilePath (localPath), size (length), type (size), order, updatedAt, isChanged
     * (isUploaded), objectID, attachmentID and storage. Nulls clear their columns.
     */
    @Override
    public long insertPhotoDetails(final long id, final Long nodeId, final String localPath, final Long length, final Long size, final Integer order, final Boolean isUploaded, final Long updatedAt, final String objectID, final String attachmentID, final String storage) {
        // The statement is acquired before the transaction and released in finally, matching the
        // other writers.
        final SupportSQLiteStatement stmt = this.updateFileInfoStatement.acquire();
        this.database.beginTransaction();
        try {
            if (nodeId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindLong(1, nodeId);
            }
            if (localPath == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, localPath);
            }
            // The length argument fills the size column, the same column the insert binder fills
            // from getFileLength.
            if (length == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindLong(3, length);
            }
            // The size argument fills the type column, the same column the insert binder fills
            // from getNodeId and the readers pass to setNodeId.
            if (size == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindLong(4, size);
            }
            if (order == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindLong(5, order);
            }
            // In this statement updatedAt is placeholder 6 and isChanged is 7, following the SET
            // order of updateFileInfoStatement.
            if (updatedAt == null) {
                stmt.bindNull(6);
            } else {
                stmt.bindLong(6, updatedAt);
            }
            // This uses the same three-state mapping as insertPhoto, bound at position 7 here.
            final Integer _tmp;
            if (isUploaded == null) {
                _tmp = null;
            } else {
                _tmp = isUploaded ? 1 : 0;
            }
            if (_tmp == null) {
                stmt.bindNull(7);
            } else {
                stmt.bindLong(7, _tmp);
            }
            if (objectID == null) {
                stmt.bindNull(8);
            } else {
                stmt.bindString(8, objectID);
            }
            if (attachmentID == null) {
                stmt.bindNull(9);
            } else {
                stmt.bindString(9, attachmentID);
            }
            if (storage == null) {
                stmt.bindNull(10);
            } else {
                stmt.bindString(10, storage);
            }
            // The row key binds last, matching the eleventh placeholder.
            stmt.bindLong(11, id);
            final long _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateFileInfoStatement.release(stmt);
        }
    }

    /**
     * Inserts the Photo, or replaces a row clashing on a unique key, and returns the rowid SQLite
     * reports for the written row. Because of OR REPLACE, a clashing row is replaced whole, so any
     * property left null on the Photo stores NULL over the old value.
     */
    @Override
    public long insert(final Photo photo) {
        this.database.beginTransaction();
        try {
            // insertAndReturnId binds the Photo with the insertion adapter and executes the INSERT
            // on the compiled statement.
            final long _result = this.insertionAdapter.insertAndReturnId(photo);
            // The transaction is only marked successful after the insert returns, so a thrown
            // constraint error leaves nothing written.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns up to limit photos that have a relativeFilePath but a cloudId of 0 and no
     * attachmentID. The filter tests only those three columns. With no ORDER BY, the order is
     * whatever SQLite yields. In SQLite a negative LIMIT means no upper bound, and 0 gives an
     * empty list.
     */
    @Override
    public List<Photo> findByType(final int limit) {
        final String _sql = "SELECT * FROM Photo WHERE cloudId = 0 AND attachmentID IS NULL AND relativeFilePath IS NOT NULL LIMIT ?";
        // The second argument is the number of bind arguments and must equal the placeholder count
        // in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int limit is widened to long for binding.
        _statement.bindLong(_argIndex, limit);

        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws
            // IllegalArgumentException for a missing column, so a renamed column fails here
            // instead of being read as absent.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            // The index names follow Photo properties, not columns: cloudEncrypted feeds
            // setFileSize, cloudEncryptionKeyVersion setFileName, size setFileLength and type
            // setNodeId. This reverses the insertion binder.
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("cloudEncrypted");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("cloudEncryptionKeyVersion");
            final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfNodeId2 = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfCloudTimestamp = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfAttachmentID = _cursor.getColumnIndexOrThrow("attachmentID");
            final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
            // getCount sizes the list up front. For no matching rows, the loop never runs and an
            // empty list, not null, is returned.
            final List<Photo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item;
                _item = new Photo();
                final long _tmpLocalId;
                // id and cloudId are read with getLong and no isNull check and go straight into
                // the primitive setters.
                _tmpLocalId = _cursor.getLong(_cursorIndexOfId);

                _item.setLocalId(_tmpLocalId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

                _item.setCloudId(_tmpCloudId);
                final Long _tmpRevision;
                // Boxed properties check isNull first, so a SQL NULL becomes Java null instead of
                // being read as a number. The nodeId column fills setRevision here.
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpRevision = null;
                } else {
                    _tmpRevision = _cursor.getLong(_cursorIndexOfNodeId);
                }

                _item.setRevision(_tmpRevision);
                final String _tmpUrl;
                // String columns are read without an isNull check, since getString on an Android
                // SQLite cursor gives null for a NULL column.
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);

                _item.setUrl(_tmpUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);

                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final Integer _tmpOrderIndex;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmpOrderIndex = null;
                } else {
                    _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                }

                _item.setOrderIndex(_tmpOrderIndex);
                final boolean _tmpUploaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploaded);

                // Any nonzero isChanged counts as true. A stored 2, for example, reads back as
                // true and is written as 1 on the next update.
                _tmpUploaded = _tmp != 0;
                _item.setUploaded(_tmpUploaded);
                final Long _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                    _tmpFileSize = null;
                } else {
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                }

                _item.setFileSize(_tmpFileSize);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);

                _item.setFileName(_tmpFileName);
                final Long _tmpFileLength;
                if (_cursor.isNull(_cursorIndexOfFileLength)) {
                    _tmpFileLength = null;
                } else {
                    _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
                }

                _item.setFileLength(_tmpFileLength);
                final Long _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId2)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId2);
                }

                _item.setNodeId(_tmpNodeId);
                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);

                _item.setLocalFilePath(_tmpLocalFilePath);
                final Long _tmpCloudTimestamp;
                if (_cursor.isNull(_cursorIndexOfCloudTimestamp)) {
                    _tmpCloudTimestamp = null;
                } else {
                    _tmpCloudTimestamp = _cursor.getLong(_cursorIndexOfCloudTimestamp);
                }

                _item.setCloudTimestamp(_tmpCloudTimestamp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                // The cloudUpdatedAt column read here fills createdAt, reversing the binder.
                // fromTimestamp receives null when the column is NULL.
                _tmpCreatedAt = converter.fromTimestamp(_tmp_1);

                _item.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                final Date _tmpModifiedAt;
                // The createdAt column fills modifiedAt, again the reverse of the insert and
                // update binders.
                _tmpModifiedAt = converter.fromTimestamp(_tmp_2);

                _item.setModifiedAt(_tmpModifiedAt);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                final Date _tmpClientUpdatedAt;
                // The updatedAt column fills clientUpdatedAt. getLastPhotoUpdatedAt reads the
                // maximum of this same column.
                _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_3);

                _item.setClientUpdatedAt(_tmpClientUpdatedAt);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectID);

                _item.setObjectId(_tmpObjectId);
                final String _tmpAttachmentId;
                _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentID);

                _item.setAttachmentId(_tmpAttachmentId);
                final String _tmpStorage;
                _tmpStorage = _cursor.getString(_cursorIndexOfStorage);

                _item.setStorage(_tmpStorage);
                _result.add(_item);
            }
            // The list holds one new Photo per row, and nothing here is cached between calls.
            return _result;
        } finally {
            cursor.close();
            // The cursor is closed before the query goes back to Room's pool, and both happen even
            // if mapping a row throws.
            _statement.release();
        }

    }

    /**
     * Lists photos ready to be fetched: linked to at least one node, with isChanged 0, a cloudUrl
     * and a positive cloudId, and no relativeFilePath yet. GROUP BY np.photoId returns each photo
     * once, even when several NodePhoto rows link it. Results are sorted by the link's order and
     * cut at limit: with matching photos each linked once at orders 5, 1 and 3, a limit of 2
     * returns the ones at 1 and 3.
     */
    @Override
    public List<Photo> getPhotosForDownload(final long limit) {
       // Only six columns are selected. The returned Photo objects carry just id, cloudId, type,
       // cloudUrl, relativeFilePath and isChanged, and every other property keeps whatever a new
       // Photo holds.
       final String _sql = "SELECT Photo.id, Photo.cloudId, Photo.type, Photo.cloudUrl, Photo.relativeFilePath, Photo.isChanged FROM Photo INNER JOIN NodePhoto np ON Photo.id = np.photoId WHERE isChanged = 0 AND relativeFilePath IS NULL AND cloudUrl IS NOT NULL AND cloudId > 0 GROUP BY np.photoId ORDER BY np.`order` ASC LIMIT ?";
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The long limit binds directly, and a negative value lifts the cap as in any SQLite
        // LIMIT.
        _statement.bindLong(_argIndex, limit);
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            // The type column feeds setNodeId, the same pairing the full-row readers use.
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            // An empty result yields an empty list rather than null.
            final List<Photo> photos = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item;
                _item = new Photo();

                final long _tmpLocalId;
                _tmpLocalId = _cursor.getLong(_cursorIndexOfId);

                _item.setLocalId(_tmpLocalId);

                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

                _item.setCloudId(_tmpCloudId);
                final Long _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                }

                _item.setNodeId(_tmpNodeId);

                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);

                _item.setUrl(_tmpUrl);

                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);

                _item.setLocalFilePath(_tmpLocalFilePath);

                final boolean _tmpUploaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploaded);

                // As elsewhere, any nonzero isChanged maps to true. The filter above already
                // requires 0, so these photos all read as false.
                _tmpUploaded = _tmp != 0;
                _item.setUploaded(_tmpUploaded);

                photos.add(_item);
            }
            // The list follows the SQL sort order, so callers can treat its first element as the
            // lowest link order.
            return photos;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs a query built by the caller and maps each row with toPhoto, which skips columns the
     * query did not select instead of throwing.
     */
    @Override
    public List<Photo> findByQuery(final SupportSQLiteQuery query) {
        // The query object belongs to the caller, so only the cursor is closed here and no release
        // is made. An SQL error surfaces from this call, before the try block.
        final Cursor cursor = this.database.query(query);
        try {
            final Cursor _cursor = cursor;

            // An empty result still gives an empty list.
            final List<Photo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item;
                // toPhoto looks up the column indexes again for every row, because the columns
                // vary by query.
                _item = toPhoto(_cursor);

                _result.add(_item);
            }
            return _result;
        } finally {
            // Only the cursor is closed, and the caller's query object is left alone.
            cursor.close();
        }
    }

    /**
     * Returns the photos whose cloudId is one of ids. The SQL is rebuilt for each call because the
     * placeholder count follows the list size. Three ids give SELECT * FROM Photo WHERE cloudId IN
     * (?,?,?), with elements bound at positions 1 to 3 in list order.
     */
    @Override
    public List<Photo> findByCloudIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Photo WHERE cloudId IN (");
        // A null list throws NullPointerException here. An empty list leads to IN (), which SQLite
        // accepts and which matches no row, so the result is an empty list.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size, one slot per placeholder.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element binds NULL, which IN never matches, so it adds no rows. Duplicate ids
            // still return each matching row only once, since IN tests membership.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The returned photos follow SQLite's order, not the order of ids.
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;

            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("cloudEncrypted");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("cloudEncryptionKeyVersion");
            final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfNodeId2 = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfCloudTimestamp = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfAttachmentID = _cursor.getColumnIndexOrThrow("attachmentID");
            final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
            final List<Photo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item_1;
                _item_1 = new Photo();

                final long _tmpLocalId;
                _tmpLocalId = _cursor.getLong(_cursorIndexOfId);

                _item_1.setLocalId(_tmpLocalId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

                _item_1.setCloudId(_tmpCloudId);
                final Long _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                }

                // The nodeId column fills setRevision here too, matching the insertion binder.
                _item_1.setRevision(_tmpNodeId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);

                _item_1.setUrl(_tmpUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);

                _item_1.setThumbnailUrl(_tmpThumbnailUrl);
                final Integer _tmpOrderIndex;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmpOrderIndex = null;
                } else {
                    _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                }

                _item_1.setOrderIndex(_tmpOrderIndex);
                final boolean _tmpUploaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploaded);

                _tmpUploaded = _tmp != 0;
                _item_1.setUploaded(_tmpUploaded);
                final Long _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                    _tmpFileSize = null;
                } else {
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                }

                _item_1.setFileSize(_tmpFileSize);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);

                _item_1.setFileName(_tmpFileName);
                final Long _tmpFileLength;
                if (_cursor.isNull(_cursorIndexOfFileLength)) {
                    _tmpFileLength = null;
                } else {
                    _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
                }

                _item_1.setFileLength(_tmpFileLength);
                final Long _tmpNodeId2;
                if (_cursor.isNull(_cursorIndexOfNodeId2)) {
                    _tmpNodeId2 = null;
                } else {
                    _tmpNodeId2 = _cursor.getLong(_cursorIndexOfNodeId2);
                }

                _item_1.setNodeId(_tmpNodeId2);
                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);

                _item_1.setLocalFilePath(_tmpLocalFilePath);
                final Long _tmpCloudTimestamp;
                if (_cursor.isNull(_cursorIndexOfCloudTimestamp)) {
                    _tmpCloudTimestamp = null;
                } else {
                    _tmpCloudTimestamp = _cursor.getLong(_cursorIndexOfCloudTimestamp);
                }

                _item_1.setCloudTimestamp(_tmpCloudTimestamp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = converter.fromTimestamp(_tmp_1);

                _item_1.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = converter.fromTimestamp(_tmp_2);

                _item_1.setModifiedAt(_tmpModifiedAt);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_3);

                _item_1.setClientUpdatedAt(_tmpClientUpdatedAt);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectID);

                _item_1.setObjectId(_tmpObjectId);
                final String _tmpAttachmentId;
                _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentID);

                _item_1.setAttachmentId(_tmpAttachmentId);
                final String _tmpStorage;
                _tmpStorage = _cursor.getString(_cursorIndexOfStorage);

                _item_1.setStorage(_tmpStorage);

                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when a column lookup throws.
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Photo> findByIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Matches on the local id column. The placeholder building, the null handling and the
        // empty-list behaviour are the same as in findByCloudIds.
        _stringBuilder.append("SELECT * FROM Photo WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // This count must match the placeholders appended above, or binding runs past the slots
        // the query was acquired with.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Elements bind in list order starting at 1, so position k holds the k-th id.
        for (Long _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("cloudEncrypted");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("cloudEncryptionKeyVersion");
            final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfNodeId2 = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfCloudTimestamp = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfAttachmentID = _cursor.getColumnIndexOrThrow("attachmentID");
            final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
            final List<Photo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item_1;
                _item_1 = new Photo();

                final long _tmpLocalId;
                _tmpLocalId = _cursor.getLong(_cursorIndexOfId);

                _item_1.setLocalId(_tmpLocalId);

                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

                _item_1.setCloudId(_tmpCloudId);

                final Long _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                }

                // The same pairing as findByCloudIds applies to every column: nodeId to
                // setRevision, type to setNodeId, readOnly to setCloudTimestamp.
                _item_1.setRevision(_tmpNodeId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);

                _item_1.setUrl(_tmpUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);

                _item_1.setThumbnailUrl(_tmpThumbnailUrl);
                final Integer _tmpOrderIndex;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmpOrderIndex = null;
                } else {
                    _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                }

                _item_1.setOrderIndex(_tmpOrderIndex);
                final boolean _tmpUploaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploaded);

                _tmpUploaded = _tmp != 0;
                _item_1.setUploaded(_tmpUploaded);
                final Long _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                    _tmpFileSize = null;
                } else {
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                }

                _item_1.setFileSize(_tmpFileSize);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);

                _item_1.setFileName(_tmpFileName);
                final Long _tmpFileLength;
                if (_cursor.isNull(_cursorIndexOfFileLength)) {
                    _tmpFileLength = null;
                } else {
                    _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
                }

                _item_1.setFileLength(_tmpFileLength);
                final Long _tmpNodeId2;
                if (_cursor.isNull(_cursorIndexOfNodeId2)) {
                    _tmpNodeId2 = null;
                } else {
                    _tmpNodeId2 = _cursor.getLong(_cursorIndexOfNodeId2);
                }

                _item_1.setNodeId(_tmpNodeId2);
                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);

                _item_1.setLocalFilePath(_tmpLocalFilePath);
                final Long _tmpCloudTimestamp;
                if (_cursor.isNull(_cursorIndexOfCloudTimestamp)) {
                    _tmpCloudTimestamp = null;
                } else {
                    _tmpCloudTimestamp = _cursor.getLong(_cursorIndexOfCloudTimestamp);
                }

                _item_1.setCloudTimestamp(_tmpCloudTimestamp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = converter.fromTimestamp(_tmp_1);

                _item_1.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = converter.fromTimestamp(_tmp_2);

                _item_1.setModifiedAt(_tmpModifiedAt);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_3);

                _item_1.setClientUpdatedAt(_tmpClientUpdatedAt);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectID);

                _item_1.setObjectId(_tmpObjectId);
                final String _tmpAttachmentId;
                _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentID);

                _item_1.setAttachmentId(_tmpAttachmentId);
                final String _tmpStorage;
                _tmpStorage = _cursor.getString(_cursorIndexOfStorage);

                _item_1.setStorage(_tmpStorage);

                _result.add(_item_1);
            }
            // Rows come back in SQLite's order, not in the order of the ids list.
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the largest updatedAt across all photos. The binders fill that column from
     * getClientUpdatedAt, and insertPhoto and insertPhotoDetails fill it from their updatedAt
     * argument.
     */
    @Override
    public long getLastPhotoUpdatedAt() {
        // MAX with no GROUP BY always yields one row. On an empty table that row holds NULL, which
        // getLong below reads with no isNull check.
        final String _sql = "SELECT MAX(updatedAt) FROM Photo";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            final long _result;
            // The else branch only covers a cursor with no rows, which the aggregate does not
            // produce.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            // The value is returned as stored, a raw long timestamp, without passing through the
            // converter.
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one photo by local id and returns null when no row matches.
     */
    @Override
    public Photo findById(final long id) {
        // Matching on id alone means any local id, including 0, is looked up as an ordinary value.
        final String _sql = "SELECT * FROM Photo WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The long id binds to the only placeholder.
        _statement.bindLong(_argIndex, id);
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("cloudEncrypted");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("cloudEncryptionKeyVersion");
            final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfNodeId2 = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfCloudTimestamp = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfAttachmentID = _cursor.getColumnIndexOrThrow("attachmentID");
            final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
            final Photo _result;
            // Only the first row is read, so the method returns at most one Photo.
            if (_cursor.moveToFirst()) {
                _result = new Photo();
                final long _tmpLocalId;
                _tmpLocalId = _cursor.getLong(_cursorIndexOfId);

                _result.setLocalId(_tmpLocalId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

                _result.setCloudId(_tmpCloudId);
                final Long _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                }

                // As in the other readers, the nodeId column becomes the revision.
                _result.setRevision(_tmpNodeId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);

                _result.setUrl(_tmpUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);

                _result.setThumbnailUrl(_tmpThumbnailUrl);
                final Integer _tmpOrderIndex;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmpOrderIndex = null;
                } else {
                    _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                }
                _result.setOrderIndex(_tmpOrderIndex);
                final boolean _tmpUploaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploaded);

                _tmpUploaded = _tmp != 0;
                _result.setUploaded(_tmpUploaded);
                final Long _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                    _tmpFileSize = null;
                } else {
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                }
                _result.setFileSize(_tmpFileSize);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);

                _result.setFileName(_tmpFileName);
                final Long _tmpFileLength;
                if (_cursor.isNull(_cursorIndexOfFileLength)) {
                    _tmpFileLength = null;
                } else {
                    _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
                }
                _result.setFileLength(_tmpFileLength);
                final Long _tmpNodeId2;
                if (_cursor.isNull(_cursorIndexOfNodeId2)) {
                    _tmpNodeId2 = null;
                } else {
                    _tmpNodeId2 = _cursor.getLong(_cursorIndexOfNodeId2);
                }
                _result.setNodeId(_tmpNodeId2);
                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);

                _result.setLocalFilePath(_tmpLocalFilePath);
                final Long _tmpCloudTimestamp;
                if (_cursor.isNull(_cursorIndexOfCloudTimestamp)) {
                    _tmpCloudTimestamp = null;
                } else {
                    _tmpCloudTimestamp = _cursor.getLong(_cursorIndexOfCloudTimestamp);
                }
                _result.setCloudTimestamp(_tmpCloudTimestamp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = converter.fromTimestamp(_tmp_1);

                _result.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = converter.fromTimestamp(_tmp_2);

                _result.setModifiedAt(_tmpModifiedAt);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_3);

                _result.setClientUpdatedAt(_tmpClientUpdatedAt);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectID);

                _result.setObjectId(_tmpObjectId);
                final String _tmpAttachmentId;
                _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentID);

                _result.setAttachmentId(_tmpAttachmentId);
                final String _tmpStorage;
                _tmpStorage = _cursor.getString(_cursorIndexOfStorage);

                _result.setStorage(_tmpStorage);
            } else {
                // A missing row gives null rather than an empty Photo, so callers must check for
                // null.
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches the text objectID column against ids with the same placeholder scheme as
     * findByCloudIds. An empty list yields IN () and no rows, and a null list throws at
     * ids.size().
     */
    @Override
    public List<Photo> findByObjectIds(List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Photo WHERE objectID IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Each element binds as a string. A null element binds NULL and matches nothing.
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                // Binding as text means the comparison is against stored text values, not numbers.
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("cloudEncrypted");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("cloudEncryptionKeyVersion");
            final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfNodeId2 = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfCloudTimestamp = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfAttachmentID = _cursor.getColumnIndexOrThrow("attachmentID");
            final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");

            final List<Photo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item_1;
                _item_1 = new Photo();
                final long _tmpLocalId;
                _tmpLocalId = _cursor.getLong(_cursorIndexOfId);

                _item_1.setLocalId(_tmpLocalId);
                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);

                _item_1.setCloudId(_tmpCloudId);
                final Long _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                }

                // The column pairing matches findById, so a Photo read here round-trips through
                // updateAll unchanged.
                _item_1.setRevision(_tmpNodeId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);

                _item_1.setUrl(_tmpUrl);
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);

                _item_1.setThumbnailUrl(_tmpThumbnailUrl);
                final Integer _tmpOrderIndex;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmpOrderIndex = null;
                } else {
                    _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                }

                _item_1.setOrderIndex(_tmpOrderIndex);
                final boolean _tmpUploaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploaded);

                _tmpUploaded = _tmp != 0;
                _item_1.setUploaded(_tmpUploaded);
                final Long _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                    _tmpFileSize = null;
                } else {
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                }

                _item_1.setFileSize(_tmpFileSize);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);

                _item_1.setFileName(_tmpFileName);
                final Long _tmpFileLength;
                if (_cursor.isNull(_cursorIndexOfFileLength)) {
                    _tmpFileLength = null;
                } else {
                    _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
                }

                _item_1.setFileLength(_tmpFileLength);
                final Long _tmpNodeId2;
                if (_cursor.isNull(_cursorIndexOfNodeId2)) {
                    _tmpNodeId2 = null;
                } else {
                    _tmpNodeId2 = _cursor.getLong(_cursorIndexOfNodeId2);
                }

                _item_1.setNodeId(_tmpNodeId2);
                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);

                _item_1.setLocalFilePath(_tmpLocalFilePath);
                final Long _tmpCloudTimestamp;
                if (_cursor.isNull(_cursorIndexOfCloudTimestamp)) {
                    _tmpCloudTimestamp = null;
                } else {
                    _tmpCloudTimestamp = _cursor.getLong(_cursorIndexOfCloudTimestamp);
                }

                _item_1.setCloudTimestamp(_tmpCloudTimestamp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = converter.fromTimestamp(_tmp_1);

                _item_1.setCreatedAt(_tmpCreatedAt);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = converter.fromTimestamp(_tmp_2);

                _item_1.setModifiedAt(_tmpModifiedAt);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_3);
                _item_1.setClientUpdatedAt(_tmpClientUpdatedAt);
                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectID);

                _item_1.setObjectId(_tmpObjectId);
                final String _tmpAttachmentId;
                _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentID);

                _item_1.setAttachmentId(_tmpAttachmentId);
                final String _tmpStorage;
                _tmpStorage = _cursor.getString(_cursorIndexOfStorage);

                _item_1.setStorage(_tmpStorage);

                _result.add(_item_1);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the row whose id equals badPhoto's local id inside its own transaction. It returns
     * nothing, so a caller cannot tell whether a row was removed.
     */
    @Override
    protected void delete(Photo badPhoto) {
        this.database.beginTransaction();
        try {
            // handle binds the Photo's local id into the DELETE and executes it once.
            deletionAdapter.handle(badPhoto);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes the photos whose cloudId is in ids and returns how many rows went. Because of
     * cloudId > 0, list values of 0 or below never delete anything. For example, ids [0, 12, 12]
     * remove every row with cloudId 12 and return their count.
     */
    @Override
    protected int deleteByCloudIds(List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The positive-cloudId guard comes before IN, so photos without a positive cloudId are
        // always kept.
        _stringBuilder.append("DELETE FROM Photo WHERE cloudId > 0 AND cloudId IN (");
        // A null list throws here. An empty list builds IN () and deletes nothing, returning 0.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh for each call because its placeholder count varies, so
        // it does not come from the shared statements.
        final SupportSQLiteStatement stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        // A null element binds NULL and matches nothing. Duplicates delete the same rows only
        // once.
        for (Long _item : ids) {
            if (_item == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only execution runs in the transaction, since the binding above does not touch the
        // database.
        this.database.beginTransaction();
        try {
            // The count reflects rows actually removed, after the cloudId > 0 guard.
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every photo whose objectID is NULL, in SQLite's order, with each column mapped as in
     * findById.
     */
    @Override
    public List<Photo> getAll() {
        // The filter tests objectID alone, so photos with or without a cloudId or file path are
        // all included.
        final String _sql = "SELECT * FROM Photo WHERE objectID IS NULL";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("cloudEncrypted");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("cloudEncryptionKeyVersion");
            final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfNodeId2 = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfCloudTimestamp = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfAttachmentID = _cursor.getColumnIndexOrThrow("attachmentID");
            final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");

            // An empty result gives an empty list.
            final List<Photo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item;
                _item = new Photo();
                final long _tmpLocalId;
                _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
                _item.setLocalId(_tmpLocalId);

                final long _tmpCloudId;
                _tmpCloudId = _cursor.getLong(_cursorIndexOfCloudId);
                _item.setCloudId(_tmpCloudId);

                final Long _tmpNodeId;
                if (_cursor.isNull(_cursorIndexOfNodeId)) {
                    _tmpNodeId = null;
                } else {
                    _tmpNodeId = _cursor.getLong(_cursorIndexOfNodeId);
                }
                // The nodeId column again becomes the revision.
                _item.setRevision(_tmpNodeId);

                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                _item.setUrl(_tmpUrl);

                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                _item.setThumbnailUrl(_tmpThumbnailUrl);

                final Integer _tmpOrderIndex;
                if (_cursor.isNull(_cursorIndexOfOrderIndex)) {
                    _tmpOrderIndex = null;
                } else {
                    _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
                }
                _item.setOrderIndex(_tmpOrderIndex);

                final boolean _tmpUploaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUploaded);
                _tmpUploaded = _tmp != 0;
                _item.setUploaded(_tmpUploaded);

                final Long _tmpFileSize;
                if (_cursor.isNull(_cursorIndexOfFileSize)) {
                    _tmpFileSize = null;
                } else {
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                }
                _item.setFileSize(_tmpFileSize);

                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _item.setFileName(_tmpFileName);

                final Long _tmpFileLength;
                if (_cursor.isNull(_cursorIndexOfFileLength)) {
                    _tmpFileLength = null;
                } else {
                    _tmpFileLength = _cursor.getLong(_cursorIndexOfFileLength);
                }
                _item.setFileLength(_tmpFileLength);

                final Long _tmpNodeId2;
                if (_cursor.isNull(_cursorIndexOfNodeId2)) {
                    _tmpNodeId2 = null;
                } else {
                    _tmpNodeId2 = _cursor.getLong(_cursorIndexOfNodeId2);
                }
                _item.setNodeId(_tmpNodeId2);

                final String _tmpLocalFilePath;
                _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
                _item.setLocalFilePath(_tmpLocalFilePath);

                final Long _tmpCloudTimestamp;
                if (_cursor.isNull(_cursorIndexOfCloudTimestamp)) {
                    _tmpCloudTimestamp = null;
                } else {
                    _tmpCloudTimestamp = _cursor.getLong(_cursorIndexOfCloudTimestamp);
                }
                _item.setCloudTimestamp(_tmpCloudTimestamp);

                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                final Date _tmpCreatedAt;
                _tmpCreatedAt = converter.fromTimestamp(_tmp_1);
                _item.setCreatedAt(_tmpCreatedAt);

                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedAt);
                }
                final Date _tmpModifiedAt;
                _tmpModifiedAt = converter.fromTimestamp(_tmp_2);
                _item.setModifiedAt(_tmpModifiedAt);

                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfClientUpdatedAt);
                }
                final Date _tmpClientUpdatedAt;
                _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_3);
                _item.setClientUpdatedAt(_tmpClientUpdatedAt);

                final String _tmpObjectId;
                _tmpObjectId = _cursor.getString(_cursorIndexOfObjectID);
                _item.setObjectId(_tmpObjectId);

                final String _tmpAttachmentId;
                _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentID);
                _item.setAttachmentId(_tmpAttachmentId);

                final String _tmpStorage;
                _tmpStorage = _cursor.getString(_cursorIndexOfStorage);
                _item.setStorage(_tmpStorage);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the matching row with the earliest updatedAt, or null when none match. SQLite sorts
     * NULL before any value in ascending order, so rows with a NULL updatedAt are picked first.
     */
    @Override
    public Photo getFirst() {
        // _result stays null when the cursor has no row.
        Photo _result = null;
        // SQL AND binds tighter than OR, so the filter reads as cloudID IS NULL OR (cloudID = 0
        // AND attachmentID IS NULL AND readOnly IS NULL AND relativeFilePath IS NOT NULL). A row
        // with a NULL cloudID qualifies whatever its other columns hold. Column names are
        // case-insensitive, so cloudID is the cloudId column.
        final String _sql = "SELECT * FROM Photo WHERE cloudID IS NULL OR cloudID = 0 AND attachmentID IS NULL AND readOnly IS NULL AND relativeFilePath IS NOT NULL ORDER BY updatedAt ASC LIMIT 1";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("cloudUrl");
            final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("cloudEncrypted");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("cloudEncryptionKeyVersion");
            final int _cursorIndexOfFileLength = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfNodeId2 = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            final int _cursorIndexOfCloudTimestamp = _cursor.getColumnIndexOrThrow("readOnly");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("cloudUpdatedAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfClientUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfObjectID = _cursor.getColumnIndexOrThrow("objectID");
            final int _cursorIndexOfAttachmentID = _cursor.getColumnIndexOrThrow("attachmentID");
            final int _cursorIndexOfStorage = _cursor.getColumnIndexOrThrow("storage");
            // This uses the same pairing as the other full readers, written as inline ternaries:
            // each boxed property is null when its column is NULL.
            if (_cursor.moveToFirst()) {
                _result = new Photo();
                _result.setLocalId(_cursor.getLong(_cursorIndexOfId));
                _result.setCloudId(_cursor.getLong(_cursorIndexOfCloudId));
                _result.setRevision(_cursor.isNull(_cursorIndexOfNodeId) ? null : _cursor.getLong(_cursorIndexOfNodeId));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
                _result.setOrderIndex(_cursor.isNull(_cursorIndexOfOrderIndex) ? null : _cursor.getInt(_cursorIndexOfOrderIndex));
                // A nonzero isChanged becomes true, as in the looped readers.
                final int _tmp = _cursor.getInt(_cursorIndexOfUploaded);
                _result.setUploaded(_tmp != 0);
                _result.setFileSize(_cursor.isNull(_cursorIndexOfFileSize) ? null : _cursor.getLong(_cursorIndexOfFileSize));
                _result.setFileName(_cursor.getString(_cursorIndexOfFileName));
                _result.setFileLength(_cursor.isNull(_cursorIndexOfFileLength) ? null : _cursor.getLong(_cursorIndexOfFileLength));
                _result.setNodeId(_cursor.isNull(_cursorIndexOfNodeId2) ? null : _cursor.getLong(_cursorIndexOfNodeId2));
                _result.setLocalFilePath(_cursor.getString(_cursorIndexOfLocalFilePath));
                _result.setCloudTimestamp(_cursor.isNull(_cursorIndexOfCloudTimestamp) ? null : _cursor.getLong(_cursorIndexOfCloudTimestamp));
                final Long _tmp_1;
                _tmp_1 = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getLong(_cursorIndexOfCreatedAt);

                _result.setCreatedAt(converter.fromTimestamp(_tmp_1));
                final Long _tmp_2;
                _tmp_2 = _cursor.isNull(_cursorIndexOfModifiedAt) ? null : _cursor.getLong(_cursorIndexOfModifiedAt);

                _result.setModifiedAt(converter.fromTimestamp(_tmp_2));
                final Long _tmp_3;
                _tmp_3 = _cursor.isNull(_cursorIndexOfClientUpdatedAt) ? null : _cursor.getLong(_cursorIndexOfClientUpdatedAt);

                _result.setClientUpdatedAt(converter.fromTimestamp(_tmp_3));
                _result.setObjectId(_cursor.getString(_cursorIndexOfObjectID));
                _result.setAttachmentId(_cursor.getString(_cursorIndexOfAttachmentID));
                _result.setStorage(_cursor.getString(_cursorIndexOfStorage));
            }
            // Only the first row is mapped, because LIMIT 1 and moveToFirst both cap the result at
            // one Photo.
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows matching exactly the filter of getFirst, including its AND-over-OR grouping. A
     * count above 0 therefore means getFirst returns a Photo.
     */
    @Override
    public int countNew() {
        int _result = 0;
        // Keeping this WHERE clause identical to getFirst's keeps the two methods in agreement, so
        // a change to one needs the same change in the other.
        final String _sql = "SELECT COUNT(*) FROM Photo WHERE cloudID IS NULL OR cloudID = 0 AND attachmentID IS NULL AND readOnly IS NULL AND relativeFilePath IS NOT NULL";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            // COUNT(*) always yields one row, so the default of 0 only covers an empty cursor.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
        } finally {
            cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Counts photos with isChanged exactly 1, a positive cloudId and a NULL readOnly.
     */
    @Override
    public int countDirty() {
        int _result = 0;
        // = 1 matches only the exact value the binders write for true. A NULL isChanged from the
        // three-state update methods is not counted.
        final String _sql = "SELECT COUNT(*) FROM Photo WHERE isChanged = 1 AND cloudId > 0 AND readOnly IS NULL";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);

        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;
            // This returns the single aggregate row, and 0 stays as the result if the cursor has
            // no row.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
        } finally {
            cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * Returns photos that no NodePhoto row references. The LEFT JOIN keeps every photo, and
     * NP.photoId IS NULL keeps only those where no link matched.
     */
    @Override
    public List<Photo> getAllPhotos() {
        // PHOTO and Photo name the same table, since SQLite identifiers are case-insensitive. Six
        // columns are selected, so other Photo properties keep their defaults.
        final String _sql = "SELECT P.id, P.nodeId, P.`order`, P.cloudId, P.isChanged, P.relativeFilePath FROM PHOTO P LEFT JOIN NodePhoto NP ON P.id = NP.photoId WHERE NP.photoId IS NULL ORDER BY NP.`order` ASC";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor cursor = this.database.query(_statement);
        try {
            final Cursor _cursor = cursor;

            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // nodeId goes to setRevision, the same pairing as the full readers. The type column is
            // not selected, so the node id setter is never called.
            final int _cursorIndexOfRevision = _cursor.getColumnIndexOrThrow("nodeId");
            final int _cursorIndexOfOrderIndex = _cursor.getColumnIndexOrThrow("order");
            final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
            final int _cursorIndexOfUploaded = _cursor.getColumnIndexOrThrow("isChanged");
            final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("relativeFilePath");
            // The list is sized from getCount, and an empty result yields an empty list.
            final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Photo _item = new Photo();
                _item.setLocalId(_cursor.getLong(_cursorIndexOfId));
                _item.setRevision(_cursor.isNull(_cursorIndexOfRevision) ? null : _cursor.getLong(_cursorIndexOfRevision));
                _item.setOrderIndex(_cursor.isNull(_cursorIndexOfOrderIndex) ? null : _cursor.getInt(_cursorIndexOfOrderIndex));
                _item.setCloudId(_cursor.getLong(_cursorIndexOfCloudId));
                final int _tmp = _cursor.getInt(_cursorIndexOfUploaded);
                // A nonzero isChanged becomes true.
                _item.setUploaded(_tmp != 0);
                _item.setLocalFilePath(_cursor.getString(_cursorIndexOfLocalFilePath));
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    // Reads only the columns present in the cursor, since custom queries may select a subset.
    private Photo toPhoto(Cursor cursor) {
        // getColumnIndex returns -1 for a column the query did not select, unlike
        // getColumnIndexOrThrow used elsewhere, and each block below is skipped for -1.
        int _cursorIndexOfId = cursor.getColumnIndex("id");
        int _cursorIndexOfCloudId = cursor.getColumnIndex("cloudId");
        int _cursorIndexOfNodeId = cursor.getColumnIndex("nodeId");
        int _cursorIndexOfUrl = cursor.getColumnIndex("cloudUrl");
        int _cursorIndexOfThumbnailUrl = cursor.getColumnIndex("localUrl");
        int _cursorIndexOfOrderIndex = cursor.getColumnIndex("order");
        int _cursorIndexOfUploaded = cursor.getColumnIndex("isChanged");
        int _cursorIndexOfFileSize = cursor.getColumnIndex("cloudEncrypted");
        int _cursorIndexOfFileName = cursor.getColumnIndex("cloudEncryptionKeyVersion");
        int _cursorIndexOfFileLength = cursor.getColumnIndex("size");
        int _cursorIndexOfNodeId2 = cursor.getColumnIndex("type");
        int _cursorIndexOfLocalFilePath = cursor.getColumnIndex("relativeFilePath");
        int _cursorIndexOfCloudTimestamp = cursor.getColumnIndex("readOnly");
        int _cursorIndexOfCreatedAt = cursor.getColumnIndex("cloudUpdatedAt");
        int _cursorIndexOfModifiedAt = cursor.getColumnIndex("createdAt");
        int _cursorIndexOfClientUpdatedAt = cursor.getColumnIndex("updatedAt");
        int _cursorIndexOfObjectID = cursor.getColumnIndex("objectID");
        int _cursorIndexOfAttachmentID = cursor.getColumnIndex("attachmentID");
        int _cursorIndexOfStorage = cursor.getColumnIndex("storage");
        final Photo item;
        // A fresh Photo per row. Any property whose column is absent keeps the value a new Photo
        // starts with.
        item = new Photo();
        final Photo _item = item;

        // When id is absent, the local id is left at the Photo's initial value, so the result
        // cannot be used to select a row.
        if(-1 != _cursorIndexOfId) {
            final long _tmpLocalId;
            _tmpLocalId = cursor.getLong(_cursorIndexOfId);

            _item.setLocalId(_tmpLocalId);
        }
        if(-1 != _cursorIndexOfCloudId) {
            final long _tmpCloudId;
            _tmpCloudId = cursor.getLong(_cursorIndexOfCloudId);

            _item.setCloudId(_tmpCloudId);
        }

        // The pairing matches the other readers: nodeId fills setRevision, type fills setNodeId,
        // readOnly fills setCloudTimestamp and cloudEncrypted fills setFileSize.
        if(-1 != _cursorIndexOfNodeId) {
            final Long _tmpNodeId;
            if (cursor.isNull(_cursorIndexOfNodeId)) {
                _tmpNodeId = null;
            } else {
                _tmpNodeId = cursor.getLong(_cursorIndexOfNodeId);
            }

            _item.setRevision(_tmpNodeId);
        }

        if(-1 != _cursorIndexOfUrl) {
            final String _tmpUrl;
            _tmpUrl = cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
        }
        if(-1 != _cursorIndexOfThumbnailUrl) {
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
            _item.setThumbnailUrl(_tmpThumbnailUrl);
        }
        if(-1 != _cursorIndexOfOrderIndex) {
            final Integer _tmpOrderIndex;
            if (cursor.isNull(_cursorIndexOfOrderIndex)) {
                _tmpOrderIndex = null;
            } else {
                _tmpOrderIndex = cursor.getInt(_cursorIndexOfOrderIndex);
            }
            _item.setOrderIndex(_tmpOrderIndex);
        }

        // As elsewhere, nonzero means true. If the column is absent, the flag keeps its initial
        // value.
        if(-1 != _cursorIndexOfUploaded) {
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp != 0;
            _item.setUploaded(_tmpUploaded);
        }

        if(-1 != _cursorIndexOfFileSize) {
            final Long _tmpFileSize;
            if (cursor.isNull(_cursorIndexOfFileSize)) {
                _tmpFileSize = null;
            } else {
                _tmpFileSize = cursor.getLong(_cursorIndexOfFileSize);
            }
            _item.setFileSize(_tmpFileSize);
        }

        if(-1 != _cursorIndexOfFileName) {
            final String _tmpFileName;
            _tmpFileName = cursor.getString(_cursorIndexOfFileName);
            _item.setFileName(_tmpFileName);
        }

        if(-1 != _cursorIndexOfFileLength) {
            final Long _tmpFileLength;
            if (cursor.isNull(_cursorIndexOfFileLength)) {
                _tmpFileLength = null;
            } else {
                _tmpFileLength = cursor.getLong(_cursorIndexOfFileLength);
            }
            _item.setFileLength(_tmpFileLength);
        }

        // The type column feeds setNodeId here too.
        if(-1 != _cursorIndexOfNodeId2) {
            final Long _tmpNodeId2;
            if (cursor.isNull(_cursorIndexOfNodeId2)) {
                _tmpNodeId2 = null;
            } else {
                _tmpNodeId2 = cursor.getLong(_cursorIndexOfNodeId2);
            }
            _item.setNodeId(_tmpNodeId2);
        }

        if(-1 != _cursorIndexOfLocalFilePath) {
            final String _tmpLocalFilePath;
            _tmpLocalFilePath = cursor.getString(_cursorIndexOfLocalFilePath);
            _item.setLocalFilePath(_tmpLocalFilePath);
        }

        if(-1 != _cursorIndexOfCloudTimestamp) {
            final Long _tmpCloudTimestamp;
            if (cursor.isNull(_cursorIndexOfCloudTimestamp)) {
                _tmpCloudTimestamp = null;
            } else {
                _tmpCloudTimestamp = cursor.getLong(_cursorIndexOfCloudTimestamp);
            }
            _item.setCloudTimestamp(_tmpCloudTimestamp);
        }

        // An absent column and a NULL column differ here. An absent column leaves the date
        // untouched, while a NULL one passes null through fromTimestamp and sets the result.
        if(-1 != _cursorIndexOfCreatedAt) {
            final Long _tmp_1;
            if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final Date _tmpCreatedAt;
            _tmpCreatedAt = converter.fromTimestamp(_tmp_1);

            _item.setCreatedAt(_tmpCreatedAt);
        }

        if(-1 != _cursorIndexOfModifiedAt) {
            final Long _tmp_2;
            if (cursor.isNull(_cursorIndexOfModifiedAt)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfModifiedAt);
            }
            final Date _tmpModifiedAt;
            _tmpModifiedAt = converter.fromTimestamp(_tmp_2);

            _item.setModifiedAt(_tmpModifiedAt);
        }

        if(-1 != _cursorIndexOfClientUpdatedAt) {
            final Long _tmp_3;
            if (cursor.isNull(_cursorIndexOfClientUpdatedAt)) {
                _tmp_3 = null;
            } else {
                _tmp_3 = cursor.getLong(_cursorIndexOfClientUpdatedAt);
            }
            final Date _tmpClientUpdatedAt;
            _tmpClientUpdatedAt = converter.fromTimestamp(_tmp_3);

            _item.setClientUpdatedAt(_tmpClientUpdatedAt);
        }

        if(-1 != _cursorIndexOfObjectID) {
            final String _tmpObjectId;
            _tmpObjectId = cursor.getString(_cursorIndexOfObjectID);
            _item.setObjectId(_tmpObjectId);
        }

        if(-1 != _cursorIndexOfAttachmentID) {
            final String _tmpAttachmentId;
            _tmpAttachmentId = cursor.getString(_cursorIndexOfAttachmentID);
            _item.setAttachmentId(_tmpAttachmentId);
        }

        if(-1 != _cursorIndexOfStorage) {
            final String _tmpStorage;
            _tmpStorage = cursor.getString(_cursorIndexOfStorage);
            _item.setStorage(_tmpStorage);
        }
        // item and _item are the same object, so every setter above has already been applied to
        // the returned value.
        return item;
    }
}
