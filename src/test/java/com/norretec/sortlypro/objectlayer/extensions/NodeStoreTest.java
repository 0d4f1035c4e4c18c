/*
 * Tests creating, reading, counting, updating and deleting items and folders, and offers the item
 * and folder helpers that other tests in these packages use. The helpers call createItem and
 * createFolder with defaults and no photos, and turn their checked JSONException into an
 * AssertionError so they work inside lambdas. The test builds a shelf holding Drill (price 20,
 * quantity 3) and Saw (price 5.5, quantity 2), plus a root item Hammer (quantity 10). It then
 * checks each count and total and edits and deletes the nodes.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.NodeDao;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NodeStoreTest {
    @Rule public AppTestRule app = new AppTestRule();

    /**
     * The variant without tags passes null for tagNames. The variant that takes tagNames passes a
     * comma-separated list of tag names as the item's tags.
     */
    public static Node item(String name, double price, double quantity, Long parentId) {
        return item(name, null, price, quantity, parentId);
    }

    public static Node item(String name, String tagNames, double price, double quantity, Long parentId) {
        try {
            return NodeExtensionsKt.createItem(Node.companion, RuntimeEnvironment.getApplication(), 0, name, null, tagNames, price, quantity, null, null, new ArrayList<>(), parentId);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static Node folder(String name, Long parentId) {
        try {
            return NodeExtensionsKt.createFolder(Node.companion, RuntimeEnvironment.getApplication(), 0, name, null, null, null, null, new ArrayList<>(), parentId);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void itemsAndFoldersAreStoredReadUpdatedCountedAndDeleted() {
        OffMain.call(() -> {
            NodeDao dao = NorretecProDB.Companion.getInstance().getNodeDao();
            Node shelf = folder("Shelf", null);
            Node drill = item("Drill", 20.0, 3, shelf.getLocalId());
            item("Saw", 5.5, 2, shelf.getLocalId());
            item("Hammer", 1.0, 10, null);

            Node read = NodeExtensionsKt.getNodeById(Node.companion, drill.getLocalId());
            assertEquals("Drill", read.getName());
            assertEquals(Long.valueOf(3), read.getQuantity());
            // clientVersion is expected to hold the local id of the parent folder.
            assertEquals(Long.valueOf(shelf.getLocalId()), read.getClientVersion());
            assertEquals(drill.getLocalId(), NodeExtensionsKt.getNodeForObjectID(Node.companion, drill.getObjectId()).getLocalId());
            assertEquals(2, dao.getChildNodes(shelf.getLocalId()).size());
            // 5 is the sum of the shelf's quantities (3 + 2). The count without quantity, 2,
            // counts the items themselves.
            assertEquals(5, NodeExtensionsKt.countOfItemsUnderFolder(shelf));
            assertEquals(2, NodeExtensionsKt.countOfItemsUnderFolderWithoutQuantity(shelf));
            assertEquals(0, NodeExtensionsKt.countOfFoldersUnderFolder(shelf));
            assertEquals(3, NodeExtensionsKt.countOfAllItems(Node.companion));
            assertEquals(1, NodeExtensionsKt.countOfAllFolders(Node.companion));
            // The total quantity of all items is 3 + 2 + 10 = 15. The value under the shelf is 3 ×
            // 20.0 + 2 × 5.5 = 71.0.
            assertEquals(15, NodeExtensionsKt.totalQuantityOfAllItems(Node.companion));
            assertEquals(3 * 20.0 + 2 * 5.5, NodeExtensionsKt.totalValueOfItemsUnderFolder(shelf), 0.001);

            read.setName("Cordless drill");
            read.setQuantity(7L);
            // update returns the number of rows changed, and exactly one is expected.
            assertEquals(1, NodeExtensionsKt.update(read));
            Node updated = dao.getNodeById(drill.getLocalId());
            assertEquals("Cordless drill", updated.getName());
            assertEquals(Long.valueOf(7), updated.getQuantity());

            NodeExtensionsKt.delete(updated);
            assertNull(dao.getNodeById(drill.getLocalId()));
            assertEquals(1, dao.getChildNodes(shelf.getLocalId()).size());
            // Deleting the shelf also removes Saw beneath it, so Hammer is the only item left.
            NodeExtensionsKt.delete(shelf);
            assertEquals(1, NodeExtensionsKt.countOfAllItems(Node.companion));
            // Id 4 is the fourth node inserted (Hammer) when the table starts empty. It sits at
            // the root, so deleting the shelf leaves it in place.
            assertNotNull(dao.getNodeById(3 + 1));
            return null;
        });
    }
}
