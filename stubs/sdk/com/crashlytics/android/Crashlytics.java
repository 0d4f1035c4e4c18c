/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry here
 * serves. Only the members the app calls. Nothing is reported anywhere: the log lines, the user
 * identifier and the exceptions are recorded so that they can be read back.
 */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Crashlytics {
    private static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
    private static String userIdentifier;

    private Crashlytics() {
    }

    public static void log(String message) {
        logs.add(message);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public static List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public static List<Throwable> getExceptions() {
        return new ArrayList<>(exceptions);
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
