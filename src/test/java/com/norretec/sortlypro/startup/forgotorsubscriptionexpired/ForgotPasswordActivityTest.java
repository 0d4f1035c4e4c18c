/*
 * Tests the forgot-password screen against the test server. A known email, entered after opening
 * the screen from the login link, sends one reset request, shows an "Email Sent" alert and closes
 * the screen on Okay. An unknown email shows the server's error text, keeps the screen open and
 * records no request.
 */
package com.norretec.sortlypro.startup.forgotorsubscriptionexpired;

import static com.norretec.sortlypro.startup.StartupScreens.alertText;
import static com.norretec.sortlypro.startup.StartupScreens.clickAlert;
import static com.norretec.sortlypro.startup.StartupScreens.next;
import static com.norretec.sortlypro.startup.StartupScreens.start;
import static com.norretec.sortlypro.startup.StartupScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.startup.signin.activity.LoginActivity;
import com.norretec.sortlypro.testing.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void forgotPasswordSendsTheResetRequestAndSaysSo() {
        // The account must exist on the server for the reset to succeed.
        app.server.signUp("ann@example.com", "secret12", "Acme");
        Activity login = start(LoginActivity.class, new Intent());
        // The link opens the screen through the app's own start, which next() picks up.
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        Activity forgot = next();
        assertTrue(forgot instanceof ForgotPasswordActivity);

        type(forgot, R.id.emailEditText, "ann@example.com");
        forgot.findViewById(R.id.resetPasswordButton).performClick();

        assertTrue(alertText().startsWith("Email Sent: "));
        // Exactly one request was sent, for the typed address.
        assertEquals(Collections.singletonList("ann@example.com"), app.server.passwordResetRequests());
        clickAlert("Okay");
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void anUnknownEmailShowsTheServersMessageAndStays() {
        // Here the screen is started directly, with the ContainerVisibilityKey extra set to true.
        Activity forgot = start(ForgotPasswordActivity.class, new Intent().putExtra("ContainerVisibilityKey", true));
        type(forgot, R.id.emailEditText, "nobody@example.com");
        forgot.findViewById(R.id.resetPasswordButton).performClick();

        // The server's message reaches the alert word for word.
        assertEquals("Error: No account with this email was found.", alertText());
        assertFalse(forgot.isFinishing());
        // A failed lookup is not counted as a reset request.
        assertTrue(app.server.passwordResetRequests().isEmpty());
    }
}
