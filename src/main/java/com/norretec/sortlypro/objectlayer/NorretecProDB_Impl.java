/*
 * Builds the SQLite open helper that Room uses to create, open, upgrade and check this database,
 * and lazily builds the DAO objects that run queries against it. createOpenHelper wraps a
 * RoomOpenHelper delegate. Its callbacks create or drop the tables, turn on foreign-key
 * enforcement each time a connection opens, pass open and create events on to registered
 * callbacks, and after migrations compare the live schema with an expected TableInfo for each
 * table. createInvalidationTracker names the tables whose writes Room reports to observers, and
 * clearAllTables hands its work to the DAO from getDatabaseDao. Every DAO getter builds its object
 * at most once per database instance, guarded by a volatile field and a lock on this database.
 */
package com.norretec.sortlypro.objectlayer;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.norretec.sortlypro.objectlayer.dao.ObjectRecordDao;
import com.norretec.sortlypro.objectlayer.dao.ObjectListDao;
import com.norretec.sortlypro.objectlayer.dao.NodeSearchDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.NorretecObjectDao;
import com.norretec.sortlypro.objectlayer.dao.SyncLogEntryDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.SyncSessionDao;
import com.norretec.sortlypro.objectlayer.dao.SyncSessionDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.TagDao;
import com.norretec.sortlypro.objectlayer.dao.TagDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.TagNodeDao;
import com.norretec.sortlypro.objectlayer.dao.TagNodeDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.ThumbDao;
import com.norretec.sortlypro.objectlayer.dao.ThumbDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.RowDao;
import com.norretec.sortlypro.objectlayer.dao.TransactionDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.CloudDao;
import com.norretec.sortlypro.objectlayer.dao.TransactionValueDao;
import com.norretec.sortlypro.objectlayer.dao.AclConfigDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.TransactionDao;
import com.norretec.sortlypro.objectlayer.dao.AlertDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.AttachmentDao;
import com.norretec.sortlypro.objectlayer.dao.AttachmentDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.ObjectDao;
import com.norretec.sortlypro.objectlayer.dao.CADropdownOptionDao;
import com.norretec.sortlypro.objectlayer.dao.DatabaseDao;
import com.norretec.sortlypro.objectlayer.dao.ObjectDatabaseImpl;
import com.norretec.sortlypro.objectlayer.dao.AttributeDao;
import com.norretec.sortlypro.objectlayer.dao.CustomAttributeDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.EntityDao;
import com.norretec.sortlypro.objectlayer.dao.CustomAttributeValueAttachmentDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.CustomAttributeValueDao;
import com.norretec.sortlypro.objectlayer.dao.CustomAttributeValueDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.JournalDao;
import com.norretec.sortlypro.objectlayer.dao.JournalDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.ItemDao;
import com.norretec.sortlypro.objectlayer.dao.JournalEntryDaoImpl;
import com.norretec.sortlypro.objectlayer.dao.NodeDao;
import com.norretec.sortlypro.objectlayer.dao.NodeDao2;
import com.norretec.sortlypro.objectlayer.dao.ItemTagDao;
import com.norretec.sortlypro.objectlayer.dao.NodePhotoDao;
import com.norretec.sortlypro.objectlayer.dao.PhotoDao;
import com.norretec.sortlypro.objectlayer.dao.PhotoDao2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database for NorretecProDB. It defines the version 8 schema of 20 tables, checks that schema
 * after migrations, and hands out one DAO instance per getter, each built with this database.
 */
@SuppressWarnings("unchecked")
public class NorretecProDB_Impl extends NorretecProDB {
    /**
     * Cache for getNodeDao, which fills it once with a NodeDao2. It is volatile so the unlocked
     * read at the top of the getter sees either null or a fully constructed object, never a
     * half-built one.
     */
    private volatile NodeDao nodeDao;

    /**
     * Cache for getPhotoDao, filled once with a TagDaoImpl; volatile for the same unlocked first
     * read as every other DAO field here.
     */
    private volatile TagDao photoDao;

    /**
     * Cache for getTagDao, filled once with a TagNodeDaoImpl built around this database.
     */
    private volatile TagNodeDao tagDao;

    /**
     * Cache for getJournalDao, filled once with a PhotoDao2 built around this database.
     */
    private volatile PhotoDao journalDao;

    /**
     * Cache for getJournalEntryDao, filled once with an AclConfigDaoImpl built around this
     * database.
     */
    private volatile ObjectRecordDao journalEntryDao;

    /**
     * Cache for getCustomAttributeDao, filled once with a CustomAttributeDaoImpl.
     */
    private volatile AttributeDao customAttributeDao;

    /**
     * Cache for getCustomAttributeValueDao, filled once with a CustomAttributeValueDaoImpl.
     */
    private volatile CustomAttributeValueDao customAttributeValueDao;

    /**
     * Cache for getCADropdownOptionDao, filled once with a NodeSearchDaoImpl built around this
     * database.
     */
    private volatile ObjectListDao cADropdownOptionDao;

    /**
     * Cache for getTransactionDao, filled once with a ThumbDaoImpl built around this database.
     */
    private volatile ThumbDao transactionDao;

    /**
     * Cache for getTransactionValueDao, filled once with a SyncSessionDaoImpl built around this
     * database.
     */
    private volatile SyncSessionDao transactionValueDao;

    /**
     * Cache for getSyncLogEntryDao, filled once with a SyncLogEntryDaoImpl.
     */
    private volatile NorretecObjectDao syncLogEntryDao;

    /**
     * Cache for getMigrationDao, filled once with a NodePhotoDao built around this database.
     */
    private volatile ItemTagDao migrationDao;

    /**
     * Cache for getDatabaseDao, filled once with an ObjectDatabaseImpl. clearAllTables also reads
     * it through that getter.
     */
    private volatile DatabaseDao databaseDao;

    /**
     * Cache for getObjectDao, filled once with a TransactionDaoImpl built around this database.
     */
    private volatile RowDao objectDao;

    /**
     * Cache for getResourceDao, filled once with a TransactionValueDao built around this database.
     */
    private volatile CloudDao resourceDao;

    /**
     * Cache for getExtraDao, filled once with an AlertDaoImpl built around this database.
     */
    private volatile TransactionDao extraDao;

    /**
     * Cache for getNodePhotoDao, filled once with a CADropdownOptionDao built around this
     * database.
     */
    private volatile ObjectDao nodePhotoDao;

    /**
     * Cache for getCustomAttributeValueAttachmentDao, filled once with a JournalEntryDaoImpl.
     */
    private volatile ItemDao customAttributeValueAttachmentDao;

    /**
     * Cache for getAlertDao, filled once with a CustomAttributeValueAttachmentDaoImpl.
     */
    private volatile EntityDao alertDao;

    /**
     * Cache for getAttachmentDao, filled once with a JournalDaoImpl built around this database.
     */
    private volatile JournalDao attachmentDao;

    /**
     * Cache for getSyncSessionDao, filled once with an AttachmentDaoImpl built around this
     * database.
     */
    private volatile AttachmentDao syncSessionDao;

