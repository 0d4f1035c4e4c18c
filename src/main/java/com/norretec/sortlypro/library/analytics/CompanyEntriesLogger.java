package com.norretec.sortlypro.library.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

// Reports the number of company entries as a user property
final class CompanyEntriesLogger extends c.e.b.j implements c.e.a.b_2 {
    final FirebaseAnalytics analytics;

    CompanyEntriesLogger(FirebaseAnalytics analytics) {
        super(1);
        this.analytics = analytics;
    }

    /**
     * The argument must be a Number, otherwise the cast throws ClassCastException.
     */
    @Override
    public Object a(Object value) {
        this.logEntryCount(((Number)value).intValue());
        return c.p.a;
    }

    public final void logEntryCount(int count) {
        // The count is sent as a decimal string.
        this.analytics.setUserProperty("company_sid_entries", String.valueOf(count));
    }
}
