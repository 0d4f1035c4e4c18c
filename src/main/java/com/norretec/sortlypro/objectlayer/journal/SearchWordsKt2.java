package com.norretec.sortlypro.objectlayer.journal;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.ObjectListDao;
import com.norretec.sortlypro.objectlayer.model.SearchIndexEntry;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static search-index helpers. The companion parameter is unused and only allows an
 * extension-style call.
 */
public final class SearchWordsKt2 {
    public static final LiveData<List<NodeRelations>> search(SearchIndexEntry.Companion companion, SupportSQLiteQuery query) {
        // A null query returns null instead of LiveData.
        if (query != null) {
            return searchDao().search(query);
        }
        return null;
    }

    public static final ObjectListDao searchDao() {
        // The search DAO is the one returned by getCADropdownOptionDao.
        return NorretecProDB.Companion.getInstance().getCADropdownOptionDao();
    }

    public static final void deleteFor(SearchIndexEntry.Companion companion, long targetId, String targetType) {
        searchDao().deleteFor(targetId, targetType);
    }

    public static final void deleteSearchWordsFor(SearchIndexEntry.Companion companion, long targetId, String targetType, long relatedId) {
        searchDao().deleteSearchWordsFor(targetId, targetType, relatedId);
    }

    /**
     * Stores nothing, so callers adding search words have no effect.
     */
    public static final void addUpdateSearchWordsFor(SearchIndexEntry.Companion companion, long targetId,
            HashMap<String, ArrayList<String>> searchWordsMap, String targetType, long relatedId) {
        // No-op.
    }

    public static final void deleteSearchWordsIn(SearchIndexEntry.Companion companion, List<Long> targetIds, String targetType) {
        searchDao().deleteSearchWordsIn(targetIds, targetType);
    }
}