    /**
     * Called by Room while it builds the database. It returns the helper that actually opens the
     * SQLite file. The delegate defined inline holds every schema-level action, and RoomOpenHelper
     * decides which of them to run: creation for a new file, migrations plus validateMigration for
     * an older version, and onOpen every time.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 8 passed to Delegate is the schema version. The helper compares it with the version
        // stored in the file, and a lower stored version leads to an upgrade. The two strings
        // after the delegate are the identity hash and legacy hash. Room compares them with the
        // hash stored in room_master_table to detect a schema that differs from this code.
        final RoomOpenHelper migrationHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
            // RoomOpenHelper calls this when it falls back to a destructive migration, just before
            // createAllTables rebuilds the schema. IF EXISTS on each statement lets it run on a
            // file where some tables were never created. room_master_table is not dropped here;
            // the INSERT OR REPLACE in createAllTables overwrites its row afterwards.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Node`");
                db.execSQL("DROP TABLE IF EXISTS `Tag`");
                db.execSQL("DROP TABLE IF EXISTS `ACLConfig`");
                db.execSQL("DROP TABLE IF EXISTS `CustomAttribute`");
                db.execSQL("DROP TABLE IF EXISTS `CustomAttributeValue`");
                db.execSQL("DROP TABLE IF EXISTS `Photo`");
                db.execSQL("DROP TABLE IF EXISTS `TagNodes`");
                db.execSQL("DROP TABLE IF EXISTS `SearchWord`");
                db.execSQL("DROP TABLE IF EXISTS `Thumb`");
                db.execSQL("DROP TABLE IF EXISTS `SyncSession`");
                db.execSQL("DROP TABLE IF EXISTS `SyncLogEntry`");
                db.execSQL("DROP TABLE IF EXISTS `NodePhoto`");
                db.execSQL("DROP TABLE IF EXISTS `Transaction`");
                db.execSQL("DROP TABLE IF EXISTS `TransactionValue`");
                db.execSQL("DROP TABLE IF EXISTS `Alert`");
                db.execSQL("DROP TABLE IF EXISTS `Attachment`");
                db.execSQL("DROP TABLE IF EXISTS `CustomAttributeValueAttachment`");
                db.execSQL("DROP TABLE IF EXISTS `Journal`");
                db.execSQL("DROP TABLE IF EXISTS `JournalEntry`");
                db.execSQL("DROP TABLE IF EXISTS `CADropdownOption`");
            }

            // Runs the DDL for a fresh schema: twenty tables, their foreign keys and their
            // indexes. Any change to a statement here must be matched in validateMigration's
            // expectations and in the identity hash. If they differ, a migrated database fails
            // validation or the hash check, even though a newly created one works.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Node refers to itself through parentId with ON DELETE CASCADE. Deleting a row
                // removes its children, then their children, down the whole tree, but only while
                // foreign keys are enabled in onOpen. parentId is nullable and a null value
                // satisfies the constraint, so a row without a parent is allowed. Only cloudId,
                // customSort, hasChanged, leafItem, level, readOnly and size are NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Node` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `sID` TEXT, `clonedFromCloudId` INTEGER, `parentId` INTEGER, `tags` TEXT, `customSort` INTEGER NOT NULL, `hasChanged` INTEGER NOT NULL, `leafItem` INTEGER NOT NULL, `level` INTEGER NOT NULL, `price` REAL, `quantity` INTEGER, `readOnly` INTEGER NOT NULL, `size` INTEGER NOT NULL, `totalValue` REAL, `quantityDelta` INTEGER, `clonedFromIdentifier` TEXT, `cloneIdentifier` TEXT, `localAncestry` TEXT, `name` TEXT, `notes` TEXT, `qrURL` TEXT, `qrUUID` TEXT, `qrURLCodeType` TEXT, `qrURLExtra` TEXT, `qrUUIDExtra` TEXT, `qrURLExtraCodeType` TEXT, `updatedKeys` TEXT, `cloudUpdatedAt` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, `objectID` TEXT, `version` INTEGER, `quantityChange` INTEGER, FOREIGN KEY(`parentId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The composite index leads with parentId, so it serves lookups of all rows under
                // one parent. It also serves the search SQLite makes for child rows when a parent
                // is deleted and the cascade runs.
                db.execSQL("CREATE  INDEX `index_Node_parentId_id` ON `Node` (`parentId`, `id`)");
                // Tag has no foreign keys of its own. TagNodes points at it, so deleting a tag
                // also removes its TagNodes links.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `name` TEXT, `isChanged` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `objectID` TEXT, `version` INTEGER)");
                // ACLConfig rows must name a node (nodeId is NOT NULL), and they disappear with
                // that node through the cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ACLConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `permissions` INTEGER NOT NULL, `nodeId` INTEGER NOT NULL, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // SQLite never indexes the child side of a foreign key by itself, so without this
                // index each Node delete would scan ACLConfig to find rows to cascade.
                db.execSQL("CREATE  INDEX `index_ACLConfig_nodeId` ON `ACLConfig` (`nodeId`)");
                // CustomAttribute declares no foreign keys. CustomAttributeValue and
                // CADropdownOption both cascade from it, so deleting one attribute also deletes
                // its values and dropdown options.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CustomAttribute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `defaultValueId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `entityClass` TEXT, `kind` TEXT, `name` TEXT, `placeholder` TEXT, `postfix` TEXT, `reminder` INTEGER NOT NULL, `reminderInterval` TEXT, `reminderType` TEXT, `required` INTEGER NOT NULL, `searchable` INTEGER NOT NULL, `scannable` INTEGER NOT NULL, `attributeTargetType` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, `objectID` TEXT)");
                // Each value row is deleted with its CustomAttribute or its Node. Deleting the
                // referenced CADropdownOption only sets caDropdownOptionID to null and keeps the
                // value. The reference to CADropdownOption works even though that table is created
                // later in this method, because SQLite resolves a foreign key's parent table when
                // rows change, not when the table is declared.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CustomAttributeValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `customAttributeObjectID` TEXT, `customAttributeId` INTEGER, `nodeId` INTEGER, `nodeObjectID` TEXT, `caDropdownOptionID` INTEGER, `objectID` TEXT, `version` INTEGER, `attributeFloatValue` REAL, `attributeIntegerValue` INTEGER, `attributeBoolValue` INTEGER, `attributeCodeTypeValue` TEXT, `attributeStringValue` TEXT, `attributeDateValue` INTEGER, `isDefaultValue` INTEGER NOT NULL, `isChanged` INTEGER NOT NULL, `createdAt` INTEGER, FOREIGN KEY(`customAttributeId`) REFERENCES `CustomAttribute`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`caDropdownOptionID`) REFERENCES `CADropdownOption`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
                // Four single-column indexes follow, one on each of the three foreign-key columns
                // and one on isChanged. validateMigration expects exactly these names and columns,
                // so renaming or dropping one makes migrated databases fail the check.
                db.execSQL("CREATE  INDEX `index_CustomAttributeValue_nodeId` ON `CustomAttributeValue` (`nodeId`)");
                db.execSQL("CREATE  INDEX `index_CustomAttributeValue_isChanged` ON `CustomAttributeValue` (`isChanged`)");
                db.execSQL("CREATE  INDEX `index_CustomAttributeValue_customAttributeId` ON `CustomAttributeValue` (`customAttributeId`)");
                db.execSQL("CREATE  INDEX `index_CustomAttributeValue_caDropdownOptionID` ON `CustomAttributeValue` (`caDropdownOptionID`)");
                // Photo differs from most child tables: deleting its Node sets nodeId to null
                // instead of deleting the photo. The column named order is quoted because ORDER is
                // an SQL keyword and the statement would not parse without the backticks.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `nodeId` INTEGER, `cloudUrl` TEXT, `localUrl` TEXT, `order` INTEGER, `isChanged` INTEGER NOT NULL, `cloudEncrypted` INTEGER, `cloudEncryptionKeyVersion` TEXT, `size` INTEGER, `type` INTEGER, `relativeFilePath` TEXT, `readOnly` INTEGER, `cloudUpdatedAt` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, `objectID` TEXT, `attachmentID` TEXT, `storage` TEXT, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
                db.execSQL("CREATE  INDEX `index_Photo_nodeId` ON `Photo` (`nodeId`)");
                // TagNodes links Tag and Node rows. Both ids are NOT NULL and both cascade, so a
                // link row is removed when either side is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TagNodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tagId` INTEGER NOT NULL, `nodeId` INTEGER NOT NULL, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagId`) REFERENCES `Tag`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE  INDEX `index_TagNodes_nodeId` ON `TagNodes` (`nodeId`)");
                db.execSQL("CREATE  INDEX `index_TagNodes_tagId` ON `TagNodes` (`tagId`)");
                // SearchWord has no surrogate id. Its primary key spans all five columns in the
                // listed order. Two rows conflict only if all five match, so rows that differ just
                // in targetColumn are distinct. The key columns are all NOT NULL, and every row
                // goes when its node is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SearchWord` (`targetId` INTEGER NOT NULL, `searchWord` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetColumn` TEXT NOT NULL, `nodeId` INTEGER NOT NULL, PRIMARY KEY(`targetId`, `searchWord`, `targetType`, `targetColumn`, `nodeId`), FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE  INDEX `index_SearchWord_nodeId` ON `SearchWord` (`nodeId`)");
                // Thumb keeps raw image bytes in a BLOB column. Rows cascade away with their node,
                // and a null nodeId is allowed.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Thumb` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nodeId` INTEGER, `bytes` BLOB, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE  INDEX `index_Thumb_nodeId` ON `Thumb` (`nodeId`)");
                // SyncSession has no foreign keys. It is the parent of SyncLogEntry, so deleting a
                // session deletes all of its log entries.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SyncSession` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER)");
                // isSuccessful is the only NOT NULL column besides id. sessionId may be null,
                // which leaves an entry unattached to any session.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SyncLogEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action` TEXT, `objectInstance` TEXT, `objectName` TEXT, `response` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `isSuccessful` INTEGER NOT NULL, `error` TEXT, `sessionId` INTEGER, FOREIGN KEY(`sessionId`) REFERENCES `SyncSession`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The index leads with sessionId and then id, so the entries of one session can be
                // found in id order straight from the index.
                db.execSQL("CREATE  INDEX `index_SyncLogEntry_sessionId_id` ON `SyncLogEntry` (`sessionId`, `id`)");
                // NodePhoto links a Node and a Photo with an order value. It cascades from both,
                // unlike Photo, which only nulls its own nodeId when its node is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `NodePhoto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoId` INTEGER, `nodeId` INTEGER, `order` INTEGER, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`photoId`) REFERENCES `Photo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Three indexes follow, on id, nodeId and photoId. validateMigration lists the
                // same three, and the two must change together.
                db.execSQL("CREATE  INDEX `index_NodePhoto_id` ON `NodePhoto` (`id`)");
                db.execSQL("CREATE  INDEX `index_NodePhoto_nodeId` ON `NodePhoto` (`nodeId`)");
                db.execSQL("CREATE  INDEX `index_NodePhoto_photoId` ON `NodePhoto` (`photoId`)");
                // The table name is quoted because TRANSACTION is an SQL keyword, and every
                // statement touching this table needs the backticks. Transaction declares no
                // foreign keys. TransactionValue cascades from it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `changes` TEXT, `createdAt` INTEGER, `movedQuantity` INTEGER, `type` TEXT, `resourceObjectID` TEXT, `resourceCloudID` INTEGER, `resourceName` TEXT, `attributeNames` TEXT, `objectID` TEXT, `resourceID` TEXT)");
                // TransactionValue points at Transaction twice, through transactionId and
                // transactionIdForOldValue, both with cascade. A value row is deleted when the
                // transaction named by either column is deleted. boolValue is NOT NULL while the
                // other typed value columns may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `boolValue` INTEGER NOT NULL, `dateValue` INTEGER, `integerValue` INTEGER, `floatValue` REAL, `stringValue` TEXT, `codeTypeValue` TEXT, `photoObjectIDs` TEXT, `photoCloudIDs` TEXT, `tagObjectIDs` TEXT, `tagCloudIDs` TEXT, `parentFolderObjectID` TEXT, `parentFolderCloudID` INTEGER, `parentFolderName` TEXT, `parentFolderResourceID` TEXT, `photoResourceIDs` TEXT, `tagResourceIDs` TEXT, `customAttributeCloudId` INTEGER, `transactionId` INTEGER, `transactionIdForOldValue` INTEGER, FOREIGN KEY(`transactionId`) REFERENCES `Transaction`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`transactionIdForOldValue`) REFERENCES `Transaction`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // One index per foreign-key column plus one on id, matching the three entries
                // validateMigration expects.
                db.execSQL("CREATE  INDEX `index_TransactionValue_transactionId` ON `TransactionValue` (`transactionId`)");
                db.execSQL("CREATE  INDEX `index_TransactionValue_transactionIdForOldValue` ON `TransactionValue` (`transactionIdForOldValue`)");
                db.execSQL("CREATE  INDEX `index_TransactionValue_id` ON `TransactionValue` (`id`)");
                // An Alert row cascades from both its Node and its CustomAttributeValue. Deleting
                // either parent removes the alert. cloudID, isChanged and selfAlert are the NOT
                // NULL columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Alert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudID` INTEGER NOT NULL, `customAttributeValueId` INTEGER, `nodeId` INTEGER, `createdAt` INTEGER, `groups` TEXT, `isChanged` INTEGER NOT NULL, `selfAlert` INTEGER NOT NULL, `thresholdIntegerValue` INTEGER, `thresholdInterval` TEXT, `thresholdMethod` TEXT, `triggerableType` TEXT, `type` TEXT, `updatedAt` INTEGER, `users` TEXT, `objectID` TEXT, `version` INTEGER, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`customAttributeValueId`) REFERENCES `CustomAttributeValue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Three indexes follow: the two foreign-key columns and id.
                db.execSQL("CREATE  INDEX `index_Alert_nodeId` ON `Alert` (`nodeId`)");
                db.execSQL("CREATE  INDEX `index_Alert_customAttributeValueId` ON `Alert` (`customAttributeValueId`)");
                db.execSQL("CREATE  INDEX `index_Alert_id` ON `Alert` (`id`)");
                // Attachment has no foreign keys. CustomAttributeValueAttachment cascades from it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Attachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachmentID` TEXT, `cloudID` INTEGER, `cloudURL` TEXT, `fileName` TEXT, `mimeType` TEXT, `size` INTEGER, `storage` TEXT, `relativeFilePath` TEXT, `createdAt` INTEGER, `objectID` TEXT)");
                db.execSQL("CREATE  INDEX `index_Attachment_id` ON `Attachment` (`id`)");
                // CustomAttributeValueAttachment links an Attachment and a CustomAttributeValue.
                // Both references are nullable and both cascade, so deleting either side removes
                // the link row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CustomAttributeValueAttachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachmentId` INTEGER, `customAttributeValueId` INTEGER, FOREIGN KEY(`attachmentId`) REFERENCES `Attachment`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`customAttributeValueId`) REFERENCES `CustomAttributeValue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Three indexes follow, on id and on each of the two foreign-key columns.
                db.execSQL("CREATE  INDEX `index_CustomAttributeValueAttachment_id` ON `CustomAttributeValueAttachment` (`id`)");
                db.execSQL("CREATE  INDEX `index_CustomAttributeValueAttachment_customAttributeValueId` ON `CustomAttributeValueAttachment` (`customAttributeValueId`)");
                db.execSQL("CREATE  INDEX `index_CustomAttributeValueAttachment_attachmentId` ON `CustomAttributeValueAttachment` (`attachmentId`)");
                // Journal declares no foreign keys. rollbackOnFailure is NOT NULL, so every insert
                // must give it a value. JournalEntry rows cascade from a journal.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Journal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `objectID` TEXT, `type` TEXT, `rollbackOnFailure` INTEGER NOT NULL)");
                // journalID is nullable. A non-null value must name an existing Journal while
                // foreign keys are on, and the entry is deleted with that journal.
                db.execSQL("CREATE TABLE IF NOT EXISTS `JournalEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectID` TEXT, `createdAt` INTEGER, `version` INTEGER, `resourceID` TEXT, `resourceType` TEXT, `type` TEXT, `norretecOldStateString` TEXT, `norretecNewStateString` TEXT, `transactions` TEXT, `journalID` INTEGER, FOREIGN KEY(`journalID`) REFERENCES `Journal`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Two indexes follow, on id and on journalID.
                db.execSQL("CREATE  INDEX `index_JournalEntry_id` ON `JournalEntry` (`id`)");
                db.execSQL("CREATE  INDEX `index_JournalEntry_journalID` ON `JournalEntry` (`journalID`)");
                // Dropdown options belong to a CustomAttribute and are deleted with it. Through
                // CustomAttributeValue's SET NULL rule, deleting an option clears the
                // caDropdownOptionID of values that used it instead of deleting them.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CADropdownOption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `objectID` TEXT, `cloudID` INTEGER, `name` TEXT, `position` INTEGER, `customAttributeID` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, FOREIGN KEY(`customAttributeID`) REFERENCES `CustomAttribute`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Two indexes follow, on id and on customAttributeID.
                db.execSQL("CREATE  INDEX `index_CADropdownOption_id` ON `CADropdownOption` (`id`)");
                db.execSQL("CREATE  INDEX `index_CADropdownOption_customAttributeID` ON `CADropdownOption` (`customAttributeID`)");
                // room_master_table stores the identity hash of the schema these statements
                // create. On later opens Room reads it back and compares it with the identity hash
                // given to RoomOpenHelper, and a mismatch stops the open with an exception.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps the table at one row. Recreating the
                // schema overwrites the stored hash instead of failing on a duplicate key. The
                // hash literal must equal the first hash string passed to the RoomOpenHelper
                // constructor.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9dd4b3ef4c8354508b135dd2a6be232a\")");
            }

            // Runs on every open, after any create or upgrade.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored on the database object before anything else runs, so
                // the tracker setup and the callbacks below see an opened database.
                NorretecProDB_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Prepares the invalidation tracker on this connection. The tracker was built with
                // the table list from createInvalidationTracker, so only those tables can be
                // observed for changes.
                NorretecProDB_Impl.this.internalInitInvalidationTracker(db);
                // mCallbacks stays null when no callback was added while building the database.
                // Otherwise each callback gets onOpen in list order, after foreign keys are on and
                // the tracker is ready.
                if (NorretecProDB_Impl.this.mCallbacks != null) {
                    for (int size = NorretecProDB_Impl.this.mCallbacks.size(), i = 0; i < size; ++i) {
                        NorretecProDB_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            // Called by RoomOpenHelper for a brand-new file, after createAllTables has built the
            // schema. It only forwards the event to the registered callbacks, skipping them when
            // the list is null.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (NorretecProDB_Impl.this.mCallbacks != null) {
                    for (int size = NorretecProDB_Impl.this.mCallbacks.size(), i = 0; i < size; ++i) {
                        NorretecProDB_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            // Runs after Room applies migrations to an older file, to prove the result matches
            // what createAllTables would produce. For each table it builds the expected columns,
            // foreign keys and indexes, reads the live structure with TableInfo.read, and throws
            // IllegalStateException at the first table that differs. The message shows both forms,
            // so the throw aborts opening.
            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // The HashMap capacity is only a sizing hint. Its value, 34, equals the number of
                // Node columns added below.
                final HashMap<String, TableInfo.Column> _columnsNode = new HashMap<String, TableInfo.Column>(34);
                // The Column arguments are name, declared type, not-null flag and primary-key
                // position. Position 0 means the column is outside the key, and 1 marks the first
                // key column. id is the whole key here, with not-null true to match INTEGER
                // PRIMARY KEY AUTOINCREMENT NOT NULL.
                _columnsNode.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsNode.put("cloudId", new TableInfo.Column("cloudId", "INTEGER", true, 0));
                _columnsNode.put("sID", new TableInfo.Column("sID", "TEXT", false, 0));
                _columnsNode.put("clonedFromCloudId", new TableInfo.Column("clonedFromCloudId", "INTEGER", false, 0));
                _columnsNode.put("parentId", new TableInfo.Column("parentId", "INTEGER", false, 0));
                _columnsNode.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
                _columnsNode.put("customSort", new TableInfo.Column("customSort", "INTEGER", true, 0));
                _columnsNode.put("hasChanged", new TableInfo.Column("hasChanged", "INTEGER", true, 0));
                _columnsNode.put("leafItem", new TableInfo.Column("leafItem", "INTEGER", true, 0));
                _columnsNode.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
                _columnsNode.put("price", new TableInfo.Column("price", "REAL", false, 0));
                _columnsNode.put("quantity", new TableInfo.Column("quantity", "INTEGER", false, 0));
                _columnsNode.put("readOnly", new TableInfo.Column("readOnly", "INTEGER", true, 0));
                _columnsNode.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
                _columnsNode.put("totalValue", new TableInfo.Column("totalValue", "REAL", false, 0));
                _columnsNode.put("quantityDelta", new TableInfo.Column("quantityDelta", "INTEGER", false, 0));
                _columnsNode.put("clonedFromIdentifier", new TableInfo.Column("clonedFromIdentifier", "TEXT", false, 0));
                _columnsNode.put("cloneIdentifier", new TableInfo.Column("cloneIdentifier", "TEXT", false, 0));
                _columnsNode.put("localAncestry", new TableInfo.Column("localAncestry", "TEXT", false, 0));
                _columnsNode.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsNode.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
                _columnsNode.put("qrURL", new TableInfo.Column("qrURL", "TEXT", false, 0));
                _columnsNode.put("qrUUID", new TableInfo.Column("qrUUID", "TEXT", false, 0));
                _columnsNode.put("qrURLCodeType", new TableInfo.Column("qrURLCodeType", "TEXT", false, 0));
                _columnsNode.put("qrURLExtra", new TableInfo.Column("qrURLExtra", "TEXT", false, 0));
                _columnsNode.put("qrUUIDExtra", new TableInfo.Column("qrUUIDExtra", "TEXT", false, 0));
                _columnsNode.put("qrURLExtraCodeType", new TableInfo.Column("qrURLExtraCodeType", "TEXT", false, 0));
                _columnsNode.put("updatedKeys", new TableInfo.Column("updatedKeys", "TEXT", false, 0));
                _columnsNode.put("cloudUpdatedAt", new TableInfo.Column("cloudUpdatedAt", "INTEGER", false, 0));
                _columnsNode.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsNode.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                _columnsNode.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsNode.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
                _columnsNode.put("quantityChange", new TableInfo.Column("quantityChange", "INTEGER", false, 0));
                // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action,
                // local columns and referenced columns. The action strings must use the same words
                // SQLite reports, such as CASCADE, NO ACTION and SET NULL.
                final HashSet<TableInfo.ForeignKey> _foreignKeysNode = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysNode.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("parentId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesNode = new HashSet<TableInfo.Index>(1);
                // The Index arguments are name, unique flag and ordered columns. Listing id before
                // parentId would describe a different index and fail the comparison.
                _indicesNode.add(new TableInfo.Index("index_Node_parentId_id", false, Arrays.asList("parentId", "id")));
                final TableInfo _infoNode = new TableInfo("Node", _columnsNode, _foreignKeysNode, _indicesNode);
                // TableInfo.read asks SQLite for the live table's columns, foreign keys and
                // indexes. For a table that does not exist it yields no columns, so a missing
                // table also fails the equals check below.
                final TableInfo _existingNode = TableInfo.read(db, "Node");
                // A migration that leaves out one column, gets a NOT NULL flag wrong or drops the
                // self-referencing key makes this comparison fail.
                if (!_infoNode.equals(_existingNode)) {
                    throw new IllegalStateException("Migration didn't properly handle Node(com.norretec.sortlypro.objectlayer.entities.Node).\n"
                            + " Expected:\n" + _infoNode + "\n"
                            + " Found:\n" + _existingNode);
                }
                // Tag expects nine columns and empty foreign-key and index sets. An index added to
                // Tag only through a migration would therefore break validation.
                final HashMap<String, TableInfo.Column> _columnsTag = new HashMap<String, TableInfo.Column>(9);
                _columnsTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTag.put("cloudId", new TableInfo.Column("cloudId", "INTEGER", true, 0));
                _columnsTag.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsTag.put("isChanged", new TableInfo.Column("isChanged", "INTEGER", true, 0));
                _columnsTag.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
                _columnsTag.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsTag.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                _columnsTag.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsTag.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTag = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTag = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTag = new TableInfo("Tag", _columnsTag, _foreignKeysTag, _indicesTag);
                final TableInfo _existingTag = TableInfo.read(db, "Tag");
                if (!_infoTag.equals(_existingTag)) {
                    throw new IllegalStateException("Migration didn't properly handle Tag(com.norretec.sortlypro.objectlayer.entities.Tag).\n"
                            + " Expected:\n" + _infoTag + "\n"
                            + " Found:\n" + _existingTag);
                }
                // ACLConfig: nodeId expected NOT NULL, a cascade to Node, and the single nodeId
                // index.
                final HashMap<String, TableInfo.Column> _columnsACLConfig = new HashMap<String, TableInfo.Column>(3);
                _columnsACLConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsACLConfig.put("permissions", new TableInfo.Column("permissions", "INTEGER", true, 0));
                _columnsACLConfig.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysACLConfig = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysACLConfig.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesACLConfig = new HashSet<TableInfo.Index>(1);
                _indicesACLConfig.add(new TableInfo.Index("index_ACLConfig_nodeId", false, Arrays.asList("nodeId")));
                final TableInfo _infoACLConfig = new TableInfo("ACLConfig", _columnsACLConfig, _foreignKeysACLConfig, _indicesACLConfig);
                final TableInfo _existingACLConfig = TableInfo.read(db, "ACLConfig");
                if (!_infoACLConfig.equals(_existingACLConfig)) {
                    throw new IllegalStateException("Migration didn't properly handle ACLConfig(com.norretec.sortlypro.objectlayer.entities.ACLConfig).\n"
                            + " Expected:\n" + _infoACLConfig + "\n"
                            + " Found:\n" + _existingACLConfig);
                }
                // CustomAttribute expects twenty columns and no foreign keys or indexes. The NOT
                // NULL flags here (cloudId, companyId, defaultValueId, position, reminder,
                // required, searchable, scannable) mirror the DDL one for one.
                final HashMap<String, TableInfo.Column> _columnsCustomAttribute = new HashMap<String, TableInfo.Column>(20);
                _columnsCustomAttribute.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCustomAttribute.put("cloudId", new TableInfo.Column("cloudId", "INTEGER", true, 0));
                _columnsCustomAttribute.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 0));
                _columnsCustomAttribute.put("defaultValueId", new TableInfo.Column("defaultValueId", "INTEGER", true, 0));
                _columnsCustomAttribute.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                _columnsCustomAttribute.put("entityClass", new TableInfo.Column("entityClass", "TEXT", false, 0));
                _columnsCustomAttribute.put("kind", new TableInfo.Column("kind", "TEXT", false, 0));
                _columnsCustomAttribute.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsCustomAttribute.put("placeholder", new TableInfo.Column("placeholder", "TEXT", false, 0));
                _columnsCustomAttribute.put("postfix", new TableInfo.Column("postfix", "TEXT", false, 0));
                _columnsCustomAttribute.put("reminder", new TableInfo.Column("reminder", "INTEGER", true, 0));
                _columnsCustomAttribute.put("reminderInterval", new TableInfo.Column("reminderInterval", "TEXT", false, 0));
                _columnsCustomAttribute.put("reminderType", new TableInfo.Column("reminderType", "TEXT", false, 0));
                _columnsCustomAttribute.put("required", new TableInfo.Column("required", "INTEGER", true, 0));
                _columnsCustomAttribute.put("searchable", new TableInfo.Column("searchable", "INTEGER", true, 0));
                _columnsCustomAttribute.put("scannable", new TableInfo.Column("scannable", "INTEGER", true, 0));
                _columnsCustomAttribute.put("attributeTargetType", new TableInfo.Column("attributeTargetType", "INTEGER", false, 0));
                _columnsCustomAttribute.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsCustomAttribute.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                _columnsCustomAttribute.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCustomAttribute = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCustomAttribute = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCustomAttribute = new TableInfo("CustomAttribute", _columnsCustomAttribute, _foreignKeysCustomAttribute, _indicesCustomAttribute);
                final TableInfo _existingCustomAttribute = TableInfo.read(db, "CustomAttribute");
                if (!_infoCustomAttribute.equals(_existingCustomAttribute)) {
                    throw new IllegalStateException("Migration didn't properly handle CustomAttribute(com.norretec.sortlypro.objectlayer.entities.CustomAttribute).\n"
                            + " Expected:\n" + _infoCustomAttribute + "\n"
                            + " Found:\n" + _existingCustomAttribute);
                }
                // CustomAttributeValue expects three foreign keys. Two use CASCADE and the
                // dropdown option key uses SET NULL. It also expects four indexes, and all seven
                // entries must exist exactly as named.
                final HashMap<String, TableInfo.Column> _columnsCustomAttributeValue = new HashMap<String, TableInfo.Column>(18);
                _columnsCustomAttributeValue.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCustomAttributeValue.put("cloudId", new TableInfo.Column("cloudId", "INTEGER", true, 0));
                _columnsCustomAttributeValue.put("customAttributeObjectID", new TableInfo.Column("customAttributeObjectID", "TEXT", false, 0));
                _columnsCustomAttributeValue.put("customAttributeId", new TableInfo.Column("customAttributeId", "INTEGER", false, 0));
                _columnsCustomAttributeValue.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", false, 0));
                _columnsCustomAttributeValue.put("nodeObjectID", new TableInfo.Column("nodeObjectID", "TEXT", false, 0));
                _columnsCustomAttributeValue.put("caDropdownOptionID", new TableInfo.Column("caDropdownOptionID", "INTEGER", false, 0));
                _columnsCustomAttributeValue.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsCustomAttributeValue.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
                _columnsCustomAttributeValue.put("attributeFloatValue", new TableInfo.Column("attributeFloatValue", "REAL", false, 0));
                _columnsCustomAttributeValue.put("attributeIntegerValue", new TableInfo.Column("attributeIntegerValue", "INTEGER", false, 0));
                _columnsCustomAttributeValue.put("attributeBoolValue", new TableInfo.Column("attributeBoolValue", "INTEGER", false, 0));
                _columnsCustomAttributeValue.put("attributeCodeTypeValue", new TableInfo.Column("attributeCodeTypeValue", "TEXT", false, 0));
                _columnsCustomAttributeValue.put("attributeStringValue", new TableInfo.Column("attributeStringValue", "TEXT", false, 0));
                _columnsCustomAttributeValue.put("attributeDateValue", new TableInfo.Column("attributeDateValue", "INTEGER", false, 0));
                _columnsCustomAttributeValue.put("isDefaultValue", new TableInfo.Column("isDefaultValue", "INTEGER", true, 0));
                _columnsCustomAttributeValue.put("isChanged", new TableInfo.Column("isChanged", "INTEGER", true, 0));
                _columnsCustomAttributeValue.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCustomAttributeValue = new HashSet<TableInfo.ForeignKey>(3);
                _foreignKeysCustomAttributeValue.add(new TableInfo.ForeignKey("CustomAttribute", "CASCADE", "NO ACTION", Arrays.asList("customAttributeId"), Arrays.asList("id")));
                _foreignKeysCustomAttributeValue.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                // The action string is SET NULL, not CASCADE. A migration that declared this
                // reference with cascade would fail here.
                _foreignKeysCustomAttributeValue.add(new TableInfo.ForeignKey("CADropdownOption", "SET NULL", "NO ACTION", Arrays.asList("caDropdownOptionID"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCustomAttributeValue = new HashSet<TableInfo.Index>(4);
                _indicesCustomAttributeValue.add(new TableInfo.Index("index_CustomAttributeValue_nodeId", false, Arrays.asList("nodeId")));
                _indicesCustomAttributeValue.add(new TableInfo.Index("index_CustomAttributeValue_isChanged", false, Arrays.asList("isChanged")));
                _indicesCustomAttributeValue.add(new TableInfo.Index("index_CustomAttributeValue_customAttributeId", false, Arrays.asList("customAttributeId")));
                _indicesCustomAttributeValue.add(new TableInfo.Index("index_CustomAttributeValue_caDropdownOptionID", false, Arrays.asList("caDropdownOptionID")));
                final TableInfo _infoCustomAttributeValue = new TableInfo("CustomAttributeValue", _columnsCustomAttributeValue, _foreignKeysCustomAttributeValue, _indicesCustomAttributeValue);
                final TableInfo _existingCustomAttributeValue = TableInfo.read(db, "CustomAttributeValue");
                if (!_infoCustomAttributeValue.equals(_existingCustomAttributeValue)) {
                    throw new IllegalStateException("Migration didn't properly handle CustomAttributeValue(com.norretec.sortlypro.objectlayer.entities.CustomAttributeValue).\n"
                            + " Expected:\n" + _infoCustomAttributeValue + "\n"
                            + " Found:\n" + _existingCustomAttributeValue);
                }
                // Photo expects its Node reference with SET NULL on delete and one index on
                // nodeId. readOnly is nullable here, unlike Node's NOT NULL readOnly.
                final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(19);
                _columnsPhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsPhoto.put("cloudId", new TableInfo.Column("cloudId", "INTEGER", true, 0));
                _columnsPhoto.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", false, 0));
                _columnsPhoto.put("cloudUrl", new TableInfo.Column("cloudUrl", "TEXT", false, 0));
                _columnsPhoto.put("localUrl", new TableInfo.Column("localUrl", "TEXT", false, 0));
                _columnsPhoto.put("order", new TableInfo.Column("order", "INTEGER", false, 0));
                _columnsPhoto.put("isChanged", new TableInfo.Column("isChanged", "INTEGER", true, 0));
                _columnsPhoto.put("cloudEncrypted", new TableInfo.Column("cloudEncrypted", "INTEGER", false, 0));
                _columnsPhoto.put("cloudEncryptionKeyVersion", new TableInfo.Column("cloudEncryptionKeyVersion", "TEXT", false, 0));
                _columnsPhoto.put("size", new TableInfo.Column("size", "INTEGER", false, 0));
                _columnsPhoto.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
                _columnsPhoto.put("relativeFilePath", new TableInfo.Column("relativeFilePath", "TEXT", false, 0));
                _columnsPhoto.put("readOnly", new TableInfo.Column("readOnly", "INTEGER", false, 0));
                _columnsPhoto.put("cloudUpdatedAt", new TableInfo.Column("cloudUpdatedAt", "INTEGER", false, 0));
                _columnsPhoto.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsPhoto.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                _columnsPhoto.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsPhoto.put("attachmentID", new TableInfo.Column("attachmentID", "TEXT", false, 0));
                _columnsPhoto.put("storage", new TableInfo.Column("storage", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysPhoto.add(new TableInfo.ForeignKey("Node", "SET NULL", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPhoto = new HashSet<TableInfo.Index>(1);
                _indicesPhoto.add(new TableInfo.Index("index_Photo_nodeId", false, Arrays.asList("nodeId")));
                final TableInfo _infoPhoto = new TableInfo("Photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
                final TableInfo _existingPhoto = TableInfo.read(db, "Photo");
                if (!_infoPhoto.equals(_existingPhoto)) {
                    throw new IllegalStateException("Migration didn't properly handle Photo(com.norretec.sortlypro.objectlayer.entities.Photo).\n"
                            + " Expected:\n" + _infoPhoto + "\n"
                            + " Found:\n" + _existingPhoto);
                }
                // TagNodes expects both foreign keys with cascade and one index per link column.
                // tagId and nodeId are both NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsTagNodes = new HashMap<String, TableInfo.Column>(3);
                _columnsTagNodes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTagNodes.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 0));
                _columnsTagNodes.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTagNodes = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysTagNodes.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                _foreignKeysTagNodes.add(new TableInfo.ForeignKey("Tag", "CASCADE", "NO ACTION", Arrays.asList("tagId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTagNodes = new HashSet<TableInfo.Index>(2);
                _indicesTagNodes.add(new TableInfo.Index("index_TagNodes_nodeId", false, Arrays.asList("nodeId")));
                _indicesTagNodes.add(new TableInfo.Index("index_TagNodes_tagId", false, Arrays.asList("tagId")));
                final TableInfo _infoTagNodes = new TableInfo("TagNodes", _columnsTagNodes, _foreignKeysTagNodes, _indicesTagNodes);
                final TableInfo _existingTagNodes = TableInfo.read(db, "TagNodes");
                if (!_infoTagNodes.equals(_existingTagNodes)) {
                    throw new IllegalStateException("Migration didn't properly handle TagNodes(com.norretec.sortlypro.objectlayer.entities.TagNodes).\n"
                            + " Expected:\n" + _infoTagNodes + "\n"
                            + " Found:\n" + _existingTagNodes);
                }
                // SearchWord has no id column, so primary-key positions 1 to 5 are spread over its
                // columns.
                final HashMap<String, TableInfo.Column> _columnsSearchWord = new HashMap<String, TableInfo.Column>(5);
                // Key positions follow the order inside PRIMARY KEY(...): targetId 1, searchWord
                // 2, targetType 3, targetColumn 4, nodeId 5. A migration declaring the same
                // columns in another key order gives different positions and fails.
                _columnsSearchWord.put("targetId", new TableInfo.Column("targetId", "INTEGER", true, 1));
                _columnsSearchWord.put("searchWord", new TableInfo.Column("searchWord", "TEXT", true, 2));
                _columnsSearchWord.put("targetType", new TableInfo.Column("targetType", "TEXT", true, 3));
                _columnsSearchWord.put("targetColumn", new TableInfo.Column("targetColumn", "TEXT", true, 4));
                _columnsSearchWord.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", true, 5));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearchWord = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysSearchWord.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesSearchWord = new HashSet<TableInfo.Index>(1);
                _indicesSearchWord.add(new TableInfo.Index("index_SearchWord_nodeId", false, Arrays.asList("nodeId")));
                final TableInfo _infoSearchWord = new TableInfo("SearchWord", _columnsSearchWord, _foreignKeysSearchWord, _indicesSearchWord);
                final TableInfo _existingSearchWord = TableInfo.read(db, "SearchWord");
                if (!_infoSearchWord.equals(_existingSearchWord)) {
                    throw new IllegalStateException("Migration didn't properly handle SearchWord(com.norretec.sortlypro.objectlayer.entities.SearchWord).\n"
                            + " Expected:\n" + _infoSearchWord + "\n"
                            + " Found:\n" + _existingSearchWord);
                }
                // Thumb expects a nullable BLOB column and a cascading Node reference with its
                // index.
                final HashMap<String, TableInfo.Column> _columnsThumb = new HashMap<String, TableInfo.Column>(3);
                _columnsThumb.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsThumb.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", false, 0));
                _columnsThumb.put("bytes", new TableInfo.Column("bytes", "BLOB", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysThumb = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysThumb.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesThumb = new HashSet<TableInfo.Index>(1);
                _indicesThumb.add(new TableInfo.Index("index_Thumb_nodeId", false, Arrays.asList("nodeId")));
                final TableInfo _infoThumb = new TableInfo("Thumb", _columnsThumb, _foreignKeysThumb, _indicesThumb);
                final TableInfo _existingThumb = TableInfo.read(db, "Thumb");
                if (!_infoThumb.equals(_existingThumb)) {
                    throw new IllegalStateException("Migration didn't properly handle Thumb(com.norretec.sortlypro.objectlayer.entities.Thumb).\n"
                            + " Expected:\n" + _infoThumb + "\n"
                            + " Found:\n" + _existingThumb);
                }
                // SyncSession expects four nullable columns besides id, and no foreign keys or
                // indexes.
                final HashMap<String, TableInfo.Column> _columnsSyncSession = new HashMap<String, TableInfo.Column>(4);
                _columnsSyncSession.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsSyncSession.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
                _columnsSyncSession.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsSyncSession.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSyncSession = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSyncSession = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSyncSession = new TableInfo("SyncSession", _columnsSyncSession, _foreignKeysSyncSession, _indicesSyncSession);
                final TableInfo _existingSyncSession = TableInfo.read(db, "SyncSession");
                if (!_infoSyncSession.equals(_existingSyncSession)) {
                    throw new IllegalStateException("Migration didn't properly handle SyncSession(com.norretec.sortlypro.objectlayer.entities.SyncSession).\n"
                            + " Expected:\n" + _infoSyncSession + "\n"
                            + " Found:\n" + _existingSyncSession);
                }
                // SyncLogEntry expects isSuccessful NOT NULL, a cascade from SyncSession through
                // sessionId, and the two-column sessionId, id index in that order.
                final HashMap<String, TableInfo.Column> _columnsSyncLogEntry = new HashMap<String, TableInfo.Column>(10);
                _columnsSyncLogEntry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsSyncLogEntry.put("action", new TableInfo.Column("action", "TEXT", false, 0));
                _columnsSyncLogEntry.put("objectInstance", new TableInfo.Column("objectInstance", "TEXT", false, 0));
                _columnsSyncLogEntry.put("objectName", new TableInfo.Column("objectName", "TEXT", false, 0));
                _columnsSyncLogEntry.put("response", new TableInfo.Column("response", "TEXT", false, 0));
                _columnsSyncLogEntry.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsSyncLogEntry.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                _columnsSyncLogEntry.put("isSuccessful", new TableInfo.Column("isSuccessful", "INTEGER", true, 0));
                _columnsSyncLogEntry.put("error", new TableInfo.Column("error", "TEXT", false, 0));
                _columnsSyncLogEntry.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSyncLogEntry = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysSyncLogEntry.add(new TableInfo.ForeignKey("SyncSession", "CASCADE", "NO ACTION", Arrays.asList("sessionId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesSyncLogEntry = new HashSet<TableInfo.Index>(1);
                _indicesSyncLogEntry.add(new TableInfo.Index("index_SyncLogEntry_sessionId_id", false, Arrays.asList("sessionId", "id")));
                final TableInfo _infoSyncLogEntry = new TableInfo("SyncLogEntry", _columnsSyncLogEntry, _foreignKeysSyncLogEntry, _indicesSyncLogEntry);
                final TableInfo _existingSyncLogEntry = TableInfo.read(db, "SyncLogEntry");
                if (!_infoSyncLogEntry.equals(_existingSyncLogEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle SyncLogEntry(com.norretec.sortlypro.objectlayer.entities.SyncLogEntry).\n"
                            + " Expected:\n" + _infoSyncLogEntry + "\n"
                            + " Found:\n" + _existingSyncLogEntry);
                }
                // NodePhoto expects both link columns nullable, cascades to Node and Photo, and
                // three indexes that include one on id.
                final HashMap<String, TableInfo.Column> _columnsNodePhoto = new HashMap<String, TableInfo.Column>(4);
                _columnsNodePhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsNodePhoto.put("photoId", new TableInfo.Column("photoId", "INTEGER", false, 0));
                _columnsNodePhoto.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", false, 0));
                _columnsNodePhoto.put("order", new TableInfo.Column("order", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNodePhoto = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysNodePhoto.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                _foreignKeysNodePhoto.add(new TableInfo.ForeignKey("Photo", "CASCADE", "NO ACTION", Arrays.asList("photoId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesNodePhoto = new HashSet<TableInfo.Index>(3);
                _indicesNodePhoto.add(new TableInfo.Index("index_NodePhoto_id", false, Arrays.asList("id")));
                _indicesNodePhoto.add(new TableInfo.Index("index_NodePhoto_nodeId", false, Arrays.asList("nodeId")));
                _indicesNodePhoto.add(new TableInfo.Index("index_NodePhoto_photoId", false, Arrays.asList("photoId")));
                final TableInfo _infoNodePhoto = new TableInfo("NodePhoto", _columnsNodePhoto, _foreignKeysNodePhoto, _indicesNodePhoto);
                final TableInfo _existingNodePhoto = TableInfo.read(db, "NodePhoto");
                if (!_infoNodePhoto.equals(_existingNodePhoto)) {
                    throw new IllegalStateException("Migration didn't properly handle NodePhoto(com.norretec.sortlypro.objectlayer.entities.NodePhoto).\n"
                            + " Expected:\n" + _infoNodePhoto + "\n"
                            + " Found:\n" + _existingNodePhoto);
                }
                // Transaction expects eleven columns and nothing else. The TableInfo name is
                // unquoted because it is data, not SQL.
                final HashMap<String, TableInfo.Column> _columnsTransaction = new HashMap<String, TableInfo.Column>(11);
                _columnsTransaction.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTransaction.put("changes", new TableInfo.Column("changes", "TEXT", false, 0));
                _columnsTransaction.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsTransaction.put("movedQuantity", new TableInfo.Column("movedQuantity", "INTEGER", false, 0));
                _columnsTransaction.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsTransaction.put("resourceObjectID", new TableInfo.Column("resourceObjectID", "TEXT", false, 0));
                _columnsTransaction.put("resourceCloudID", new TableInfo.Column("resourceCloudID", "INTEGER", false, 0));
                _columnsTransaction.put("resourceName", new TableInfo.Column("resourceName", "TEXT", false, 0));
                _columnsTransaction.put("attributeNames", new TableInfo.Column("attributeNames", "TEXT", false, 0));
                _columnsTransaction.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsTransaction.put("resourceID", new TableInfo.Column("resourceID", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransaction = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTransaction = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTransaction = new TableInfo("Transaction", _columnsTransaction, _foreignKeysTransaction, _indicesTransaction);
                final TableInfo _existingTransaction = TableInfo.read(db, "Transaction");
                if (!_infoTransaction.equals(_existingTransaction)) {
                    throw new IllegalStateException("Migration didn't properly handle Transaction(com.norretec.sortlypro.objectlayer.entities.Transaction).\n"
                            + " Expected:\n" + _infoTransaction + "\n"
                            + " Found:\n" + _existingTransaction);
                }
                // TransactionValue expects twenty columns with only id and boolValue not-null.
                final HashMap<String, TableInfo.Column> _columnsTransactionValue = new HashMap<String, TableInfo.Column>(20);
                _columnsTransactionValue.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTransactionValue.put("boolValue", new TableInfo.Column("boolValue", "INTEGER", true, 0));
                _columnsTransactionValue.put("dateValue", new TableInfo.Column("dateValue", "INTEGER", false, 0));
                _columnsTransactionValue.put("integerValue", new TableInfo.Column("integerValue", "INTEGER", false, 0));
                _columnsTransactionValue.put("floatValue", new TableInfo.Column("floatValue", "REAL", false, 0));
                _columnsTransactionValue.put("stringValue", new TableInfo.Column("stringValue", "TEXT", false, 0));
                _columnsTransactionValue.put("codeTypeValue", new TableInfo.Column("codeTypeValue", "TEXT", false, 0));
                _columnsTransactionValue.put("photoObjectIDs", new TableInfo.Column("photoObjectIDs", "TEXT", false, 0));
                _columnsTransactionValue.put("photoCloudIDs", new TableInfo.Column("photoCloudIDs", "TEXT", false, 0));
                _columnsTransactionValue.put("tagObjectIDs", new TableInfo.Column("tagObjectIDs", "TEXT", false, 0));
                _columnsTransactionValue.put("tagCloudIDs", new TableInfo.Column("tagCloudIDs", "TEXT", false, 0));
                _columnsTransactionValue.put("parentFolderObjectID", new TableInfo.Column("parentFolderObjectID", "TEXT", false, 0));
                _columnsTransactionValue.put("parentFolderCloudID", new TableInfo.Column("parentFolderCloudID", "INTEGER", false, 0));
                _columnsTransactionValue.put("parentFolderName", new TableInfo.Column("parentFolderName", "TEXT", false, 0));
                _columnsTransactionValue.put("parentFolderResourceID", new TableInfo.Column("parentFolderResourceID", "TEXT", false, 0));
                _columnsTransactionValue.put("photoResourceIDs", new TableInfo.Column("photoResourceIDs", "TEXT", false, 0));
                _columnsTransactionValue.put("tagResourceIDs", new TableInfo.Column("tagResourceIDs", "TEXT", false, 0));
                _columnsTransactionValue.put("customAttributeCloudId", new TableInfo.Column("customAttributeCloudId", "INTEGER", false, 0));
                _columnsTransactionValue.put("transactionId", new TableInfo.Column("transactionId", "INTEGER", false, 0));
                _columnsTransactionValue.put("transactionIdForOldValue", new TableInfo.Column("transactionIdForOldValue", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionValue = new HashSet<TableInfo.ForeignKey>(2);
                // Two entries point at the same table through different local columns. Both are
                // needed because the set compares each reference separately.
                _foreignKeysTransactionValue.add(new TableInfo.ForeignKey("Transaction", "CASCADE", "NO ACTION", Arrays.asList("transactionId"), Arrays.asList("id")));
                _foreignKeysTransactionValue.add(new TableInfo.ForeignKey("Transaction", "CASCADE", "NO ACTION", Arrays.asList("transactionIdForOldValue"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesTransactionValue = new HashSet<TableInfo.Index>(3);
                _indicesTransactionValue.add(new TableInfo.Index("index_TransactionValue_transactionId", false, Arrays.asList("transactionId")));
                _indicesTransactionValue.add(new TableInfo.Index("index_TransactionValue_transactionIdForOldValue", false, Arrays.asList("transactionIdForOldValue")));
                _indicesTransactionValue.add(new TableInfo.Index("index_TransactionValue_id", false, Arrays.asList("id")));
                final TableInfo _infoTransactionValue = new TableInfo("TransactionValue", _columnsTransactionValue, _foreignKeysTransactionValue, _indicesTransactionValue);
                final TableInfo _existingTransactionValue = TableInfo.read(db, "TransactionValue");
                if (!_infoTransactionValue.equals(_existingTransactionValue)) {
                    throw new IllegalStateException("Migration didn't properly handle TransactionValue(com.norretec.sortlypro.objectlayer.entities.TransactionValue).\n"
                            + " Expected:\n" + _infoTransactionValue + "\n"
                            + " Found:\n" + _existingTransactionValue);
                }
                // Alert expects cascades from Node and CustomAttributeValue and three indexes, one
                // of them on id. cloudID, isChanged and selfAlert are the not-null columns.
                final HashMap<String, TableInfo.Column> _columnsAlert = new HashMap<String, TableInfo.Column>(17);
                _columnsAlert.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAlert.put("cloudID", new TableInfo.Column("cloudID", "INTEGER", true, 0));
                _columnsAlert.put("customAttributeValueId", new TableInfo.Column("customAttributeValueId", "INTEGER", false, 0));
                _columnsAlert.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", false, 0));
                _columnsAlert.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsAlert.put("groups", new TableInfo.Column("groups", "TEXT", false, 0));
                _columnsAlert.put("isChanged", new TableInfo.Column("isChanged", "INTEGER", true, 0));
                _columnsAlert.put("selfAlert", new TableInfo.Column("selfAlert", "INTEGER", true, 0));
                _columnsAlert.put("thresholdIntegerValue", new TableInfo.Column("thresholdIntegerValue", "INTEGER", false, 0));
                _columnsAlert.put("thresholdInterval", new TableInfo.Column("thresholdInterval", "TEXT", false, 0));
                _columnsAlert.put("thresholdMethod", new TableInfo.Column("thresholdMethod", "TEXT", false, 0));
                _columnsAlert.put("triggerableType", new TableInfo.Column("triggerableType", "TEXT", false, 0));
                _columnsAlert.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsAlert.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                _columnsAlert.put("users", new TableInfo.Column("users", "TEXT", false, 0));
                _columnsAlert.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsAlert.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAlert = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysAlert.add(new TableInfo.ForeignKey("Node", "CASCADE", "NO ACTION", Arrays.asList("nodeId"), Arrays.asList("id")));
                _foreignKeysAlert.add(new TableInfo.ForeignKey("CustomAttributeValue", "CASCADE", "NO ACTION", Arrays.asList("customAttributeValueId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesAlert = new HashSet<TableInfo.Index>(3);
                _indicesAlert.add(new TableInfo.Index("index_Alert_nodeId", false, Arrays.asList("nodeId")));
                _indicesAlert.add(new TableInfo.Index("index_Alert_customAttributeValueId", false, Arrays.asList("customAttributeValueId")));
                _indicesAlert.add(new TableInfo.Index("index_Alert_id", false, Arrays.asList("id")));
                final TableInfo _infoAlert = new TableInfo("Alert", _columnsAlert, _foreignKeysAlert, _indicesAlert);
                final TableInfo _existingAlert = TableInfo.read(db, "Alert");
                if (!_infoAlert.equals(_existingAlert)) {
                    throw new IllegalStateException("Migration didn't properly handle Alert(com.norretec.sortlypro.objectlayer.entities.Alert).\n"
                            + " Expected:\n" + _infoAlert + "\n"
                            + " Found:\n" + _existingAlert);
                }
                // Attachment expects no foreign keys but one index on id.
                final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(11);
                _columnsAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAttachment.put("attachmentID", new TableInfo.Column("attachmentID", "TEXT", false, 0));
                _columnsAttachment.put("cloudID", new TableInfo.Column("cloudID", "INTEGER", false, 0));
                _columnsAttachment.put("cloudURL", new TableInfo.Column("cloudURL", "TEXT", false, 0));
                _columnsAttachment.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
                _columnsAttachment.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0));
                _columnsAttachment.put("size", new TableInfo.Column("size", "INTEGER", false, 0));
                _columnsAttachment.put("storage", new TableInfo.Column("storage", "TEXT", false, 0));
                _columnsAttachment.put("relativeFilePath", new TableInfo.Column("relativeFilePath", "TEXT", false, 0));
                _columnsAttachment.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsAttachment.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(1);
                _indicesAttachment.add(new TableInfo.Index("index_Attachment_id", false, Arrays.asList("id")));
                final TableInfo _infoAttachment = new TableInfo("Attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
                final TableInfo _existingAttachment = TableInfo.read(db, "Attachment");
                if (!_infoAttachment.equals(_existingAttachment)) {
                    throw new IllegalStateException("Migration didn't properly handle Attachment(com.norretec.sortlypro.objectlayer.entities.Attachment).\n"
                            + " Expected:\n" + _infoAttachment + "\n"
                            + " Found:\n" + _existingAttachment);
                }
                // CustomAttributeValueAttachment expects two cascading references, to Attachment
                // and CustomAttributeValue, and three indexes.
                final HashMap<String, TableInfo.Column> _columnsCustomAttributeValueAttachment = new HashMap<String, TableInfo.Column>(3);
                _columnsCustomAttributeValueAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCustomAttributeValueAttachment.put("attachmentId", new TableInfo.Column("attachmentId", "INTEGER", false, 0));
                _columnsCustomAttributeValueAttachment.put("customAttributeValueId", new TableInfo.Column("customAttributeValueId", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCustomAttributeValueAttachment = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysCustomAttributeValueAttachment.add(new TableInfo.ForeignKey("Attachment", "CASCADE", "NO ACTION", Arrays.asList("attachmentId"), Arrays.asList("id")));
                _foreignKeysCustomAttributeValueAttachment.add(new TableInfo.ForeignKey("CustomAttributeValue", "CASCADE", "NO ACTION", Arrays.asList("customAttributeValueId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCustomAttributeValueAttachment = new HashSet<TableInfo.Index>(3);
                _indicesCustomAttributeValueAttachment.add(new TableInfo.Index("index_CustomAttributeValueAttachment_id", false, Arrays.asList("id")));
                _indicesCustomAttributeValueAttachment.add(new TableInfo.Index("index_CustomAttributeValueAttachment_customAttributeValueId", false, Arrays.asList("customAttributeValueId")));
                _indicesCustomAttributeValueAttachment.add(new TableInfo.Index("index_CustomAttributeValueAttachment_attachmentId", false, Arrays.asList("attachmentId")));
                final TableInfo _infoCustomAttributeValueAttachment = new TableInfo("CustomAttributeValueAttachment", _columnsCustomAttributeValueAttachment, _foreignKeysCustomAttributeValueAttachment, _indicesCustomAttributeValueAttachment);
                final TableInfo _existingCustomAttributeValueAttachment = TableInfo.read(db, "CustomAttributeValueAttachment");
                if (!_infoCustomAttributeValueAttachment.equals(_existingCustomAttributeValueAttachment)) {
                    throw new IllegalStateException("Migration didn't properly handle CustomAttributeValueAttachment(com.norretec.sortlypro.objectlayer.entities.CustomAttributeValueAttachment).\n"
                            + " Expected:\n" + _infoCustomAttributeValueAttachment + "\n"
                            + " Found:\n" + _existingCustomAttributeValueAttachment);
                }
                // Journal expects five columns with rollbackOnFailure not-null, and no foreign
                // keys or indexes.
                final HashMap<String, TableInfo.Column> _columnsJournal = new HashMap<String, TableInfo.Column>(5);
                _columnsJournal.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsJournal.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsJournal.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsJournal.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsJournal.put("rollbackOnFailure", new TableInfo.Column("rollbackOnFailure", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysJournal = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesJournal = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoJournal = new TableInfo("Journal", _columnsJournal, _foreignKeysJournal, _indicesJournal);
                final TableInfo _existingJournal = TableInfo.read(db, "Journal");
                if (!_infoJournal.equals(_existingJournal)) {
                    throw new IllegalStateException("Migration didn't properly handle Journal(com.norretec.sortlypro.objectlayer.entities.Journal).\n"
                            + " Expected:\n" + _infoJournal + "\n"
                            + " Found:\n" + _existingJournal);
                }
                // JournalEntry expects eleven columns, a cascading journalID reference and indexes
                // on id and journalID.
                final HashMap<String, TableInfo.Column> _columnsJournalEntry = new HashMap<String, TableInfo.Column>(11);
                _columnsJournalEntry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsJournalEntry.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsJournalEntry.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsJournalEntry.put("version", new TableInfo.Column("version", "INTEGER", false, 0));
                _columnsJournalEntry.put("resourceID", new TableInfo.Column("resourceID", "TEXT", false, 0));
                _columnsJournalEntry.put("resourceType", new TableInfo.Column("resourceType", "TEXT", false, 0));
                _columnsJournalEntry.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsJournalEntry.put("norretecOldStateString", new TableInfo.Column("norretecOldStateString", "TEXT", false, 0));
                _columnsJournalEntry.put("norretecNewStateString", new TableInfo.Column("norretecNewStateString", "TEXT", false, 0));
                _columnsJournalEntry.put("transactions", new TableInfo.Column("transactions", "TEXT", false, 0));
                _columnsJournalEntry.put("journalID", new TableInfo.Column("journalID", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysJournalEntry = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysJournalEntry.add(new TableInfo.ForeignKey("Journal", "CASCADE", "NO ACTION", Arrays.asList("journalID"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesJournalEntry = new HashSet<TableInfo.Index>(2);
                _indicesJournalEntry.add(new TableInfo.Index("index_JournalEntry_id", false, Arrays.asList("id")));
                _indicesJournalEntry.add(new TableInfo.Index("index_JournalEntry_journalID", false, Arrays.asList("journalID")));
                final TableInfo _infoJournalEntry = new TableInfo("JournalEntry", _columnsJournalEntry, _foreignKeysJournalEntry, _indicesJournalEntry);
                final TableInfo _existingJournalEntry = TableInfo.read(db, "JournalEntry");
                if (!_infoJournalEntry.equals(_existingJournalEntry)) {
                    throw new IllegalStateException("Migration didn't properly handle JournalEntry(com.norretec.sortlypro.objectlayer.entities.JournalEntry).\n"
                            + " Expected:\n" + _infoJournalEntry + "\n"
                            + " Found:\n" + _existingJournalEntry);
                }
                // CADropdownOption is checked last. It expects a cascade from CustomAttribute and
                // indexes on id and customAttributeID. When this passes, every table has matched
                // and the open continues to onOpen.
                final HashMap<String, TableInfo.Column> _columnsCADropdownOption = new HashMap<String, TableInfo.Column>(8);
                _columnsCADropdownOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCADropdownOption.put("objectID", new TableInfo.Column("objectID", "TEXT", false, 0));
                _columnsCADropdownOption.put("cloudID", new TableInfo.Column("cloudID", "INTEGER", false, 0));
                _columnsCADropdownOption.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsCADropdownOption.put("position", new TableInfo.Column("position", "INTEGER", false, 0));
                _columnsCADropdownOption.put("customAttributeID", new TableInfo.Column("customAttributeID", "INTEGER", false, 0));
                _columnsCADropdownOption.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
                _columnsCADropdownOption.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCADropdownOption = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysCADropdownOption.add(new TableInfo.ForeignKey("CustomAttribute", "CASCADE", "NO ACTION", Arrays.asList("customAttributeID"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCADropdownOption = new HashSet<TableInfo.Index>(2);
                _indicesCADropdownOption.add(new TableInfo.Index("index_CADropdownOption_id", false, Arrays.asList("id")));
                _indicesCADropdownOption.add(new TableInfo.Index("index_CADropdownOption_customAttributeID", false, Arrays.asList("customAttributeID")));
                final TableInfo _infoCADropdownOption = new TableInfo("CADropdownOption", _columnsCADropdownOption, _foreignKeysCADropdownOption, _indicesCADropdownOption);
                final TableInfo _existingCADropdownOption = TableInfo.read(db, "CADropdownOption");
                if (!_infoCADropdownOption.equals(_existingCADropdownOption)) {
                    throw new IllegalStateException("Migration didn't properly handle CADropdownOption(com.norretec.sortlypro.objectlayer.entities.CADropdownOption).\n"
                            + " Expected:\n" + _infoCADropdownOption + "\n"
                            + " Found:\n" + _existingCADropdownOption);
                }
            }
        }, "9dd4b3ef4c8354508b135dd2a6be232a", "c7b71c3df7894b3716f37af7b4a022e3");
        // The open helper configuration carries the context, the database name from Room's
        // configuration and the RoomOpenHelper as callback. That callback routes the create,
        // upgrade and open events to the delegate above. With a null name the platform helper
        // opens an in-memory database instead of a file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(migrationHelper).build();
        // The factory comes from the database builder's configuration, so the SQLite
        // implementation used is chosen there and not in this class.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties every table through the database DAO's clear methods, in one transaction.
     */
    @Override
    public void clearAllTables() {
        // getDatabaseDao builds its DAO on first use, so calling this before any other DAO access
        // still works.
        getDatabaseDao().clearAllTables();
    }

