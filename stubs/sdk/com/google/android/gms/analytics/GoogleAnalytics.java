/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), which no registry
 * here serves. The app only obtains the instance; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }
}
