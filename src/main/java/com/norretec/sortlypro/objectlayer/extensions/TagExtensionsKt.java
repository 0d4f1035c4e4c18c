/*
 * Static helpers over the Tag table, each reaching the TagDao through TagKt.getTagDao. The cleanup
 * methods use either local ids or cloud ids, depending on whether AppHelpersKt reports the initial
 * sync as complete. cleanupRecordsNotIn deletes the leftover rows in batches sized by AppConfig.
 * createTag, updateTag and deleteTag stamp dates, optionally journal the change and then write;
 * deleteTag also saves positive server ids and records a Transaction. The cache lookup turns a
 * comma-separated id filter into a raw SQL IN list.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import kotlin.collections.CollectionsKt;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SimpleSQLiteQuery;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.dao.TagDao;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.TagKt;
import com.norretec.sortlypro.objectlayer.journal.TransactionRecorder;
import com.norretec.sortlypro.objectlayer.keypath.TagKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.sync.RecordIdsKt;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;
import com.norretec.sortlypro.style.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import kotlin.Triple;
import kotlin.text.StringsKt;

public final class TagExtensionsKt {
    /**
     * After the initial sync, the keys are deleted by id and the count is the size of the list the
     * DAO returns. Before it, they are deleted by cloud id and the DAO's int result is returned.
     */
    public static final int cleanupKeyFromDB(Tag.Companion $receiver, HashSet<RecordKey> idsToBeDeleted) {
        return AppHelpersKt.isInitialSyncComplete() ? TagKt.getTagDao($receiver).deleteByIds(RecordIdsKt.toList(idsToBeDeleted)).size()
                : TagKt.getTagDao($receiver).deleteByCloudIds(RecordIdsKt.toList(idsToBeDeleted));
    }

    public static final List<Tag> getTagsWithoutObjectID(Tag.Companion $receiver) {
        return TagKt.getTagDao($receiver).getAll();
    }

    /**
     * A null or blank filter selects every tag; otherwise only rows whose id column is in the
     * parsed list. A null DAO result comes back as null.
     */
    public static final <V> List<V> cache(Tag.Companion $receiver, String filterToIDS) {
        String str = "SELECT * FROM Tag";
        if (filterToIDS != null) {
            CharSequence charSequence = filterToIDS;
            // Only restrict to the given ids when the filter has visible content
            if (charSequence.length() > 0 && !StringsKt.isBlank(charSequence)) {
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT * FROM Tag WHERE ");
                String columnName = TagKeyPathsKt.idProperty(Tag.Companion).getName();
                sb.append(columnName);
                sb.append(" IN (");
                sb.append(toSqlValueList(filterToIDS));
                sb.append(")");
                str = sb.toString();
            }
        }
        List<Tag> list = TagKt.getTagDao($receiver).queryAll(new SimpleSQLiteQuery(str));
        return !(list instanceof List) ? null : (List<V>) list;
    }

    /**
     * Each comma-separated part is trimmed and unquoted, then written as a bare long if it parses,
     * or else as a single-quoted literal with inner quotes doubled. For example, "7, 'it''s'"
     * becomes 7, 'it''s'.
     */
    private static String toSqlValueList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String part : values.split(",")) {
            String v = part.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            try {
                sb.append(Long.parseLong(v));
            } catch (NumberFormatException e) {
                sb.append('\'').append(v.replace("'", "''")).append('\'');
            }
        }
        return sb.toString();
    }

    /**
     * Deletes tags whose key is not in allowedKeys and returns the summed results of the batch
     * statements. After the initial sync it compares all local ids and adds the condition that the
     * id column is above zero. Before it, it compares all cloud ids with no extra condition.
     */
    public static final int cleanupRecordsNotIn(Tag.Companion $receiver, HashSet<RecordKey> allowedKeys) {
        String columnName = TagKeyPathsKt.idProperty($receiver).getName();
        Triple triple = AppHelpersKt.isInitialSyncComplete() ? new Triple(TagKt.getTagDao($receiver).getAllIds(), RecordIdsKt.toList(allowedKeys), "AND " + columnName + " > 0") : new Triple(TagKt.getTagDao($receiver).getAllCloudIds(), RecordIdsKt.toList(allowedKeys), "");
        List list = (List) triple.component1();
        List list2 = (List) triple.component2();
        String str = (String) triple.component3();
        // The set difference of all ids minus the allowed keys is what gets deleted; for example,
        // ids [1,2,3] with allowed [2] leaves [1,3].
        List remaining = CollectionsKt.toMutableList((Collection) CollectionsKt.toList((Iterable) CollectionsKt.subtract((Iterable) list, (Iterable) list2)));
        int i = 0;
        // Delete in batches no larger than the configured maximum
        do {
            // Each pass takes at most batchSize ids from the front and then removes them from
            // remaining. With 250 ids and a batch size of 100, three statements run, with 100, 100
            // and 50 ids.
            List batch = CollectionsKt.toList((Iterable) remaining);
            if (batch.size() > AppConfig.AppConfigValues.getBatchSize()) {
                batch = batch.subList(0, AppConfig.AppConfigValues.getBatchSize());
            }
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM Tag WHERE ");
            sb.append(columnName);
            sb.append(" IS NOT NULL ");
            sb.append(str);
            sb.append(" AND ");
            sb.append(columnName);
            sb.append(" IN (");
            sb.append(AppHelpersKt.joinSqlValues(batch));
            sb.append(")");
            // The DELETE text is run through countRows, and its result is added to the running
            // total.
            i += TagKt.getTagDao($receiver).countRows(new SimpleSQLiteQuery(sb.toString()));
            remaining.removeAll((Collection) batch);
        } while (remaining.size() > 0);
        return i;
    }

    public static final Tag getTagToBeAdded(Tag.Companion $receiver) {
        return TagKt.getTagDao($receiver).findFirst();
    }

    public static final Tag getTagToBeUpdated(Tag.Companion $receiver) {
        return TagKt.getTagDao($receiver).findLast();
    }

    public static final List<Long> getTagIdsByNames(Tag.Companion $receiver, List<String> tagNames) {
        return TagKt.getTagDao($receiver).findIdsByCloudIds(tagNames);
    }

    public static final int countOfTagsToBeAdded(Tag.Companion $receiver) {
        return TagKt.getTagDao($receiver).count();
    }

    public static final int countOfTagsToBeUpdated(Tag.Companion $receiver) {
        return TagKt.getTagDao($receiver).countChanged();
    }

    public static final List<Tag> getAllTagsByIds(Tag.Companion $receiver, List<Long> ids) {
        return TagKt.getTagDao($receiver).getByIds(ids);
    }

    public static final List<Tag> getAllTagsByObjectIds(Tag.Companion $receiver, List<String> objectIDs) {
        return TagKt.getTagDao($receiver).findByCloudIds(objectIDs);
    }

    public static final LiveData<List<Tag>> getAllTagsByAscNameOrder(Tag.Companion $receiver) {
        return TagKt.getTagDao($receiver).observeAllByNameAsc();
    }

    public static final LiveData<List<Tag>> getAllTagsByDescNameOrder(Tag.Companion $receiver) {
        return TagKt.getTagDao($receiver).observeAllByNameDesc();
    }

    /**
     * Sets createdAt and clientUpdatedAt to now and gives a tag with server id 0 and no uuid a
     * random UUID. It then stores the inserted row id as localId and returns it.
     */
    public static final long createTag(Tag $receiver) {
        $receiver.setCreatedAt(new Date());
        $receiver.setClientUpdatedAt(new Date());
        if ($receiver.getServerId() == 0 && $receiver.getUuid() == null) {
            $receiver.setUuid(UUID.randomUUID().toString());
        }
        $receiver.setLocalId(TagKt.getTagDao(Tag.Companion).insert($receiver));
        return $receiver.getLocalId();
    }

    /**
     * Only sets the deleted flag to true; updateTag's journaling path calls it before that flag is
     * read.
     */
    public static final void markTagWillUpdate(Tag $receiver) {
        $receiver.setDeleted(true);
    }

    public static final void updateAllTags(Tag.Companion $receiver, ArrayList<Tag> tags) {
        TagKt.getTagDao($receiver).insertAll(tags);
    }

    /**
     * clientUpdatedAt is set to now on both paths. On the journal path, the deleted flag is set to
     * true and the search words are refreshed before upsertTag writes the name, the flag,
     * clientUpdatedAt in milliseconds (null if unset), the uuid and the version. Otherwise the
     * whole tag is saved.
     */
    public static final void updateTag(Tag $receiver, boolean doLogJournal) {
        $receiver.setClientUpdatedAt(new Date());
        if (doLogJournal) {
            markTagWillUpdate($receiver);
            TagKt.updateSearchWordsIfNeeded($receiver);
            TagDao tagDao = TagKt.getTagDao(Tag.Companion);
            long localId = $receiver.getLocalId();
            String name = $receiver.getName();
            Boolean isDeleted = $receiver.isDeleted();
            Date clientUpdatedAt = $receiver.getClientUpdatedAt();
            tagDao.upsertTag(localId, name, isDeleted, clientUpdatedAt != null ? Long.valueOf(clientUpdatedAt.getTime()) : null, $receiver.getUuid(), $receiver.getVersion());
            return;
        }
        TagKt.getTagDao(Tag.Companion).save($receiver);
    }

    /**
     * Bit 0 of the mask marks doLogJournal as omitted, so it defaults to true.
     */
    public static void updateTag$default(Tag tag, boolean doLogJournal, int i, Object obj) {
        if ((i & 1) != 0) {
            doLogJournal = true;
        }
        updateTag(tag, doLogJournal);
    }

    /**
     * When asked, journals a Destroy change first, before the row is removed. A positive server id
     * is saved with the Tag type name before the delete, and the delete is then recorded as a
     * Transaction.
     */
    public static final void deleteTag(Tag $receiver, boolean doLogJournal) {
        if (doLogJournal) {
            TagKt.logJournal($receiver, ChangeKind.Destroy, null, false);
        }
        if ($receiver.getServerId() > 0) {
            AppHelpersKt.saveEntityId($receiver.getServerId(), Tag.Companion.getTypeName());
        }
        TagKt.getTagDao(Tag.Companion).delete($receiver);
        TransactionRecorder.recordDeleteTag(Transaction.Companion, $receiver);
    }

    /**
     * Same default rule as updateTag: an omitted doLogJournal means true.
     */
    public static void deleteTag$default(Tag tag, boolean doLogJournal, int i, Object obj) {
        if ((i & 1) != 0) {
            doLogJournal = true;
        }
        deleteTag(tag, doLogJournal);
    }
}
