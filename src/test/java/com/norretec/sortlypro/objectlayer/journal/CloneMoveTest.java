/*
 * Tests cloning items and folders, moving part of an item's quantity into a folder, and the ACL
 * checks that gate edits. Before each test, setUp initialises the object layer and marks the
 * company's sync as complete, so the test starts as if a first sync had finished.
 * JournalTest.journals() and transactions() return the type names of the entries logged, so each
 * test can assert exactly what a clone or move recorded. The attribute, value, item and folder
 * helpers come from the store tests.
 */
package com.norretec.sortlypro.objectlayer.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.db.SimpleSQLiteQuery;
import android.graphics.Bitmap;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.AclConfigDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomValueStoreTest;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeStoreTest;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.TagNodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.SyncTimes;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.model.Timestamps;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.json.JSONObject;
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
public class CloneMoveTest {
    @Rule public AppTestRule app = new AppTestRule();

    @Before
    public void synced() {
        AppHelpersKt.initObjectLayerIfNeeded();
        AppHelpersKt.getCompanyStore().markSyncComplete();
    }

    /**
     * One 4x4 bitmap with no id makes updateAddOns or createItem add a single new photo.
     */
    private static ArrayList<PhotosCache> onePicture() {
        return new ArrayList<>(Arrays.asList(new PhotosCache(null, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))));
    }

    @Test
    public void anItemIsClonedWithItsTagsPhotosValuesAndAcl() {
        OffMain.call(() -> {
            Tag tools = new Tag();
            tools.setName("Tools");
            TagExtensionsKt.createTag(tools);
            // Tags are passed as the name string "Tools", which links the tag created just above.
            // The item starts with price 20, quantity 4 and one photo.
            Node drill = NodeExtensionsKt.createItem(Node.companion, RuntimeEnvironment.getApplication(), 0, "Drill", "red", "Tools",
                    20.0, 4.0, null, null, onePicture(), null);
            CustomField2 serial = CustomValueStoreTest.attribute("Serial", "string", 1);
            CustomAttributeValue sn = CustomValueStoreTest.value(serial, drill);
            CustomAttributeValueKt.set(sn, "SN-1");
            CustomAttributeValueDaoKt.insertCustomAttributeValue(sn);

            // The clone gets a new id but keeps the tag link, the same sorted photo ids, the
            // copied SN-1 value and an ACL that allows update.
            Node clone = NodeHelpersKt.clone(drill, null, CloneMode.lightClone);
            NodeHelpersKt.logJournal(clone, ChangeKind.Create);
            assertNotEquals(drill.getLocalId(), clone.getLocalId());
            Node stored = NodeExtensionsKt.getNodeById(Node.companion, clone.getLocalId());
            assertEquals("Drill", stored.getName());
            assertEquals(Long.valueOf(4), stored.getQuantity());
            assertEquals(Arrays.asList(tools.getLocalId()), TagNodeExtensionsKt.getAllTagIdsAssociatedWithNode(SyncTimes.Companion, clone.getLocalId()));
            assertEquals(NodeHelpersKt.getSortedPhotoObjectIDs(drill), NodeHelpersKt.getSortedPhotoObjectIDs(clone));
            assertEquals("SN-1", CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, clone.getLocalId()).get(0).getAttachmentName());
            assertTrue(AclConfigKt.canUpdate(NodeExtensionsKt.getAclConfig(clone)));
            // Only the explicit logJournal call appears: the journal holds a single CreateNode
            // entry.
            assertEquals(Arrays.asList("Journals::CreateNode"), JournalTest.journals());
            return null;
        });
    }

    @Test
    public void aFolderIsClonedWithItsContents() {
        OffMain.call(() -> {
            Node shelf = NodeStoreTest.folder("Shelf", null);
            Node box = NodeStoreTest.folder("Box", shelf.getLocalId());
            // The box's sort order is set to 1 and saved before cloning.
            box.setSortOrder(1);
            NodeExtensionsKt.update(box);
            NodeStoreTest.item("Drill", 1, 1, shelf.getLocalId());
            NodeStoreTest.item("Saw", 1, 1, box.getLocalId());

            boolean[] done = {false};
            // The test checks done[0] right after the call, so it expects the callback to have run
            // before cloneFolderAndContents returns.
            NodeHelpersKt.cloneFolderAndContents(shelf, CloneMode.lightClone, () -> { done[0] = true; return kotlin.Unit.INSTANCE; });
            assertTrue(done[0]);
            List<Node> roots = NodeHelpersKt.getDao(Node.companion).getNodesByQuery(
                    new SimpleSQLiteQuery("SELECT * FROM Node WHERE parentId IS NULL AND id != ?", new Object[] {shelf.getLocalId()}));
            assertEquals(1, roots.size());
            Node shelfCopy = roots.get(0);
            assertEquals("Shelf", shelfCopy.getName());
            List<Node> children = NodeExtensionsKt.getChildren(shelfCopy);
            assertEquals(2, children.size());
            // The copied shelf holds one item and one folder, and their order is not fixed, so the
            // folder is picked by isItem.
            Node boxCopy = children.get(0).isItem() ? children.get(1) : children.get(0);
            assertEquals("Box", boxCopy.getName());
            assertEquals("Saw", NodeExtensionsKt.getChildren(boxCopy).get(0).getName());
            // The four original nodes plus four copies make 8 nodes. One CreateNode journal per
            // copy makes 4.
            assertEquals(8, OffMain.count("SELECT count(*) FROM Node"));
            assertEquals(4, OffMain.count("SELECT count(*) FROM Journal WHERE type = 'Journals::CreateNode'"));
            return null;
        });
    }

    @Test
    public void partOfAnItemIsMovedIntoAFolder() {
        OffMain.call(() -> {
            Node shelf = NodeStoreTest.folder("Shelf", null);
            Node drill = NodeStoreTest.item("Drill", 1, 5, null);
            // Moving 2 of Drill's 5 leaves 5 − 2 = 3 on the original. A new Drill with quantity 2
            // appears in the shelf.
            NodeHelpersKt.moveToFolder(drill, CloneMode.lightClone, 2, shelf, false);
            assertEquals(Long.valueOf(3), NodeExtensionsKt.getNodeById(Node.companion, drill.getLocalId()).getQuantity());
            Node moved = NodeExtensionsKt.getChildren(shelf).get(0);
            assertEquals("Drill", moved.getName());
            assertEquals(Long.valueOf(2), moved.getQuantity());
            assertEquals(1, moved.getSortOrder());
            // The move logs one MoveNode journal entry and one MoveNode transaction, and nothing
            // else.
            assertEquals(Arrays.asList("Journals::MoveNode"), JournalTest.journals());
            assertEquals(Arrays.asList("Transactions::MoveNode"), JournalTest.transactions());
            return null;
        });
    }

    @Test
    public void permissionsComeFromTheNodesAcl() {
        OffMain.call(() -> {
            Node drill = NodeStoreTest.item("Drill", 1, 1, null);
            Timestamps acl = NodeExtensionsKt.getAclConfig(drill);
            // A node created locally gets an ACL that allows update, destroy, create child and
            // move node.
            assertTrue(AclConfigKt.canUpdate(acl) && AclConfigKt.canDestroy(acl) && AclConfigKt.canCreateChild(acl) && AclConfigKt.canMoveNode(acl));

            // A member's node as the cloud sends it: visible and movable only.
            acl.setUpdated(AclConfigKt.createACLConfig(Timestamps.Companion, new JSONObject("{\"show\":true,\"move_node\":true}")).getUpdated());
            AclConfigDaoKt.update(acl);
            Timestamps limited = NodeExtensionsKt.getAclConfig(drill);
            assertFalse(AclConfigKt.canUpdate(limited));
            assertFalse(AclConfigKt.canDestroy(limited));
            assertFalse(AclConfigKt.canCreateChild(limited));
            assertTrue(AclConfigKt.canMoveNode(limited));
            // With update denied, updateAddOns returns false and adds no photo, so the node keeps
            // zero photos.
            assertFalse(NodeExtensionsKt.updateAddOns(drill, RuntimeEnvironment.getApplication(), onePicture()));
            assertEquals(0, NodeHelpersKt.getNodePhotos(drill).size());
            return null;
        });
    }
}
