/*
 * Creates, lists and deletes tag-to-node links stored as SyncTimes rows through the DAO from
 * SearchWordKt. In each row, endTime holds the node id and lastSyncTime holds the tag id. Deleting
 * a link also removes the search words tied to that node and tag.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.journal.SearchWordKt;
import com.norretec.sortlypro.objectlayer.journal.SearchWordsKt2;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.model.SyncTimes;

import java.util.List;

public final class TagNodeExtensionsKt {
    /**
     * Returns 0 without inserting when a link for this tag and node already exists or the insert
     * hits a constraint. Otherwise it returns what save returns.
     */
    public static final long createTagNode(SyncTimes.Companion $receiver, long nodeId, long tagId) {
        try {
            if (SearchWordKt.getSearchWordDao($receiver).findByTagAndNode(tagId, nodeId) == null) {
                SyncTimes tagNode = new SyncTimes();
                tagNode.setEndTime(nodeId);
                tagNode.setLastSyncTime(tagId);
                return SearchWordKt.getSearchWordDao($receiver).save(tagNode);
            }
            return 0;
        } catch (SQLiteConstraintException unused) {
            // An existing association violates the constraint; nothing was inserted
            return 0;
        }
    }

    /**
     * Reads the node id from endTime and the tag id from lastSyncTime, so an existing link object
     * goes through the same duplicate check.
     */
    public static final long createTagNode(SyncTimes $receiver) {
        return createTagNode(SyncTimes.Companion, $receiver.getEndTime(), $receiver.getLastSyncTime());
    }

    public static final List<SyncTimes> getAllTagNodesAssociatedWithNode(SyncTimes.Companion $receiver, long nodeId) {
        return SearchWordKt.getSearchWordDao($receiver).getByNode(nodeId);
    }

    public static final List<Long> getAllTagIdsAssociatedWithNode(SyncTimes.Companion $receiver, long nodeId) {
        return SearchWordKt.getSearchWordDao($receiver).getTagIdsForNode(nodeId);
    }

    /**
     * The link row is deleted first, then the search words keyed by its node id, the Tag type name
     * and its tag id.
     */
    public static final void deleteTagNode(SyncTimes $receiver) {
        SearchWordKt.getSearchWordDao(SyncTimes.Companion).delete($receiver);
        SearchWordsKt2.deleteSearchWordsFor(SearchWord.Companion, $receiver.getEndTime(), Tag.Companion.getTypeName(), $receiver.getLastSyncTime());
    }
}
