/*
 * Stand-in for the Amplitude Android SDK's client (com.amplitude:android-sdk), which no registry
 * here serves. Only the members the app calls. Nothing is uploaded: the events (name and
 * properties), the user properties and the user id are recorded so that they can be read back.
 */
package com.amplitude.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AmplitudeClient {

    /** One logged event: its type and its properties. */
    public static final class Event {
        public final String type;
        public final JSONObject properties;

        Event(String type, JSONObject properties) {
            this.type = type;
            this.properties = properties;
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private JSONObject userProperties = new JSONObject();
    private String apiKey;
    private String userId;

    AmplitudeClient() {
    }

    public AmplitudeClient initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        events.add(new Event(eventType, eventProperties));
    }

    /** Merges the given properties into the ones already set. */
    public synchronized void setUserProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        try {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                userProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void clearUserProperties() {
        userProperties = new JSONObject();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUserId() {
        return userId;
    }

    public synchronized JSONObject getUserProperties() {
        return userProperties;
    }

    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
