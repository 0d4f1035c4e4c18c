/*
 * Forwards app analytics to Firebase Analytics and breadcrumbs to Crashlytics. The constructor
 * registers a local broadcast receiver for three actions; it stays registered until
 * unregisterReceiver is called. Screen broadcasts and logScreen/logScreenView all end in
 * trackScreen. logEvent builds a short Firebase event name from the category code and event text,
 * logs a readable line to Crashlytics, sends the event, then refreshes plan and entry-count user
 * properties through updateUserPlan.
 */
package com.norretec.sortlypro.library.analytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.image.StringUtilsKt;

import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

public final class AnalyticsManager {
    private final String tag = "AnalyticsManager";
    /**
     * Dispatch switches on the action's hashCode and then confirms with equals, since different
     * strings can share a hash. A null intent or action, or an unknown action, does nothing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            if (intent != null) {
                action = intent.getAction();
            } else {
                action = null;
            }

            if (action != null) {
                switch(action.hashCode()) {
                    case -2051522117:
                        if (!action.equals("LogScreenNotification")) {
                            return;
                        }

                        // A missing extra gives null, which still reaches trackScreen and is
                        // logged as "Screen Viewed: null".
                        String className = intent.getStringExtra("ClassName");
                        AnalyticsManager manager = AnalyticsManager.this;
                        manager.logScreenView(className);
                        break;
                    case -1111354250:
                        if (action.equals("SendErrorToAnalyticsNotification")) {
                            AnalyticsManager.this.handleAnalyticsError(intent);
                        }
                        break;
                    case -956978615:
                        if (action.equals("SendErrorToCrashlyticsNotification")) {
                            AnalyticsManager.this.handleCrashlyticsError(intent);
                        }
                        break;
                    default:
                }
            }
        }
    };
    private final Context context;
    private GoogleAnalytics tracker;

    /**
     * Gives the short prefix of the Firebase event name, e.g. Main → "M", ProUpgrade → "P_U". A
     * null category throws NullPointerException at the switch. A new EventCategory constant needs
     * a case here or it reaches the default throw.
     */
    private final String toCategoryCode(EventCategory category) {
        String code;
        switch(category) {
            case Main:
                code = "M";
                break;
            case Secondary:
                code = "S";
                break;
            case Error:
                code = "E";
                break;
            case ProMain:
                code = "P_M";
                break;
            case ProOnboarding:
                code = "P_O";
                break;
            case ProUpgrade:
                code = "P_U";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return code;
    }

    /**
     * Bit 4 of mask clears value and bit 8 clears parameters. For example, mask 12 logs with both
     * null.
     */
    public static void logEvent$default(AnalyticsManager self, EventCategory category, AnalyticsEvent event, Integer value, JSONObject parameters, int mask, Object marker) {
        if ((mask & 4) != 0) {
            value = null;
        }

        if ((mask & 8) != 0) {
            parameters = null;
        }

        self.logEvent(category, event, value, parameters);
    }

    /**
     * Called after every logEvent. "userPlan" is set only when a subscription, base plan and id
     * all exist; otherwise the previously set property is left as it was. The node count is
     * reported asynchronously through CompanyEntriesLogger.
     */
    private final void updateUserPlan() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.context);
        Subscription subscription = AppHelpersKt.getCompanyStore().getSubscription();
        Plan basePlan;
        if (subscription != null) {
            basePlan = subscription.getBasePlan();
        } else {
            basePlan = null;
        }

        Long planId;
        if (basePlan != null) {
            planId = basePlan.getId();
        } else {
            planId = null;
        }

        if (planId != null) {
            analytics.setUserProperty("userPlan", String.valueOf(planId));
        }

