/*
 * Robolectric tests drive the two-page sign-up flow, which is reached from the login screen,
 * against AppTestRule's test server. The successful run fills the personal page, waits for the
 * company page to appear in the same activity and then expects HomeActivity with the new user
 * stored. The rejected run registers the email on the server beforehand and expects the server's
 * message and the first page to stay.
 */
package com.norretec.sortlypro.startup.signup;

import static com.norretec.sortlypro.startup.StartupScreens.next;
import static com.norretec.sortlypro.startup.StartupScreens.start;
import static com.norretec.sortlypro.startup.StartupScreens.type;
import static com.norretec.sortlypro.startup.StartupScreens.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.startup.signin.activity.LoginActivity;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    private Activity openSignUp() {
        // Starts LoginActivity with an empty Intent and taps its sign-up link; next() returns the
        // SignUpActivity that the tap started.
        Activity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.signUpTextView).performClick();
        Activity signUp = next();
        assertTrue(signUp instanceof SignUpActivity);
        return signUp;
    }

    @Test
    public void signUpOnTwoPagesLandsOnHomeSignedIn() {
        Activity signUp = openSignUp();
        type(signUp, R.id.nameEditText, "Ann Lee");
        type(signUp, R.id.emailEditText, "ann@example.com");
        type(signUp, R.id.passwordEditText, "secret123");
        signUp.findViewById(R.id.signUpButton).performClick();
        // The company page replaces the first page inside the same activity, and its finish button
        // only exists once it is in the view tree, so this polls up to 15000 ms until findViewById
        // finds it.
        AppTestRule.idleUntil(() -> signUp.findViewById(R.id.finishSignUpButton) != null, 15000);

        type(signUp, R.id.companyNameEditText, "Lee Tools");
        type(signUp, R.id.industryEditText, "Retail");
        signUp.findViewById(R.id.finishSignUpButton).performClick();

        // The email typed on the first page and the company name typed on the second must both end
        // up in the company store, along with an access token.
        assertTrue(next() instanceof HomeActivity);
        assertTrue(AppHelpersKt.getCompanyStore().isUserValid());
        assertNotNull(AppHelpersKt.getUserSession().getCredentials().getAccessToken());
        assertEquals("ann@example.com", AppHelpersKt.getCompanyStore().getEmail());
        assertEquals("Lee Tools", AppHelpersKt.getCompanyStore().getCompanyName());
    }

    @Test
    public void anEmailAlreadyTakenShowsTheServersMessageAndStaysOnTheFirstPage() {
        // The email is registered on the server first, so the sign-up request comes back rejected
        // with the server's "has already been taken" text.
        app.server.signUp("ann@example.com", "secret12", "Acme");
        Activity signUp = openSignUp();
        type(signUp, R.id.nameEditText, "Ann Lee");
        type(signUp, R.id.emailEditText, "ann@example.com");
        type(signUp, R.id.passwordEditText, "secret123");
        signUp.findViewById(R.id.signUpButton).performClick();

        assertTrue(alertText().contains("has already been taken"));
        // The first page's button can still be found, which shows the flow never moved on to the
        // company page.
        assertNotNull(signUp.findViewById(R.id.signUpButton));
        assertFalse(AppHelpersKt.getCompanyStore().isUserValid());
    }
}
