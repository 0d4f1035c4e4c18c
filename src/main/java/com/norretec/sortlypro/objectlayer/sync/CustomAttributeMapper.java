/*
 * Turns one dropdown-option JSON object into a Record, and looks option Records up by key through
 * a caller-owned cache that falls back to the DAO. The mapping copies fixed JSON keys into fixed
 * setters: "id" into the label, "cloud_id" into the local id, "name" into the code, "position"
 * into the count, "custom_attribute_cloud_id" into the sort order and "custom_attribute_id" into
 * the note.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.HashMap;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.CaDropdownDaoKt;
import com.norretec.sortlypro.objectlayer.model.Record;

public final class CustomAttributeMapper {
   public static final Record mapResponse(Record.Companion companion, JSONObject response) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$responseMapper");
      Intrinsics.checkParameterIsNotNull(response, "response");
      Record option = new Record();
      option.setLabel(AppHelpersKt.optStringOrDefault(response, "id", (String)null));
      option.setLocalId(AppHelpersKt.optLongOrNull(response, "cloud_id"));
      option.setCode(AppHelpersKt.optStringOrDefault(response, "name", (String)null));
      option.setCount(AppHelpersKt.optLongOrNull(response, "position"));
      option.setSortOrder(AppHelpersKt.optLongOrNull(response, "custom_attribute_cloud_id"));
      option.setNote(AppHelpersKt.optStringOrDefault(response, "custom_attribute_id", (String)null));
      return option;
   }

   /**
    * Returns the cached Record for idKey, or else asks the DAO. Only a non-null result is stored,
    * so a key with no option is queried again on every call.
    */
   public static final Record findCached(Record.Companion companion, RecordKey idKey, HashMap<RecordKey, Record> cache) {
      Intrinsics.checkParameterIsNotNull(companion, "$this$cached");
      Intrinsics.checkParameterIsNotNull(idKey, "idKey");
      Intrinsics.checkParameterIsNotNull(cache, "cache");
      Record cached = cache.get(idKey);
      Record result = cached;
      if (cached == null) {
         Record loaded = CaDropdownDaoKt.getCADropDownOptions(Record.Companion, idKey);
         result = loaded;
         if (loaded != null) {
            cache.put(idKey, loaded);
            result = loaded;
         }
      }

      return result;
   }
}
