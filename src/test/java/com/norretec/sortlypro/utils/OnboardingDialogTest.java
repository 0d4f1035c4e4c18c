/*
 * Follows a new account from login to Home and checks its first use. The welcome dialog appears
 * and closes with its button, and the first tooltip then points at the one folder the server
 * already holds. A touch elsewhere ends the tour and logs one interruption event to the analytics
 * log. The test then launches the app again with the daily account notice marked as shown, and
 * checks that no further dialog appears and no welcome dialog is current.
 */
package com.norretec.sortlypro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.google.gson.JsonObject;
import com.norretec.sortlypro.Marketing.MarketingPopupViewActivityTest;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.TooltipController;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** First use after signing in: the welcome dialog, then the first tooltip; each shows once. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingDialogTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Reads the analytics log, which keeps events from earlier in the run, so the test compares
     * counts before and after a step rather than against zero.
     */
    private static long interruptions() {
        return Amplitude.getInstance().getEvents().stream().filter(event -> event.type.equals("onboarding_interrupted")).count();
    }

    @Test
    public void welcomeDialogThenOpenFolderTipShowOnce() {
        // The company starts with one folder named Storage on the server; the first sync brings it
        // down, and the tooltip text checked below names it.
        long company = app.server.signUp("ann@example.com", "secret-pass", "Acme");
        JsonObject folder = new JsonObject();
        folder.addProperty("name", "Storage");
        app.server.change(company, "node", "create", "b8a3b6de-0000-4000-8000-000000000002", folder);

        Screens.launch().findViewById(R.id.loginButton).performClick();
        Activity login = Screens.next();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("secret-pass");
        login.findViewById(R.id.loginButton).performClick();
        HomeActivity home = Screens.waitFor(HomeActivity.class, 15000);

        // The welcome dialog comes up some time after Home has loaded, so the test waits up to 15
        // s instead of reading it at once.
        Screens.idleUntil(() -> OnboardingDialog.getCurrentDialog() != null, 15000);
        Dialog welcome = OnboardingDialog.getCurrentDialog();
        assertEquals("Welcome to Stashbook", ((TextView) welcome.findViewById(R.id.titleTextView)).getText().toString());
        TextView showMe = welcome.findViewById(R.id.gotItTextView);
        assertEquals("SHOW ME HOW", showMe.getText().toString());
        showMe.performClick();
        assertFalse(welcome.isShowing());

        TooltipController tips = AppHelpersKt.getNetworkStore();
        // Taken before the tooltip shows, so that the check below can tell that showing it logs no
        // interruption.
        long interrupted = interruptions();
        Screens.idleUntil(() -> tips.getTooltip() != null, 5000);
        assertTrue(tips.getTooltip().isShowing());
        // The bubble's text is read from the latest popup window the application has shown.
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) bubble.getContentView().findViewById(R.id.tooltipTextView)).getText().toString()
                .contains("\"Storage\" Folder"));
        // Down time and event time both come from the uptime clock, as MotionEvent expects; the
        // touch lands at x 1, y 1, the window's top-left corner.
        long now = SystemClock.uptimeMillis();
        assertEquals(interrupted, interruptions());
        // a touch away from the folder ends the tour
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(tips.getTooltip());
        assertEquals(interrupted + 1, interruptions());

        // Home again (the next start of the app): no second welcome
        int dialogs = ShadowDialog.getShownDialogs().size();
        // the daily account notice (its own test) is not due on this start
        AppHelpersKt.getCompanyStore().setLastAccountNoticeShownDate(System.currentTimeMillis() / 1000);
        // Plays the next start of the app. Waiting until the items page's list holds rows shows
        // that loading has finished before dialogs are counted.
        Screens.launch();
        RecyclerView list = MarketingPopupViewActivityTest.itemsPage(Screens.waitFor(HomeActivity.class, 5000))
                .findViewById(R.id.itemRecyclerView);
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
        // One more second of the main looper gives any delayed dialog time to appear before the
        // counts are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(OnboardingDialog.getCurrentDialog());
    }
}
