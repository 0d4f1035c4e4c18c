/*
 * Checks whether the company is on the free plan with exactly one custom attribute, and hands the
 * answer to a callback on the main thread. The subscription and the attribute list are read inside
 * run, so that work happens on whichever thread runs this object; only the final invoke is posted
 * to the main looper.
 */
package com.norretec.sortlypro.Marketing;

import android.os.Handler;
import android.os.Looper;

import com.norretec.sortlypro.library.analytics.PlanType;
import com.norretec.sortlypro.library.analytics.Subscription;
import com.norretec.sortlypro.library.analytics.SubscriptionKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeDaoKt;
import com.norretec.sortlypro.objectlayer.model.CustomField2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class PlanCheckRunnable implements Runnable {
    /**
     * Receives the boolean result once per run, always from the main looper's queue.
     */
    final Function1<? super Boolean, Unit> completion;

    PlanCheckRunnable(Function1<? super Boolean, Unit> completion) {
        this.completion = completion;
    }

    // Loads the plan and custom attributes in the background, then reports on the main thread
    @Override
    public final void run() {
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        final PlanType planType = subscription != null ? SubscriptionKt.getPlanType(subscription) : null;
        final List<CustomField2> customFields = CustomAttributeDaoKt.getCustomAttributesForNode(CustomField2.Companion);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // A missing subscription leaves planType null, which is not free, so the callback
                // gets false whatever the attribute count.
                completion.invoke(planType == PlanType.free && customFields.size() == 1);
            }
        });
    }
}
