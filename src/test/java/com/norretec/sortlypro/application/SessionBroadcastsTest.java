/*
 * Robolectric tests in which an account is signed in through AppTestRule, the account is changed
 * on app.server (tokens revoked, member removed, subscription expired, member suspended), and then
 * the app is launched through Screens to see which screen or dialog answers. In each test the
 * order matters: signIn comes first, so there is a stored session and a company id for the server
 * calls. The server change comes before Screens.launch, so the app meets it on its first requests
 * after start. Every wait is capped at 10000 ms, and Screens.waitFor hands back the activity it
 * waited for so its intent can be checked.
 */
package com.norretec.sortlypro.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ErrorCode;
import com.norretec.sortlypro.startup.forgotorsubscriptionexpired.ForgotPasswordActivity;
import com.norretec.sortlypro.startup.removedfromcompany.RemovedFromCompanyActivity;
import com.norretec.sortlypro.startup.sessionexpired.SessionExpiredActivity;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the server answers when a signed-in user opens the app: the user store and the sync send a
 * session broadcast, and the screen that handles it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionBroadcastsTest {
    /**
     * The one account every test uses; the signIn and server calls are keyed on it, so they must
     * all get the same value.
     */
    private static final String EMAIL = "ann@example.com";

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own AppTestRule
     * and its own app.server.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void revokedTokenOpensSessionExpired() {
        app.signIn(EMAIL, "secret-pass");
        // Revoked after signing in, so the app starts with a stored session whose tokens the
        // server now refuses.
        app.server.revokeTokens(EMAIL);
        Screens.launch();
        Screens.waitFor(SessionExpiredActivity.class, 10000);
        // Opening the screen is not enough; the company store must also hold the session-expired
        // flag.
        assertTrue(AppHelpersKt.getCompanyStore().isSessionExpired());
    }

    @Test
    public void removedFromCompanyOpensItsScreen() {
        // signIn returns the company id, which the server calls below need.
        long company = app.signIn(EMAIL, "secret-pass");
        app.server.removeMember(company, EMAIL);
        Screens.launch();
        Screens.waitFor(RemovedFromCompanyActivity.class, 10000);
    }

    @Test
    public void expiredSubscriptionOpensTheSubscriptionScreen() {
        long company = app.signIn(EMAIL, "secret-pass");
        JsonObject subscription = app.server.getSubscription(company);
        subscription.addProperty("status", "expired");
        app.server.setSubscription(company, subscription);
        Screens.launch();
        ForgotPasswordActivity screen = Screens.waitFor(ForgotPasswordActivity.class, 10000);
        // This screen is told apart by the extra being false; because the default passed is true,
        // a missing extra also fails the test.
        assertFalse(screen.getIntent().getBooleanExtra("ContainerVisibilityKey", true));
    }

    @Test
    public void suspendedMemberIsToldOnHome() {
        long company = app.signIn(EMAIL, "secret-pass");
        app.server.setMemberSuspended(company, EMAIL, true);
        Screens.launch();
        // A suspended member still lands on home, so the refusal has to show as a dialog there
        // rather than as another screen.
        assertEquals(HomeActivity.class, Screens.next().getClass());
        String forbidden = ErrorCode.forbiddenError.message();
        // Polls until some shown dialog is visible and its alertMessageTextView holds exactly the
        // forbidden error's message; the null check skips dialogs that have no such view.
        Screens.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(R.id.alertMessageTextView) != null
                && forbidden.equals(((TextView) dialog.findViewById(R.id.alertMessageTextView)).getText().toString())), 10000);
    }
}
