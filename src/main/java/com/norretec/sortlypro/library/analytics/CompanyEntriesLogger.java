/*
 * Callback that AnalyticsManager.updateUserPlan hands to fetchNodeCount. invoke unboxes the
 * received Number to an int and stores it as the "company_sid_entries" Firebase user property.
 */
package com.norretec.sortlypro.library.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Reports the number of company entries as a user property
final class CompanyEntriesLogger extends Lambda implements Function1 {
    final FirebaseAnalytics analytics;

    CompanyEntriesLogger(FirebaseAnalytics analytics) {
        super(1);
        this.analytics = analytics;
    }

    @Override
    public Object invoke(Object value) {
        // A non-Number argument throws ClassCastException and null throws NullPointerException.
        this.logEntryCount(((Number)value).intValue());
        return Unit.INSTANCE;
    }

    public final void logEntryCount(int count) {
        this.analytics.setUserProperty("company_sid_entries", String.valueOf(count));
    }
}
