/*
 * Fetches tags from the sync endpoint and merges each page into the local tag store. fetch wraps
 * two closures, a page parser and a pruning block, in a Sync2Fetchable and hands it to
 * Sync2FetchKt.fetch. For each page, extractTags splits the tag list into deleted and kept keys,
 * mergeTags deletes the first group and inserts or updates the second, and the kept keys go back
 * to the pager to accumulate. After a full fetch, cleanUpRecords removes local tags whose keys
 * never appeared. One RecordSyncState per extractTags call carries the key sets, the preloaded
 * records and the created, updated and deleted counts.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.PaginationInfo;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.cloud.TagCloudKt;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.keypath.TagKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.Tag;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class TagSyncKt {
    /**
     * Removes local tags whose keys are in deletedIds and returns the count that cleanupKeyFromDB
     * reports; mergeTags stores it as the page's delete total.
     */
    public static final int deleteTags(Tag.Companion tagCompanion, HashSet<RecordKey> deletedIds) {
        Intrinsics.checkParameterIsNotNull(tagCompanion, "$this$deleteTags");
        Intrinsics.checkParameterIsNotNull(deletedIds, "deletedIds");
        return TagExtensionsKt.cleanupKeyFromDB(Tag.Companion, deletedIds);
    }

    public static final HashSet<RecordKey> parseTags(Tag.Companion tagCompanion, JSONObject response) {
        return extractTags(tagCompanion, response);
    }

    /**
     * Splits the array into deleted and updated key sets, filled in place, and returns Tag objects
     * only for entries that are not deleted. Entries that are not JSON objects, or that yield no
     * key, are skipped. For example, three items with one flagged is_deleted give one deleted key,
     * two updated keys and two tags.
     */
    private static final List<Tag> parseTagList(Tag.Companion tagCompanion, JSONArray list,
            HashSet<RecordKey> deleted, HashSet<RecordKey> updated) {
        ArrayList<Tag> tags = new ArrayList<>();

        // Iterate through the JSON Array
        int length = list.length();
        for (int index = 0; index < length; index++) {
            Object item = list.opt(index);
            if (item != null && item instanceof JSONObject) {
                // Create a Tag from the list item
                JSONObject tagJson = (JSONObject) item;
                RecordKey key = RecordKey.Companion.keyOf(
                        tagJson.opt(TagKeyPathsKt.unmappedIDKeyPath(Tag.Companion)));
                if (key != null) {
                    if (tagJson.optBoolean("is_deleted", false)) {
                        deleted.add(key);
                    } else {
                        updated.add(key);
                        tags.add(TagCloudKt.mapTagResponse(tagCompanion, tagJson, true));
                    }
                }
            }
        }
        return tags;
    }

    /**
     * Starts a tag sync from the given page. An updatedSince of 0.0 enables pruning at the end;
     * any other value skips it.
     */
    public static final void fetch(final Tag.Companion tagCompanion, int companyID, double updatedSince,
            PaginationInfo pageInfo, Function1<? super ApiError, Unit> onError,
            Function1<? super PaginationInfo, Unit> onSuccess) {
        Intrinsics.checkParameterIsNotNull(tagCompanion, "$this$fetch");
        Intrinsics.checkParameterIsNotNull(pageInfo, "pageInfo");
        final class FetchResponseParser extends Lambda<HashSet<RecordKey>>
                implements Function2<JSONObject, ObjectActivity, HashSet<RecordKey>> {
            FetchResponseParser() {
                super(2);
            }

            @Override
            public final HashSet<RecordKey> invoke(JSONObject response, ObjectActivity cloudManager) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                // The cloud manager argument is unused; parsing needs only the response.
                Intrinsics.checkParameterIsNotNull(cloudManager, "<anonymous parameter 1>");
                return parseTags(tagCompanion, response);
            }
        }
        Function2<JSONObject, ObjectActivity, HashSet<RecordKey>> onFetchResponse =
                (Function2) new FetchResponseParser();
        final class CleanUpRecordsBlock extends Lambda implements Function1 {
            CleanUpRecordsBlock() {
                super(1);
            }

            @Override
            public Object invoke(Object updatedAllowedIDs) {
                invoke((HashSet) updatedAllowedIDs);
                return Unit.INSTANCE;
            }

            public final void invoke(HashSet<RecordKey> updatedAllowedIDs) {
                Intrinsics.checkParameterIsNotNull(updatedAllowedIDs, "updatedAllowedIDs");
                // Invoked by the pager only after the last page of a full fetch, with the kept
                // keys from every page.
                cleanUpRecords(tagCompanion, updatedAllowedIDs);
            }
        }
        Function1<HashSet<RecordKey>, Unit> cleanUpRecordsBlock = (Function1) new CleanUpRecordsBlock();
        // Mask 576 sets bits 0x40 and 0x200, so the null allowedIDs becomes a new empty set and
        // onCleanup stays null. onSuccess and onError are passed in the pager's success-then-error
        // order.
        Sync2FetchKt.fetch(new Sync2Fetchable(tagCompanion.getStore(), ApiEndpoint.SyncEndpoint.FetchTags, companyID,
                updatedSince, LastSuccessfulTagSyncProperty.INSTANCE, pageInfo, null, cleanUpRecordsBlock,
                onFetchResponse, null, 576, null), onSuccess, onError);
    }

    /**
     * Deletes first, then matches each parsed tag to a local one, so that an update keeps the
     * local id and client timestamp instead of creating a duplicate. skippedCount counts existing
     * tags and loadedCount counts new inserts.
     */
    private static final void mergeTags(Tag.Companion tagCompanion, List<Tag> tags, RecordSyncState<Tag> manager) {
        manager.setTotalCount(deleteTags(tagCompanion, manager.getIds()));
        if (!tags.isEmpty()) {
            // Preload tags from the DB
            manager.load();

            // We'll use our preloaded records to see if the tag exists and set its local ID
            ArrayList<Tag> updatedTags = new ArrayList<>();
            for (Tag tag : tags) {
                RecordKey key = tag.getKey();
                if (key != null) {
                    Tag local = (Tag) manager.getRecords().get(key);
                    // A tag made on this device has no cloud id until its first fetch: found by its object id.
                    List<Tag> same = local == null && tag.getUuid() != null ? TagExtensionsKt.getAllTagsByObjectIds(tagCompanion, Collections.singletonList(tag.getUuid())) : null;
                    // The object-id lookup is tried only when the key lookup found nothing, and
                    // its first result is used.
                    local = same != null && !same.isEmpty() ? same.get(0) : local;
                    if (local != null) {
                        // Copying the local id and clientUpdatedAt makes the batch save below
                        // target the existing record.
                        tag.setLocalId(local.getLocalId());
                        tag.setClientUpdatedAt(local.getClientUpdatedAt());

                        // Tag already exists locally and on the remote
                        manager.setSkippedCount(manager.getSkippedCount() + 1);
                    } else {
                        // Insert new Tag
                        tag.setLocalId(TagExtensionsKt.createTag(tag));
                        manager.setLoadedCount(manager.getLoadedCount() + 1);
                    }
                    // New tags are added as well, after createTag has given them a local id, so
                    // the one batch save covers both cases.
                    updatedTags.add(tag);
                }
            }

            // Save all updated tags at once
            TagExtensionsKt.updateAllTags(Tag.Companion, updatedTags);
        }
    }

    /**
     * Returns null when the response or its tags array is missing or empty; the pager then leaves
     * its accumulated keys unchanged.
     */
    private static final HashSet<RecordKey> extractTags(Tag.Companion tagCompanion, JSONObject response) {
        JSONArray tagsList;
        if (response != null) {
            tagsList = response.optJSONArray("tags");
        } else {
            tagsList = null;
        }
        if (tagsList != null && tagsList.length() != 0) {
            // ids collects the deleted keys and pendingIds the kept keys; parseTagList fills both.
            RecordSyncState<Tag> syncState = new RecordSyncState<>(Reflection.getOrCreateKotlinClass(Tag.class));

            // Convert the JSON array to a list of tags, then merge the parsed tags with the local DB
            mergeTags(tagCompanion, parseTagList(tagCompanion, tagsList, syncState.getIds(),
                    syncState.getPendingIds()), syncState);

            // Log results
            AppHelpersKt.logDebugMessage("TAG FETCH: Created: " + syncState.getLoadedCount() + " Updated: "
                    + syncState.getSkippedCount() + " Deleted: " + syncState.getTotalCount());

            // Return the pending IDs, which contain all of the remote Tag IDs that were not deleted.
            return syncState.getPendingIds();
        }
        AppHelpersKt.logDebugMessage(tagCompanion.getTypeName() + " -> tags missing from response");
        return null;
    }

    /**
     * Removes local tags whose keys are absent from allowedIDs, which in the fetch path is the
     * union of kept keys from every page.
     */
    public static final void cleanUpRecords(Tag.Companion tagCompanion, HashSet<RecordKey> allowedIDs) {
        Intrinsics.checkParameterIsNotNull(tagCompanion, "$this$cleanUpRecords");
        Intrinsics.checkParameterIsNotNull(allowedIDs, "allowedIDs");
        TagExtensionsKt.cleanupRecordsNotIn(Tag.Companion, allowedIDs);
    }
}
