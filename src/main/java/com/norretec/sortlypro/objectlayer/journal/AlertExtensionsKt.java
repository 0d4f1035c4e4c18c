/*
 * Extension functions on Alert and its companion that read alerts through the database's extra
 * DAO, work out which synced fields of an alert differ from its stored copy, find the node or
 * custom attribute value an alert points at, and build a readable sync-log label. changedValues
 * loads the stored alert by local id and compares it field by field, using listsDiffer for the two
 * fields kept as delimited strings. syncLogEntryName chooses its lookup path from the trigger type
 * that AlertTriggerMapperKt resolves. That path runs through node or customAttributeValue, which
 * call getNodeForAlert and getCustomAttributeValueForAlert.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.cloud.AlertTriggerMapperKt;
import com.norretec.sortlypro.objectlayer.dao.TransactionDao;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AlertExtensionsKt {
   /**
    * Delegates to the shared DAO's new-count query, like every DAO-backed helper in this file.
    */
   public static final int countOfAlertsToBeAdded(Alert.Companion companion) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$countOfAlertsToBeAdded");
      return getAlertDao(companion).getNewCount();
   }

   public static final int countOfAlertsToBeUpdated(Alert.Companion companion) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$countOfAlertsToBeUpdated");
      return getAlertDao(companion).getChangedCount();
   }

   /**
    * Every DAO-backed helper here goes through this method, so they all use the TransactionDao
    * that the NorretecProDB singleton hands out as its extra DAO.
    */
   public static final TransactionDao getAlertDao(Alert.Companion companion) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$dao");
      return NorretecProDB.Companion.getInstance().getExtraDao();
   }

   /**
    * Returns the names of the fields that differ from the stored alert with the same local id.
    * When no stored alert is found the set stays empty, so an alert that was never saved reports
    * no changes.
    */
   public static final HashSet<String> changedValues(Alert alert) {
      Intrinsics.checkParameterIsNotNull(alert, "$this$changedValues");
      Alert previousAlert = getAlertFromId(Alert.Companion, alert.getLocalId());
      HashSet<String> varChanged = new HashSet<>();
      if(previousAlert != null) {
         // The title is compared as a list of entries, so reordering its entries alone is not a
         // change. A difference is reported under the key groups.
         if(listsDiffer(alert.getTitle(), previousAlert.getTitle())) {
            varChanged.add("groups");
         }

         if(alert.isTriggered() != previousAlert.isTriggered()) {
            varChanged.add("selfAlert");
         }

         // A null threshold on either side counts as 0. So null against 0 is not a change, but
         // null against 5 is.
         Long thresholdValue = alert.getThresholdValue();
         long currentThreshold = 0L;
         if(thresholdValue != null) {
            currentThreshold = thresholdValue.longValue();
         }

         Long previousThreshold = previousAlert.getThresholdValue();
         if(previousThreshold == null) {
            previousThreshold = 0L;
         }

         if(currentThreshold != previousThreshold.longValue()) {
            varChanged.add("thresholdIntegerValue");
         }

         // For these string fields, null and empty text count as equal; only a real difference in
         // content adds the key.
         String current = alert.getThresholdInterval();
         String previous = previousAlert.getThresholdInterval();
         if(!Intrinsics.areEqual(current == null ? "" : current, previous == null ? "" : previous)) {
            varChanged.add("thresholdInterval");
         }

         current = alert.getThresholdMethod();
         previous = previousAlert.getThresholdMethod();
         if(!Intrinsics.areEqual(current == null ? "" : current, previous == null ? "" : previous)) {
            varChanged.add("thresholdMethod");
         }

         current = alert.getTriggerableType();
         previous = previousAlert.getTriggerableType();
         if(!Intrinsics.areEqual(current == null ? "" : current, previous == null ? "" : previous)) {
            varChanged.add("triggerableType");
         }

         current = alert.getType();
         previous = previousAlert.getType();
         if(!Intrinsics.areEqual(current == null ? "" : current, previous == null ? "" : previous)) {
            varChanged.add("type");
         }

         // The description is compared the same order-insensitive way as the title, and a
         // difference is reported under users.
         if(listsDiffer(alert.getDescription(), previousAlert.getDescription())) {
            varChanged.add("users");
         }
      }

      return varChanged;
   }

   /**
    * Splits both strings with splitNonEmpty and treats null as an empty list. It reports a
    * difference when the sizes differ or when some entry of the first list is missing from the
    * second. For example, lists [a, b] and [b, a] give false, while [a] against [a, b] gives true
    * from the size check alone.
    */
   public static final boolean listsDiffer(String oldValue, String newValue) {
      List splitList;
      if(oldValue != null) {
         splitList = StringUtilsKt.splitNonEmpty(oldValue);
      } else {
         splitList = null;
      }

      List oldList = splitList;
      if(splitList == null) {
         oldList = CollectionsKt.emptyList();
      }

      if(newValue != null) {
         splitList = StringUtilsKt.splitNonEmpty(newValue);
      } else {
         splitList = null;
      }

      List newList = splitList;
      if(splitList == null) {
         newList = CollectionsKt.emptyList();
      }

      if(oldList.size() != newList.size()) {
         return true;
      } else {
         // Every entry of the old list has to be found in the new list.
         for(Object oldItem : oldList) {
            Iterator newItems = newList.iterator();
            Object match;

            // Scans the new list in order for an entry equal to oldItem. If the scan runs out,
            // match is left null, which is how a missing entry is detected below.
            do {
               if(!newItems.hasNext()) {
                  match = null;
                  break;
               }

               match = newItems.next();
            } while(!Intrinsics.areEqual((String)oldItem, (String)match));

            if((String)match == null) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Looks up the alert by local id through the shared DAO; changedValues checks the result for
    * null before comparing.
    */
   public static final Alert getAlertFromId(Alert.Companion companion, long alertId) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$getAlertFromId");
      return getAlertDao(companion).findById(alertId);
   }

   /**
    * Returns a single alert, the oldest one without a cloud id, not a list.
    */
   public static final Alert getAlertsToBeAdded(Alert.Companion companion) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$getAlertsToBeAdded");
      return getAlertDao(companion).getFirstNew();
   }

   /**
    * Returns a single alert, the oldest changed one.
    */
   public static final Alert getAlertsToBeUpdated(Alert.Companion companion) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$getAlertsToBeUpdated");
      return getAlertDao(companion).getFirstChanged();
   }

   /**
    * A null id returns null without touching the database; otherwise the value is read through
    * CustomAttributeValueKt's DAO.
    */
   public static final CustomAttributeValue getCustomAttributeValueForAlert(Alert.Companion companion, Long attributeValueId) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$getCustomAttributeValueForAlert");
      return attributeValueId != null?CustomAttributeValueKt.getCustomAttributeDao(CustomAttributeValue.Companion).findById(attributeValueId.longValue()):null;
   }

   /**
    * A null id returns null without a lookup.
    */
   public static final Node getNodeForAlert(Alert.Companion companion, Long nodeId) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$getNodeForAlert");
      return nodeId != null?NodeExtensionsKt.getNodeById(Node.Companion, nodeId.longValue()):null;
   }

   /**
    * Uses the alert's group id as the node id.
    */
   public static final Node node(Alert alert) {
      Intrinsics.checkParameterIsNotNull(alert, "$this$node");
      return getNodeForAlert(Alert.Companion, alert.getGroupId());
   }

   /**
    * Uses the alert's parent id as the custom attribute value id.
    */
   public static final CustomAttributeValue customAttributeValue(Alert alert) {
      Intrinsics.checkParameterIsNotNull(alert, "$this$customAttributeValue");
      return getCustomAttributeValueForAlert(Alert.Companion, alert.getParentId());
   }

   /**
    * Creates a row for the alert through NodeDaoKt.create, writes the returned local id onto the
    * same instance and returns it. If create yields no id, the alert is left unchanged and null is
    * returned.
    */
   public static final Alert assignExistingId(Alert alert) {
      Intrinsics.checkParameterIsNotNull(alert, "$this$cloned");
      Long localId = NodeDaoKt.create(alert);
      if(localId != null) {
         alert.setLocalId(localId.longValue());
         return alert;
      } else {
         return null;
      }
   }

   /**
    * Builds a two-line label such as "Folder: Tools\nAlert Type: " followed by the alert type, or
    * an empty string when the type is null. Returns null when the trigger type cannot be resolved.
    */
   public static final String syncLogEntryName(Alert alert) {
      Intrinsics.checkParameterIsNotNull(alert, "$this$syncLogEntryName");
      RecordKind objectType = AlertTriggerMapperKt.resolveTriggerType(alert);
      Node alertNode = null;
      if(objectType != null) {
         switch(objectType) {
         case Node:
            alertNode = node(alert);
            break;
         // For attribute-value alerts, the node is the one that owns the value, reached through
         // the value instead of the alert's group id.
         case CustomAttributeValue: {
            CustomAttributeValue attributeValue = customAttributeValue(alert);
            if(attributeValue != null) {
               alertNode = CustomAttributeValueKt.getNode(attributeValue);
            }
            break;
         }
         default:
            throw new NoWhenBranchMatchedException();
         }

         // Anything that is not a resolved item is labelled Folder, including a missing node. A
         // missing node or name leaves the name part empty.
         String kind = alertNode != null && NodeHelpersKt.isItem(alertNode) ? "Item" : "Folder";
         StringBuilder entryName = (new StringBuilder()).append(kind).append(": ");
         String nodeName;
         if(alertNode == null || (nodeName = alertNode.getName()) == null) {
            nodeName = "";
         }

         entryName = entryName.append(nodeName).append("\nAlert Type: ");
         String alertType = alert.getType();
         return entryName.append(alertType == null ? "" : alertType).toString();
      }

      return null;
   }
}
