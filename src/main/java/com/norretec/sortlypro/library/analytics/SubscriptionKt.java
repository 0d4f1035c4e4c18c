/*
 * Derives plan facts from a Subscription: its display name, plan type, item limit and whether that
 * limit has been reached. getAllowedTotalItems is the base for the rest: it returns the items
 * limit, or null for none. isUnlimitedItemsAllowed tests for that null, and
 * checkEntriesLimitReached compares the limit with the stored entry count on the IO executor and
 * reports the result through a callback.
 */
package com.norretec.sortlypro.library.analytics;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionKt {


    public static final String getPlanName(Subscription subscription) {
        Intrinsics.checkParameterIsNotNull(subscription, "$this$planName");

        String plan;

        Plan planItem = subscription.getBasePlan();

        if (planItem != null) {
            plan = planItem.getName();


        } else {
            plan = null;
        }


        // With no base plan or no plan name, the display name defaults to Free Plan.
        if (plan == null) {
            plan = "Free Plan";
        }


        return plan;
    }


    public static final PlanType getPlanType(Subscription subscription) {
        Intrinsics.checkParameterIsNotNull(subscription, "$this$planType");

        String mark;

        Plan plan = subscription.getBasePlan();


        if (plan != null) {

            mark = plan.getMark();

        } else {

            mark = null;
        }

        // A missing plan or mark is treated as the free plan type.
        if (mark == null) {

            mark = "free";

        }

        return PlanType.Companion.fromRawValue(mark);
    }

    /**
     * On each path, the completion is invoked once, on the IO executor thread rather than the
     * caller's. Example: with an items limit of 100, 100 stored entries report true and 99 report
     * false; if there is no session subscription, the result is true.
     */
    public static final void checkEntriesLimitReached(final Subscription subscription, final Function1<? super Boolean, Unit> completion) {
        Intrinsics.checkParameterIsNotNull(subscription, "$this$isEntriesLimitReached");
        Intrinsics.checkParameterIsNotNull(completion, "completion");

        Executor e = AppHelpersKt.getIoExecutor();

        e.execute((Runnable) new Runnable() {
            @Override
            public final void run() {

                if (isUnlimitedItemsAllowed(subscription)) {
                    completion.invoke(false);
                    return;
                }

                // The limit is taken from the current session's subscription.
                Subscription current = AppHelpersKt.getCompanyStore().getSubscription();



                if (current == null) {

                    completion.invoke(true);
                    return;
                }


                int countNode = NodeExtensionsKt.currentEntriesCount(Node.companion);
                Integer allowed_total = getAllowedTotalItems(current);


                // When the session subscription has no items limit, the bound becomes
                // Integer.MAX_VALUE and the result is false.
                int total = allowed_total != null? allowed_total.intValue() : Integer.MAX_VALUE;



                boolean boolNum;

                if (countNode >= total) {
                    boolNum = true;
                } else {
                    boolNum = false;

                }

                completion.invoke(boolNum);



            }
        });
    }

    public static final boolean isUnlimitedItemsAllowed(Subscription subscription) {
        Intrinsics.checkParameterIsNotNull(subscription, "$this$unlimitedItemsAllowed");

        Integer allowed_items = getAllowedTotalItems(subscription);

        if (allowed_items == null) {
            return true;

        }
        return false;
    }


    public static final Integer getAllowedTotalItems(Subscription subscription) {
        Intrinsics.checkParameterIsNotNull(subscription, "$this$allowedTotalItems");

        Integer num = null;

        ArrayList<PlanLimit> limItem = subscription.getLimits();
        Object limit = null;

        if (limItem != null) {

            // Only the first limit named items counts; any later entries with that name are
            // ignored.
            for (Object element : limItem) {


                PlanLimit itemLimit = (PlanLimit) element;

                if (Intrinsics.areEqual((Object) itemLimit.getName(), (Object) "items")) {
                    limit = element;
                    break;

                }
            }



            PlanLimit planLimit = (PlanLimit) limit;



            if (planLimit != null) {

                Long limit2 = planLimit.getLimit();

                if (limit2 != null) {
                    // Narrowed with a plain cast, so only the low 32 bits of the stored long are
                    // kept.
                    return (int) (long) limit2;
                }

                return num;


            }

        }

        // Null means there is no limits list, no items entry, or no value on that entry;
        // isUnlimitedItemsAllowed reads this as unlimited.
        return num;
    }




}