    /**
     * Room calls this once while setting up the database. The names must match the real table
     * names exactly, and only tables listed here report writes to observers. room_master_table is
     * left out because it is Room's own bookkeeping table.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "Node","Tag","ACLConfig","CustomAttribute","CustomAttributeValue","Photo","TagNodes","SearchWord","Thumb","SyncSession","SyncLogEntry","NodePhoto","Transaction","TransactionValue","Alert","Attachment","CustomAttributeValueAttachment","Journal","JournalEntry","CADropdownOption");
    }

    /**
     * Returns the NodeDao cache, building a NodeDao2 around this database on the first call. The
     * first null check skips the lock once the field is set.
     */
    @Override
    public NodeDao getNodeDao() {
        if (nodeDao != null) {
            return nodeDao;
        } else {
            // The lock on this database makes threads that all saw null build the DAO one at a
            // time. The second check inside stops a thread that waited on the lock from replacing
            // the instance the first thread stored.
            synchronized(this) {
                if(nodeDao == null) {
                    nodeDao = new NodeDao2(this);
                }
                return nodeDao;
            }
        }
    }

    /**
     * Returns the cached TagDao, building a TagDaoImpl on the first call, with the same
     * double-checked lock on this database.
     */
    @Override
    public TagDao getPhotoDao() {
        if (photoDao != null) {
            return photoDao;
        } else {
            synchronized(this) {
                if(photoDao == null) {
                    photoDao = new TagDaoImpl(this);
                }
                return photoDao;
            }
        }
    }

