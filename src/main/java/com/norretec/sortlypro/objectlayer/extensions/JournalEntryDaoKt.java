/*
 * Static helpers on EntityCache and its companion pass through to JournalSync.getSyncDao.
 * Insertion stamps a last-updated date and a fresh UUID, copies the new row id into the entry, and
 * returns null on a constraint violation. Lookups select entries by journal id, by resource id, or
 * by resource, account and user together. A bulk update writes a list back.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.model.EntityCache;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class JournalEntryDaoKt {
   /**
    * The uuid is always replaced, so a value preset by the caller is lost; the local id is set
    * only when the insert succeeds.
    */
   public static final Long insertJournalEntry(EntityCache $this$create) {
      Intrinsics.checkParameterIsNotNull($this$create, "$this$create");
      $this$create.setLastUpdated(new Date());
      $this$create.setUuid(UUID.randomUUID().toString());
      Long entryId;

      try {
         entryId = JournalSync.getSyncDao(EntityCache.Companion).insertEntry($this$create);
         $this$create.setLocalId(entryId.longValue());
      } catch (SQLiteConstraintException e) {
         entryId = null;
      }

      return entryId;
   }

   /**
    * journalId may be null and is passed to the DAO as is; JournalDaoKt.getJournalEntries supplies
    * a record's local id here.
    */
   public static final List<EntityCache> getJournalEntriesForJournal(EntityCache.Companion $this$getJournalEntriesForJournal, Long journalId) {
      Intrinsics.checkParameterIsNotNull($this$getJournalEntriesForJournal, "$this$getJournalEntriesForJournal");
      return JournalSync.getSyncDao($this$getJournalEntriesForJournal).getEntriesForJournal(journalId);
   }

   public static final List<EntityCache> getJournalEntriesByResourceId(EntityCache.Companion $this$getJournalEntryForResourceID, String resourceID) {
      Intrinsics.checkParameterIsNotNull($this$getJournalEntryForResourceID, "$this$getJournalEntryForResourceID");
      Intrinsics.checkParameterIsNotNull(resourceID, "resourceID");
      return JournalSync.getSyncDao($this$getJournalEntryForResourceID).getEntriesByResourceId(resourceID);
   }

   /**
    * None of the three filters is checked for null here, so how a null filter matches is decided
    * by the DAO query.
    */
   public static final List<EntityCache> getJournalEntriesMatching(EntityCache.Companion $this$getJournalEntriesFor, String resourceId, String accountId, String userId) {
      Intrinsics.checkParameterIsNotNull($this$getJournalEntriesFor, "$this$getJournalEntriesFor");
      return JournalSync.getSyncDao($this$getJournalEntriesFor).getEntriesMatching(resourceId, accountId, userId);
   }

   public static final void updateAllJournalEntries(EntityCache.Companion $this$updateAll, List<EntityCache> journalEntries) {
      Intrinsics.checkParameterIsNotNull($this$updateAll, "$this$updateAll");
      Intrinsics.checkParameterIsNotNull(journalEntries, "journalEntries");
      JournalSync.getSyncDao($this$updateAll).updateAll(journalEntries);
   }
}
