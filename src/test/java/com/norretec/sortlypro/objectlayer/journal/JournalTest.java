/*
 * Checks that edits made through the object layer write Journal rows of the expected types, with
 * one JournalEntry row per changed resource, and that creates, quantity changes, moves and deletes
 * also write Transaction rows. Before each test, synced() sets up the object layer and marks the
 * first sync complete, and each test body runs inside OffMain.call. The query helpers read the
 * Journal, JournalEntry and Transaction tables in id order, so the assertions index journals by
 * the order they were written. edit() wraps a change in the capture, save and record steps that
 * the quick actions use.
 */
package com.norretec.sortlypro.objectlayer.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeStoreTest;
import com.norretec.sortlypro.objectlayer.model.EntityCache;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import android.graphics.Bitmap;

import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomValueStoreTest;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    /**
     * JUnit applies this public rule around every test, so each test starts with its own app state
     * before synced() runs.
     */
    @Rule public AppTestRule app = new AppTestRule();

    /** As after the first sync: the object layer is up and the initial sync is complete. */
    @Before
    public void synced() {
        AppHelpersKt.initObjectLayerIfNeeded();
        AppHelpersKt.getCompanyStore().markSyncComplete();
    }

    /**
     * Returns every journal type oldest first, so index 0 is the first journal a test writes; any
     * extra journal shifts all later indexes.
     */
    static List<String> journals() {
        return OffMain.strings("SELECT type FROM Journal ORDER BY id");
    }

    /**
     * The column name is pasted into the SQL, so only a literal column name may be passed. The
     * method returns the lowest-id entry of the newest journal, and rows.get(0) throws
     * IndexOutOfBoundsException if that journal has no entries.
     */
    static String lastEntry(String column) {
        List<String> rows = OffMain.strings("SELECT " + column + " FROM JournalEntry WHERE journalID = (SELECT max(id) FROM Journal) ORDER BY id");
        return rows.get(0);
    }

    /**
     * Transaction is quoted with backticks because TRANSACTION is an SQL keyword.
     */
    static List<String> transactions() {
        return OffMain.strings("SELECT type FROM `Transaction` ORDER BY id");
    }

    /** The quick actions' order: capture, change, save and journal, record. */
    static void edit(Node node, Runnable change) {
        // Both capture calls run before change.run(), so the old state is taken before the edit;
        // capturing after the change would record the new values as old ones.
        JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, node);
        TransactionRecorder.captureOldValues(Transaction.Companion, node);
        change.run();
        // The save and journal step comes before recordNodeUpdate, which compares the node with
        // the old values captured above.
        node.saveToPersistentStoreAndLogJournal(ChangeKind.Update, null, null, null, null);
        TransactionRecorder.recordNodeUpdate(Transaction.Companion, node);
    }

    @Test
    public void nodeChangesAreJournaledAndQuantityChangesAndMovesAreTransactions() {
        // OffMain.call takes a body that returns a value, so each test ends with return null.
        OffMain.call(() -> {
            Node drill = NodeStoreTest.item("Drill", 20.0, 3, null);
            NodeHelpersKt.logJournal(drill, ChangeKind.Create);
            TransactionRecorder.recordCreateNode(Transaction.Companion, drill);
            assertEquals(Arrays.asList("Journals::CreateNode"), journals());
            assertEquals("node", lastEntry("resourceType"));
            assertTrue(lastEntry("norretecNewStateString").contains("Drill"));

            // The rename is the second journal; its old-state string holds the quoted old name and
            // its new-state string holds the new one.
            edit(drill, () -> drill.setName("Cordless drill"));
            assertEquals("Journals::UpdateNodeAttribute", journals().get(1));
            assertTrue(lastEntry("norretecNewStateString").contains("Cordless drill"));
            assertTrue(lastEntry("norretecOldStateString").contains("\"Drill\""));

            // The quantity goes from 3 to 5, so the delta passed is 5 - 3 = 2, and the change
            // journals as UpdateNodeQuantity at index 2.
            edit(drill, () -> {
                drill.setQuantity(5L);
                NodeHelpersKt.updateQuantityDeltaIfNeeded(drill, 2);
            });
            assertEquals("Journals::UpdateNodeQuantity", journals().get(2));
            assertEquals(Long.valueOf(5), NodeExtensionsKt.getNodeById(Node.companion, drill.getLocalId()).getQuantity());
            // The item menu's quantity change records the old and new quantity as a transaction.
            TransactionRecorder.recordUpdateNodeQuantity(Transaction.Companion, drill, 3.0);
            assertEquals("Transactions::UpdateNodeQuantity", transactions().get(transactions().size() - 1));
            // New values link to the newest transaction through transactionId and old values
            // through transactionIdForOldValue; ORDER BY ... IS NULL sorts the old-value row (0)
            // before the new-value row (1), giving "3" then "5".
            assertEquals(Arrays.asList("3", "5"), OffMain.strings("SELECT floatValue FROM TransactionValue WHERE transactionId = (SELECT max(id) FROM `Transaction`) OR transactionIdForOldValue = (SELECT max(id) FROM `Transaction`) ORDER BY transactionIdForOldValue IS NULL"));

            Node shelf = NodeStoreTest.folder("Shelf", null);
            NodeHelpersKt.logJournal(shelf, ChangeKind.Create);
            NodeHelpersKt.moveToFolder(drill, shelf);
            // Journals so far are: drill create 0, rename 1, quantity 2, shelf create 3, so the
            // move is index 4. moveToFolder writes both the journal and the transaction itself,
            // without edit().
            assertEquals("Journals::FullMoveNode", journals().get(4));
            assertEquals("Transactions::FullMoveNode", transactions().get(transactions().size() - 1));

            // The delete journals as index 5, and the delete transaction is recorded separately
            // afterwards.
            NodeExtensionsKt.delete(drill);
            TransactionRecorder.recordDeleteNode(Transaction.Companion, drill);
            assertEquals("Journals::DeleteNode", journals().get(5));
            assertEquals("Transactions::DeleteNode", transactions().get(transactions().size() - 1));
            return null;
        });
    }

    /**
     * Lists each entry of the newest journal as "resourceType type", in id order, so one journal's
     * mix of resources can be compared as a list.
     */
    static List<String> entries() {
        return OffMain.strings("SELECT resourceType || ' ' || type FROM JournalEntry WHERE journalID = (SELECT max(id) FROM Journal) ORDER BY id");
    }

    @Test
    public void tagPhotoValueAttachmentAndAlertChangesAreJournaled() {
        OffMain.call(() -> {
            Tag tag = new Tag();
            tag.setName("Tools");
            TagExtensionsKt.createTag(tag);
            tag.saveToPersistentStoreAndLogJournal(ChangeKind.Create, null, null, null, null);
            assertEquals("Journals::CreateTag", journals().get(0));
            // The clone keeps the old name after setName, and it is passed with the tag's uuid so
            // the update journal can hold both the old and the new name.
            Tag oldTag = TagKt.cloneTag(tag);
            tag.setName("Hand tools");
            TagExtensionsKt.updateTag(tag, true);
            tag.saveToPersistentStoreAndLogJournal(ChangeKind.Update, null, JournalSync.singletonMap(oldTag, tag.getUuid()), null, null);
            assertEquals("Journals::UpdateTagName", journals().get(1));
            assertTrue(lastEntry("norretecNewStateString").contains("Hand tools"));
            assertTrue(lastEntry("norretecOldStateString").contains("\"Tools\""));

            // The drill's create is journal 2, so the photo change below becomes journal 3.
            Node drill = NodeStoreTest.item("Drill", 1, 1, null);
            NodeHelpersKt.logJournal(drill, ChangeKind.Create);
            // A 4x4 bitmap is enough to act as a photo; the journal holds a photo create entry
            // followed by a node update entry.
            edit(drill, () -> NodeExtensionsKt.updateAddOns(drill, RuntimeEnvironment.getApplication(),
                    new ArrayList<>(Arrays.asList(new PhotosCache(null, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))))));
            assertEquals("Journals::ManageNodePhoto", journals().get(3));
            assertEquals(Arrays.asList("photo create", "node update"), entries());

            CustomField2 serial = CustomValueStoreTest.attribute("Serial", "string", 1);
            // The hidden value is inserted inside edit(), so it lands in that edit's journal as
            // its only entry.
            edit(drill, () -> {
                CustomAttributeValue sn = CustomValueStoreTest.value(serial, drill);
                CustomAttributeValueKt.set(sn, "SN-1");
                sn.setHidden(true);
                CustomAttributeValueDaoKt.insertCustomAttributeValue(sn);
            });
            assertEquals("Journals::UpdateNodeAttribute", journals().get(4));
            assertEquals(Arrays.asList("custom_attribute_value create"), entries());
            assertTrue(lastEntry("norretecNewStateString").contains("SN-1"));

            CustomField2 manual = CustomValueStoreTest.attribute("Manual", "attachment", 2);
            // The attachment's entries are checked with contains and not as a full list, so other
            // entries in the same journal do not fail the test.
            edit(drill, () -> {
                CustomAttributeValue file = CustomValueStoreTest.value(manual, drill);
                file.setHidden(true);
                CustomAttributeValueDaoKt.insertCustomAttributeValue(file);
                Attachment pdf = new Attachment();
                pdf.setFileName("manual.pdf");
                FileTypesKt.createAttachment(pdf);
                CavAttachmentKt.createCavAttachment(CustomAttributeValueAttachment.Companion, file, pdf);
            });
            assertEquals("Journals::ManageNodeAttachment", journals().get(5));
            assertTrue(entries().contains("attachment create"));

            Alert alert = new Alert();
            alert.setGroupId(drill.getLocalId());
            alert.setThresholdValue(2L);
            // Creating an alert for the drill inside edit() journals as UpdateNodeAttribute with a
            // single alert create entry.
            edit(drill, () -> NodeDaoKt.create(alert));
            assertEquals("Journals::UpdateNodeAttribute", journals().get(6));
            assertEquals(Arrays.asList("alert create"), entries());

            // Deleting the alert and then the tag each writes its own journal, at indexes 7 and 8,
            // without going through edit().
            NodeDaoKt.deleteObjectWithoutSync(alert, true, true);
            assertEquals("Journals::DeleteAlert", journals().get(7));
            TagExtensionsKt.deleteTag(tag, true);
            assertEquals("Journals::DeleteTag", journals().get(8));
            return null;
        });
    }
}
