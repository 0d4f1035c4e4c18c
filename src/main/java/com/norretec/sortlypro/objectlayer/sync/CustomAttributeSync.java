/*
 * Pulls custom attributes from the sync endpoint and merges them, with their dropdown options,
 * into the local store. fetchCustomAttributes hands three callbacks to Sync2FetchKt.fetch: the
 * response handler runs processResponse, the id handler runs removeMissing and the completion
 * handler runs completedRecordSync. processResponse uses parseAttributes to sort the JSON entries
 * into deleted keys, allowed keys and parsed attributes, all held in one RecordSyncState.
 * persistAttributes then passes the deleted keys to the DAO, inserts or updates each attribute and
 * calls syncOptions to merge its choices. The allowed keys are what the response handler returns.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.PaginationInfo;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.cloud.AttributeMapperKt;
import com.norretec.sortlypro.objectlayer.cloud.AttributeType;
import com.norretec.sortlypro.objectlayer.extensions.CaDropdownDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeDaoKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt;
import com.norretec.sortlypro.objectlayer.keypath.AltItemKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Record;

public final class CustomAttributeSync {
   // Merges the dropdown options from the response with the stored ones and
   // returns the option whose label matches the attribute's default value.
   private static final Record syncOptions(CustomField2 attribute, String defaultValue, JSONArray options) {
      // Loaded once. Each incoming option is matched against this list by label, and the same list
      // later yields the stale options.
      List existingOptions = CustomAttributeDaoKt.getDropdownOptions(attribute);
      Record defaultOption = (Record)null;
      Collection syncedOptions = (Collection)(new ArrayList());
      int index = 0;

      int length;
      for(length = options.length(); index < length; ++index) {
         // Every entry must be a JSON object: a non-object gives null from optJSONObject, and the
         // null check below throws.
         JSONObject optionJson = options.optJSONObject(index);
         Record.Companion companion = Record.Companion;
         Intrinsics.checkExpressionValueIsNotNull(optionJson, "option");
         Record option = CustomAttributeMapper.mapResponse(companion, optionJson);
         Iterator existingIterator = ((Iterable)existingOptions).iterator();

         Object match;
         // Linear search for the first stored option with an equal label, where two null labels
         // count as equal; match ends as null when none is found.
         while(true) {
            if (existingIterator.hasNext()) {
               Object candidate = existingIterator.next();
               if (!Intrinsics.areEqual(option.getLabel(), ((Record)candidate).getLabel())) {
                  continue;
               }

               match = candidate;
               break;
            }

            match = null;
            break;
         }

         Record existing = (Record)match;
         // A known option keeps its stored local id and size. A new one is tied to the attribute
         // by taking the attribute's local id as its size, and it is inserted first.
         if (existing != null) {
            option.setLocalId(existing.getLocalId());
            option.setSize(existing.getSize());
         } else {
            option.setSize(attribute.getLocalId());
            Long insertedId = CaDropdownDaoKt.create(option);
            // If the insert returns null, the option is dropped: it is neither updated nor added
            // to syncedOptions, so it also cannot become the default.
            if (insertedId == null) {
               continue;
            }
         }

         // If several options carry the default label, the last one wins; for example, labels [A,
         // B, A] with default A return the third option.
         if (Intrinsics.areEqual(option.getLabel(), defaultValue)) {
            defaultOption = option;
         }

         CaDropdownDaoKt.update(option);
         syncedOptions.add(option);
      }

      // toMutableList yields a separate list, so the filtering below leaves existingOptions
      // untouched.
      List staleOptions = CollectionsKt.toMutableList((Collection)existingOptions);
      // Predicate for removeAll: it is true when some synced option has the same label, so matched
      // options are removed and only stale ones remain. Example: stored [A, B, C] with response
      // [A, C] leaves [B].
      class ExistingCadFilter extends Lambda implements Function1 {
         ExistingCadFilter() {
            super(1);
         }

         @Override
         public Object invoke(Object existingCAD) {
            return matchesExisting((Record)existingCAD);
         }

         public final boolean matchesExisting(Record existingCAD) {
            Intrinsics.checkParameterIsNotNull(existingCAD, "existingCAD");
            Iterator syncedIterator = ((Iterable)syncedOptions).iterator();

            Object found;
            while(true) {
               if (syncedIterator.hasNext()) {
                  found = syncedIterator.next();
                  if (!Intrinsics.areEqual(((Record)found).getLabel(), existingCAD.getLabel())) {
                     continue;
                  }
                  break;
               }

               found = null;
               break;
            }

            return found != null;
         }
      }

      // Stored options that are no longer in the response get detached from the attribute.
      CollectionsKt.removeAll(staleOptions, (Function1)(new ExistingCadFilter()));
      Iterator staleIterator = ((Iterable)staleOptions).iterator();

      // Clearing the size unlinks the option from the attribute; the row is kept and written back
      // below.
      while(staleIterator.hasNext()) {
         ((Record)staleIterator.next()).setSize((Long)null);
      }

      CaDropdownDaoKt.updateAll(Record.Companion, staleOptions);
      return defaultOption;
   }

   /**
    * Returns null when the response is null or has no non-empty "custom_attributes" array;
    * otherwise it returns the set of keys that parseAttributes accepted. lastSync is used only to
    * decide whether the stored update time is reset.
    */
   public static final HashSet<RecordKey> processResponse(CustomField2.Companion companion, JSONObject response, ObjectActivity cloudManager, double lastSync) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$processFetchResponse");
      JSONArray attributes;
      if (response != null) {
         attributes = response.optJSONArray("custom_attributes");
      } else {
         attributes = null;
      }

      HashSet result;
      if (attributes != null && attributes.length() != 0) {
         // With a previous sync time and a cloudManager, the stored update time is set to 0.0
         // before any records are written.
         if (lastSync > (double)0.0F && attributes.length() > 0 && cloudManager != null) {
            cloudManager.storeUpdatedTime(0.0D);
         }

         // One state object carries the keys, counts and loaded records through parsing and
         // persisting. Its ids set is filled with deleted keys and its pending set with allowed
         // keys.
         RecordSyncState syncState = new RecordSyncState(Reflection.getOrCreateKotlinClass(CustomField2.class));
         persistAttributes(companion, parseAttributes(companion, attributes, syncState.getIds(), syncState.getPendingIds()), syncState);
         // The log labels map to the counters set in persistAttributes: Created is new inserts,
         // Updated is records that already existed, and Deleted is the value from countByIds.
         StringBuilder message = new StringBuilder();
         message.append("CustomAttribute FETCH: Created: ");
         message.append(syncState.getLoadedCount());
         message.append(" Updated: ");
         message.append(syncState.getSkippedCount());
         message.append(" Deleted:");
         message.append(syncState.getTotalCount());
         AppHelpersKt.logDebugMessage(message.toString());
         result = syncState.getPendingIds();
      } else {
         AppHelpersKt.logDebugMessage("CustomAttribute -> custom_attributes missing from response");
         result = null;
      }

      return result;
   }

   /**
    * Non-objects and entries without a key are skipped. Entries flagged is_deleted only add their
    * key to deletedIds. The rest are parsed only if their kind names a known AttributeType, and an
    * entry with an unknown or missing kind is dropped without its key being recorded anywhere.
    */
   private static final List<CustomField2> parseAttributes(CustomField2.Companion companion, JSONArray attributes, HashSet<RecordKey> deletedIds, HashSet<RecordKey> allowedIds) {
      List parsed = (List)(new ArrayList());
      int index = 0;

      for(int length = attributes.length(); index < length; ++index) {
         Object value = attributes.opt(index);
         if (!(value instanceof JSONObject) || value == null) {
            continue;
         }

         RecordKey key = RecordKey.Companion.keyOf(((JSONObject)value).opt(AltItemKeyPathsKt.unmappedIdKeyPath(CustomField2.Companion)));
         if (key != null) {
            if (((JSONObject)value).optBoolean("is_deleted")) {
               deletedIds.add(key);
            } else {
               String kind = AppHelpersKt.optStringOrDefault((JSONObject)value, "kind", (String)null);
               AttributeType type = AttributeType.Companion.fromRawValue(kind);
               if (kind != null && type != null) {
                  allowedIds.add(key);
                  parsed.add(AttributeMapperKt.attributeFromResponse(companion, (JSONObject)value, true));
               }
            }
         }
      }

      return parsed;
   }

   /**
    * Within this code it is invoked only through CompletionHandler in fetchCustomAttributes.
    */
   public static final void completedRecordSync(CustomField2.Companion companion) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$completedRecordSync");
      CustomAttributeDaoKt.deleteUnlinkedDropdownOptions(CustomField2.Companion);
   }

   /**
    * The local handler classes capture companion and lastSync, so each response is processed with
    * the same arguments; onPage and onError go straight to fetch.
    */
   public static final void fetchCustomAttributes(CustomField2.Companion companion, int page, double lastSync, Function1<? super ApiError, Unit> onError, Function1<? super PaginationInfo, Unit> onPage) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$fetch");
      class FetchResponseHandler extends Lambda implements Function2 {
         FetchResponseHandler() {
            super(2);
         }

         @Override
         public Object invoke(Object response, Object cloudManager) {
            return invoke((JSONObject)response, (ObjectActivity)cloudManager);
         }

         public final HashSet<RecordKey> invoke(JSONObject response, ObjectActivity cloudManager) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            Intrinsics.checkParameterIsNotNull(cloudManager, "cloudManager");
            return CustomAttributeSync.processResponse(companion, response, cloudManager, lastSync);
         }
      }

      Function2 responseHandler = (Function2)(new FetchResponseHandler());
      class UpdatedIdsHandler extends Lambda implements Function1 {
         UpdatedIdsHandler() {
            super(1);
         }

         @Override
         public Object invoke(Object updatedAllowedIDs) {
            onIdsUpdated((HashSet)updatedAllowedIDs);
            return Unit.INSTANCE;
         }

         public final void onIdsUpdated(HashSet<RecordKey> updatedAllowedIDs) {
            Intrinsics.checkParameterIsNotNull(updatedAllowedIDs, "updatedAllowedIDs");
            CustomAttributeSync.removeMissing(companion, updatedAllowedIDs);
         }
      }

      Function1 updatedIdsHandler = (Function1)(new UpdatedIdsHandler());
      class CompletionHandler extends Lambda implements Function0 {
         CompletionHandler() {
            super(0);
         }

         public final void runSync() {
            CustomAttributeSync.completedRecordSync(companion);
         }

         @Override
         public Object invoke() {
            runSync();
            return Unit.INSTANCE;
         }
      }

      Function0 completionHandler = (Function0)(new CompletionHandler());
      Sync2FetchKt.fetch(new Sync2Fetchable(companion.getDataSource(), ApiEndpoint.SyncEndpoint.FetchCustomAttributes, page, lastSync, LastSuccessfulSyncProperty.lastSuccessfulSync, null, null, updatedIdsHandler, responseHandler, completionHandler, 96, null), onPage, onError);
   }

   /**
    * Delegates to deleteByIds with the allowed keys; it is called from UpdatedIdsHandler with the
    * set the fetch passes on.
    */
   public static final void removeMissing(CustomField2.Companion companion, HashSet allowedIds) {
      deleteByIds(companion, allowedIds);
   }

   /**
    * syncState must already hold the deleted keys. totalCount is set even when attributes is
    * empty, while load() and all writes happen only for a non-empty list.
    */
   private static final void persistAttributes(CustomField2.Companion companion, List<CustomField2> attributes, RecordSyncState syncState) {
      syncState.setTotalCount(countByIds(companion, syncState.getIds()));
      if (!((Collection)attributes).isEmpty()) {
         syncState.load();
         List updatedAttributes = (List)(new ArrayList());
         Iterator attributeIterator = attributes.iterator();

         while(attributeIterator.hasNext()) {
            CustomField2 attribute = (CustomField2)attributeIterator.next();
            RecordKey key = attribute.getKey();
            // Attributes without a key are skipped entirely: they are not inserted, not counted
            // and not written back.
            if (key != null) {
               CustomAttributeValue previousDefault = (CustomAttributeValue)null;
               CustomField2 existing = (CustomField2)syncState.getRecords().get(key);
               // Reusing the stored local id and group id makes the batch update hit the existing
               // row. The old default value is kept for linkDefaultValue.
               if (existing != null) {
                  attribute.setLocalId(existing.getLocalId());
                  attribute.setGroupId(existing.getGroupId());
                  previousDefault = CustomAttributeKt.getDefaultValue(existing);
                  syncState.setSkippedCount(syncState.getSkippedCount() + 1);
               } else {
                  // The insert must come before syncOptions, which gives new options the
                  // attribute's local id as their size.
                  attribute.setLocalId(CustomAttributeDaoKt.insertCustomAttribute(attribute));
                  syncState.setLoadedCount(syncState.getLoadedCount() + 1);
               }

               Record defaultOption = (Record)null;
               JSONArray choices = attribute.getChoices();
               String defaultValue = attribute.getExtra();
               if (choices != null && choices.length() > 0) {
                  defaultOption = syncOptions(attribute, defaultValue, choices);
               }

               // Defaults are resolved in order: a matched dropdown option for dropdown attributes
               // that have a default, then the attribute's own value; otherwise the group id is
               // reset to 0.
               if (defaultOption != null && defaultValue != null && CustomAttributeKt.getAttributeKind(attribute) == AttributeType.dropdown) {
                  AttributeMapperKt.linkDefaultValue(attribute, previousDefault, defaultOption);
               } else if (attribute.getValue() != null) {
                  AttributeMapperKt.linkDefaultValue(attribute, previousDefault, attribute.getValue());
               } else {
                  attribute.setGroupId(0L);
               }

               updatedAttributes.add(attribute);
            }
         }

         // One batch update for all processed attributes, run after every option merge.
         CustomAttributeDaoKt.updateCustomAttributes(CustomField2.Companion, updatedAttributes);
      }

   }

   /**
    * Returns the int result of deleteObsoleteKeys for the given keys; processResponse logs it as
    * the Deleted count.
    */
   private static final int countByIds(CustomField2.Companion companion, HashSet<RecordKey> ids) {
      return CustomAttributeDaoKt.deleteObsoleteKeys(CustomField2.Companion, ids);
   }

   private static final void deleteByIds(CustomField2.Companion companion, HashSet<RecordKey> ids) {
      CustomAttributeDaoKt.deleteCustomAttributesNotIn(CustomField2.Companion, ids);
   }
}
