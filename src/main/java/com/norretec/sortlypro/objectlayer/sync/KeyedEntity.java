/*
 * Declares records that expose a RecordKey, and loads lists of such records by Kotlin class
 * through the singleton ListLoader exposed as Companion. loadList turns optional keys into one SQL
 * parameter string and dispatches on the class to a matching DAO call, so callers get a list for
 * any class and an empty one for classes it does not handle.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.Tag;

public interface KeyedEntity<ValueType> {
   /**
    * The same instance as ListLoader.instance, created once in its static block.
    */
   ListLoader Companion = ListLoader.instance;

   RecordKey getKey();

   /**
    * The private constructor leaves instance as the only ListLoader.
    */
   public static final class ListLoader {
      static final ListLoader instance;

      static {
         ListLoader loader = new ListLoader();
         instance = loader;
      }

      private ListLoader() {
      }

      // Default-argument bridge: bit 2 of the mask leaves the key list out.
      public static List loadList$default(ListLoader loader, KClass type, List keys, int mask, Object marker) {
         return loader.loadList(type, (mask & 2) != 0 ? (List)null : keys);
      }

      /**
       * keys becomes a single string through joinSqlKeyParams, and null keys pass null down.
       * CustomField2 ignores the keys and returns the cached attributes. Example:
       * loadList(Tag::class, null) calls TagExtensionsKt.cache with null, while
       * loadList(String::class, keys) matches no branch and returns a new empty ArrayList.
       */
      public final <ValueType> List<ValueType> loadList(KClass<?> type, List<RecordKey> keys) {
         Intrinsics.checkParameterIsNotNull(type, "type");
         String keyParams;
         if (keys != null) {
            keyParams = AppHelpersKt.joinSqlKeyParams((List)keys);
         } else {
            keyParams = null;
         }

         List loaded;
         if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(CustomField2.class))) {
            loaded = CustomAttributeDaoKt.getCachedCustomAttributes(CustomField2.Companion);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(Tag.class))) {
            loaded = TagExtensionsKt.cache(Tag.Companion, keyParams);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(Node.class))) {
            loaded = NodeExtensionsKt.cache(Node.companion, keyParams);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(CustomAttributeValue.class))) {
            loaded = CustomAttributeValueDaoKt.getCustomAttributeValuesWhere(CustomAttributeValue.Companion, keyParams);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(Photo.class))) {
            loaded = PhotoExtensionsKt.cache(Photo.Companion, keyParams);
         } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(Alert.class))) {
            loaded = NodeDaoKt.cache(Alert.Companion, keyParams);
         } else {
            loaded = null;
         }

         Object result = loaded;
         // A null from a DAO and an unmatched class both end here, so the result is never null.
         if (loaded == null) {
            result = (List)(new ArrayList());
         }

         return (List)result;
      }
   }
}
