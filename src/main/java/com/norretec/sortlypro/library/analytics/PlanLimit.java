/*
 * Holds one named plan limit (current value, limit, and reached and exceeded flags) parsed from
 * JSON and serialised back by toJson.
 */
package com.norretec.sortlypro.library.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlanLimit {
    private Boolean exceeded;
    private String name;
    private Boolean reached;
    private Long limit;
    private Long value;

    public final String getName() {
        return name;
    }

    public final Long getLimit() {
        return limit;
    }

    public PlanLimit(JSONObject limitJSON) {
        // name, value and limit are stored as the helpers return them and may be null; toJson then
        // omits them.
        name = com.norretec.sortlypro.library.currency.AppHelpersKt.optStringOrDefault(limitJSON, "name", null);
        value = com.norretec.sortlypro.library.currency.AppHelpersKt.optLongOrNull(limitJSON, "value");
        limit = com.norretec.sortlypro.library.currency.AppHelpersKt.optLongOrNull(limitJSON, "limit");
        // optBoolean yields false for a missing key, so reached and exceeded are never null here.
        // toJson therefore always writes both, turning absent flags into explicit false.
        reached = limitJSON.optBoolean("reached");
        exceeded = limitJSON.optBoolean("exceeded");
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject limitJSON = new JSONObject();
        String str = name;
        if (str != null) {
            limitJSON.put("name", str);
        }
        Long l = value;
        if (l != null) {
            limitJSON.put("value", l.longValue());
        }
        Long l2 = limit;
        if (l2 != null) {
            limitJSON.put("limit", l2.longValue());
        }
        Boolean bool = reached;
        if (bool != null) {
            limitJSON.put("reached", bool.booleanValue());
        }
        bool = exceeded;
        if (bool != null) {
            limitJSON.put("exceeded", bool.booleanValue());
        }
        return limitJSON;
    }
}
