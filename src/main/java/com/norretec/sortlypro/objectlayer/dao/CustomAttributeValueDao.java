/*
 * Declares storage operations for CustomAttributeValue and leaves their SQL to a subclass. It adds
 * final wrappers that pair each protected write with a search-word step from
 * CustomAttributeValueKt. Outside subclasses and the package, rows are written through
 * insertAndNotify, insertAllAndNotify, upsertAll and deleteAndNotify, because the raw insert,
 * insertAll, upsertAllRows and delete are protected. update is also protected and has no wrapper
 * here. Each wrapper runs its write first and the search-word step second, so a write that throws
 * skips that step.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;

import java.util.List;

public abstract class CustomAttributeValueDao {
    public abstract int setDeleted(long id, boolean deleted);

    protected abstract long insert(CustomAttributeValue customAttributeValue);

    public abstract CustomAttributeValue findById(long id);

    public abstract List<CustomAttributeValue> findByQuery(SupportSQLiteQuery supportSQLiteQuery);

    protected abstract List<Long> insertAll(List<CustomAttributeValue> list);

    public abstract void updateValues(Long l, Long l2, Double d, Long l3, Boolean bool, String str, String str2, Long l4, Boolean bool2, String str3, String str4, String str5, Long l5, Long l6, Long l7);

    public final long insertAndNotify(CustomAttributeValue customAttributeValue) {
        // The id returned by insert is stored on the entity through setAttributeId before
        // reindexing, so the entity handed to reindexSearchWords carries it.
        long insert = insert(customAttributeValue);
        customAttributeValue.setAttributeId(insert);
        CustomAttributeValueKt.reindexSearchWords(customAttributeValue);
        return insert;
    }

    public abstract List<CustomAttributeValue> findByCustomAttributeId(long customAttributeId);

    public final List<Long> insertAllAndNotify(List<CustomAttributeValue> list) {
        // The ids returned by insertAll, not the entities, are what updateSearchWordsForIds
        // receives.
        List<Long> insertAll = insertAll(list);
        CustomAttributeValueKt.updateSearchWordsForIds(CustomAttributeValue.Companion, insertAll);
        return insertAll;
    }

    public abstract List<CustomAttributeValue> findByObjectId(long objectId);

    public abstract List<CustomAttributeValue> findAllByIds(List<Long> ids);

    protected abstract void update(CustomAttributeValue customAttributeValue);

    protected abstract void delete(CustomAttributeValue customAttributeValue);

    public abstract List<CustomAttributeValue> findByIds(List<Long> ids);

    public abstract void clearChangedForNode(long nodeId);

    public final void deleteAndNotify(CustomAttributeValue customAttributeValue) {
        // The row is deleted before reindexSearchWords runs, so reindexing follows the stored
        // state.
        delete(customAttributeValue);
        CustomAttributeValueKt.reindexSearchWords(customAttributeValue);
    }

    protected abstract void upsertAllRows(List<CustomAttributeValue> list);

    public final void upsertAll(List<CustomAttributeValue> list) {
        try {
            upsertAllRows(list);
            // Runs only when upsertAllRows completes. A SQLiteConstraintException skips this step
            // and returns normally, while other exceptions propagate.
            CustomAttributeValueKt.updateSearchWords(CustomAttributeValue.Companion, list);
        } catch (SQLiteConstraintException e) {
            // constraint violations are ignored
        }
    }
}
