/*
 * Tests the Room database that NorretecProDB opens. One test covers a fresh install, one covers
 * migrating a hand-built version 1 file with rows, and one covers the all-or-nothing behaviour of
 * DatabaseDao.runInTransaction. The first two go straight to SupportSQLiteDatabase for the
 * version, the file name and raw counts. The transaction test goes through the DAO and tag helpers
 * instead. Each test relies on AppTestRule for the app and the database, and the migration test
 * writes its file before anything in that test opens the database.
 */
package com.norretec.sortlypro.objectlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norretec.sortlypro.objectlayer.dao.DatabaseDao;
import com.norretec.sortlypro.objectlayer.extensions.TagStoreTest;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NorretecProDBTest {
    @Rule public AppTestRule app = new AppTestRule();

    /**
     * Runs a one-row, one-column query and returns that column as a long. The queries passed here
     * are all count(*) selects, which always return exactly one row, so moveToFirst always lands
     * on a row. try-with-resources closes the cursor even when an assertion fails later.
     */
    private static long count(SupportSQLiteDatabase db, String sql) {
        try (Cursor c = db.query(sql)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void freshInstallOpensVersion8() {
        // Opening the writable database makes Room create the schema from scratch, at the current
        // version, when no file exists yet.
        SupportSQLiteDatabase db = NorretecProDB.Companion.getInstance().getOpenHelper().getWritableDatabase();
        assertEquals(8, db.getVersion());
        assertEquals("norretec_pro_db.db", new File(db.getPath()).getName());
        // android_metadata, sqlite_sequence and room_master_table are bookkeeping tables added by
        // Android, SQLite AUTOINCREMENT and Room. Leaving them out means the 20 counts only the
        // app's own tables.
        assertEquals(20, count(db, "SELECT count(*) FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence','room_master_table')"));
    }

    @Test
    public void version1IsMigratedTo8WithItsRows() {
        // getDatabasePath gives the same file name that Room opens, so the file written here is
        // the one migrated below.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("norretec_pro_db.db");
        // openOrCreateDatabase fails if the databases directory does not exist yet, so it is
        // created first.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema is copied column for column. The migrations start from exactly
        // these tables, so any differing column could make a migration step fail.
        v1.execSQL("CREATE TABLE `Node` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `clonedFromCloudId` INTEGER, `parentId` INTEGER, `tags` TEXT, `customSort` INTEGER NOT NULL, `hasChanged` INTEGER NOT NULL, `leafItem` INTEGER NOT NULL, `level` INTEGER NOT NULL, `price` REAL, `quantity` INTEGER, `readOnly` INTEGER NOT NULL, `size` INTEGER NOT NULL, `totalValue` REAL, `quantityDelta` INTEGER, `clonedFromIdentifier` TEXT, `cloneIdentifier` TEXT, `localAncestry` TEXT, `name` TEXT, `notes` TEXT, `qrURL` TEXT, `qrUUID` TEXT, `qrURLCodeType` TEXT, `qrURLExtra` TEXT, `qrUUIDExtra` TEXT, `qrURLExtraCodeType` TEXT, `updatedKeys` TEXT, `cloudUpdatedAt` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, FOREIGN KEY(`parentId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL("CREATE INDEX `index_Node_parentId_id` ON `Node` (`parentId`, `id`)");
        v1.execSQL("CREATE TABLE `Tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `name` TEXT, `isChanged` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER)");
        v1.execSQL("CREATE TABLE `ACLConfig` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `permissions` INTEGER NOT NULL, `nodeId` INTEGER NOT NULL, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL("CREATE INDEX `index_ACLConfig_nodeId` ON `ACLConfig` (`nodeId`)");
        v1.execSQL("CREATE TABLE `CustomAttribute` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `defaultValueId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `entityClass` TEXT, `kind` TEXT, `name` TEXT, `placeholder` TEXT, `postfix` TEXT, `reminder` INTEGER NOT NULL, `reminderInterval` TEXT, `reminderType` TEXT, `required` INTEGER NOT NULL, `searchable` INTEGER NOT NULL, `scannable` INTEGER NOT NULL, `attributeTargetType` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER)");
        v1.execSQL("CREATE TABLE `CustomAttributeValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `customAttributeId` INTEGER, `nodeId` INTEGER, `attributeFloatValue` REAL, `attributeIntegerValue` INTEGER, `attributeBoolValue` INTEGER, `attributeCodeTypeValue` TEXT, `attributeStringValue` TEXT, `attributeDateValue` INTEGER, `isDefaultValue` INTEGER NOT NULL, `isChanged` INTEGER NOT NULL, `createdAt` INTEGER, FOREIGN KEY(`customAttributeId`) REFERENCES `CustomAttribute`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL("CREATE TABLE `Photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cloudId` INTEGER NOT NULL, `nodeId` INTEGER, `cloudUrl` TEXT, `localUrl` TEXT, `order` INTEGER, `isChanged` INTEGER NOT NULL, `cloudEncrypted` INTEGER, `cloudEncryptionKeyVersion` TEXT, `size` INTEGER, `type` INTEGER, `relativeFilePath` TEXT, `readOnly` INTEGER, `cloudUpdatedAt` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER)");
        v1.execSQL("CREATE TABLE `TagNodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tagId` INTEGER NOT NULL, `nodeId` INTEGER NOT NULL, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagId`) REFERENCES `Tag`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL("CREATE INDEX `index_TagNodes_nodeId` ON `TagNodes` (`nodeId`)");
        v1.execSQL("CREATE INDEX `index_TagNodes_tagId` ON `TagNodes` (`tagId`)");
        v1.execSQL("CREATE TABLE `SearchWord` (`targetId` INTEGER NOT NULL, `searchWord` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetColumn` TEXT NOT NULL, `nodeId` INTEGER NOT NULL, PRIMARY KEY(`targetId`, `searchWord`, `targetType`, `targetColumn`, `nodeId`), FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL("CREATE INDEX `index_SearchWord_nodeId` ON `SearchWord` (`nodeId`)");
        v1.execSQL("CREATE TABLE `Thumb` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nodeId` INTEGER, `bytes` BLOB, FOREIGN KEY(`nodeId`) REFERENCES `Node`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL("CREATE INDEX `index_Thumb_nodeId` ON `Thumb` (`nodeId`)");
        // Shelf (id 1) is a root folder and Drill (id 2) is an item under it with quantity 3. The
        // photo and the Serial value both point at Drill, so the checks below can confirm these
        // rows survive.
        v1.execSQL("INSERT INTO Node (id, cloudId, customSort, hasChanged, leafItem, level, readOnly, size, name, quantity) VALUES (1, 0, 0, 0, 0, 0, 0, 0, 'Shelf', NULL)");
        v1.execSQL("INSERT INTO Node (id, cloudId, parentId, customSort, hasChanged, leafItem, level, readOnly, size, name, quantity) VALUES (2, 0, 1, 0, 0, 1, 0, 0, 0, 'Drill', 3)");
        v1.execSQL("INSERT INTO Photo (id, cloudId, nodeId, isChanged, `order`) VALUES (1, 7, 2, 0, 0)");
        v1.execSQL("INSERT INTO CustomAttribute (id, cloudId, companyId, defaultValueId, position, reminder, required, searchable, scannable, name) VALUES (1, 5, 1, 0, 0, 0, 0, 0, 0, 'Serial')");
        v1.execSQL("INSERT INTO CustomAttributeValue (id, cloudId, customAttributeId, nodeId, attributeStringValue, isDefaultValue, isChanged) VALUES (1, 0, 1, 2, 'SN-1', 0, 0)");
        // setVersion writes SQLite's user_version. Room reads this value when it opens the file
        // and runs the migrations from 1 up to 8.
        v1.setVersion(1);
        // Closing releases the file so that Room's helper opens it fresh and sees version 1.
        v1.close();

        NorretecProDB db = NorretecProDB.Companion.getInstance();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertEquals(8, sql.getVersion());
        Node drill = OffMain.call(() -> db.getNodeDao().getNodeById(2));
        assertEquals("Drill", drill.getName());
        assertEquals(Long.valueOf(3), drill.getQuantity());
        // clientVersion reads back as 1, the id of Shelf, which was Drill's parentId in the
        // version 1 row.
        assertEquals(Long.valueOf(1), drill.getClientVersion());
        assertEquals(1, count(sql, "SELECT count(*) FROM Photo WHERE cloudId = 7 AND nodeId = 2"));
        // caDropdownOptionID is absent from the version 1 CustomAttributeValue table, so this
        // check needs the column the migration adds, left NULL for the old row.
        assertEquals(1, count(sql, "SELECT count(*) FROM CustomAttributeValue WHERE attributeStringValue = 'SN-1' AND caDropdownOptionID IS NULL"));
        // CADropdownOption is missing from the hand-built schema, so finding it shows a migration
        // created it.
        assertTrue(count(sql, "SELECT count(*) FROM sqlite_master WHERE name = 'CADropdownOption'") == 1);
    }

    @Test
    public void runInTransactionKeepsAllOfTheBlockOrNothing() {
        OffMain.call(() -> {
            DatabaseDao dao = NorretecProDB.Companion.getInstance().getDatabaseDao();
            // The first block returns normally, so both tags are committed and the count is 2.
            dao.runInTransaction(() -> {
                TagStoreTest.tag("Garage");
                TagStoreTest.tag("Shed");
                return Unit.INSTANCE;
            });
            assertEquals(2, OffMain.count("SELECT count(*) FROM Tag"));
            try {
                // Attic is inserted and the block then throws. The count staying at 2 shows that
                // the insert was rolled back with the failed block.
                dao.runInTransaction(() -> {
                    TagStoreTest.tag("Attic");
                    throw new IllegalStateException("stopped half way");
                });
                // fail() throws AssertionError, which the IllegalStateException catch does not
                // swallow, so the test fails if runInTransaction returns normally.
                fail();
            } catch (IllegalStateException expected) {
                assertEquals(2, OffMain.count("SELECT count(*) FROM Tag"));
            }
            return null;
        });
    }
}
