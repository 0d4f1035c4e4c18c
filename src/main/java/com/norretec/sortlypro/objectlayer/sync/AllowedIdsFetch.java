/*
 * Asks the server for the full list of ids of one record type and reports them as a set of keys
 * through a callback that takes an error and a set. The network manager comes from the object
 * layer, and the path comes from the target's kind for the company. If either is absent, the
 * callback gets two nulls at once. Otherwise a fetch is started, and its response handler converts
 * the "ids" array into keys.
 */
package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.NetworkManager;
import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.util.HashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AllowedIdsFetch {
   public static final void fetchAllowedIDs(AllowedIdsTarget $this$fetchAllowedIDs, int companyId, final Function2<? super ApiError, ? super HashSet<RecordKey>, Unit> callback) {
      Intrinsics.checkParameterIsNotNull($this$fetchAllowedIDs, "$this$fetchAllowedIDs");
      ObjectActivity objectLayer = AppHelpersKt.getObjectLayer();
      NetworkManager nwManager;
      if (objectLayer != null) {
         nwManager = objectLayer.getNwManager();
      } else {
         nwManager = null;
      }

      ApiEndpoint.SyncEndpoint.SyncIdsEndpoint kind = $this$fetchAllowedIDs.kind();
      String path;
      if (kind != null) {
         path = kind.path(companyId);
      } else {
         path = null;
      }

      // A target with no kind, such as one built for a class other than Node, Tag or Alert, ends
      // here with no request made.
      if (nwManager != null && path != null) {
         final class HandleIds extends Lambda implements Function3 {
            HandleIds() {
               super(3);
            }

            @Override
            public Object invoke(Object endpoint, Object json, Object apiError) {
               this.handle((String)endpoint, (JSONObject)json, (ApiError)apiError);
               return Unit.INSTANCE;
            }

            public final void handle(String endpoint, JSONObject jsonObject, ApiError error) {
               Intrinsics.checkParameterIsNotNull(endpoint, "<anonymous parameter 0>");
               // An error is passed on with a null set. A null body without an error also lands
               // there, giving two nulls without any log entry.
               if (error == null && jsonObject != null) {
                  JSONArray idsArray = jsonObject.optJSONArray("ids");
                  // A missing or empty "ids" array reports null rather than an empty set, so the
                  // caller sees the same null for both cases.
                  if (idsArray != null && idsArray.length() != 0) {
                     HashSet<RecordKey> allowedIDs = new HashSet<>();
                     int length = idsArray.length();

                     for(int i = 0; i < length; ++i) {
                        RecordKey key = RecordKey.Companion.keyOf(idsArray.opt(i));
                        // Entries that keyOf rejects are dropped; if all of them are rejected, the
                        // caller still gets an empty, non-null set.
                        if (key != null) {
                           allowedIDs.add(key);
                        }
                     }

                     // Each invocation checks callback for null, so a null callback just discards
                     // the result.
                     if (callback != null) {
                        callback.invoke(null, allowedIDs);
                     }
                     return;
                  }

                  if (callback != null) {
                     callback.invoke(null, null);
                  }

                  AppHelpersKt.logDebugMessage("ids not found");
                  return;
               }

               if (callback != null) {
                  callback.invoke(error, null);
               }
            }
         }

         NetworkManager.fetch$default(nwManager, true, false, 0, path, null, (Function3)new HandleIds(), 2, null);
         return;
      }

      if (callback != null) {
         callback.invoke(null, null);
      }

      AppHelpersKt.logDebugMessage("NetworkManager/path is null");
   }
}
