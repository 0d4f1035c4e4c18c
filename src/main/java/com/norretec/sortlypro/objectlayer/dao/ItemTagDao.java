package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.SyncSummary;

import java.util.List;

/**
 * Abstract tag access in SyncSummary rows. Every lookup and every delete except delete and
 * deleteAll takes a node id, and the list-taking variants add ids or names.
 */
public abstract class ItemTagDao {
    public abstract List<SyncSummary> getTagsByItem(long nodeId);

    public abstract int deleteTagsByItemIn(long nodeId, List<Long> ids);

    public abstract long insert(SyncSummary tag);

    public abstract List<SyncSummary> getTagsByItemIn(long nodeId, List<Long> ids);

    public abstract List<Long> insertAll(List<SyncSummary> tags);

    public abstract int delete(SyncSummary item);

    public abstract int deleteAll(List<SyncSummary> items);

    public abstract List<SyncSummary> getTagsByNode(long nodeId);

    public abstract int deleteByIds(long nodeId, List<Long> ids);

    public abstract List<SyncSummary> getTagsByNodeId(long nodeId);

    public abstract int deleteByNames(long nodeId, List<String> names);

    public abstract List<SyncSummary> getTagsByNames(long nodeId, List<String> names);

    public ItemTagDao() {
    }
}
