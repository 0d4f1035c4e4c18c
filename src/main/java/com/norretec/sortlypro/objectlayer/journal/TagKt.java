/*
 * Looks up, copies and journals tags and keeps their search words in step with tag names. Lookups
 * go straight to the DAO from getTagDao, while every search-word update or deletion is handed to
 * the shared search-word executor and runs later, so callers return before the index changes.
 * Words come from splitting the tag name and are stored under the key name with the tag's local id
 * and type name, and deletions remove them by local id.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.collections.MapsKt;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.TagDao;
import com.norretec.sortlypro.objectlayer.extensions.JournalDaoKt;
import com.norretec.sortlypro.objectlayer.model.AttributeRecord;
import com.norretec.sortlypro.objectlayer.model.SearchWord;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.SyncTimes;
import com.norretec.sortlypro.objectlayer.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class TagKt {
   public static final TagDao getTagDao(Tag.Companion $this$dao) {
      // Returns the DAO that the shared database's getPhotoDao yields, typed as TagDao and fetched
      // again on each call.
      return NorretecProDB.Companion.getInstance().getPhotoDao();
   }

   public static final Tag getTagById(Tag.Companion $this$getExistingTag, long LocalId) {
      return getTagDao($this$getExistingTag).findById(LocalId);
   }

   public static final Tag getTagByName(Tag.Companion $this$getTagByName, String name) {
      return getTagDao($this$getTagByName).findByName(name);
   }

   public static final List<Tag> getTagsByIds(Tag.Companion $this$getTagsByIds, List<Long> tagsIDs) {
      return getTagDao($this$getTagsByIds).findByIds(tagsIDs);
   }

   public static final void updateSearchWordFor(final Tag.Companion $this$updateSearchWordFor, final long tagId, final long updateTime) {
      AppHelpersKt.getSearchWordExecutor().execute((Runnable)(new Runnable() {
         @Override
         public final void run() {
            // The tag is read again inside the task, so the indexed name is the one stored when
            // the task runs; a missing tag, a null or blank name, or a name that splits into no
            // words leaves the index unchanged.
            Tag tag = TagKt.getTagById($this$updateSearchWordFor, tagId);
            String tagName = tag != null?tag.getName():null;
            if(tag != null && tagName != null && !StringsKt.isBlank((CharSequence)tagName)) {
               ArrayList<String> words = StringUtilsKt.splitWords(tagName);
               if(!words.isEmpty()) {
                  SearchWord.Companion searchIndex = SearchWord.Companion;
                  long localId = tag.getLocalId();
                  String typeName = Tag.Companion.getTypeName();
                  // The caller's updateTime is passed through as the update time of the words.
                  SearchWordsKt2.addUpdateSearchWordsFor(searchIndex, localId, MapsKt.hashMapOf(new Pair[]{new Pair("name", words)}), typeName, updateTime);
               }
            }

         }
      }));
   }

   public static final void updateSearchWordsIfNeeded(final Tag $this$updateSearchWordsIfNeeded) {
      AppHelpersKt.getSearchWordExecutor().execute((Runnable)(new Runnable() {
         @Override
         public final void run() {
            // Nothing is indexed unless a SyncTimes record exists for this tag's local id, and its
            // last sync time, not the current time, becomes the update time.
            SyncTimes syncTimes = SearchWordKt.getSearchWordDao(SyncTimes.Companion).findByTag($this$updateSearchWordsIfNeeded.getLocalId());
            // Unlike updateSearchWordFor, this uses the name on the given object, not a fresh read
            // from storage.
            String tagName = $this$updateSearchWordsIfNeeded.getName();
            if(syncTimes != null && tagName != null) {
               long fetchedSyncTime = syncTimes.getLastSyncTime();
               ArrayList<String> words = StringUtilsKt.splitWords(tagName);
               if(!words.isEmpty()) {
                  SearchWord.Companion searchIndex = SearchWord.Companion;
                  long localId = $this$updateSearchWordsIfNeeded.getLocalId();
                  String typeName = Tag.Companion.getTypeName();
                  SearchWordsKt2.addUpdateSearchWordsFor(searchIndex, localId, MapsKt.hashMapOf(new Pair[]{new Pair("name", words)}), typeName, fetchedSyncTime);
               }
            }

         }
      }));
   }

   public static final void logJournal(Tag $this$logJournal, ChangeKind kind, HashMap<String, Object> tagsAttachmentJournal, boolean update) {
      // The journal record is written back only when update is true and the logger produced a
      // record; a null record is ignored.
      AttributeRecord attributeRecord = JournalLogger.logJournal(AttributeRecord.Companion, (JournalLogger2)$this$logJournal, kind, tagsAttachmentJournal);
      if(attributeRecord != null && update) {
         JournalDaoKt.updateJournal(attributeRecord);
      }

   }

   public static final List<Tag> getTagsWhichAreNotSynced(Tag.Companion $this$getTagsWhichAreNotSynced) {
      // Delegates straight to getAllTags with no further selection.
      return getTagDao($this$getTagsWhichAreNotSynced).getAllTags();
   }

   public static final List<Node> getAllAssociatedNodes(Tag $this$getAllAssociatedNodes) {
      // Node ids come from the tag-node DAO for this tag's local id, then the nodes are loaded in
      // batches by id.
      List<Long> nodeIds = SearchWordKt.getSearchWordDao(SyncTimes.Companion).getNodeIdsForTag($this$getAllAssociatedNodes.getLocalId());
      return NodeHelpersKt.getDao(Node.Companion).getNodesByIdsBatched(nodeIds);
   }

   public static final void deleteSearchWords(Tag.Companion $this$deleteSearchWords, final long tagId) {
      AppHelpersKt.getSearchWordExecutor().execute((Runnable)(new Runnable() {
         @Override
         public final void run() {
            // Removes the words stored under this local id and the tag type name, on the executor.
            SearchWordsKt2.deleteFor(SearchWord.Companion, tagId, Tag.Companion.getTypeName());
         }
      }));
   }

   public static final void deleteSearchWordsForTagsWith(Tag.Companion $this$deleteSearchWordsForTagsWith, final List<Long> cloudIds) {
      AppHelpersKt.getSearchWordExecutor().execute((Runnable)(new Runnable() {
         @Override
         public final void run() {
            // deleteByIds is given cloud ids and returns the deleted tags; their local ids are
            // collected because search words are stored against local ids.
            List<Tag> items = TagKt.getTagDao(Tag.Companion).deleteByIds(cloudIds);
            ArrayList<Long> localIds = new ArrayList<>();
            for(Tag it : items) {
               localIds.add(Long.valueOf(it.getLocalId()));
            }

            // An empty result skips the search-word call.
            if(!localIds.isEmpty()) {
               SearchWordsKt2.deleteSearchWordsIn(SearchWord.Companion, (List)localIds, Tag.Companion.getTypeName());
            }

         }
      }));
   }

   public static final Tag cloneTag(Tag $this$clone) {
      Tag tag = new Tag();
      // The clone keeps the same local and server ids; any field not copied below keeps whatever a
      // new Tag holds.
      tag.setLocalId($this$clone.getLocalId());
      tag.setServerId($this$clone.getServerId());
      tag.setName($this$clone.getName());
      tag.setDeleted($this$clone.isDeleted());
      tag.setDirty($this$clone.isDirty());
      tag.setCreatedAt($this$clone.getCreatedAt());
      tag.setClientUpdatedAt($this$clone.getClientUpdatedAt());
      tag.setUuid($this$clone.getUuid());
      tag.setVersion($this$clone.getVersion());
      return tag;
   }

   public static final List<Tag> getTagsByName(Tag.Companion $this$getTagsByName, List<String> names) {
      return getTagDao($this$getTagsByName).findByNames(names);
   }
}
