/*
 * Static helpers that reach from a SyncSummary to related records: the shared database's DAO, a
 * photo keyed by its startedAt value, a node keyed by its finishedAt value, and an inserted copy.
 * Each lookup returns null when its key field is null, and the copy is null when the insert
 * returns no id.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.ItemTagDao;
import com.norretec.sortlypro.objectlayer.extensions.NodePhotoDaoKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.SyncSummary;

public final class JournalHelpersKt {
    public static final ItemTagDao getJournalDao(SyncSummary.Companion $this$dao) {
        return NorretecProDB.Companion.getInstance().getMigrationDao();
    }

    public static final Photo getPhotoOf(SyncSummary $this$photo) {
        Long startedAt = $this$photo.getStartedAt();
        if (startedAt != null) {
            return PhotoUtilsKt.getPhotoDao(Photo.Companion).findById(startedAt.longValue());
        }
        return null;
    }

    public static final Node getNodeOf(SyncSummary $this$node) {
        Long finishedAt = $this$node.getFinishedAt();
        if (finishedAt != null) {
            return NodeHelpersKt.getDao(Node.Companion).getNodeById(finishedAt.longValue());
        }
        return null;
    }

    public static final SyncSummary cloneNode(SyncSummary $this$clone) {
        SyncSummary syncSummary = new SyncSummary();
        syncSummary.setItemCount($this$clone.getItemCount());
        syncSummary.setStartedAt($this$clone.getStartedAt());
        // The copy is inserted before its timestamp is set, so the timestamp is the id returned by
        // insertNodePhoto; a returned 42, for example, gives a summary with timestamp 42.
        Long insertNodePhoto = NodePhotoDaoKt.insertNodePhoto(syncSummary);
        if (insertNodePhoto != null) {
            long newNodeId = insertNodePhoto.longValue();
            syncSummary.setTimestamp(newNodeId);
            return syncSummary;
        }
        return null;
    }
}
