/*
 * Tests the screen shown when a signed-in user's token is revoked. expire() signs in, keeps the
 * old token, revokes it and launches the app, expecting Home and then SessionExpiredActivity with
 * the session marked expired. The right password closes only the expired screen, so Home stays
 * open, the expired mark is cleared and the token is new. Cancel asks for confirmation and, on
 * Yes, returns to Welcome with no valid user.
 */
package com.norretec.sortlypro.startup.sessionexpired;

import static com.norretec.sortlypro.startup.StartupScreens.alertText;
import static com.norretec.sortlypro.startup.StartupScreens.clickAlert;
import static com.norretec.sortlypro.startup.StartupScreens.next;
import static com.norretec.sortlypro.startup.StartupScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.startup.WelcomeViewActivity;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiredActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Both fields are set by expire(), which each test must call first.
     */
    private String oldToken;
    private Activity home;

    /** A signed-in user whose token the server no longer takes starts the app. */
    private Activity expire() {
        app.signIn("ann@example.com", "secret12");
        oldToken = AppHelpersKt.getUserSession().getCredentials().getAccessToken();
        app.server.revokeTokens("ann@example.com");
        Screens.launch();
        // Home opens before the failed request brings up the expired screen.
        home = next();
        assertTrue(home instanceof HomeActivity);
        Activity expired = next();
        assertTrue(expired instanceof SessionExpiredActivity);
        assertTrue(AppHelpersKt.getCompanyStore().isSessionExpired());
        return expired;
    }

    @Test
    public void rightPasswordContinuesWhereTheUserWas() {
        Activity expired = expire();
        type(expired, R.id.passwordEditText, "secret12");
        // bottomLayout is the control that submits the password on this screen.
        expired.findViewById(R.id.bottomLayout).performClick();

        assertEquals("Success: Password verification success!", alertText());
        clickAlert("Okay");
        assertTrue(expired.isFinishing());
        // Home not finishing shows that the user carries on where they were.
        assertFalse(home.isFinishing());
        assertFalse(AppHelpersKt.getCompanyStore().isSessionExpired());
        assertNotEquals(oldToken, AppHelpersKt.getUserSession().getCredentials().getAccessToken());
    }

    @Test
    public void signOutAsksFirstAndReturnsToWelcome() {
        Activity expired = expire();
        // The toolbar's cancel asks for confirmation before signing out.
        expired.findViewById(R.id.toolbarCancel).performClick();
        assertTrue(alertText().startsWith("Confirm: Do you want to sign out?"));
        clickAlert("Yes");

        // Only after Yes does the app start the welcome screen and invalidate the user.
        assertTrue(next() instanceof WelcomeViewActivity);
        assertFalse(AppHelpersKt.getCompanyStore().isUserValid());
    }
}
