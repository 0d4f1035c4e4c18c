/*
 * Tests the app's first screen decision through Screens.launch(). Without a signed-in user, the
 * Welcome pager shows and its login button leads to LoginActivity. With a signed-in user, the
 * welcome activity finishes and HomeActivity opens with its tab layout visible. Screens.next()
 * returns whichever screen the app started next.
 */
package com.norretec.sortlypro.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.startup.signin.activity.LoginActivity;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher decides between the Welcome pager and Home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void freshInstallShowsTheWelcomePagerAndItsLoginButtonOpensLogin() {
        Activity welcome = Screens.launch();
        assertEquals(WelcomeViewActivity.class, welcome.getClass());
        ViewPager pager = welcome.findViewById(R.id.welcomeScreenViewPager);
        // The pager has five pages, so index 4 is the last.
        assertEquals(5, pager.getAdapter().getCount());
        TextView title = welcome.findViewById(R.id.contentTextView);
        String firstTitle = title.getText().toString();
        // The title view is read again after moving to the last page, so the check shows that the
        // pager changes the shared text.
        pager.setCurrentItem(4);
        assertNotEquals(firstTitle, title.getText().toString());

        View login = welcome.findViewById(R.id.loginButton);
        assertEquals(View.VISIBLE, login.getVisibility());
        // The click both finishes the welcome screen and starts LoginActivity.
        login.performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(LoginActivity.class, Screens.next().getClass());
    }

    @Test
    public void signedInUserStartsOnHome() {
        // Signing in before launch is what sends the launcher to Home instead of the pager.
        app.signIn("ann@example.com", "secret-pass");
        Activity welcome = Screens.launch();
        assertTrue(welcome.isFinishing());
        Activity home = Screens.next();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeTabLayout).getVisibility());
    }
}
