/*
 * Tests tags and the search words kept for nodes. The first test links tags to an item by name,
 * renames a tag and deletes another. The second test stores an item with a tag and waits for the
 * search-word executor to finish. It then checks the stored words and runs two text searches
 * through the LiveData query. The static tag helper creates and returns a stored tag, and other
 * tests in the package use it.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.lifecycle.LiveData;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.SearchWordsKt2;
import com.norretec.sortlypro.objectlayer.journal.TagKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.model.SyncTimes;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;
import com.norretec.sortlypro.objectlayer.relations.NodeRelationsKt;
import com.norretec.sortlypro.tabbar.item.editor.FolderSearchScope;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TagStoreTest {
    @Rule public AppTestRule app = new AppTestRule();

    public static Tag tag(String name) {
        Tag tag = new Tag();
        tag.setName(name);
        TagExtensionsKt.createTag(tag);
        return tag;
    }

    @Test
    public void tagsAreLinkedToNodesRenamedAndDeleted() {
        OffMain.call(() -> {
            Tag tools = tag("Tools");
            Tag red = tag("Red");
            // The tagNames string "Tools, Red" is split into the two stored tags, and both become
            // linked to the item.
            Node drill = NodeStoreTest.item("Drill", "Tools, Red", 1, 1, null);
            // The lookup with lowercase "tools" returns the tag named "Tools", so name matching
            // ignores case.
            assertEquals(tools.getLocalId(), TagKt.getTagByName(Tag.Companion, "tools").getLocalId());
            assertEquals(2, TagNodeExtensionsKt.getAllTagIdsAssociatedWithNode(SyncTimes.Companion, drill.getLocalId()).size());
            assertEquals(drill.getLocalId(), TagKt.getAllAssociatedNodes(tools).get(0).getLocalId());

            tools.setName("Hand tools");
            TagExtensionsKt.updateTag(tools, true);
            assertEquals("Hand tools", TagKt.getTagById(Tag.Companion, tools.getLocalId()).getName());

            // Deleting Red also removes its link, which leaves the item with only Tools.
            TagExtensionsKt.deleteTag(red, true);
            assertNull(TagKt.getTagById(Tag.Companion, red.getLocalId()));
            assertEquals(1, TagNodeExtensionsKt.getAllTagIdsAssociatedWithNode(SyncTimes.Companion, drill.getLocalId()).size());
            return null;
        });
    }

    @Test
    public void searchWordsAreKeptAndTextSearchFindsNamesAndTags() {
        Node box = OffMain.call(() -> {
            tag("Garage");
            NodeStoreTest.item("Drill", 1, 1, null);
            return NodeStoreTest.item("Red box", "Garage", 1, 1, null);
        });
        // Search words are written on a separate executor, so it is drained before the SearchWord
        // table is counted.
        OffMain.drain(AppHelpersKt.getSearchWordExecutor());
        // The name "Red box" yields two name words for the node. The tag Garage yields one more
        // word stored under targetType Tag.
        assertEquals(2, OffMain.count("SELECT count(*) FROM SearchWord WHERE nodeId = ? AND targetType = 'Node' AND targetColumn = 'name'", box.getLocalId()));
        assertEquals(1, OffMain.count("SELECT count(*) FROM SearchWord WHERE nodeId = ? AND targetType = 'Tag' AND searchWord = 'Garage'", box.getLocalId()));

        // "box" should match only through the name and "gar" only through the tag prefix. Drill
        // matches neither, so each search returns exactly one result.
        for (String text : new String[] {"box", "gar"}) {
            LiveData<List<NodeRelations>> found = SearchWordsKt2.search(SearchWord.Companion,
                    StringUtilsKt.buildSearchQuery(text, null, FolderSearchScope.IncludeSubFolder, null, false));
            AtomicReference<List<NodeRelations>> result = new AtomicReference<>();
            // The LiveData query delivers its result asynchronously. The observer stores the
            // result, and idleUntil waits up to 10000 ms for it to arrive.
            found.observeForever(result::set);
            AppTestRule.idleUntil(() -> result.get() != null, 10000);
            assertEquals(1, result.get().size());
            assertEquals("Red box", NodeRelationsKt.getNode(result.get().get(0)).getName());
        }
    }
}
