/*
 * Exposes Tag's server id as a mutable Kotlin property reference under the name "cloudId".
 * TagKeyPathsKt maps that name to the server field "cloud_id" and uses this reference as the Tag
 * id property after the initial sync.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import com.norretec.sortlypro.objectlayer.model.Tag;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

final class TagCloudIdProperty extends MutablePropertyReference1 {
   public static final KProperty1 INSTANCE = new TagCloudIdProperty();

   @Override
   public String getName() {
      return "cloudId";
   }

   /**
    * Any Number is narrowed to long before being stored as the server id, and a non-Number value
    * throws ClassCastException.
    */
   @Override
   public void set(Object receiver, Object value) {
      ((Tag)receiver).setServerId(((Number)value).longValue());
   }

   @Override
   public Object get(Object receiver) {
      return ((Tag)receiver).getServerId();
   }

   @Override
   public String getSignature() {
      return "getCloudId()J";
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(Tag.class);
   }
}
