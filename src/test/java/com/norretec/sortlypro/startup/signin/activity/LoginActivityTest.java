/*
 * Robolectric tests drive the sign-in screen against the test server that AppTestRule holds. Each
 * test first registers an account on that server, reaches the login screen from the welcome
 * screen, types into the fields and taps the login button. The success case checks the next
 * started activity and the session and company stores, then waits for the first sync to bring a
 * server-side node into the local Node table. The failure case checks the alert texts and that
 * nothing was started or stored.
 */
package com.norretec.sortlypro.startup.signin.activity;

import static com.norretec.sortlypro.startup.StartupScreens.alertText;
import static com.norretec.sortlypro.startup.StartupScreens.clickAlert;
import static com.norretec.sortlypro.startup.StartupScreens.next;
import static com.norretec.sortlypro.startup.StartupScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Goes through the welcome screen's login button instead of starting LoginActivity directly,
     * so the welcome-to-login step is exercised too; next() returns the activity that the click
     * started.
     */
    private Activity openLogin() {
        Activity welcome = Screens.launch();
        welcome.findViewById(R.id.loginButton).performClick();
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    @Test
    public void rightPasswordStoresTokenFetchesCompanyRunsFirstSyncAndOpensHome() {
        long companyId = app.server.signUp("ann@example.com", "secret12", "Acme");
        JsonObject drill = new JsonObject();
        drill.addProperty("name", "Drill");
        drill.addProperty("is_item", true);
        drill.addProperty("quantity", 2);
        // The node is created on the server before anyone signs in, so the only way it can reach
        // the local database is through the sync that the login starts.
        app.server.change(companyId, "node", "create", "6f1c7a52-7d4e-4c53-9a55-0f6f3c1e0001", drill);

        Activity login = openLogin();
        type(login, R.id.emailEditText, "ann@example.com");
        type(login, R.id.passwordEditText, "secret12");
        login.findViewById(R.id.loginButton).performClick();

        // next() must be HomeActivity, so a successful login moves straight on to home.
        assertTrue(next() instanceof HomeActivity);
        assertNotNull(AppHelpersKt.getUserSession().getCredentials().getAccessToken());
        assertTrue(AppHelpersKt.getCompanyStore().isUserValid());
        // The company id the server handed out at sign-up must be the one stored locally, and the
        // role must be "owner" for the account that created the company.
        assertEquals(companyId, (long) AppHelpersKt.getCompanyStore().getCompanyId());
        assertEquals("Acme", AppHelpersKt.getCompanyStore().getCompanyName());
        assertEquals("owner", AppHelpersKt.getCompanyStore().getRoleType());
        // Polls for up to 20000 ms until both the synced name is in the Node table and the
        // initial-sync flag is set; the flag alone would not show that the server's data arrived.
        AppTestRule.idleUntil(() -> nodeNames().contains("Drill") && AppHelpersKt.isInitialSyncComplete(), 20000);
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsTheMessageAndStays() {
        app.server.signUp("ann@example.com", "secret12", "Acme");
        Activity login = openLogin();
        type(login, R.id.emailEditText, "ann@example.com");
        // Only the email is filled in, so this first click hits the empty-password check, which
        // shows the password_error string prefixed with "Error: ".
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Error: " + login.getString(R.string.password_error), alertText());
        // Dismisses the first alert so that alertText() below reads the message from the second
        // attempt.
        clickAlert("OKAY");

        type(login, R.id.passwordEditText, "wrong-pass");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Error: Invalid Username or Password", alertText());
        // After a rejected password the login activity is not finishing and no activity was
        // started, so the user stays on the login screen with no valid company stored.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(AppHelpersKt.getCompanyStore().isUserValid());
    }

    /**
     * Joins every name in the local Node table, each followed by ';', so callers can test
     * membership with contains; an empty table gives "". Try-with-resources closes the cursor.
     */
    static String nodeNames() {
        StringBuilder names = new StringBuilder();
        try (Cursor cursor = NorretecProDB.getInstance().query("SELECT name FROM Node", null)) {
            while (cursor.moveToNext()) {
                names.append(cursor.getString(0)).append(';');
            }
        }
        return names.toString();
    }
}
