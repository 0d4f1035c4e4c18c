/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
 * serves. Only the members the app calls. It sends nothing anywhere: it records the events, user
 * properties, user id and screens it is given, so that they can be read back.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** One logged event: its name and its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle parameters;

        Event(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<String, String>());
    private String userId;
    private String currentScreen;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle parameters) {
        events.add(new Event(name, parameters != null ? new Bundle(parameters) : null));
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public Map<String, String> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    public String getUserId() {
        return userId;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }
}