    /**
     * Returns the cached TagNodeDao, building a TagNodeDaoImpl around this database on the first
     * call.
     */
    @Override
    public TagNodeDao getTagDao() {
        if (tagDao != null) {
            return tagDao;
        } else {
            synchronized(this) {
                if(tagDao == null) {
                    tagDao = new TagNodeDaoImpl(this);
                }
                return tagDao;
            }
        }
    }

    /**
     * Returns the cached PhotoDao, building a PhotoDao2 on the first call under the lock on this
     * database.
     */
    @Override
    public PhotoDao getJournalDao() {
        if (journalDao != null) {
            return journalDao;
        } else {
            synchronized(this) {
                if(journalDao == null) {
                    journalDao = new PhotoDao2(this);
                }
                return journalDao;
            }
        }
    }

    /**
     * Returns the cached ObjectRecordDao, building an AclConfigDaoImpl around this database on the
     * first call.
     */
    @Override
    public ObjectRecordDao getJournalEntryDao() {
        if (journalEntryDao != null) {
            return journalEntryDao;
        } else {
            synchronized(this) {
                if(journalEntryDao == null) {
                    journalEntryDao = new AclConfigDaoImpl(this);
                }
                return journalEntryDao;
            }
        }
    }

    /**
     * Returns the cached AttributeDao, building a CustomAttributeDaoImpl on the first call under
     * the lock.
     */
    @Override
    public AttributeDao getCustomAttributeDao() {
        if (customAttributeDao != null) {
            return customAttributeDao;
        } else {
            synchronized(this) {
                if(customAttributeDao == null) {
                    customAttributeDao = new CustomAttributeDaoImpl(this);
                }
                return customAttributeDao;
            }
        }
    }

