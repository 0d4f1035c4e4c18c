package com.norretec.sortlypro.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.testing.AppTestRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives screens as a user does: the next screen the app opens, the app's alert and its buttons. */
public final class StartupScreens {
    private StartupScreens() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestRule.settle(300);
        return activity;
    }

    private static Application startedBy;
    private static final List<Intent> started = new ArrayList<>();
    private static Activity top;

    /**
     * Waits for the app to start a screen (from any screen or the app), and starts it; screens
     * started together come in the order they were started.
     */
    public static Activity next() {
        if (startedBy != RuntimeEnvironment.getApplication()) {
            startedBy = RuntimeEnvironment.getApplication();
            started.clear();
            top = null;
        }
        AppTestRule.idleUntil(() -> {
            // Robolectric hands out the newest first.
            List<Intent> newest = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(startedBy).getNextStartedActivity()) != null; ) {
                newest.add(0, intent);
            }
            started.addAll(newest);
            // Android hands a single-top start of the screen on top to that screen (the session
            // screens are started by each request that fails, possibly before the screen closes).
            while (!started.isEmpty() && top != null
                    && (started.get(0).getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    && started.get(0).getComponent().getClassName().equals(top.getClass().getName())) {
                started.remove(0);
            }
            return !started.isEmpty();
        }, 15000);
        Intent intent = started.remove(0);
        try {
            return top = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's alert on top (DialogHelper), or null. */
    public static Dialog alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.alertButtonsLayout) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Waits for the alert and returns "title: message". */
    public static String alertText() {
        AppTestRule.idleUntil(() -> alert() != null, 15000);
        Dialog alert = alert();
        return ((TextView) alert.findViewById(R.id.alertTitleTextView)).getText() + ": "
                + ((TextView) alert.findViewById(R.id.alertMessageTextView)).getText();
    }

    public static void clickAlert(String button) {
        AppTestRule.idleUntil(() -> alert() != null, 15000);
        ViewGroup buttons = alert().findViewById(R.id.alertButtonsLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(button)) {
                buttons.getChildAt(i).performClick();
                AppTestRule.settle(200);
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
