/*
 * Translates Photo property references into the field names the server uses, and picks which Photo
 * property serves as the id. idProperty chooses the cloud id once the initial sync is complete and
 * the object id before that. unmappedIDKeyPath runs that choice through unmappedKeyPath, giving
 * "cloud_id" or "id".
 */
package com.norretec.sortlypro.objectlayer.keypath;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Photo;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty1;

public final class ObjectKeyPathsKt {
   public static final String unmappedKeyPath(KProperty1<Photo, ? extends Object> $this$unmappedKeyPath) {
      Intrinsics.checkParameterIsNotNull($this$unmappedKeyPath, "$this$unmappedKeyPath");
      String path;
      // Lookup is by property name only, and names absent from the map pass through unchanged:
      // "objectID" gives "id", while a property named "title" gives "title".
      return (path = (String)keyPathMapper(Photo.Companion).get($this$unmappedKeyPath.getName())) != null ? path : $this$unmappedKeyPath.getName();
   }

   // Maps local property names to the field names used by the server.
   public static final HashMap<String, String> keyPathMapper(Photo.Companion $this$keyPathMapper) {
      // A new map is built on each call, so changes a caller makes to the returned map never reach
      // later lookups.
      return MapsKt.hashMapOf(new Pair<>("objectID", "id"), new Pair<>("cloudId", "cloud_id"));
   }

   public static final KProperty1<Photo, ? extends Object> idProperty(Photo.Companion $this$idProperty) {
      Intrinsics.checkParameterIsNotNull($this$idProperty, "$this$idProperty");
      return AppHelpersKt.isInitialSyncComplete() ? CloudIdProperty.INSTANCE : ObjectIdProperty.INSTANCE;
   }

   public static final String unmappedIDKeyPath(Photo.Companion $this$unmappedIDKeyPath) {
      Intrinsics.checkParameterIsNotNull($this$unmappedIDKeyPath, "$this$unmappedIDKeyPath");
      return unmappedKeyPath(idProperty($this$unmappedIDKeyPath));
   }
}
