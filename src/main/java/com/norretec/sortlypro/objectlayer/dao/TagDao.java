package com.norretec.sortlypro.objectlayer.dao;

import kotlin.collections.CollectionsKt;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.objectlayer.journal.TagKt;
import com.norretec.sortlypro.objectlayer.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room DAO for Tag rows. Every save or delete made through the final methods also updates the tag
 * search words, so callers should use those rather than the abstract hooks.
 */
public abstract class TagDao {
    /**
     * Writes the tag's fields through {@link #insertTag} and refreshes its search words.
     *
     * @param tagModel Tag model.
     *
     * @return The number of affected rows.
     */
    public final int save(Tag tagModel) {
        long localId = tagModel.getLocalId();
        long serverId = tagModel.getServerId();
        String name = tagModel.getName();
        Boolean isChanged = tagModel.isDeleted();
        Date updatedAtSync = tagModel.getClientUpdatedAt();
        Boolean isDeleted = tagModel.isDirty();

        // The sync date is stored as epoch milliseconds, and a missing date is stored as NULL. The
        // row is written before the search words are refreshed, so the refresh sees the saved
        // fields.
        int rowsAffected = insertTag(localId, serverId, name, isChanged,
                updatedAtSync != null ? updatedAtSync.getTime() : null, isDeleted,
                tagModel.getUuid(), tagModel.getVersion());

        TagKt.updateSearchWordsIfNeeded(tagModel);
        return rowsAffected;
    }

    protected abstract int insertTag(long localId, long serverId, String name, Boolean isChanged,
                                     Long updatedAtSync, Boolean isDeleted, String uuid,
                                     Long version);

    public abstract int upsertTag(long localId, String name, Boolean isDeleted,
                                  Long updatedAtSync, String uuid, Long version);

    public abstract long insert(Tag tagModel);

    public abstract Tag findFirst();

    public abstract Tag findLast();

    public abstract Tag findById(long id);

    public abstract Tag findByName(String name);

    /**
     * The newest updatedAt of all tags, in milliseconds.
     */
    public abstract long getLastTagUpdatedAt();

    /**
     * Find tags by ids.
     *
     * @param ids to search tag.
     * @return List of found tags.
     */
    public abstract List<Tag> findByIds(List<Long> ids);

    public abstract List<String> getAllCloudIds();

    public abstract List<Tag> findByCloudIds(List<String> cloudIds);

    public abstract List<Long> findIdsByCloudIds(List<String> cloudIds);

    public abstract List<Tag> findByNames(List<String> names);

    public abstract List<Long> getAllIds();

    public abstract int insertAll(ArrayList<Tag> tags);

    /**
     * Return matched Tag models.
     *
     * @param supportSQLiteQuery Query to apply.
     * @return Matched tags.
     */
    public abstract List<Tag> queryAll(SupportSQLiteQuery supportSQLiteQuery);

    public abstract List<Tag> getAll();

    /**
     * Get tag models by ids.
     *
     * @param tagIds tag id list.
     *
     * @return Matched tags.
     */
    public abstract List<Tag> getByIds(List<Long> tagIds);

    public abstract int countRows(SupportSQLiteQuery supportSQLiteQuery);

    public abstract LiveData<List<Tag>> observeAllByNameAsc();

    public abstract LiveData<List<Tag>> observeAllByNameDesc();

    /**
     * Queries in chunks of at most getBatchSize() ids. For example, with a limit of 500,
     * 1200 ids run as 500, 500 and 200. The limit must be at least 1, or a pass would not shrink
     * the list.
     */
    public List<Tag> findByCloudIdsInChunks(List<Long> cloudIds) {
        // The ids are queried in chunks to stay under the bind variable limit
        List<Long> params = CollectionsKt.toMutableList(CollectionsKt.toList(cloudIds));
        List<Tag> result = new ArrayList<>();
        // removeAll also drops later duplicates of the values already queried, so each distinct id
        // is queried only once.
        while (params.size() > 0) {
            List<Long> paramChunk = CollectionsKt.toList(params);
            if (paramChunk.size() > AppConfig.values.getBatchSize()) {
                paramChunk = paramChunk.subList(0, AppConfig.values.getBatchSize());
            }

            result.addAll(findChunkByCloudIds(paramChunk));
            params.removeAll(paramChunk);
        }
        return result;
    }

    protected abstract List<Tag> findChunkByCloudIds(List<Long> cloudIds);

    /**
     * Rows and their search words are removed chunk by chunk, so a failure partway leaves the
     * earlier chunks fully deleted.
     */
    public int deleteByCloudIds(List<Long> cloudIds) {
        // The ids are deleted in chunks to stay under the bind variable limit
        List<Long> toBeDeleted = CollectionsKt.toMutableList(cloudIds);
        int deletedCount = 0;
        while (toBeDeleted.size() > 0) {
            List<Long> chunk = toBeDeleted;
            if (toBeDeleted.size() > AppConfig.values.getBatchSize()) {
                chunk = toBeDeleted.subList(0, AppConfig.values.getBatchSize());
            }

            deletedCount += deleteRowsChunk(chunk);
            // Search words are cleared for the same chunk right after its rows, before that chunk
            // is removed from the list.
            TagKt.deleteSearchWordsForTagsWith(Tag.Companion, CollectionsKt.toList(chunk));
            toBeDeleted.removeAll(chunk);
        }
        return deletedCount;
    }

    protected abstract int deleteRowsChunk(List<Long> cloudIds);

    /**
     * Deletes the tags with these cloud ids and returns the rows that were removed.
     */
    public List<Tag> deleteByIds(List<Long> cloudIds) {
        List<Tag> rows = findByCloudIdsInChunks(cloudIds);
        // The ids are deleted in chunks to stay under the bind variable limit
        List<Long> toBeDeleted = CollectionsKt.toMutableList(cloudIds);
        while (toBeDeleted.size() > 0) {
            List<Long> chunk = toBeDeleted;
            if (toBeDeleted.size() > AppConfig.values.getBatchSize()) {
                chunk = toBeDeleted.subList(0, AppConfig.values.getBatchSize());
            }

            List<Long> chunkCopy = CollectionsKt.toList(chunk);
            deleteRowsChunk(chunkCopy);
            toBeDeleted.removeAll(chunkCopy);
        }
        return rows;
    }

    /**
     * Removes rows only, in chunks, and touches no search words, unlike deleteByCloudIds.
     */
    public int deleteByStringIds(List<String> idsToBeDeleted) {
        // The ids are deleted in chunks to stay under the bind variable limit
        List<String> toBeDeleted = CollectionsKt.toMutableList(idsToBeDeleted);
        int deletedCount = 0;
        while (toBeDeleted.size() > 0) {
            List<String> chunk = toBeDeleted;
            if (toBeDeleted.size() > AppConfig.values.getBatchSize()) {
                chunk = toBeDeleted.subList(0, AppConfig.values.getBatchSize());
            }

            deletedCount += deleteRowsByCloudIds(chunk);

            toBeDeleted.removeAll(chunk);
        }

        return deletedCount;
    }

    protected abstract int deleteRowsByCloudIds(List<String> cloudIds);

    protected abstract int deleteTag(Tag pTag);


    /**
     * The search words are removed by the model's local id after the row is deleted.
     */
    public final int delete(Tag tagModel) {
        int rowsAffected = deleteTag(tagModel);

        TagKt.deleteSearchWords(Tag.Companion, tagModel.getLocalId());
        return rowsAffected;
    }

    public abstract int countChanged();

    public abstract int count();

    public abstract List<Tag> getAllTags();
}
