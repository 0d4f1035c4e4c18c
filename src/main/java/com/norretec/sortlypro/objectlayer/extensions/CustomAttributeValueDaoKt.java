/*
 * Static helpers on CustomAttributeValue and its companion reach storage through
 * CustomAttributeValueKt.getCustomAttributeDao. Inserts stamp a modified date and give a new value
 * a random resource id. A SQLiteConstraintException during insert becomes a null or empty result
 * instead of an exception. Updates either write a fixed set of columns and reindex search words,
 * or delete the value when recognizeValue is false. Lookups by many cloud ids are split into
 * batches of the configured size, and two bridge overloads supply default arguments through a bit
 * mask.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.arch.persistence.db.SimpleSQLiteQuery;
import android.database.sqlite.SQLiteConstraintException;

import com.norretec.sortlypro.objectlayer.dao.CustomAttributeValueDao;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt;
import com.norretec.sortlypro.objectlayer.keypath.CustomAttributeKeyPathsKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.style.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CustomAttributeValueDaoKt {
   /**
    * Returns the value's attribute id after a successful insert, or null when the insert violates
    * a constraint; the version is set from what insertAndNotify returns.
    */
   public static final Long insertCustomAttributeValue(CustomAttributeValue $this$create) {
      Intrinsics.checkParameterIsNotNull($this$create, "$this$create");
      Long attributeId = null;

      try {
         $this$create.setModifiedDate(new Date());
         // A resource id is generated only for a value with local id 0 and no resource id yet; an
         // existing resource id is kept.
         if($this$create.getLocalId() == 0L && $this$create.getResourceId() == null) {
            $this$create.setResourceId(UUID.randomUUID().toString());
         }

         // The modified date and resource id are set before this call, so they are stored with the
         // row.
         $this$create.setVersion(CustomAttributeValueKt.getCustomAttributeDao(CustomAttributeValue.Companion).insertAndNotify($this$create));
         attributeId = $this$create.getAttributeId();
      } catch (SQLiteConstraintException e) {
         // A constraint violation leaves the result null.
      }

      return attributeId;
   }

   /**
    * The nodeId argument is passed to findByCustomAttributeId.
    */
   public static final List<CustomAttributeValue> getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion $this$getCustomAttributeValuesByNodeId, long nodeId) {
      Intrinsics.checkParameterIsNotNull($this$getCustomAttributeValuesByNodeId, "$this$getCustomAttributeValuesByNodeId");
      return CustomAttributeValueKt.getCustomAttributeDao($this$getCustomAttributeValuesByNodeId).findByCustomAttributeId(nodeId);
   }

   /**
    * A null, empty or blank sortIds selects every row; otherwise sortIds is placed inside an IN
    * list on the id property column, so it must already be comma-separated SQL values.
    */
   public static final <V> List<V> getCustomAttributeValuesWhere(CustomAttributeValue.Companion $this$cache, String sortIds) {
      Intrinsics.checkParameterIsNotNull($this$cache, "$this$cache");
      String baseQuery = "SELECT * FROM CustomAttributeValue";
      if(sortIds != null) {
         CharSequence sequence = (CharSequence)sortIds;
         // isBlank also rejects whitespace-only text such as two spaces, which would otherwise
         // produce an IN list with nothing in it.
         if(sequence.length() > 0 && !StringsKt.isBlank(sequence)) {
            baseQuery = "SELECT * FROM CustomAttributeValue WHERE " + CustomAttributeKeyPathsKt.idProperty(CustomAttributeValue.Companion).getName() + " IN (" + sortIds + ")";
         }
      }

      SimpleSQLiteQuery query = new SimpleSQLiteQuery(baseQuery);
      List values = CustomAttributeValueKt.getCustomAttributeDao($this$cache).findByQuery(query);
      return !(values instanceof List)?null:(List<V>)values;
   }

   /**
    * Prepares each value the way insertCustomAttributeValue does and inserts them all in one DAO
    * call; a constraint violation returns an empty id list, so an empty result may mean a failed
    * insert.
    */
   public static final List<Long> insertCustomAttributeValues(CustomAttributeValue.Companion $this$createAll, List<CustomAttributeValue> attributeValues) {
      Intrinsics.checkParameterIsNotNull($this$createAll, "$this$createAll");
      Intrinsics.checkParameterIsNotNull(attributeValues, "attributeValues");
      List<Long> insertedIds;

      try {
         // Every value is stamped and given its resource id before the single insertAllAndNotify
         // call.
         for(CustomAttributeValue attribute : attributeValues) {
            attribute.setModifiedDate(new Date());
            if(attribute.getLocalId() == 0L && attribute.getResourceId() == null) {
               attribute.setResourceId(UUID.randomUUID().toString());
            }
         }

         insertedIds = CustomAttributeValueKt.getCustomAttributeDao($this$createAll).insertAllAndNotify(attributeValues);
      } catch (SQLiteConstraintException e) {
         insertedIds = CollectionsKt.emptyList();
      }

      return insertedIds;
   }

   /**
    * Sets the hidden flag on the object and passes the same flag to the DAO's setDeleted for its
    * attribute id, so the object and the stored row agree.
    */
   public static final void markCustomAttributeValueChanged(CustomAttributeValue $this$markIsChanged, boolean hidden) {
      Intrinsics.checkParameterIsNotNull($this$markIsChanged, "$this$markIsChanged");
      $this$markIsChanged.setHidden(hidden);
      CustomAttributeValueKt.getCustomAttributeDao(CustomAttributeValue.Companion).setDeleted($this$markIsChanged.getAttributeId(), hidden);
   }

   // Default-argument bridge: mask bit 1 selects false for the flag.
   public static void markCustomAttributeValueChanged(CustomAttributeValue value, boolean hidden, int mask, Object marker) {
      // For example, mask 1 with hidden true still calls with false, while mask 0 keeps the
      // caller's value.
      markCustomAttributeValueChanged(value, (mask & 1) != 0 ? false : hidden);
   }

   /**
    * When recognizeValue is false the value is deleted. Otherwise it is written only if it has
    * changed values or keepChanged is true; it is then marked hidden, its columns are written by
    * attribute id, and its search words are reindexed.
    */
   public static final void updateCustomAttributeValue(CustomAttributeValue $this$update, boolean keepChanged, boolean recognizeValue) {
      Intrinsics.checkParameterIsNotNull($this$update, "$this$update");
      if(recognizeValue) {
         // An unchanged value with keepChanged false is left alone, with no write and no reindex.
         if(!CustomAttributeValueKt.getChangedValues($this$update).isEmpty() || keepChanged) {
            // hidden is set before isHidden is read below, so the flag written on this path is
            // always true.
            $this$update.setHidden(true);
            CustomAttributeValueDao dao = CustomAttributeValueKt.getCustomAttributeDao(CustomAttributeValue.Companion);
            Long version = $this$update.getVersion();
            Long sequence = $this$update.getSequence();
            Double numericValue = $this$update.getNumericValue();
            Long displayOrder = $this$update.getDisplayOrder();
            Boolean dirty = $this$update.getDirty();
            String scannerCodeType = $this$update.getScannerCodeType();
            String attachmentName = $this$update.getAttachmentName();
            Date createdDate = $this$update.getCreatedDate();
            dao.updateValues(version, sequence, numericValue, displayOrder, dirty, scannerCodeType, attachmentName,
                  createdDate != null ? Long.valueOf(createdDate.getTime()) : null,
                  Boolean.valueOf($this$update.isHidden()), $this$update.getLabel(), $this$update.getResourceKey(),
                  $this$update.getResourceId(), $this$update.getRemoteVersion(), $this$update.getUpdatedAt(),
                  Long.valueOf($this$update.getAttributeId()));
            // Reindexing comes after the write, so the search words match the stored values.
            CustomAttributeValueKt.reindexSearchWords($this$update);
         }
      } else {
         CustomAttributeValueKt.getCustomAttributeDao(CustomAttributeValue.Companion).deleteAndNotify($this$update);
      }

   }

   // Default-argument bridge: mask bit 1 selects false, bit 2 selects true.
   public static void updateCustomAttributeValue(CustomAttributeValue value, boolean keepChanged, boolean recognizeValue, int mask, Object marker) {
      // For example, mask 3 calls with keepChanged false and recognizeValue true whatever was
      // passed, and mask 2 forces only recognizeValue to true.
      updateCustomAttributeValue(value, (mask & 1) != 0 ? false : keepChanged, (mask & 2) != 0 ? true : recognizeValue);
   }

   public static final Record getDropdownOption(CustomAttributeValue $this$caDropdownOption) {
      Intrinsics.checkParameterIsNotNull($this$caDropdownOption, "$this$caDropdownOption");
      return CaDropdownDaoKt.getCADropdownOptionById(Record.Companion, $this$caDropdownOption.getUpdatedAt());
   }

   /**
    * Unlike getCustomAttributeValuesByNodeId, this goes through findByObjectId.
    */
   public static final List<CustomAttributeValue> getSortedCustomAttributeValuesByNodeId(CustomAttributeValue.Companion $this$getSortedCustomAttributeValuesByNodeId, long nodeId) {
      Intrinsics.checkParameterIsNotNull($this$getSortedCustomAttributeValuesByNodeId, "$this$getSortedCustomAttributeValuesByNodeId");
      return CustomAttributeValueKt.getCustomAttributeDao($this$getSortedCustomAttributeValuesByNodeId).findByObjectId(nodeId);
   }

   /**
    * Gathers the values for all cloudIds by calling findByIds one batch at a time and joining the
    * results in batch order; an empty input returns an empty list without any query.
    */
   public static final List<CustomAttributeValue> getCustomAttributeValuesByCloudIds(CustomAttributeValue.Companion $this$getCustomAttributeValuesByCloudIds, List<Long> cloudIds) {
      Intrinsics.checkParameterIsNotNull($this$getCustomAttributeValuesByCloudIds, "$this$getCustomAttributeValuesByCloudIds");
      Intrinsics.checkParameterIsNotNull(cloudIds, "cloudIds");
      ArrayList<CustomAttributeValue> result = new ArrayList<>();
      List removalList = CollectionsKt.toMutableList((Collection)cloudIds);

      // Query in batches of at most the configured batch size.
      while(removalList.size() > 0) {
         // A fresh copy is taken so the batch is not a view of removalList, which is changed at
         // the end of each pass.
         List currentValues = CollectionsKt.toList((Iterable)removalList);
         if(currentValues.size() > AppConfig.AppConfigValues.getBatchSize()) {
            // With a batch size of 500 and 1100 distinct ids, the queries cover 500, 500 and 100
            // ids. removeAll drops every copy of a batch id, so an id repeated later in the list
            // is not queried again.
            currentValues = currentValues.subList(0, AppConfig.AppConfigValues.getBatchSize());
         }

         result.addAll((Collection)CustomAttributeValueKt.getCustomAttributeDao($this$getCustomAttributeValuesByCloudIds).findByIds(currentValues));
         removalList.removeAll((Collection)currentValues);
      }

      return (List)result;
   }

   /**
    * Clears the changed state for all values of the given node in one DAO call.
    */
   public static final void markHasChangedToFalse(CustomAttributeValue.Companion $this$markHasChangedToFalse, long nodeId) {
      Intrinsics.checkParameterIsNotNull($this$markHasChangedToFalse, "$this$markHasChangedToFalse");
      CustomAttributeValueKt.getCustomAttributeDao($this$markHasChangedToFalse).clearChangedForNode(nodeId);
   }

   /**
    * Writes the whole list through upsertAll without stamping modified dates, unlike the insert
    * helpers.
    */
   public static final void updateAllCustomAttributeValues(CustomAttributeValue.Companion $this$updateAll, List<CustomAttributeValue> customAttributeValues) {
      Intrinsics.checkParameterIsNotNull($this$updateAll, "$this$updateAll");
      Intrinsics.checkParameterIsNotNull(customAttributeValues, "customAttributeValues");
      CustomAttributeValueKt.getCustomAttributeDao($this$updateAll).upsertAll(customAttributeValues);
   }
}