    /**
     * Returns the cached CustomAttributeValueDao, building a CustomAttributeValueDaoImpl on the
     * first call.
     */
    @Override
    public CustomAttributeValueDao getCustomAttributeValueDao() {
        if (customAttributeValueDao != null) {
            return customAttributeValueDao;
        } else {
            synchronized(this) {
                if(customAttributeValueDao == null) {
                    customAttributeValueDao = new CustomAttributeValueDaoImpl(this);
                }
                return customAttributeValueDao;
            }
        }
    }

    /**
     * Returns the cached ObjectListDao, building a NodeSearchDaoImpl around this database on the
     * first call.
     */
    @Override
    public ObjectListDao getCADropdownOptionDao() {
        if (cADropdownOptionDao != null) {
            return cADropdownOptionDao;
        } else {
            synchronized(this) {
                if(cADropdownOptionDao == null) {
                    cADropdownOptionDao = new NodeSearchDaoImpl(this);
                }
                return cADropdownOptionDao;
            }
        }
    }

    /**
     * Returns the cached ThumbDao, building a ThumbDaoImpl on the first call under the lock on
     * this database.
     */
    @Override
    public ThumbDao getTransactionDao() {
        if (transactionDao != null) {
            return transactionDao;
        } else {
            synchronized(this) {
                if(transactionDao == null) {
                    transactionDao = new ThumbDaoImpl(this);
                }
                return transactionDao;
            }
        }
    }

