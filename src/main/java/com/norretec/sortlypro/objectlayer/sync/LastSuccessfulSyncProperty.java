/*
 * Exposes a KMutableProperty1 over ObjectActivity whose get and set route to its custom-attribute
 * time methods; it is passed to Sync2Fetchable as the last-successful-sync property.
 */
package com.norretec.sortlypro.objectlayer.sync;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KMutableProperty1;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

// Property reference to ObjectActivity's lastSuccessfulNodeAttributesSync.
final class LastSuccessfulSyncProperty extends MutablePropertyReference1 {
   /**
    * Single shared instance, built in the static block.
    */
   public static final KMutableProperty1<ObjectActivity, Double> lastSuccessfulSync;

   static {
      LastSuccessfulSyncProperty property = new LastSuccessfulSyncProperty();
      lastSuccessfulSync = property;
   }

   LastSuccessfulSyncProperty() {
   }

   @Override
   public String getName() {
      return "lastSuccessfulNodeAttributesSync";
   }

   /**
    * Writes go to storeUpdatedTime, the same call processResponse uses to reset the time to 0.0.
    */
   @Override
   public void set(Object receiver, Object value) {
      ((ObjectActivity)receiver).storeUpdatedTime(((Number)value).doubleValue());
   }

   /**
    * Reads come from getMinTimeOfCustomAttributes, whatever getName and getSignature report.
    */
   @Override
   public Object get(Object receiver) {
      return ((ObjectActivity)receiver).getMinTimeOfCustomAttributes();
   }

   @Override
   public String getSignature() {
      return "getLastSuccessfulNodeAttributesSync()D";
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(ObjectActivity.class);
   }
}
