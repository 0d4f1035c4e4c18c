/*
 * Declares storage for tag-to-node link rows held as SyncTimes, with lookups by tag, node or both;
 * save pairs the insert with a search word refresh.
 */
package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.journal.TagKt;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.model.SyncTimes;

import java.util.List;

public abstract class TagNodeDao {

    /**
     * Inserts first, so a failing insert throws before the refresh; then passes lastSyncTime and
     * endTime, which the implementation stores as tagId and nodeId, to updateSearchWordFor and
     * returns the new row id.
     */
    public final long save(SyncTimes tagNodeModel) {
        long rowId = insert(tagNodeModel);
        TagKt.updateSearchWordFor(Tag.Companion,
                tagNodeModel.getLastSyncTime(),
                tagNodeModel.getEndTime());
        return rowId;
    }

    protected abstract long insert(SyncTimes tagNodeModel);

    public abstract void delete(SyncTimes tagNodeModel);

    public abstract SyncTimes findByTagAndNode(long tagId, long nodeId);

    public abstract List<Long> getTagIdsForNode(long nodeId);

    public abstract List<Long> getNodeIdsForTag(long tagId);

    public abstract List<SyncTimes> getByNode(long nodeId);

    public abstract SyncTimes findByTag(long tagId);
}
