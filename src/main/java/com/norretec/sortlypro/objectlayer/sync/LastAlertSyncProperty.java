/*
 * Presents the last successful alert sync time on ObjectActivity as a mutable Kotlin property
 * reference. AlertSync.fetch passes it to Sync2Fetchable as the last-sync property.
 */
package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KMutableProperty1;

final class LastAlertSyncProperty extends MutablePropertyReference1 {
   public static final KMutableProperty1<ObjectActivity, Double> INSTANCE = new LastAlertSyncProperty();

   @Override
   public String getName() {
      return "lastSuccessfulAlertSync";
   }

   /**
    * Any Number is accepted and stored as a double through storeLastAlertSyncTime; a non-Number
    * value throws ClassCastException.
    */
   @Override
   public void set(Object receiver, Object value) {
      ((ObjectActivity)receiver).storeLastAlertSyncTime(((Number)value).doubleValue());
   }

   @Override
   public Object get(Object receiver) {
      return ((ObjectActivity)receiver).getDeleteTime();
   }

   @Override
   public String getSignature() {
      return "getLastSuccessfulAlertSync()D";
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(ObjectActivity.class);
   }
}
