/*
 * Maps a model class to the sync endpoint that lists all ids of that type, for use by
 * fetchAllowedIDs.
 */
package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Tag;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class AllowedIdsTarget {
   /**
    * Null for any class other than Node, Tag or Alert, which makes fetchAllowedIDs skip the
    * request.
    */
   private ApiEndpoint.SyncEndpoint.SyncIdsEndpoint kind;

   public AllowedIdsTarget(KClass<?> clazzType) {
      Intrinsics.checkParameterIsNotNull(clazzType, "clazzType");
      // Classes are compared with Intrinsics.areEqual against each model's KClass, so only an
      // exact class matches and a subclass does not.
      if (!Intrinsics.areEqual(clazzType, Reflection.getOrCreateKotlinClass(Node.class))) {
         if (Intrinsics.areEqual(clazzType, Reflection.getOrCreateKotlinClass(Tag.class))) {
            this.kind = ApiEndpoint.SyncEndpoint.SyncIdsEndpoint.Tags;
         } else if (Intrinsics.areEqual(clazzType, Reflection.getOrCreateKotlinClass(Alert.class))) {
            this.kind = ApiEndpoint.SyncEndpoint.SyncIdsEndpoint.Alerts;
         }
      } else {
         this.kind = ApiEndpoint.SyncEndpoint.SyncIdsEndpoint.Nodes;
      }

   }

   public final ApiEndpoint.SyncEndpoint.SyncIdsEndpoint kind() {
      return this.kind;
   }
}
