/*
 * Downloads alerts for a company and reconciles them with the local store. fetch wraps two
 * callbacks in a Sync2Fetchable for the alerts endpoint, with LastAlertSyncProperty as its
 * last-sync property. The parse callback turns a response into a set of keys, and the save
 * callback hands such a set to cleanupRecordsNotIn. Parsing splits the "alerts" array into deleted
 * keys and live alerts, merges the live alerts into the database and returns their keys. A
 * RecordSyncState created for each response carries the key sets, loaded records and counters
 * between these steps.
 */
package com.norretec.sortlypro.objectlayer.sync;

import android.arch.persistence.db.SimpleSQLiteQuery;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.PaginationInfo;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.cloud.AlertTriggerMapperKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.journal.AlertExtensionsKt;
import com.norretec.sortlypro.objectlayer.keypath.ItemKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.Alert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlertSync {
   /**
    * Passes the given keys to cleanupKeysFromDB and returns its integer result; mergeAlerts calls
    * it with the keys the response marked deleted.
    */
   private static final int countAllowedIds(Alert.Companion $this$countAllowedIds, HashSet<RecordKey> allowedIds) {
      return NodeDaoKt.cleanupKeysFromDB(Alert.Companion, allowedIds);
   }

   private static final void mergeAlerts(Alert.Companion $this$mergeAlerts, ArrayList<Alert> alerts, RecordSyncState<Alert> syncedRecords) {
      // This runs even when no live alerts arrived, so deleted keys are still passed on and
      // counted.
      syncedRecords.setTotalCount(countAllowedIds($this$mergeAlerts, syncedRecords.getIds()));
      if (alerts.size() > 0) {
         // load fills getRecords, which the loop reads by key, so it must run before the loop.
         syncedRecords.load();
         for (Alert alert : alerts) {
            RecordKey key = alert.getKey();
            // Alerts without a key are skipped and never stored.
            if (key != null) {
               Alert existing = (Alert)syncedRecords.getRecords().get(key);
               if (existing == null) {
                  // An alert made on this device has no cloud id until the cloud sends it back: found by its object id.
                  List<Alert> mine = AlertExtensionsKt.getAlertDao(Alert.Companion).getByQuery(new SimpleSQLiteQuery("SELECT * FROM Alert WHERE objectID = ?", new Object[]{alert.getUuid()}));
                  // Only the first row matching the uuid is used; no match leaves the alert to be
                  // created.
                  existing = mine.isEmpty() ? null : mine.get(0);
               }
               if (existing != null) {
                  // Keep the local state of an alert that is already stored.
                  alert.setLocalId(existing.getLocalId());
                  // The stored modification and last-fired times override the values from the
                  // response, and the stored row counts as skipped.
                  alert.setModifiedAt(existing.getModifiedAt());
                  alert.setLastFiredAt(existing.getLastFiredAt());
                  syncedRecords.setSkippedCount(syncedRecords.getSkippedCount() + 1);
               } else {
                  Intrinsics.checkExpressionValueIsNotNull(alert, "alert");
                  // A null id from create skips the alert entirely: it gets no local id, no count
                  // and no update.
                  Long createdId = NodeDaoKt.create(alert);
                  if (createdId == null) {
                     continue;
                  }

                  alert.setLocalId(createdId.longValue());
                  syncedRecords.setLoadedCount(syncedRecords.getLoadedCount() + 1);
               }

               // Both paths end here. A stored alert is rewritten with the response data plus the
               // kept local fields, and a created alert is written again carrying its new local
               // id.
               NodeDaoKt.update(alert, false);
            }
         }
      }
   }

   private static final ArrayList<Alert> applyAlerts(Alert.Companion $this$applyAlerts, JSONArray array, RecordSyncState<Alert> syncState) {
      ArrayList<Alert> alertsToMerge = new ArrayList<>();
      // Entries that are not JSON objects, or whose id yields no key, are ignored.
      int length = array.length();

      for(int i = 0; i < length; ++i) {
         Object entry = array.opt(i);
         if (entry != null && entry instanceof JSONObject) {
            RecordKey.Companion keys = RecordKey.Companion;
            JSONObject alertJson = (JSONObject)entry;
            // The id field name comes from ItemKeyPathsKt.unmappedIdKeyPath, so which JSON field
            // is read depends on what that returns.
            RecordKey key = keys.keyOf(alertJson.opt(ItemKeyPathsKt.unmappedIdKeyPath(Alert.Companion)));
            if (key != null) {
               // A missing "is_deleted" counts as false. Deleted alerts are only keyed, not
               // parsed, so they never reach mergeAlerts.
               if (alertJson.optBoolean("is_deleted", false)) {
                  syncState.getIds().add(key);
               } else {
                  syncState.getPendingIds().add(key);
                  alertsToMerge.add(AlertTriggerMapperKt.fromResponse($this$applyAlerts, alertJson, true));
               }
            }
         }
      }

      return alertsToMerge;
   }

   public static final HashSet parseAllowedIds(Alert.Companion $this$parseAllowedIds, JSONObject responseJson) {
      return parseAlertsResponse($this$parseAllowedIds, responseJson);
   }

   /**
    * The parse callback ignores its ObjectActivity argument; both local classes capture the
    * receiver only to forward it.
    */
   public static final void fetch(final Alert.Companion $this$fetch, int companyId, double lastDate, Function1<? super ApiError, Unit> errorCallback, Function1<? super PaginationInfo, Unit> resultCallback) {
      Intrinsics.checkParameterIsNotNull($this$fetch, "$this$fetch");
      final class ParseResponse extends Lambda<HashSet<RecordKey>> implements Function2<JSONObject, ObjectActivity, HashSet<RecordKey>> {
         ParseResponse() {
            super(2);
         }

         @Override
         public final HashSet<RecordKey> invoke(JSONObject response, ObjectActivity objectLayer) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            Intrinsics.checkParameterIsNotNull(objectLayer, "<anonymous parameter 1>");
            return AlertSync.parseAllowedIds($this$fetch, response);
         }
      }

      Function2<JSONObject, ObjectActivity, HashSet<RecordKey>> parseResponse = new ParseResponse();
      final class SaveAllowedIds extends Lambda implements Function1 {
         SaveAllowedIds() {
            super(1);
         }

         @Override
         public Object invoke(Object value) {
            this.saveIds((HashSet)value);
            return Unit.INSTANCE;
         }

         public final void saveIds(HashSet<RecordKey> updatedAllowedIDs) {
            Intrinsics.checkParameterIsNotNull(updatedAllowedIDs, "updatedAllowedIDs");
            AlertSync.saveAllowedIds($this$fetch, updatedAllowedIDs);
         }
      }

      Function1<HashSet<RecordKey>, Unit> saveCallback = (Function1)new SaveAllowedIds();
      Sync2FetchKt.fetch(new Sync2Fetchable($this$fetch.getDataSource(), ApiEndpoint.SyncEndpoint.FetchAlerts, companyId, lastDate, LastAlertSyncProperty.INSTANCE, null, null, saveCallback, parseResponse, null, 608, null), resultCallback, errorCallback);
   }

   private static final HashSet<RecordKey> parseAlertsResponse(Alert.Companion $this$parseAlertsResponse, JSONObject responseJson) {
      // A missing or empty array is logged and yields null instead of an empty set.
      JSONArray alertsJson = responseJson.optJSONArray("alerts");
      if (alertsJson != null && alertsJson.length() != 0) {
         RecordSyncState<Alert> syncState = new RecordSyncState<>(Reflection.getOrCreateKotlinClass(Alert.class));
         // applyAlerts must run first, because it fills the key sets that mergeAlerts reads.
         mergeAlerts($this$parseAlertsResponse, applyAlerts($this$parseAlertsResponse, alertsJson, syncState), syncState);
         AppHelpersKt.logDebugMessage("Alert FETCH: Created: " + syncState.getLoadedCount() + " Updated: " + syncState.getSkippedCount() + " Deleted: " + syncState.getTotalCount());
         // Only the live keys are returned; deleted keys stay in the state's id set.
         return syncState.getPendingIds();
      } else {
         AppHelpersKt.logDebugMessage($this$parseAlertsResponse.getTypeName() + " -> alerts missing from response");
         return null;
      }
   }

   public static final void saveAllowedIds(Alert.Companion $this$saveAllowedIds, HashSet allowedIds) {
      storeAllowedIds($this$saveAllowedIds, allowedIds);
   }

   private static final void storeAllowedIds(Alert.Companion $this$storeAllowedIds, HashSet<RecordKey> allowedIds) {
      NodeDaoKt.cleanupRecordsNotIn(Alert.Companion, allowedIds);
   }
}
