/*
 * Defines the app's Room database: its schema migrations from version 1 to 8, one shared instance
 * built on first use, and abstract DAO getters that Room implements. Callers reach the instance
 * through Companion.getInstance or the static getInstance, and the first access runs
 * BuildDatabase, which reads each migration through its getter. Each migration runs raw SQL that
 * creates tables and indices and adds columns. Two of them rebuild a table by copying its rows, so
 * that the table's constraints can change. The lazy holder is declared above the migration fields,
 * but it is only read through static methods, after class initialization has set every field.
 */
package com.norretec.sortlypro.objectlayer;

import kotlin.text.StringsKt;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;


import com.norretec.sortlypro.objectlayer.dao.AttachmentDao;
import com.norretec.sortlypro.objectlayer.dao.CADropdownOptionDao;
import com.norretec.sortlypro.objectlayer.dao.CloudDao;
import com.norretec.sortlypro.objectlayer.dao.AttributeDao;
import com.norretec.sortlypro.objectlayer.dao.CustomAttributeValueDao;
import com.norretec.sortlypro.objectlayer.dao.DatabaseDao;
import com.norretec.sortlypro.objectlayer.dao.EntityDao;
import com.norretec.sortlypro.objectlayer.dao.ItemDao;
import com.norretec.sortlypro.objectlayer.dao.ItemTagDao;
import com.norretec.sortlypro.objectlayer.dao.JournalDao;
import com.norretec.sortlypro.objectlayer.dao.NodeDao;
import com.norretec.sortlypro.objectlayer.dao.ObjectDao;
import com.norretec.sortlypro.objectlayer.dao.ObjectListDao;
import com.norretec.sortlypro.objectlayer.dao.ObjectRecordDao;
import com.norretec.sortlypro.objectlayer.dao.PhotoDao;
import com.norretec.sortlypro.objectlayer.dao.RowDao;
import com.norretec.sortlypro.objectlayer.dao.NorretecObjectDao;
import com.norretec.sortlypro.objectlayer.dao.SyncSessionDao;
import com.norretec.sortlypro.objectlayer.dao.TagDao;
import com.norretec.sortlypro.objectlayer.dao.TagNodeDao;
import com.norretec.sortlypro.objectlayer.dao.ThumbDao;
import com.norretec.sortlypro.objectlayer.dao.TransactionDao;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract so that Room generates the concrete subclass and the DAO implementations; this class
 * adds only the shared instance and the migration set.
 */
public abstract class NorretecProDB extends RoomDatabase {

    /**
     * The holder through which Java callers reach getInstance; the private constructor makes this
     * field its only instance.
     */
    public static final Companion Companion = new Companion();

    // The database is built on first access, with all schema migrations registered
    private static final Lazy<NorretecProDB> databaseLazy = LazyKt.lazy(BuildDatabase.INSTANCE);

