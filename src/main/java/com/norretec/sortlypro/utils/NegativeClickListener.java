/*
 * Handles the onboarding dialog's negative button. It dismisses the dialog, runs the optional
 * callback that OnboardingDialog.Companion.show passed in, and then records the skip with two
 * analytics calls. PositiveClickListener only dismisses and calls back, so the skip is tracked
 * here even when no callback is given.
 */
package com.norretec.sortlypro.utils;

import android.app.Dialog;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.norretec.sortlypro.library.analytics.AnalyticsEvent;
import com.norretec.sortlypro.library.analytics.AnalyticsHelper;
import com.norretec.sortlypro.library.analytics.AnalyticsManager;
import com.norretec.sortlypro.library.analytics.AnalyticsScreen;
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2;
import com.norretec.sortlypro.library.analytics.EventCategory;
import com.norretec.sortlypro.library.currency.AppHelpersKt;

final class NegativeClickListener implements View.OnClickListener {
    final Function0<Unit> callback;
    final Dialog dialog;

    NegativeClickListener(Dialog dialog, Function0<Unit> callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Function0<Unit> callback = this.callback;
        // A null callback is allowed, and the dismissal and both analytics calls still happen.
        if (callback != null) {
            callback.invoke();
        }
        AppHelpersKt.getDataStore().logEvent(EventCategory.ProOnboarding, AnalyticsEvent.OnbaordingFlowSkipped, null, null);
        AnalyticsHelper.trackEvent(AppHelpersKt.getSyncPreferences(), AnalyticsScreen.Onboarding, AnalyticsEvent2.OnboardingSkipped, null, 4, null);
    }
}
