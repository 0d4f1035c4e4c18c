/*
 * Tests a user whom the server removed from the company after sign-in. On launch, Home opens first
 * and then RemovedFromCompanyActivity, whose text names the company. Its single action returns to
 * the welcome screen and leaves the company store without a valid user.
 */
package com.norretec.sortlypro.startup.removedfromcompany;

import static com.norretec.sortlypro.startup.StartupScreens.next;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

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
public class RemovedFromCompanyActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void removedUserSeesTheScreenAndItsOneActionSignsOut() {
        // signIn returns the company id that removeMember needs.
        long companyId = app.signIn("ann@example.com", "secret12");
        app.server.removeMember(companyId, "ann@example.com");
        Screens.launch();
        // Home opens before the removal is noticed, so next() has to be called twice.
        assertTrue(next() instanceof HomeActivity);
        Activity removed = next();
        assertTrue(removed instanceof RemovedFromCompanyActivity);
        String text = ((TextView) removed.findViewById(R.id.removedCompanyDescTv)).getText().toString();
        // The company name follows a line break, in quotes; the text is passed as the failure
        // message.
        assertTrue(text, text.contains("no longer part of the company \n\"Acme\""));

        // Logging out leads back to the welcome screen and invalidates the stored user.
        removed.findViewById(R.id.logoutTexView).performClick();
        assertTrue(next() instanceof WelcomeViewActivity);
        assertFalse(AppHelpersKt.getCompanyStore().isUserValid());
    }
}
