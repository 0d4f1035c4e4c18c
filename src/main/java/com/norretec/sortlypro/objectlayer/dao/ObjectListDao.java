package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import android.arch.lifecycle.LiveData;

import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.List;

public interface ObjectListDao {
    /**
     * Sets the same title on every id in the list.
     */
    void updateTitleForIds(List<Long> ids, String title);

    void updateTitle(long id, String title);

    void updateTitleAndParent(long id, String title, long parentId);

    /**
     * Results arrive through LiveData observers rather than as a direct return value.
     */
    LiveData<List<NodeRelations>> observeByQuery(SupportSQLiteQuery query);
}
