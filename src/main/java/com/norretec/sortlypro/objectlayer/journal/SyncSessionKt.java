/*
 * Creates, lists, deletes and formats sync sessions. Storage is reached through syncSessionDao,
 * which reads the DAO from the shared database instance on every call.
 */
package com.norretec.sortlypro.objectlayer.journal;

import android.arch.lifecycle.LiveData;

import com.norretec.sortlypro.image.DateExtensionsKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.dao.SyncSessionDao;
import com.norretec.sortlypro.objectlayer.model.Session;
import com.norretec.sortlypro.objectlayer.model.SyncSession;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class SyncSessionKt {
   public static final int deleteSyncSessions(SyncSession.Companion $this$bulkDelete, List<Long> ids) {
      // The receiver is not used; deletion always goes through SyncSession.companion, and the
      // result is whatever count deleteByIds returns.
      return syncSessionDao(SyncSession.companion).deleteByIds(ids);
   }

   public static final SyncSessionDao syncSessionDao(SyncSession.Companion $this$dao) {
      return NorretecProDB.Companion.getInstance().getTransactionValueDao();
   }

   public static final String formatCreatedAt(SyncSession $this$simpleCreatedAtString) {
      Date startedAt = $this$simpleCreatedAtString.getStartedAt();
      if(startedAt != null) {
         return DateExtensionsKt.getSimpleDateStringWithTime(startedAt);
      }

      // No start time gives an empty string, not null.
      return "";
   }

   public static final SyncSession createSyncSession(SyncSession.Companion $this$createSyncSession) {
      SyncSession syncSession = new SyncSession();
      // Start and finish are both set to now, and a random UUID string becomes the token, all
      // before the insert.
      syncSession.setStartedAt(new Date());
      syncSession.setFinishedAt(new Date());
      syncSession.setToken(UUID.randomUUID().toString());
      long localId = syncSessionDao($this$createSyncSession).insert(syncSession);
      // The row id from insert becomes the local id, which createSyncLogEntry then uses in its
      // lookup query and as each new entry's sequence.
      syncSession.setLocalId(localId);
      return syncSession;
   }

   public static final String formatCreatedAtDate(SyncSession $this$createdAtDateOnly) {
      Date startedAt = $this$createdAtDateOnly.getStartedAt();
      if(startedAt != null) {
         return DateExtensionsKt.getSimpleDateString(startedAt);
      }

      return "";
   }

   public static final LiveData<List<Session>> fetchSyncSessions(com.norretec.sortlypro.objectlayer.model.SyncSession.Companion $this$fetchedSyncSessionResults) {
      return syncSessionDao($this$fetchedSyncSessionResults).getSessionsWithLogs();
   }
}
