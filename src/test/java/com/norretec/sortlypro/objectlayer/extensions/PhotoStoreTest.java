/*
 * Tests how an item's photos are created, ordered, reordered and removed through the PhotosCache
 * lists that createItem and updateAddOns take. A cache entry holding a bitmap and no id becomes a
 * new photo. An entry holding only an existing photo's local id refers to a photo already stored.
 * The item is created with two new photos, and the test then checks their order and thumbnail.
 * updateAddOns is then given the two existing ids in reverse order and then only the second. The
 * sorted ids follow each list, and the photo dropped from the list is deleted.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoStoreTest {
    @Rule public AppTestRule app = new AppTestRule();

    private static PhotosCache picture() {
        // An 8x8 bitmap with no id stands for a freshly taken picture.
        return new PhotosCache(null, null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    private static PhotosCache existing(Photo photo) {
        // Only the local id is set, with no bitmap, so the entry points at the stored photo
        // instead of creating a new one.
        return new PhotosCache(photo.getLocalId(), null, null);
    }

    @Test
    public void photosAreLinkedInOrderReorderedAndRemoved() {
        OffMain.call(() -> {
            Context context = RuntimeEnvironment.getApplication();
            Node node = NodeExtensionsKt.createItem(Node.companion, context, 0, "Drill", null, null, 1.0, 1.0,
                    null, null, new ArrayList<>(Arrays.asList(picture(), picture())), null);
            System.out.println("DBG photos=" + OffMain.count("SELECT count(*) FROM Photo") + " links=" + OffMain.count("SELECT count(*) FROM NodePhoto WHERE nodeId = ?", node.getLocalId()) + " np=" + NodeHelpersKt.getNodePhotos(node).size());
            List<Photo> photos = NodeHelpersKt.getSortedPhotosArray(node);
            assertEquals(2, photos.size());
            assertNotNull(NodeHelpersKt.getThumbnail(node));
            Photo first = photos.get(0);
            Photo second = photos.get(1);
            assertEquals(Arrays.asList(first.getLocalId(), second.getLocalId()), NodeHelpersKt.getSortedPhotoObjectIDs(node));

            // The list order decides the new order: passing second before first swaps them.
            NodeExtensionsKt.updateAddOns(node, context, new ArrayList<>(Arrays.asList(existing(second), existing(first))));
            assertEquals(Arrays.asList(second.getLocalId(), first.getLocalId()), NodeHelpersKt.getSortedPhotoObjectIDs(node));

            // Leaving first out of the list unlinks it, and the Photo row count for its id drops
            // to 0.
            NodeExtensionsKt.updateAddOns(node, context, new ArrayList<>(Arrays.asList(existing(second))));
            assertEquals(Arrays.asList(second.getLocalId()), NodeHelpersKt.getSortedPhotoObjectIDs(node));
            assertEquals(0, OffMain.count("SELECT count(*) FROM Photo WHERE id = ?", first.getLocalId()));
            return null;
        });
    }
}
