/*
 * Static helpers act as extension functions on CustomField2 and its companion, and each one
 * reaches storage through the DAO returned by CustomAttributeKt.getCustomAttributeDao. Writes
 * stamp their timestamps before the DAO call. The two cleanup helpers work on cloud ids or on
 * object names, depending on whether AppHelpersKt.isInitialSyncComplete reports true. The pruning
 * helper reads every stored key, subtracts the allowed set and deletes what is left through raw
 * SQL, in batches sized by AppConfig. Dropdown option lookups and cleanup are passed on to
 * CaDropdownDaoKt with the Record companion.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.arch.persistence.db.SimpleSQLiteQuery;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt;
import com.norretec.sortlypro.objectlayer.keypath.AltItemKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.objectlayer.sync.RecordIdsKt;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;
import com.norretec.sortlypro.style.AppConfig;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CustomAttributeDaoKt {
   /**
    * Returns the row count the DAO reports for the delete; the companion receiver is used only to
    * reach the DAO.
    */
   public static final int deleteObsoleteKeys(CustomField2.Companion $this$cleanupKeysFromDB, HashSet<RecordKey> idsToBeDeleted) {
      Intrinsics.checkParameterIsNotNull($this$cleanupKeysFromDB, "$this$cleanupKeysFromDB");
      Intrinsics.checkParameterIsNotNull(idsToBeDeleted, "idsToBeDeleted");
      // The keys are cloud ids once initial sync is complete and object ids before that, so they
      // go to deleteByIds or deleteByNames.
      return AppHelpersKt.isInitialSyncComplete()?CustomAttributeKt.getCustomAttributeDao($this$cleanupKeysFromDB).deleteByIds(RecordIdsKt.toList(idsToBeDeleted)):CustomAttributeKt.getCustomAttributeDao($this$cleanupKeysFromDB).deleteByNames(RecordIdsKt.toList(idsToBeDeleted));
   }

   /**
    * Sets the created and updated times to now, then inserts and returns the value the DAO's
    * insert gives back.
    */
   public static final long insertCustomAttribute(CustomField2 $this$create) {
      Intrinsics.checkParameterIsNotNull($this$create, "$this$create");
      $this$create.setCreatedAt(new Date());
      $this$create.setUpdatedAt(new Date());
      // Only a record with remote id 0 and null value text gets a generated UUID string; a value
      // text the caller already set is kept.
      if($this$create.getRemoteId() == 0L && $this$create.getValueText() == null) {
         $this$create.setValueText(UUID.randomUUID().toString());
      }

      return CustomAttributeKt.getCustomAttributeDao(CustomField2.Companion).insert($this$create);
   }

   public static final List<CustomField2> getCustomAttributesForNode(CustomField2.Companion $this$customAttributeForNode) {
      Intrinsics.checkParameterIsNotNull($this$customAttributeForNode, "$this$customAttributeForNode");
      // Takes no node argument: these are the attributes whose entity class is the node type name.
      return CustomAttributeKt.getCustomAttributeDao($this$customAttributeForNode).findByName(Node.getTypeName());
   }

   /**
    * Same lookup as getCustomAttributesForNode but narrowed to the given target type ids through
    * findByNameAndIds.
    */
   public static final List<CustomField2> getCustomAttributesForNodeOfTypes(CustomField2.Companion $this$customAttributeForNode, List<Integer> targetTypes) {
      Intrinsics.checkParameterIsNotNull($this$customAttributeForNode, "$this$customAttributeForNode");
      Intrinsics.checkParameterIsNotNull(targetTypes, "targetTypes");
      return CustomAttributeKt.getCustomAttributeDao($this$customAttributeForNode).findByNameAndIds(Node.getTypeName(), targetTypes);
   }

   /**
    * Deletes each stored attribute whose key is not in allowedKeys and returns the total rows
    * removed over all batches. For example, stored keys [1, 2, 3, 4] with allowed {2, 4} give a
    * removal list of [1, 3].
    */
   public static final int deleteCustomAttributesNotIn(CustomField2.Companion $this$cleanupRecordsNotIn, HashSet<RecordKey> allowedKeys) {
      Intrinsics.checkParameterIsNotNull($this$cleanupRecordsNotIn, "$this$cleanupRecordsNotIn");
      Intrinsics.checkParameterIsNotNull(allowedKeys, "allowedKeys");
      // keyPath is the column name of the id property, used both for the IS NOT NULL guard and the
      // IN list and, after initial sync, for the positivity check.
      final String keyPath = AltItemKeyPathsKt.idProperty($this$cleanupRecordsNotIn).getName();
      Triple<List<Object>, List<Object>, String> selection;
      // After initial sync, the candidates are the cloud ids and the extra clause keeps deletion
      // to positive keys. Before it, every object id is a candidate and no clause is added.
      if(AppHelpersKt.isInitialSyncComplete()) {
         selection = new Triple(CustomAttributeKt.getCustomAttributeDao($this$cleanupRecordsNotIn).findAllIds(), RecordIdsKt.toList(allowedKeys), "AND " + keyPath + " > 0");
      } else {
         selection = new Triple(CustomAttributeKt.getCustomAttributeDao($this$cleanupRecordsNotIn).findAllNames(), RecordIdsKt.toList(allowedKeys), "");
      }

      List ids = (List)selection.component1();
      List keyValues = (List)selection.component2();
      String additionalCondition = (String)selection.component3();
      // minus keeps the elements of ids that are not in keyValues, in their stored order; copying
      // into a mutable list lets each batch be removed from it in place.
      List removalList = CollectionsKt.toMutableList((Collection)CollectionsKt.toList(CollectionsKt.minus((Iterable)ids, (Iterable)keyValues)));
      int totalDeleted = 0;

      // Delete in batches of at most the configured batch size.
      do {
         List currentValues;
         if(removalList.size() > AppConfig.AppConfigValues.getBatchSize()) {
            // With a batch size of 500 and 1200 keys to remove, the loop deletes batches of 500,
            // 500 and 200 keys.
            currentValues = ((List)removalList).subList(0, AppConfig.AppConfigValues.getBatchSize());
         } else {
            currentValues = (List)removalList;
         }

         String batchKeys = AppHelpersKt.joinSqlValues(currentValues);
         // The statement is built as text, with the batch's keys joined by
         // AppHelpersKt.joinSqlValues; additionalCondition is either the positivity clause or
         // empty.
         SimpleSQLiteQuery query = new SimpleSQLiteQuery("DELETE FROM CustomAttribute WHERE " + keyPath + " IS NOT NULL " + additionalCondition + " AND " + keyPath + " IN (" + batchKeys + ")");
         // Each batch's deleted count is added to the running total that the method returns.
         totalDeleted += CustomAttributeKt.getCustomAttributeDao($this$cleanupRecordsNotIn).deleteByQuery(query);
         removalList.removeAll((Collection)currentValues);
      } while(removalList.size() > 0);

      return totalDeleted;
   }

   public static final int updateCustomAttributes(CustomField2.Companion $this$updateAllCustomAttribute, List<CustomField2> customAttributes) {
      Intrinsics.checkParameterIsNotNull($this$updateAllCustomAttribute, "$this$updateAllCustomAttribute");
      Intrinsics.checkParameterIsNotNull(customAttributes, "customAttributes");
      return CustomAttributeKt.getCustomAttributeDao($this$updateAllCustomAttribute).updateAll(customAttributes);
   }

   /**
    * Returns every stored attribute from findAll cast to the caller's element type V; the elements
    * are not checked, so V has to match the stored type.
    */
   public static final <V> List<V> getCachedCustomAttributes(CustomField2.Companion $this$cache) {
      Intrinsics.checkParameterIsNotNull($this$cache, "$this$cache");
      List attributes = CustomAttributeKt.getCustomAttributeDao($this$cache).findAll();
      return !(attributes instanceof List)?null:(List<V>)attributes;
   }

   /**
    * Refreshes the update time before the record is written through the DAO, so each update
    * carries the time of the call.
    */
   public static final void updateCustomAttribute(CustomField2 $this$update) {
      Intrinsics.checkParameterIsNotNull($this$update, "$this$update");
      $this$update.setUpdatedAt(new Date());
      CustomAttributeKt.getCustomAttributeDao(CustomField2.Companion).update($this$update);
   }

   /**
    * Looks up the dropdown options tied to this attribute by its local id.
    */
   public static final List<Record> getDropdownOptions(CustomField2 $this$dropdownOptions) {
      Intrinsics.checkParameterIsNotNull($this$dropdownOptions, "$this$dropdownOptions");
      return CaDropdownDaoKt.getCADropdownOptionsByCAId(Record.Companion, $this$dropdownOptions.getLocalId());
   }

   public static final void deleteUnlinkedDropdownOptions(CustomField2.Companion $this$deleteUnlinkedDropDownOptions) {
      Intrinsics.checkParameterIsNotNull($this$deleteUnlinkedDropDownOptions, "$this$deleteUnlinkedDropDownOptions");
      CaDropdownDaoKt.deleteUnlinkedDropDownOptions(Record.Companion);
   }
}
