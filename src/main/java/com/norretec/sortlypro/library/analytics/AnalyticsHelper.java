/*
 * Sends user identity, user properties and events to the shared Amplitude instance. The
 * constructor initializes that instance with a key chosen by BuildConfig.PROD from
 * AppConfig.ZendeskConfig.ApiEndpoints. The other methods reach the same instance through
 * Amplitude.getInstance() rather than through fields. JSON errors are rethrown as
 * IllegalArgumentException.
 */
package com.norretec.sortlypro.library.analytics;

import android.content.Context;

import com.amplitude.api.Amplitude;
import com.norretec.sortlypro.BuildConfig;
import com.norretec.sortlypro.style.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsHelper {

    public AnalyticsHelper(Context context) {
        Boolean isProd = BuildConfig.PROD;
        String apiKey = isProd.booleanValue() ? AppConfig.ZendeskConfig.ApiEndpoints.getProdApiKey() : AppConfig.ZendeskConfig.ApiEndpoints.getDevApiKey();
        Amplitude.getInstance().initialize(context, apiKey);
    }

    public final void setUserProperty(PropertyKey type, String name) {
        try {
            Amplitude.getInstance().setUserProperties(new JSONObject().put(type.getValue(), name));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final void setUserId(String userID) {
        Amplitude.getInstance().setUserId(userID);
    }

    /**
     * Sends the event under its value, with the screen it happened on added to the properties.
     */
    public final void trackEvent(AnalyticsScreen screen, AnalyticsEvent2 __event__, JSONObject _properties_) {
        try {
            // The caller's object is copied by reparsing its text, so adding "screen" never alters
            // it. A null argument starts from an empty object. For example, {"a":1} with a screen
            // becomes {"a":1,"screen":<screen value>}, and a caller's own "screen" key is
            // overwritten.
            JSONObject properties = _properties_ != null ? new JSONObject(_properties_.toString()) : new JSONObject();
            if (screen != null) {
                properties.put("screen", screen.getValue());
            }
            Amplitude.getInstance().logEvent(__event__.getValue(), properties);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Bit 4 of mask replaces properties with null. For example, mask 4 logs only the screen, or an
     * empty object if screen is null.
     */
    public static void trackEvent(AnalyticsHelper self, AnalyticsScreen screen, AnalyticsEvent2 event, JSONObject properties, int mask, Object marker)
    {
        self.trackEvent(screen, event, (mask & 4) != 0 ? null : properties);
    }

    /**
     * Forgets the signed-out user: no user id and no user properties.
     */
    public final void reset() {
        Amplitude.getInstance().setUserId(null);
        Amplitude.getInstance().clearUserProperties();
    }

}
