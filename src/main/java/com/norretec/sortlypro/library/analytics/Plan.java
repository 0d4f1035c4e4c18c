/*
 * Holds a subscription plan read from JSON and writes it back with toJson. toJson emits only the
 * fields that were set, so absent keys stay absent after a round trip.
 */
package com.norretec.sortlypro.library.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public final class Plan {
    private String type;
    private Long id;
    private String mark;
    private String name;
    private Long members;

    // Id and members are only kept when they are positive
    public Plan(JSONObject planJSON) {
        // Zero is both the fallback when optLongOrNull returns null and the threshold: id and
        // members are kept only when above it. An id of 42 is stored, while 0, -5 or a missing id
        // leave the field null.
        long j = 0;
        String optStringOrDefault;
        if ((optStringOrDefault = com.norretec.sortlypro.library.currency.AppHelpersKt.optStringOrDefault(planJSON, "name", null)) != null) {
            name = optStringOrDefault;
        }
        Long optLong;
        long longValue;
        if ((longValue = (optLong = com.norretec.sortlypro.library.currency.AppHelpersKt.optLongOrNull(planJSON, "id")) != null ? optLong.longValue() : j) > j) {
            id = Long.valueOf(longValue);
        }
        if ((optStringOrDefault = com.norretec.sortlypro.library.currency.AppHelpersKt.optStringOrDefault(planJSON, "mark", null)) != null) {
            mark = optStringOrDefault;
        }
        if ((longValue = (optLong = com.norretec.sortlypro.library.currency.AppHelpersKt.optLongOrNull(planJSON, "members")) != null ? optLong.longValue() : j) > j) {
            members = Long.valueOf(longValue);
        }
        // type has no getter in this class; it leaves only through toJson.
        optStringOrDefault = com.norretec.sortlypro.library.currency.AppHelpersKt.optStringOrDefault(planJSON, "type", null);
        if (optStringOrDefault != null) {
            type = optStringOrDefault;
        }
    }

    public final String getName() {
        return name;
    }

    public final Long getId() {
        return id;
    }

    public final String getMark() {
        return mark;
    }

    /**
     * Each field is written only when non-null, so a plan built from JSON without a positive
     * members count yields no members key.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject planJSON = new JSONObject();
        Long l = id;
        if (l != null) {
            planJSON.put("id", l.longValue());
        }
        String str = name;
        if (str != null) {
            planJSON.put("name", str);
        }
        l = members;
        if (l != null) {
            planJSON.put("members", l.longValue());
        }
        str = mark;
        if (str != null) {
            planJSON.put("mark", str);
        }
        str = type;
        if (str != null) {
            planJSON.put("type", str);
        }
        return planJSON;
    }
}