    /**
     * Room runs a Migration whose start matches the stored version, then chains onward. A database
     * stored at version 5 runs migration5To6, then migration6To7, then migration7To8. A fresh
     * install builds the current schema directly and runs none of them.
     */
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NotNull final SupportSQLiteDatabase database) {
            // Each migrate begins with this check, which throws before any SQL runs if the
            // database argument is null.
            Intrinsics.checkParameterIsNotNull(database, "database");
            // AUTOINCREMENT stops SQLite from reusing the id of a deleted session for a new row.
            database.execSQL("CREATE TABLE `SyncSession` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`uuid` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER)");
            // Each log entry points at its session through sessionId, and the cascade deletes a
            // session's entries along with the session.
            database.execSQL("CREATE TABLE `SyncLogEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action` TEXT, `objectInstance` TEXT, `objectName` TEXT, `response` TEXT, `createdAt` INTEGER, `updatedAt` INTEGER, `isSuccessful` INTEGER NOT NULL, `error` TEXT, `sessionId` INTEGER, FOREIGN KEY(`sessionId`) REFERENCES `SyncSession`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // The composite key lets a lookup filtered by sessionId read that session's entries
            // already in id order.
            database.execSQL("CREATE INDEX `index_SyncLogEntry_sessionId_id` ON `SyncLogEntry` (`sessionId`, `id`)");
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NotNull final SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // NodePhoto is a link table, so deleting a node or a photo removes only the link rows
            // that refer to it.
            database.execSQL("CREATE TABLE `NodePhoto` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `photoId` INTEGER, `nodeId` INTEGER, `order` INTEGER, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`photoId`) REFERENCES `Photo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_NodePhoto_id` ON `NodePhoto` (`id`)");
            database.execSQL("CREATE INDEX `index_NodePhoto_nodeId` ON `NodePhoto` (`nodeId`)");
            database.execSQL("CREATE INDEX `index_NodePhoto_photoId` ON `NodePhoto` (`photoId`)");

            // Existing Node rows get NULL in the new sID column.
            database.execSQL("ALTER TABLE Node ADD COLUMN sID TEXT");
            // Photo is rebuilt to gain its foreign key. Its rows are copied out first because the
            // DROP below discards them, and CREATE TABLE AS copies data but no constraints or
            // indices.
            database.execSQL("CREATE TABLE PhotoCopy AS SELECT * FROM Photo");
            database.execSQL("DROP TABLE Photo");
            // ON DELETE SET NULL means deleting a node keeps its photos and only clears their
            // nodeId.
            database.execSQL("CREATE TABLE `Photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `nodeId` INTEGER, `cloudUrl` TEXT, `localUrl` TEXT, `order` INTEGER, `isChanged` INTEGER NOT NULL, `cloudEncrypted` INTEGER, `cloudEncryptionKeyVersion` TEXT, `size` INTEGER, `type` INTEGER, `relativeFilePath` TEXT, `readOnly` INTEGER, `cloudUpdatedAt` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
            // This index is created on the new table, because dropping the old Photo removed the
            // indices it had.
            database.execSQL("CREATE INDEX `index_Photo_nodeId` ON `Photo` (`nodeId`)");
            // SELECT * matches columns by position. The old Photo must therefore have had these
            // same 16 columns in this order, or the insert fails or puts values into the wrong
            // columns.
            database.execSQL("INSERT INTO Photo SELECT * FROM PhotoCopy");
            database.execSQL("DROP TABLE PhotoCopy");
        }
    };

    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NotNull final SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // Adds objectID to Node, Photo and Tag; rows already in these tables read NULL for it.
            database.execSQL("ALTER TABLE Node ADD COLUMN objectID TEXT");
            database.execSQL("ALTER TABLE Photo ADD COLUMN objectID TEXT");
            database.execSQL("ALTER TABLE Tag ADD COLUMN objectID TEXT");
            // Transaction is an SQL keyword, so the table name is backquoted here and wherever it
            // is altered later.
            database.execSQL("CREATE TABLE `Transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `changes` TEXT, `createdAt` INTEGER, `movedQuantity` INTEGER, `type` TEXT, `resourceObjectID` TEXT, `resourceCloudID` INTEGER, `resourceName` TEXT, `attributeNames` TEXT, `objectID` TEXT)");
            // TransactionValue links to Transaction through two separate columns, and deleting a
            // transaction removes value rows linked through either of them.
            database.execSQL("CREATE TABLE `TransactionValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `boolValue` INTEGER NOT NULL, `codeTypeValue` TEXT, `dateValue` INTEGER, `integerValue` INTEGER, `floatValue` REAL, `stringValue` TEXT, `photoObjectIDs` TEXT, `tagObjectIDs` TEXT, `parentFolderObjectID` TEXT, `parentFolderCloudID` INTEGER, `photoCloudIDs` TEXT, `tagCloudIDs` TEXT, `parentFolderName` TEXT, `customAttributeCloudId` INTEGER, `transactionId` INTEGER, `transactionIdForOldValue` INTEGER, FOREIGN KEY(`transactionId`) REFERENCES `Transaction`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`transactionIdForOldValue`) REFERENCES `Transaction`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_TransactionValue_id` ON `TransactionValue` (`id`)");
            database.execSQL("CREATE INDEX `index_TransactionValue_transactionId` ON `TransactionValue` (`transactionId`)");
            database.execSQL("CREATE INDEX `index_TransactionValue_transactionIdForOldValue` ON `TransactionValue` (`transactionIdForOldValue`)");
        }
    };

    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NotNull final SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // Alert rows are removed with their node or with their custom attribute value.
            // migration7To8 keeps CustomAttributeValue ids when it rebuilds that table, so these
            // links still resolve afterwards.
            database.execSQL("CREATE TABLE `Alert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudID` INTEGER NOT NULL, `customAttributeValueId` INTEGER, `nodeId` INTEGER, `createdAt` INTEGER, `groups` TEXT, `isChanged` INTEGER NOT NULL, `selfAlert` INTEGER NOT NULL, `thresholdIntegerValue` INTEGER, `thresholdInterval` TEXT, `thresholdMethod` TEXT, `triggerableType` TEXT, `type` TEXT, `updatedAt` INTEGER, `users` TEXT, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`customAttributeValueId`) REFERENCES `CustomAttributeValue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_Alert_nodeId` ON `Alert` (`nodeId`)");
            database.execSQL("CREATE INDEX `index_Alert_customAttributeValueId` ON `Alert` (`customAttributeValueId`)");
            database.execSQL("CREATE INDEX `index_Alert_id` ON `Alert` (`id`)");
        }
    };

    private static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NotNull final SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // Attachment has no foreign key of its own; it is tied to values only through the link
            // table below.
            database.execSQL("CREATE TABLE `Attachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachmentID` TEXT, `cloudID` INTEGER, `cloudURL` TEXT, `fileName` TEXT, `mimeType` TEXT, `size` INTEGER, `storage` TEXT, `relativeFilePath` TEXT, `createdAt` INTEGER )");
            database.execSQL("CREATE INDEX `index_Attachment_id` ON `Attachment` (`id`)");
            // Deleting an attachment or a custom attribute value removes only the link rows that
            // refer to it.
            database.execSQL("CREATE TABLE `CustomAttributeValueAttachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachmentId` INTEGER, `customAttributeValueId` INTEGER, FOREIGN KEY(`attachmentId`) REFERENCES `Attachment`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`customAttributeValueId`) REFERENCES `CustomAttributeValue`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_CustomAttributeValueAttachment_attachmentId` ON `CustomAttributeValueAttachment` (`attachmentId`)");
            database.execSQL("CREATE INDEX `index_CustomAttributeValueAttachment_customAttributeValueId` ON `CustomAttributeValueAttachment` (`customAttributeValueId`)");
            database.execSQL("CREATE INDEX `index_CustomAttributeValueAttachment_id` ON `CustomAttributeValueAttachment` (`id`)");
        }
    };

    private static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NotNull final SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // Up to the Journal tables, this step only adds columns with no default. Existing rows
            // read NULL in every new column, version included, and no data is copied.
            database.execSQL("ALTER TABLE Alert ADD COLUMN objectID TEXT");
            database.execSQL("ALTER TABLE Alert ADD COLUMN version INTEGER");

            database.execSQL("ALTER TABLE Attachment ADD COLUMN objectID TEXT");

            database.execSQL("ALTER TABLE CustomAttribute ADD COLUMN objectID TEXT");

            database.execSQL("ALTER TABLE CustomAttributeValue ADD COLUMN objectID TEXT");
            database.execSQL("ALTER TABLE CustomAttributeValue ADD COLUMN version INTEGER");
            database.execSQL("ALTER TABLE CustomAttributeValue ADD COLUMN customAttributeObjectID TEXT");
            database.execSQL("ALTER TABLE CustomAttributeValue ADD COLUMN nodeObjectID TEXT");

            database.execSQL("ALTER TABLE Node ADD COLUMN version INTEGER");
            database.execSQL("ALTER TABLE Node ADD COLUMN quantityChange INTEGER");

            database.execSQL("ALTER TABLE Photo ADD COLUMN attachmentID TEXT");
            database.execSQL("ALTER TABLE Photo ADD COLUMN storage TEXT");

            database.execSQL("ALTER TABLE Tag ADD COLUMN version INTEGER");

            database.execSQL("ALTER TABLE `Transaction` ADD COLUMN resourceID TEXT");

            database.execSQL("ALTER TABLE TransactionValue ADD COLUMN parentFolderResourceID TEXT");
            database.execSQL("ALTER TABLE TransactionValue ADD COLUMN photoResourceIDs TEXT");
            database.execSQL("ALTER TABLE TransactionValue ADD COLUMN tagResourceIDs TEXT");

            // rollbackOnFailure is NOT NULL with no default, so every insert into Journal must
            // supply it.
            database.execSQL("CREATE TABLE `Journal` (`id` INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `objectID` TEXT, " +
                    "`type` TEXT, `rollbackOnFailure` INTEGER NOT NULL)");

            // Entries belong to a journal through journalID, and the cascade deletes them together
            // with their journal.
            database.execSQL("CREATE TABLE `JournalEntry` (`id` INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT NOT NULL, `objectID` TEXT, `createdAt` INTEGER, " +
                    "`version` INTEGER, `resourceID` TEXT, " +
                    "`resourceType` TEXT, `type` TEXT, `norretecOldStateString` TEXT, " +
                    "`norretecNewStateString` TEXT, `transactions` TEXT, `journalID` INTEGER, " +
                    "FOREIGN KEY(`journalID`) REFERENCES `Journal`(`id`) ON UPDATE NO ACTION " +
                    "ON DELETE CASCADE )");
            database.execSQL("CREATE INDEX `index_JournalEntry_id` ON `JournalEntry` (`id`)");
            database.execSQL("CREATE INDEX `index_JournalEntry_journalID` ON `JournalEntry` (`journalID`)");

        }
    };

    private static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NotNull final SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // Dropdown options belong to a custom attribute and are deleted with it. This table is
            // created before the CustomAttributeValue rebuild, whose new caDropdownOptionID column
            // refers to it.
            database.execSQL("CREATE TABLE `CADropdownOption` " +
                    "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`objectID` TEXT, " +
                    "`cloudID` INTEGER, " +
                    "`name` TEXT, " +
                    "`position` INTEGER, " +
                    "`customAttributeID` INTEGER, " +
                    "`createdAt` INTEGER, " +
                    "`updatedAt` INTEGER, " +
                    "FOREIGN KEY(`customAttributeID`) REFERENCES `CustomAttribute`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // Deleting a custom attribute has to find its options through customAttributeID, and
            // this index serves that lookup.
            database.execSQL("CREATE INDEX `index_CADropdownOption_customAttributeID` ON `CADropdownOption` (`customAttributeID`)");
            database.execSQL("CREATE INDEX `index_CADropdownOption_id` ON `CADropdownOption` (`id`)");

            // SQLite cannot add a foreign key to an existing table, so the table is copied and replaced
            database.execSQL(StringsKt.replaceIndent(
                    "\n"
                    + "                    CREATE TABLE `CustomAttributeValueCopy` (\n"
                    + "                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                    + "                        `cloudId` INTEGER NOT NULL,\n"
                    + "                        `customAttributeObjectID` TEXT,\n"
                    + "                        `customAttributeId` INTEGER,\n"
                    + "                        `nodeId` INTEGER,\n"
                    + "                        `nodeObjectID` TEXT,\n"
                    + "                        `caDropdownOptionID` INTEGER,\n"
                    + "                        `objectID` TEXT,\n"
                    + "                        `version` INTEGER,\n"
                    + "                        `attributeFloatValue` REAL,\n"
                    + "                        `attributeIntegerValue` INTEGER,\n"
                    + "                        `attributeBoolValue` INTEGER,\n"
                    + "                        `attributeCodeTypeValue` TEXT,\n"
                    + "                        `attributeStringValue` TEXT,\n"
                    + "                        `attributeDateValue` INTEGER,\n"
                    + "                        `isDefaultValue` INTEGER NOT NULL,\n"
                    + "                        `isChanged` INTEGER NOT NULL,\n"
                    + "                        `createdAt` INTEGER,\n"
                    + "\n"
                    + "                        FOREIGN KEY(`customAttributeId`) REFERENCES `CustomAttribute`(`id`)\n"
                    + "                        ON UPDATE NO ACTION ON DELETE CASCADE,\n"
                    + "\n"
                    + "                        FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`)\n"
                    + "                        ON UPDATE NO ACTION ON DELETE CASCADE,\n"
                    + "\n"
                    + "                        FOREIGN KEY(`caDropdownOptionID`) REFERENCES `CADropdownOption`(`id`)\n"
                    + "                        ON UPDATE NO ACTION ON DELETE SET NULL\n"
                    + "                    )\n"
                    + "                ",
                    " "));

            // Unlike the Photo rebuild, the old table lacks caDropdownOptionID, so both sides name
            // each column and every existing row gets NULL for it. Keeping id preserves the
            // references from Alert and CustomAttributeValueAttachment. A database coming from
            // version 6 has already run migration6To7, which added objectID, version,
            // customAttributeObjectID and nodeObjectID, so every selected column exists.
            // replaceIndent strips the shared leading whitespace and the blank first and last
            // lines, then indents each line with one space, which SQLite ignores.
            database.execSQL(StringsKt.replaceIndent(
                    "\n"
                    + "                    INSERT INTO CustomAttributeValueCopy (\n"
                    + "                        id, cloudId,\n"
                    + "                        customAttributeObjectID, customAttributeId,\n"
                    + "                        nodeId, nodeObjectID,\n"
                    + "                        caDropdownOptionID,\n"
                    + "                        objectID, version,\n"
                    + "                        attributeFloatValue, attributeIntegerValue, attributeBoolValue,\n"
                    + "                        attributeCodeTypeValue, attributeStringValue,\n"
                    + "                        attributeDateValue,\n"
                    + "                        isDefaultValue,\n"
                    + "                        isChanged,\n"
                    + "                        createdAt\n"
                    + "                    )\n"
                    + "                    SELECT id, cloudId,\n"
                    + "                        customAttributeObjectID, customAttributeId,\n"
                    + "                        nodeId, nodeObjectID,\n"
                    + "                        NULL as caDropdownOptionID,\n"
                    + "                        objectID, version,\n"
                    + "                        attributeFloatValue, attributeIntegerValue, attributeBoolValue,\n"
                    + "                        attributeCodeTypeValue, attributeStringValue,\n"
                    + "                        attributeDateValue,\n"
                    + "                        isDefaultValue,\n"
                    + "                        isChanged,\n"
                    + "                        createdAt\n"
                    + "                    FROM CustomAttributeValue\n"
                    + "                ",
                    " "));
            // The drop must come after the copy, since it discards every row of the old table.
            database.execSQL("DROP TABLE CustomAttributeValue");
            // Other tables' foreign keys refer to CustomAttributeValue by name, so once the copy
            // takes that name those references resolve to it.
            database.execSQL("ALTER TABLE CustomAttributeValueCopy RENAME TO CustomAttributeValue");
            // Dropping the old table also dropped its indices, and the copy was created without
            // any, so the indices are built here on the renamed table.
            database.execSQL("CREATE INDEX `index_CustomAttributeValue_nodeId` ON `CustomAttributeValue` (`nodeId`)");
            database.execSQL("CREATE INDEX `index_CustomAttributeValue_isChanged` ON `CustomAttributeValue` (`isChanged`)");
            database.execSQL("CREATE INDEX `index_CustomAttributeValue_customAttributeId` ON `CustomAttributeValue` (`customAttributeId`)");
            // Clearing caDropdownOptionID when an option is deleted has to find the values that
            // point at it, and this index serves that lookup.
            database.execSQL("CREATE INDEX `index_CustomAttributeValue_caDropdownOptionID` ON `CustomAttributeValue` (`caDropdownOptionID`)");

        }
    };

    /**
     * The same instance as Companion.getInstance(), reachable from Kotlin, which cannot call
     * members through a Java class's Companion field.
     */
    public static NorretecProDB getInstance() {
        return Companion.getInstance();
    }

    /**
     * LazyKt.lazy with no mode argument is synchronized, so BuildDatabase runs at most once even
     * when threads race on the first getValue. Every caller then shares that one instance.
     */
    public static final Lazy<NorretecProDB> getDatabaseLazy() {
        return databaseLazy;
    }

    /**
     * BuildDatabase reads the migration fields through these getters and passes them to Room in
     * version order.
     */
    public static final Migration getMigration1To2() {
        return migration1To2;
    }

    public static final Migration getMigration2To3() {
        return migration2To3;
    }

    public static final Migration getMigration3To4() {
        return migration3To4;
    }

    public static final Migration getMigration4To5() {
        return migration4To5;
    }

    public static final Migration getMigration5To6() {
        return migration5To6;
    }

    public static final Migration getMigration6To7() {
        return migration6To7;
    }

    public static final Migration getMigration7To8() {
        return migration7To8;
    }

    /**
     * Room generates the body of each abstract getter below. The declared return type, not the
     * method name, decides which DAO a caller receives.
     */
    public abstract AttachmentDao getSyncSessionDao();

    public abstract EntityDao getAlertDao();

    public abstract JournalDao getAttachmentDao();

    public abstract ItemDao getCustomAttributeValueAttachmentDao();

    public abstract ObjectDao getNodePhotoDao();

    public abstract NodeDao getNodeDao();

    public abstract TagDao getPhotoDao();

    public abstract TagNodeDao getTagDao();

    public abstract PhotoDao getJournalDao();

    public abstract ObjectRecordDao getJournalEntryDao();

    public abstract AttributeDao getCustomAttributeDao();

    public abstract CustomAttributeValueDao getCustomAttributeValueDao();

    public abstract ObjectListDao getCADropdownOptionDao();

    public abstract ThumbDao getTransactionDao();

    public abstract SyncSessionDao getTransactionValueDao();

    public abstract NorretecObjectDao getSyncLogEntryDao();

    public abstract ItemTagDao getMigrationDao();

    public abstract DatabaseDao getDatabaseDao();

    public abstract RowDao getObjectDao();

    public abstract CloudDao getResourceDao();

    public abstract TransactionDao getExtraDao();

    /**
     * Holds the shared-instance accessor for Java callers; the static getInstance above delegates
     * to it.
     */
    public static final class Companion {

        /**
         * Private, so the Companion field of the outer class holds the only instance.
         */
        private Companion() {}

        /**
         * The first call builds the database. NorretecApplication's instance must already be
         * available at that point.
         */
        public final NorretecProDB getInstance() {
            // Later calls return the instance already built, without running BuildDatabase again.
            return NorretecProDB.getDatabaseLazy().getValue();
        }
    }
}
