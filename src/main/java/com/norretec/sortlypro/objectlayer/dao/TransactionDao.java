/*
 * Declares the storage contract for Alert records: counts and first-row lookups for new and
 * changed alerts, lookups by id, node or custom attribute value, id listings, bulk deletes by
 * object or cloud ids, and query variants that run a caller-built SupportSQLiteQuery.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.model.Alert;

import java.util.List;

public abstract class TransactionDao {

    public abstract int getNewCount();

    public abstract int getChangedCount();

    public abstract Alert findById(long id);

    public abstract Alert getByNodeId(long nodeId);

    public abstract Alert getByCustomAttributeValueId(long customAttributeValueId);

    public abstract Alert getFirstNew();

    public abstract Alert getFirstChanged();

    public abstract List<String> getAllObjectIds();

    public abstract List<Long> getAllCloudIds();

    public abstract long insert(Alert model);

    /**
     * The boxed parameters can take null, while id, enabled and isTriggered are primitives and
     * must always be given.
     */
    public abstract void updateAlert(long id, Long groupId, Long customAttributeValueId, String title, boolean enabled, boolean isTriggered, Long thresholdValue, String thresholdInterval, String thresholdMethod, String triggerableType, String type, Long lastFiredAt, String description, String uuid, Long version);

    public abstract List<Alert> getByQuery(SupportSQLiteQuery query);

    /**
     * The newest updatedAt of all alerts, in milliseconds.
     */
    public abstract long getMaxUpdatedAt();

    public abstract int getCountByQuery(SupportSQLiteQuery query);

    /**
     * Runs a DELETE statement and returns the number of rows it removed.
     */
    public abstract int deleteByQuery(SupportSQLiteQuery query);

    public abstract int delete(Alert model);

    /**
     * The two bulk deletes take different id kinds, strings for object ids and longs for cloud
     * ids, matching the element types of getAllObjectIds and getAllCloudIds.
     */
    public abstract int deleteByObjectIds(List<String> list);

    public abstract int deleteByCloudIds(List<Long> list);

    public abstract void update(Alert model);

    public abstract int updateIsChanged(long id, boolean isChanged);
}
