/*
 * Thin wrappers over the search DAO from the shared database instance, for querying search-word
 * rows and for deleting or rewriting them by target ID, target type and related ID. The companion
 * arguments are not used.
 */
package com.norretec.sortlypro.objectlayer.journal;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.ObjectListDao;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SearchWordsKt2 {
    /**
     * A null query gives null instead of LiveData, so callers must check the result.
     */
    public static final LiveData<List<NodeRelations>> search(SearchWord.Companion companion, SupportSQLiteQuery query) {
        if (query != null) {
            return searchDao().search(query);
        }
        return null;
    }

    /**
     * Looked up from the singleton on every call rather than held.
     */
    public static final ObjectListDao searchDao() {
        return NorretecProDB.Companion.getInstance().getCADropdownOptionDao();
    }

    public static final void deleteFor(SearchWord.Companion companion, long targetId, String targetType) {
        searchDao().deleteFor(targetId, targetType);
    }

    public static final void deleteSearchWordsFor(SearchWord.Companion companion, long targetId, String targetType, long relatedId) {
        searchDao().deleteSearchWordsFor(targetId, targetType, relatedId);
    }

    /**
     * Replaces the words of this target and node: its old rows are deleted, then one row is stored
     * for every non-empty word, with the map key as its column. For example, {"name": ["red",
     * "box"]} stores two rows whose targetColumn is "name".
     */
    public static final void addUpdateSearchWordsFor(SearchWord.Companion companion, long targetId,
            HashMap<String, ArrayList<String>> searchWordsMap, String targetType, long relatedId) {
        // The delete runs before the null check, so a null map still clears the old words.
        searchDao().deleteSearchWordsFor(targetId, targetType, relatedId);
        if (searchWordsMap == null) {
            return;
        }
        List<SearchWord> searchWords = new ArrayList<>();
        for (Map.Entry<String, ArrayList<String>> entry : searchWordsMap.entrySet()) {
            // Null word lists and null or empty words are skipped; words made only of spaces are
            // kept.
            if (entry.getValue() == null) {
                continue;
            }
            for (String word : entry.getValue()) {
                if (word != null && !word.isEmpty()) {
                    searchWords.add(new SearchWord(targetId, word, targetType, entry.getKey(), relatedId));
                }
            }
        }
        // The insert is skipped when no word qualified, leaving the target with no rows.
        if (!searchWords.isEmpty()) {
            searchDao().insertAll(searchWords);
        }
    }

    public static final void deleteSearchWordsIn(SearchWord.Companion companion, List<Long> targetIds, String targetType) {
        searchDao().deleteSearchWordsIn(targetIds, targetType);
    }
}