    /**
     * Returns the cached SyncSessionDao, building a SyncSessionDaoImpl around this database on the
     * first call.
     */
    @Override
    public SyncSessionDao getTransactionValueDao() {
        if (transactionValueDao != null) {
            return transactionValueDao;
        } else {
            synchronized(this) {
                if(transactionValueDao == null) {
                    transactionValueDao = new SyncSessionDaoImpl(this);
                }
                return transactionValueDao;
            }
        }
    }

    /**
     * Returns the cached NorretecObjectDao, building a SyncLogEntryDaoImpl on the first call.
     */
    @Override
    public NorretecObjectDao getSyncLogEntryDao() {
        if (syncLogEntryDao != null) {
            return syncLogEntryDao;
        } else {
            synchronized(this) {
                if(syncLogEntryDao == null) {
                    syncLogEntryDao = new SyncLogEntryDaoImpl(this);
                }
                return syncLogEntryDao;
            }
        }
    }

    /**
     * Returns the cached ItemTagDao, building a NodePhotoDao around this database on the first
     * call.
     */
    @Override
    public ItemTagDao getMigrationDao() {
        if (migrationDao != null) {
            return migrationDao;
        } else {
            synchronized(this) {
                if(migrationDao == null) {
                    migrationDao = new NodePhotoDao(this);
                }
                return migrationDao;
            }
        }
    }

