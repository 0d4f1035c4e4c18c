/*
 * Tests the password screen in soft-logout mode after the server has revoked the user's tokens. A
 * wrong password shows an error alert. The right one shows a success alert, finishes the screen
 * and stores an access token that differs from the old one. Alerts are read and clicked through
 * StartupScreens, which matches button labels by exact text.
 */
package com.norretec.sortlypro.startup.cloudPasswordManagement;

import static com.norretec.sortlypro.startup.StartupScreens.alertText;
import static com.norretec.sortlypro.startup.StartupScreens.clickAlert;
import static com.norretec.sortlypro.startup.StartupScreens.start;
import static com.norretec.sortlypro.startup.StartupScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.testing.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudPasswordMgmtActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void softLogoutModeVerifiesThePasswordAndStoresTheNewToken() {
        app.signIn("ann@example.com", "secret12");
        String oldToken = AppHelpersKt.getUserSession().getCredentials().getAccessToken();
        // Revoking the tokens makes the stored token stale, which the last assertion relies on.
        app.server.revokeTokens("ann@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPasswordMgmtActivity.class)
                .putExtra("forSoftLogout", PasswordAction.SoftLogout.name());
        Activity screen = start(CloudPasswordMgmtActivity.class, intent);
        // In this mode the cancel control reads "Logout".
        assertEquals("Logout", ((TextView) screen.findViewById(R.id.toolbarIconCancel)).getText().toString());

        type(screen, R.id.passwordEditText, "wrong-pass");
        screen.findViewById(R.id.toolbarAction).performClick();
        assertTrue(alertText().startsWith("Error: "));
        // The label is matched exactly, so the error alert's "OKAY" and the success alert's "Okay"
        // are spelled differently.
        clickAlert("OKAY");

        type(screen, R.id.passwordEditText, "secret12");
        screen.findViewById(R.id.toolbarAction).performClick();
        assertEquals("Success: Password verification success!", alertText());
        clickAlert("Okay");
        assertTrue(screen.isFinishing());
        // A new token proves the verification replaced the stored credentials.
        assertNotEquals(oldToken, AppHelpersKt.getUserSession().getCredentials().getAccessToken());
    }
}
