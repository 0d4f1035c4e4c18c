/*
 * Helpers for Attachment records. One delegates the removal of unlinked attachments, and the other
 * fetches an attachment by key through a map owned by the caller that serves as a cache.
 */
package com.norretec.sortlypro.objectlayer.sync;

import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class RecordCacheKt {
   public static final void deleteUnlinkedRecords(Attachment.Companion $this$deleteUnlinkedRecords) {
      Intrinsics.checkParameterIsNotNull($this$deleteUnlinkedRecords, "$this$deleteUnlinkedRecords");
      AttachmentDaoKt.deleteUnlinkedAttachments(Attachment.Companion);
   }

   // Looks the record up in the cache first and caches it when it had to be loaded.
   public static final Attachment cached(Attachment.Companion $this$cached, RecordKey idKey, HashMap<RecordKey, Attachment> cache) {
      Intrinsics.checkParameterIsNotNull($this$cached, "$this$cached");
      Intrinsics.checkParameterIsNotNull(idKey, "idKey");
      Intrinsics.checkParameterIsNotNull(cache, "cache");
      Attachment noRecord = null;
      // A cached entry is returned as it is and never reloaded, so it can lag behind the stored
      // row.
      Attachment item = cache.get(idKey);
      // Only hits are cached. A key with no stored record is not remembered, so each call for that
      // key queries again and returns null.
      if (item == null) {
         item = AttachmentDaoKt.getAttachmentFromKey(Attachment.Companion, idKey);
         if (item != null) {
            cache.put(idKey, item);
         } else {
            item = noRecord;
         }
      }

      return item;
   }
}
