package com.norretec.sortlypro.library.analytics;

import android.content.Context;

import com.norretec.sortlypro.BuildConfig;
import com.norretec.sortlypro.style.AppConfig;

import org.json.JSONObject;

public final class AnalyticsHelper {

    public AnalyticsHelper(Context context) {
        // Unboxing means a null PROD would throw NullPointerException here.
        Boolean isProd = BuildConfig.PROD;
        String apiEndpoint = isProd.booleanValue() ? AppConfig.ZendeskConfig.ApiEndpoints.getProdEndpoint() : AppConfig.ZendeskConfig.ApiEndpoints.getDevEndpoint();
        com.a.a.a_2.a().a(context, apiEndpoint);
    }

    public final void setUserProperty(PropertyKey type, String name) {
    }

    public final void setUserId(String userID) {
    }

    public final void trackEvent(AnalyticsScreen screen, AnalyticsEvent2 __event__, JSONObject _properties_) {
    }

    /**
     * Bit 4 of mask replaces properties with null before delegating. Other bits have no effect.
     */
    public static void trackEvent(AnalyticsHelper self, AnalyticsScreen screen, AnalyticsEvent2 event, JSONObject properties, int mask, Object marker)
    {
        self.trackEvent(screen, event, (mask & 4) != 0 ? null : properties);
    }

    public final void reset() {

    }

}
