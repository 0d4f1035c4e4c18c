/*
 * Exposes Photo's object id as a mutable Kotlin property reference named "objectID".
 * ObjectKeyPathsKt maps that name to the server field "id" and uses this reference as the Photo id
 * property until the initial sync completes.
 */
package com.norretec.sortlypro.objectlayer.keypath;

import com.norretec.sortlypro.objectlayer.model.Photo;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;

final class ObjectIdProperty extends MutablePropertyReference1 {
   public static final KProperty1 INSTANCE = new ObjectIdProperty();

   @Override
   public String getName() {
      return "objectID";
   }

   /**
    * The value is cast straight to String, so any other type throws ClassCastException, while null
    * passes the cast.
    */
   @Override
   public void set(Object receiver, Object value) {
      ((Photo)receiver).setObjectId((String)value);
   }

   @Override
   public Object get(Object receiver) {
      return ((Photo)receiver).getObjectId();
   }

   @Override
   public String getSignature() {
      return "getObjectID()Ljava/lang/String;";
   }

   @Override
   public KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(Photo.class);
   }
}