    /**
     * Returns the cached DatabaseDao, building an ObjectDatabaseImpl on the first call.
     * clearAllTables goes through this getter, so clearing the database may be what creates it.
     */
    @Override
    public DatabaseDao getDatabaseDao() {
        if (databaseDao != null) {
            return databaseDao;
        } else {
            synchronized(this) {
                if(databaseDao == null) {
                    databaseDao = new ObjectDatabaseImpl(this);
                }
                return databaseDao;
            }
        }
    }

    /**
     * Returns the cached RowDao, building a TransactionDaoImpl around this database on the first
     * call.
     */
    @Override
    public RowDao getObjectDao() {
        if (objectDao != null) {
            return objectDao;
        } else {
            synchronized(this) {
                if(objectDao == null) {
                    objectDao = new TransactionDaoImpl(this);
                }
                return objectDao;
            }
        }
    }

    /**
     * Returns the cached CloudDao, building a TransactionValueDao around this database on the
     * first call.
     */
    @Override
    public CloudDao getResourceDao() {
        if (resourceDao != null) {
            return resourceDao;
        } else {
            synchronized(this) {
                if(resourceDao == null) {
                    resourceDao = new TransactionValueDao(this);
                }
                return resourceDao;
            }
        }
    }

    /**
     * Returns the cached TransactionDao, building an AlertDaoImpl on the first call under the lock
     * on this database.
     */
    @Override
    public TransactionDao getExtraDao() {
        if (extraDao != null) {
            return extraDao;
        } else {
            synchronized(this) {
                if(extraDao == null) {
                    extraDao = new AlertDaoImpl(this);
                }
                return extraDao;
            }
        }
    }

