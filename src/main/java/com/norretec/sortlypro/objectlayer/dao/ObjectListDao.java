package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import android.arch.lifecycle.LiveData;

import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.List;

public interface ObjectListDao {
    /**
     * Deletes the search words of every target in the list with this target type.
     */
    void deleteSearchWordsIn(List<Long> targetIds, String targetType);

    void deleteFor(long targetId, String targetType);

    void deleteSearchWordsFor(long targetId, String targetType, long nodeId);

    /**
     * Stores the words; a word already stored for the same target, column and node is replaced.
     */
    void insertAll(List<SearchWord> searchWords);

    /**
     * Results arrive through LiveData observers rather than as a direct return value.
     */
    LiveData<List<NodeRelations>> search(SupportSQLiteQuery query);
}
