/*
 * Holds one company subscription parsed from a server JSON object: id, status, member and customer
 * counts, billing interval, base plan, usage limits and feature flags. The constructor reads each
 * field leniently and leaves absent ones null. toJson writes back only the non-null fields under
 * the keys the constructor reads, so a stored copy can be parsed again. Limits and features each
 * have two possible sources with a fixed precedence, set out in the constructor.
 */
package com.norretec.sortlypro.library.analytics;

import com.norretec.sortlypro.library.currency.AppHelpersKt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class Subscription {

    private FeatureMask features;
    private ArrayList<PlanLimit> limits;
    private Long id;
    private Long members;
    private Long customers;
    private String status;
    private String interval;
    private Plan basePlan;

    /**
     * Limits come from a top-level limits array whenever one is present, even an empty one. Only
     * when it is absent is usage_stats.limits used, and if both are absent, limits stays null.
     * Each array element must be a JSON object: optJSONObject returns null for anything else, and
     * the null check then throws.
     */
    public Subscription(JSONObject jsonObject) {
        Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");

        JSONArray array;

        this.id = AppHelpersKt.optLongOrNull(jsonObject, "id");
        this.status = AppHelpersKt.optStringOrDefault(jsonObject, "status", null);
        this.members = AppHelpersKt.optLongOrNull(jsonObject, "members");
        this.customers = AppHelpersKt.optLongOrNull(jsonObject, "customers");
        this.interval = AppHelpersKt.optStringOrDefault(jsonObject, "interval", null);
        JSONArray limitsJSON = jsonObject.optJSONArray("limits");
        JSONObject limitsObject = jsonObject.optJSONObject("usage_stats");


        JSONArray limitsArray = null;

        if(limitsObject != null) {
            array = limitsObject.optJSONArray("limits");
            limitsArray = array;
        }

        if (limitsJSON != null) {

            ArrayList<PlanLimit> limitList = new ArrayList<>();
            int count = limitsJSON.length();

            for (int i = 0; i < count; ++i) {

                JSONObject limitJSON = limitsJSON.optJSONObject(i);



               Intrinsics.checkExpressionValueIsNotNull(limitJSON, "limitJSON");
                PlanLimit planLimitItem = new PlanLimit(limitJSON);

                limitList.add(planLimitItem);
            }

            this.limits = limitList;

        } else {

            if (limitsArray != null) {

                ArrayList<PlanLimit> list = new ArrayList<>();
                int count = limitsArray.length();

                for (int j = 0; j < count; ++j) {

                    JSONObject limitJSON = limitsArray.optJSONObject(j);

                    Intrinsics.checkExpressionValueIsNotNull(limitJSON, "limitJSON");
                    PlanLimit planLimitItem = new PlanLimit(limitJSON);

                    list.add(planLimitItem);
                }

                this.limits = list;

            }
        }

        // A positive featureOptions number takes priority. A missing, zero or negative value falls
        // back to the features object, and with neither, features stays null. Example:
        // featureOptions 5 together with a features object builds the mask from 5.
        Long optLong = AppHelpersKt.optLongOrNull(jsonObject, "featureOptions");
        long opt;

        if (optLong != null) {

            opt = (long) optLong;
        } else {
            opt = 0L;
        }

        JSONObject features = jsonObject.optJSONObject("features");

        if (opt > 0L) {
            this.features = new FeatureMask(opt);
        } else if (features != null) {
            this.features = new FeatureMask(features);
        }

        JSONObject basePlanJSON = jsonObject.optJSONObject("base_plan");

        if (basePlanJSON != null) {
            this.basePlan = new Plan(basePlanJSON);

        }


    }

    public final String getStatus() {
        return status;
    }

    public final Plan getBasePlan() {
        return basePlan;
    }

    public final ArrayList<PlanLimit> getLimits() {
        return limits;
    }

    /**
     * Limits are written under top-level limits and features as the numeric featureOptions, so a
     * reparsed copy takes the first source for each.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            Long id = this.id;

            if (id != null) {
                json.put("id", id.longValue());
            }

            String status = this.status;

            if (status != null) {
                json.put("status", status);
            }

            Long members = this.members;

            if (members != null) {
                json.put("members", members.longValue());
            }

            Long customers = this.customers;

            if (customers != null) {
                json.put("customers", customers.longValue());
            }

            String interval = this.interval;

            if (interval != null) {
                json.put("interval", interval);
            }

            Plan planItem = this.basePlan;
            if (planItem != null) {
                json.put("base_plan", planItem.toJson());
            }

            ArrayList<PlanLimit> limInstance = this.limits;

            if (limInstance != null) {
                JSONArray json2 = new JSONArray();

                for (PlanLimit planLimit : limInstance) {

                    json2.put(planLimit.toJson());

                }
                json.put("limits", json2);
            }
            FeatureMask featureFlags = this.features;

            if (featureFlags != null) {

                json.put("featureOptions", featureFlags.getFlags());
            }


            return json;
        } catch (Throwable throwable) {
            // JSONException from put is rethrown unchanged rather than wrapped.
            throw rethrow(throwable);
        }

    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
