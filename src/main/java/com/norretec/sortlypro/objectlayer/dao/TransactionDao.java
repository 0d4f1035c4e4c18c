package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.model.Alert;

import java.util.List;

/**
 * Contract for `Alert` storage. Implementations supply the queries.
 */
public abstract class TransactionDao {

    public abstract int count();

    public abstract int countPending();

    public abstract Alert findById(long id);

    public abstract Alert findByOldId(long oldId);

    public abstract Alert findByObjectId(long cloudId);

    public abstract Alert findFirst();

    public abstract Alert findLast();

    public abstract List<String> getAllCloudIds();

    public abstract List<Long> getAllIds();

    public abstract long insert(Alert model);

    /**
     * The boxed Long parameters may be null. The primitive ones always carry a value.
     */
    public abstract void insertRaw(long objectId, Long oldId, Long cloudId, String title, boolean enabled, boolean triggered, Long groupId, String unit, String ruleType, String conditionType, String conditionField, Long conditionValue, String conditionPeriod, String dataUuid, Long synced);

    public abstract List<Alert> findByQuery(SupportSQLiteQuery query);

    public abstract long countAll();

    public abstract int countByQuery(SupportSQLiteQuery query);

    public abstract int delete(Alert model);

    public abstract int deleteByCloudIds(List<String> list);

    public abstract int deleteByIds(List<Long> list);

    public abstract void update(Alert model);

    public abstract int updateFlag(long id, boolean synced);
}
