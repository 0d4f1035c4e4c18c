/*
 * Creates, updates and reads sync log entries and derives display values from them.
 * createSyncLogEntry looks for a matching row with a raw SQL query and either reuses it or inserts
 * a new one, and updateLogEntry stamps the finish time and writes the entry back. actionCategory,
 * actionName, syncStatus and createdAtMillis only read fields, though syncStatus also checks the
 * entry the companion's host is showing. Each DAO call goes through syncLogEntryDao, which reads
 * the shared database instance every time.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.collections.CollectionsKt;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SimpleSQLiteQuery;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.NorretecObjectDao;
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry;
import com.norretec.sortlypro.objectlayer.model.SyncSession;

import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;

public final class SyncLogEntryKt {
   public static final int updateLogEntry(SyncLogEntry $this$update) {
      // The finish time is set before the write so the stored row carries it; the return value is
      // whatever the DAO's update reports.
      $this$update.setFinishedAt(new Date());
      return syncLogEntryDao(SyncLogEntry.companion).update($this$update);
   }

   public static final LiveData<List<SyncLogEntry>> fetchSyncLogEntries(com.norretec.sortlypro.objectlayer.model.SyncLogEntry.Companion $this$fetchedSyncLogEntryResults, long sessionId) {
      return syncLogEntryDao($this$fetchedSyncLogEntryResults).findLiveById(sessionId);
   }

   public static final NorretecObjectDao syncLogEntryDao(com.norretec.sortlypro.objectlayer.model.SyncLogEntry.Companion $this$dao) {
      return NorretecProDB.Companion.getInstance().getSyncLogEntryDao();
   }

   public static final SyncLogEntry createSyncLogEntry(com.norretec.sortlypro.objectlayer.model.SyncLogEntry.Companion $this$createSyncLogEntry, SyncSession syncSession, SyncOperation action, ObjectKind objectInstance, String objectName) {
      // With no session the id is null and the query text reads sessionId = null, which SQL never
      // treats as true, so nothing matches and a new entry is inserted.
      Long localSessionId = syncSession != null?Long.valueOf(syncSession.getLocalId()):null;
      String actionString = action.getDescription();
      String objectInstanceString = objectInstance.getDescription();
      // Only the copy placed inside the quoted SQL literal goes through escapeSingleQuotes; a new
      // entry stores the raw name.
      String objectNameString = objectName != null?StringUtilsKt.escapeSingleQuotes(objectName):null;
      String baseQuery = "SELECT * FROM SyncLogEntry WHERE sessionId = " + localSessionId + " AND action = '" + actionString
            + "' AND objectInstance = '" + objectInstanceString + "'";
      // A null name needs IS NULL because objectName = NULL never matches in SQL; for example a
      // null name with kind photos looks only at rows whose objectName is null.
      String query = baseQuery + " " + (objectNameString == null?"AND objectName IS NULL":"AND objectName = '" + objectNameString + "'");
      SyncLogEntry existingEntry = CollectionsKt.firstOrNull(syncLogEntryDao($this$createSyncLogEntry).queryRaw(new SimpleSQLiteQuery(query)));
      if(existingEntry != null) {
         // This changes only the in-memory object and nothing is written here, so a reused entry
         // comes back with success false.
         existingEntry.setSuccess(false);
      }

      // Repeated fetches and change uploads reuse the existing entry
      boolean createEntry;
      if(existingEntry != null && action == SyncOperation.get) {
         createEntry = false;
      } else if(existingEntry != null && action == SyncOperation.add && objectInstance == ObjectKind.changes) {
         createEntry = false;
      } else {
         createEntry = true;
      }

      // For example, a second call with action get for the same session, kind and name returns the
      // first entry instead of inserting another, while an add of any kind other than changes
      // always inserts.
      if(!createEntry) {
         return existingEntry;
      } else {
         SyncLogEntry syncLogEntry = new SyncLogEntry();
         syncLogEntry.setStartedAt(new Date());
         syncLogEntry.setFinishedAt(new Date());
         syncLogEntry.setSequence(syncSession != null?Long.valueOf(syncSession.getLocalId()):null);
         // The action's description is stored through setSessionId, and actionCategory later reads
         // that field back through getSessionId.
         syncLogEntry.setSessionId(action.getDescription());
         syncLogEntry.setEntityType(objectInstance.getDescription());
         syncLogEntry.setEntityId(objectName);
         syncLogEntry.setSuccess(false);
         // The row id returned by insert becomes the local id, so later updateLogEntry calls
         // address this row.
         long localId = syncLogEntryDao($this$createSyncLogEntry).insert(syncLogEntry);
         syncLogEntry.setLocalId(localId);
         return syncLogEntry;
      }
   }

   public static final String actionName(SyncLogEntry $this$actionCategoryInteger) {
      // Yields the constant name of the derived direction, either uploads or downloads.
      return actionCategory($this$actionCategoryInteger).name();
   }

   public static final SyncDirection actionCategory(SyncLogEntry $this$actionCategory) {
      SyncDirection direction;
      try {
         String actionString = $this$actionCategory.getSessionId();
         if(actionString != null) {
            SyncOperation[] operations = SyncOperation.values();
            SyncOperation operation = null;
            int index = 0;

            // Linear search for the operation whose raw value equals the stored string exactly; no
            // match leaves operation null.
            while(index < operations.length) {
               SyncOperation it = operations[index];
               if(actionString.equals(it.getRawValue())) {
                  operation = it;
                  break;
               }

               ++index;
            }

            if(operation != null) {
               // add, update and delete count as uploads; any other operation, a null or unmatched
               // string, or any exception falls through to downloads.
               switch(operation) {
               case add:
               case update:
               case delete:
                  direction = SyncDirection.uploads;
                  return direction;
               default:
                  break;
               }
            }
         }

         direction = SyncDirection.downloads;
      } catch (Exception e) {
         direction = SyncDirection.downloads;
      }

      return direction;
   }

   public static final SyncStatus syncStatus(SyncLogEntry $this$status) {
      String errorMessage = $this$status.getErrorMessage();
      CharSequence errorText = (CharSequence)errorMessage;
      SyncStatus status;
      if(errorText != null && !StringsKt.isBlank(errorText)) {
         status = SyncStatus.failure;
      } else {
         // The host check runs only when the message is null, so a blank but non-null message such
         // as three spaces goes straight to success.
         if(errorMessage == null) {
            ObjectActivity host = SyncLogEntry.companion.getHost();
            if(host != null) {
               SyncLogEntry currentEntry = host.getDetailObject();
               // The entry counts as in progress when it is the one the host is currently showing,
               // compared by local id.
               if(currentEntry != null && currentEntry.getLocalId() == $this$status.getLocalId()) {
                  return SyncStatus.inProgress;
               }
            }
         }

         status = SyncStatus.success;
      }

      return status;
   }

   public static final long createdAtMillis(SyncLogEntry $this$createdAtTimeIntervalSince1970) {
      Date startedAt = $this$createdAtTimeIntervalSince1970.getStartedAt();
      // A missing start time gives 0 instead of an exception.
      return startedAt != null?startedAt.getTime():0L;
   }
}