        AppHelpersKt.fetchNodeCount(new CompanyEntriesLogger(analytics));
    }

    private final void trackScreen(String screenName) {
        Crashlytics.log("Screen Viewed: " + screenName);
        Context currentContext = this.context;
        // An application or service context skips the Firebase screen report, leaving only the
        // Crashlytics breadcrumb.
        Activity activity = (Activity)(currentContext instanceof Activity ? currentContext : null);
        if (activity != null) {
            FirebaseAnalytics.getInstance(this.context).setCurrentScreen(activity, screenName, null);
        }
    }

    public final void unregisterReceiver() {
        // Uses the same app-level LocalBroadcastManager as the constructor, so the receiver
        // registered there is the one removed.
        LocalBroadcastManager.getInstance(AppHelpersKt.getApp()).unregisterReceiver(this.receiver);
    }

    public final void handleCrashlyticsError(Intent intent) {
    }

    public final void handleAnalyticsError(Intent intent) {
    }

    public final void logEvent(EventCategory category, AnalyticsEvent event, Integer value, JSONObject parameters) {
        // Spaces become underscores and parentheses are removed, e.g. "Onboarding (Welcome) screen
        // shown" → "Onboarding_Welcome_screen_shown". With Main the full name is
        // "M_Onboarding_Welcome_screen_shown".
        String eventName = StringsKt.replace(StringsKt.replace(StringsKt.replace(event.getValue(), " ", "_", false), "(", "", false), ")",
                "", false);
        String fullEventName = StringUtilsKt.prefix(this.toCategoryCode(category) + "_" + eventName, 40);
        String valueString = value != null ? String.valueOf(value) : null;
        String parametersString = parameters != null ? String.valueOf(parameters) : null;
        // Crashlytics gets the whole parameters text, but the Firebase "parameter" entry goes
        // through prefix with a limit of 99.
        String parametersSubstring = parameters != null ? StringUtilsKt.prefix(String.valueOf(parameters), 99) : null;

        StringBuilder message = new StringBuilder();
        message.append("Event Category: ");
        message.append(category.getValue());
        message.append(",  Event: ");
        message.append(event.getValue());
        message.append(", Value: ");
        // A null value leaves "Value: " empty, and the Parameters part is added only when
        // parameters exist.
        message.append(valueString != null ? valueString : "");
        if (parameters != null) {
            message.append(", Parameters: ");
            message.append(parametersString != null ? parametersString : "");
        }

        Crashlytics.log(message.toString());
        Bundle parametersMap = new Bundle();
        // Keys are added only when present, so an event without value or parameters is sent with
        // an empty Bundle.
        if (valueString != null) {
            parametersMap.putString("value", valueString);
        }

        if (parametersSubstring != null) {
            parametersMap.putString("parameter", parametersSubstring);
        }

        FirebaseAnalytics.getInstance(this.context).logEvent(fullEventName, parametersMap);
        this.updateUserPlan();
    }

    public final void logScreen(String className) {
        this.trackScreen(className);
    }

    public final void setUserId(String identifier) {
        Crashlytics.setUserIdentifier(identifier);
        // Crashlytics receives the full identifier, while Firebase receives it through prefix with
        // a limit of 36.
        FirebaseAnalytics.getInstance(this.context).setUserId(StringUtilsKt.prefix(identifier, 36));
    }

    public final void logException(Throwable e) {
        // Null is ignored rather than passed to Crashlytics.
        if (e != null) {
            Crashlytics.logException(e);
        }

    }

    public final void logScreenView(String screenName) {
        this.trackScreen(screenName);
    }

    /**
     * The receiver is registered on the app-level manager and kept until unregisterReceiver is
     * called. Screen broadcasts are handled only while it is registered.
     */
    public AnalyticsManager(Context context) {
        this.context = context;
        this.tracker = GoogleAnalytics.getInstance(this.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("LogScreenNotification");
        filter.addAction("SendErrorToAnalyticsNotification");
        filter.addAction("SendErrorToCrashlyticsNotification");
        LocalBroadcastManager.getInstance(AppHelpersKt.getApp()).registerReceiver(this.receiver, filter);
    }
}
