package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.EntityCache;

import java.util.List;

public abstract class ItemDao {
    public abstract long insert(EntityCache entityCache);

    /**
     * objectId is a boxed Long here, while the other DAOs take primitive long ids.
     */
    public abstract List<EntityCache> findByObjectId(Long objectId);

    public abstract List<EntityCache> findByName(String name);

    public abstract List<EntityCache> findByFields(String str, String str2, String str3);

    public abstract void deleteAll(List<EntityCache> list);
}
