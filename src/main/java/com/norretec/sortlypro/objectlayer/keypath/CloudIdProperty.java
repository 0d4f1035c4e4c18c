/*
 * Exposes Photo's cloud id as a mutable Kotlin property reference named "cloudId", so name-keyed
 * code such as ObjectKeyPathsKt can read it, write it and map it to the server field "cloud_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import com.norretec.sortlypro.objectlayer.model.Photo;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

final class CloudIdProperty extends MutablePropertyReference1 {
   public static final KProperty1 INSTANCE = new CloudIdProperty();

   @Override
   public String getName() {
      return "cloudId";
   }

   /**
    * Any Number is narrowed to long, so an Integer 5 is stored as 5L, and a non-Number value
    * throws ClassCastException.
    */
   @Override
   public void set(Object receiver, Object value) {
      ((Photo)receiver).setCloudId(((Number)value).longValue());
   }

   @Override
   public Object get(Object receiver) {
      return ((Photo)receiver).getCloudId();
   }

   @Override
   public String getSignature() {
      return "getCloudId()J";
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(Photo.class);
   }
}
