/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics). Its 17.0.0 AAR
 * holds only AnalyticsJobService, AnalyticsReceiver and AnalyticsService; GoogleAnalytics is in
 * play-services-analytics-impl, and resolving 17.0.0 (or 16.0.1) fails with "No versions available
 * for com.google.android.gms:play-services-analytics-impl:aar:[17.0.0] within specified range".
 * 8.4.0, whose AAR holds GoogleAnalytics, needs play-services-basement 8.4.0: against the 17.0.0
 * the build has, classes it calls are missing (com.google.android.gms.common.internal.zzx ...).
 * The app only obtains the instance; nothing is sent.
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
