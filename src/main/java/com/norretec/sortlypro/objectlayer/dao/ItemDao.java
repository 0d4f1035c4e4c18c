package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.EntityCache;

import java.util.List;

public abstract class ItemDao {
    public abstract long insertEntry(EntityCache entityCache);

    /**
     * journalId is a boxed Long here, while the other DAOs take primitive long ids.
     */
    public abstract List<EntityCache> getEntriesForJournal(Long journalId);

    public abstract List<EntityCache> getEntriesByResourceId(String resourceId);

    public abstract List<EntityCache> getEntriesMatching(String type, String resourceId, String resourceType);

    public abstract void updateAll(List<EntityCache> list);
}
