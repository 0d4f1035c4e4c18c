/*
 * Checks that Home, opened by a launch with a signed-in user, shows the account notice after its
 * startup delay, stores when it did so in seconds, sends the user to the store listing from its
 * download button, and does not show it again on a second launch the same day. Notices are counted
 * over the whole run, so each check compares against the count taken before the first launch
 * rather than against zero.
 */
package com.norretec.sortlypro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.norretec.sortlypro.R;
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

/** The account notice that Home shows when it is due: at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class AccountNoticeDialogTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Counts every dialog shown so far in the run, open or dismissed, that holds the download
     * button, so dismissing a notice never lowers the count.
     */
    private static int notices() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.downloadButton) != null) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void homeShowsTheNoticeWhenDueAndNotAgainTheSameDay() {
        app.signIn("ann@example.com", "secret-pass");
        int before = notices();
        Screens.launch();
        assertEquals(HomeActivity.class, Screens.next().getClass());
        // Moves the main looper 2.5 s ahead so that delayed work Home has posted, such as showing
        // the notice, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(before + 1, notices());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The stored date is in seconds, so the clock is divided by 1000 before comparing; the 60
        // s margin covers time spent in the test.
        long shownAt = AppHelpersKt.getCompanyStore().getLastAccountNoticeShownDate();
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - shownAt) < 60);
        notice.findViewById(R.id.downloadButton).performClick();
        assertFalse(notice.isShowing());
        assertEquals("market://details?id=com.norretec.sortlypro",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // This launch comes right after the date was stored, so the count staying at before + 1
        // shows that no second notice appeared.
        Screens.launch();
        assertEquals(HomeActivity.class, Screens.next().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(before + 1, notices());
    }
}
