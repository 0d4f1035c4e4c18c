/*
 * Translates Tag property references into server field names and picks the Tag id property. It
 * returns TagCloudIdProperty once the initial sync is complete and LegacyObjectIdRef.INSTANCE
 * before that. unmappedIDKeyPath runs that choice through unmappedKeyPath, so after the sync it
 * yields "cloud_id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Tag;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty1;

public final class TagKeyPathsKt {
   public static final String unmappedKeyPath(KProperty1<Tag, ? extends Object> $this$unmappedKeyPath) {
      Intrinsics.checkParameterIsNotNull($this$unmappedKeyPath, "$this$unmappedKeyPath");
      String path;
      // Lookup is by property name only, so a name missing from the map, such as "title", is
      // returned as it is.
      return (path = (String)keyPathMapper(Tag.Companion).get($this$unmappedKeyPath.getName())) != null ? path : $this$unmappedKeyPath.getName();
   }

   // Maps local property names to the field names used by the server.
   public static final HashMap<String, String> keyPathMapper(Tag.Companion $this$keyPathMapper) {
      // The map is built afresh on each call, so a caller can change the returned map without
      // affecting other lookups.
      return MapsKt.hashMapOf(new Pair<>("objectID", "id"), new Pair<>("cloudId", "cloud_id"));
   }

   public static final KProperty1<Tag, ? extends Object> idProperty(Tag.Companion $this$idProperty) {
      Intrinsics.checkParameterIsNotNull($this$idProperty, "$this$idProperty");
      return AppHelpersKt.isInitialSyncComplete() ? TagCloudIdProperty.INSTANCE : LegacyObjectIdRef.INSTANCE;
   }

   public static final String unmappedIDKeyPath(Tag.Companion $this$unmappedIDKeyPath) {
      Intrinsics.checkParameterIsNotNull($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
      return unmappedKeyPath(idProperty($this$unmappedIDKeyPath));
   }
}
