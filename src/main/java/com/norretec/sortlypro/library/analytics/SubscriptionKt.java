package com.norretec.sortlypro.library.analytics;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class SubscriptionKt {


    public static final String getPlanName(Subscription subscription) {
        c.e.b.i.b(subscription, "$this$planName");

        String plan;

        Plan planItem = subscription.getBasePlan();

        if (planItem != null) {
            plan = planItem.getName();


        } else {
            plan = null;
        }


        // A missing base plan or plan name reads as "Free Plan".
        if (plan == null) {
            plan = "Free Plan";
        }


        return plan;
    }


    public static final PlanType getPlanType(Subscription subscription) {
        c.e.b.i.b(subscription, "$this$planType");

        String mark;

        Plan plan = subscription.getBasePlan();


        if (plan != null) {

            mark = plan.getMark();

        } else {

            mark = null;
        }

        // A missing base plan or mark is treated as the free plan type.
        if (mark == null) {

            mark = "free";

        }

        return PlanType.Companion.fromRawValue(mark);
    }

    /**
     * Calls completion exactly once, on the IO executor thread rather than on the caller's thread.
     */
    public static final void checkEntriesLimitReached(final Subscription subscription, final c.e.a.b_2<? super Boolean, c.p> completion) {
        c.e.b.i.b(subscription, "$this$isEntriesLimitReached");
        c.e.b.i.b(completion, "completion");

        Executor e = AppHelpersKt.getIoExecutor2();

        e.execute((Runnable) new Runnable() {
            @Override
            public final void run() {

                if (isUnlimitedItemsAllowed(subscription)) {
                    completion.a(false);
                    return;
                }

                // The limit is taken from the current session's subscription.
                Subscription current = AppHelpersKt.getUserSession().getSubscription();



                // With no session subscription, the limit is reported as reached.
                if (current == null) {

                    completion.a(true);
                    return;
                }


                int countNode = NodeExtensionsKt.currentEntriesCount(Node.companion);
                Integer allowed_total = getAllowedTotalItems(current);


                // A session subscription without an items limit never counts as reached.
                int total = allowed_total != null? allowed_total.intValue() : Integer.MAX_VALUE;



                boolean boolNum;

                // Reaching the limit counts as reached. With a limit of 100 and 100 entries, this
                // is true.
                if (countNode >= total) {
                    boolNum = true;
                } else {
                    boolNum = false;

                }

                completion.a(boolNum);



            }
        });
    }

    /**
     * True when there is no limits list, no entry named "items", or that entry has a null limit.
     */
    public static final boolean isUnlimitedItemsAllowed(Subscription subscription) {
        c.e.b.i.b(subscription, "$this$unlimitedItemsAllowed");

        Integer allowed_items = getAllowedTotalItems(subscription);

        if (allowed_items == null) {
            return true;

        }
        return false;
    }


    public static final Integer getAllowedTotalItems(Subscription subscription) {
        c.e.b.i.b(subscription, "$this$allowedTotalItems");

        Integer num = null;

        ArrayList<PlanLimit> limItem = subscription.getLimits();
        Object limit = null;

        if (limItem != null) {

            // Only the first entry named "items" is used.
            for (Object element : limItem) {


                PlanLimit itemLimit = (PlanLimit) element;

                if (c.e.b.i.a((Object) itemLimit.getName(), (Object) "items")) {
                    limit = element;
                    break;

                }
            }



            PlanLimit planLimit = (PlanLimit) limit;



            if (planLimit != null) {

                Long limit2 = planLimit.getLimit();

                if (limit2 != null) {
                    return (int) (long) limit2;
                }

                return num;


            }

        }

        return num;
    }




}
