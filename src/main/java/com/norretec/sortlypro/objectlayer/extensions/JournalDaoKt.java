/*
 * Static helpers on AttributeRecord and its companion pass through to JournalLogger.journalDao.
 * Insertion stamps a created date and a random UUID name and stores the new row id back into the
 * record. It returns null instead of throwing on a constraint violation. A record's entries are
 * fetched from JournalEntryDaoKt by its local id.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.journal.JournalLogger;
import com.norretec.sortlypro.objectlayer.model.AttributeRecord;
import com.norretec.sortlypro.objectlayer.model.EntityCache;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class JournalDaoKt {
   public static final int deleteJournals(AttributeRecord.Companion $this$deleteAll, List<AttributeRecord> journals) {
      Intrinsics.checkParameterIsNotNull($this$deleteAll, "$this$deleteAll");
      Intrinsics.checkParameterIsNotNull(journals, "journals");
      return JournalLogger.journalDao($this$deleteAll).deleteAll(journals);
   }

   /**
    * The name is replaced by a new UUID on every call, so any name the caller set is overwritten.
    * On success the returned id is also copied into the local id; on failure the local id is left
    * as it was.
    */
   public static final Long insertJournal(AttributeRecord $this$create) {
      Intrinsics.checkParameterIsNotNull($this$create, "$this$create");
      $this$create.setCreatedDate(new Date());
      $this$create.setName(UUID.randomUUID().toString());
      Long journalId;

      try {
         journalId = JournalLogger.journalDao(AttributeRecord.Companion).insert($this$create);
         $this$create.setLocalId(journalId.longValue());
      } catch (SQLiteConstraintException e) {
         journalId = null;
      }

      return journalId;
   }

   public static final List<AttributeRecord> getJournals(AttributeRecord.Companion $this$getJournals) {
      Intrinsics.checkParameterIsNotNull($this$getJournals, "$this$getJournals");
      return JournalLogger.journalDao($this$getJournals).getAll();
   }

   /**
    * Returns at most limit records, as given by the DAO's getOldest.
    */
   public static final List<AttributeRecord> getNextBatchOfJournals(AttributeRecord.Companion $this$nextBatchJournals, int limit) {
      Intrinsics.checkParameterIsNotNull($this$nextBatchJournals, "$this$nextBatchJournals");
      return JournalLogger.journalDao($this$nextBatchJournals).getOldest(limit);
   }

   public static final int updateJournal(AttributeRecord $this$update) {
      Intrinsics.checkParameterIsNotNull($this$update, "$this$update");
      return JournalLogger.journalDao(AttributeRecord.Companion).update($this$update);
   }

   public static final void deleteJournal(AttributeRecord $this$delete) {
      Intrinsics.checkParameterIsNotNull($this$delete, "$this$delete");
      JournalLogger.journalDao(AttributeRecord.Companion).delete($this$delete);
   }

   /**
    * Uses this record's local id as the journal id, so the local id has to be set first, as
    * insertJournal does.
    */
   public static final List<EntityCache> getJournalEntries(AttributeRecord $this$entries) {
      Intrinsics.checkParameterIsNotNull($this$entries, "$this$entries");
      return JournalEntryDaoKt.getJournalEntriesForJournal(EntityCache.Companion, Long.valueOf($this$entries.getLocalId()));
   }
}
