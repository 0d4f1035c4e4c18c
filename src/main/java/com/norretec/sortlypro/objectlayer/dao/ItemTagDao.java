package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.SyncSummary;

import java.util.List;

/**
 * Node-photo links, held in SyncSummary rows. The lookups and deletes go by node, by photo, or by
 * a node together with photo cloud ids, local ids or object ids.
 */
public abstract class ItemTagDao {
    public abstract List<SyncSummary> findByNodeId(long nodeId);

    public abstract int deleteByPhotoCloudIds(long nodeId, List<Long> ids);

    public abstract long insert(SyncSummary tag);

    public abstract List<SyncSummary> findByNodeIdAndPhotoCloudIds(long nodeId, List<Long> ids);

    public abstract List<Long> insertAll(List<SyncSummary> tags);

    public abstract int update(SyncSummary item);

    public abstract int updateAll(List<SyncSummary> items);

    public abstract List<SyncSummary> findByPhotoId(long nodeId);

    public abstract int deleteByPhotoIds(long nodeId, List<Long> ids);

    public abstract List<SyncSummary> findFirstByPhotoId(long nodeId);

    public abstract int deleteByPhotoObjectIds(long nodeId, List<String> names);

    public abstract List<SyncSummary> findByPhotoObjectIds(long nodeId, List<String> names);

    public ItemTagDao() {
    }
}
