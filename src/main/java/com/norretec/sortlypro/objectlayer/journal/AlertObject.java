/*
 * Immutable pair of an optional alert and a required triggerable id, with equality and hashing
 * based on both fields so instances can be compared by value or kept in hash collections.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.objectlayer.model.Alert;

import kotlin.jvm.internal.Intrinsics;

public final class AlertObject {
   private final Alert alert;
   private final String triggerableID;

   public final Alert getAlert() {
      return this.alert;
   }

   public final String getTriggerableID() {
      return this.triggerableID;
   }

   /**
    * Only triggerableID is checked for null; alert may be null.
    */
   public AlertObject(Alert alert, String triggerableID) {
      Intrinsics.checkParameterIsNotNull(triggerableID, "triggerableID");
      this.alert = alert;
      this.triggerableID = triggerableID;
   }

   public String toString() {
      return "AlertObject(alert=" + this.alert + ", triggerableID=" + this.triggerableID + ")";
   }

   /**
    * Combines the two hashes as alertHash * 31 + triggerableHash, using 0 for a null field, so
    * objects that are equal under equals hash the same.
    */
   public int hashCode() {
      int triggerableHash = 0;
      Alert currentAlert = this.alert;
      int alertHash;
      if(currentAlert != null) {
         alertHash = currentAlert.hashCode();
      } else {
         alertHash = 0;
      }

      String currentTriggerableID = this.triggerableID;
      if(currentTriggerableID != null) {
         triggerableHash = currentTriggerableID.hashCode();
      }

      return alertHash * 31 + triggerableHash;
   }

   /**
    * Equal when other is this same instance, or an AlertObject whose alert and triggerableID both
    * match under a null-aware comparison.
    */
   public boolean equals(Object other) {
      boolean result = true;
      if(this != other) {
         boolean matches;
         check: {
            if(other instanceof AlertObject) {
               AlertObject otherObject = (AlertObject)other;
               if(Intrinsics.areEqual(this.alert, otherObject.alert) && Intrinsics.areEqual(this.triggerableID, otherObject.triggerableID)) {
                  matches = true;
                  break check;
               }
            }

            matches = false;
         }

         if(!matches) {
            result = false;
         }
      }

      return result;
   }
}