    /**
     * Returns the cached ObjectDao, building a CADropdownOptionDao around this database on the
     * first call.
     */
    @Override
    public ObjectDao getNodePhotoDao() {
        if (nodePhotoDao != null) {
            return nodePhotoDao;
        } else {
            synchronized(this) {
                if(nodePhotoDao == null) {
                    nodePhotoDao = new CADropdownOptionDao(this);
                }
                return nodePhotoDao;
            }
        }
    }

    /**
     * Returns the cached ItemDao, building a JournalEntryDaoImpl on the first call under the lock.
     */
    @Override
    public ItemDao getCustomAttributeValueAttachmentDao() {
        if (customAttributeValueAttachmentDao != null) {
            return customAttributeValueAttachmentDao;
        } else {
            synchronized(this) {
                if(customAttributeValueAttachmentDao == null) {
                    customAttributeValueAttachmentDao = new JournalEntryDaoImpl(this);
                }
                return customAttributeValueAttachmentDao;
            }
        }
    }

    /**
     * Returns the cached EntityDao, building a CustomAttributeValueAttachmentDaoImpl around this
     * database on the first call.
     */
    @Override
    public EntityDao getAlertDao() {
        if (alertDao != null) {
            return alertDao;
        } else {
            synchronized(this) {
                if(alertDao == null) {
                    alertDao = new CustomAttributeValueAttachmentDaoImpl(this);
                }
                return alertDao;
            }
        }
    }

    /**
     * Returns the cached JournalDao, building a JournalDaoImpl on the first call under the lock on
     * this database.
     */
    @Override
    public JournalDao getAttachmentDao() {
        if (attachmentDao != null) {
            return attachmentDao;
        } else {
            synchronized(this) {
                if(attachmentDao == null) {
                    attachmentDao = new JournalDaoImpl(this);
                }
                return attachmentDao;
            }
        }
    }

    /**
     * Returns the cached AttachmentDao, building an AttachmentDaoImpl around this database on the
     * first call. Like every getter here, it locks on this database and not on a private object,
     * so it waits on any other code synchronizing on the same instance.
     */
    @Override
    public AttachmentDao getSyncSessionDao() {
        if (syncSessionDao != null) {
            return syncSessionDao;
        } else {
            synchronized(this) {
                if(syncSessionDao == null) {
                    syncSessionDao = new AttachmentDaoImpl(this);
                }
                return syncSessionDao;
            }
        }
    }
}
