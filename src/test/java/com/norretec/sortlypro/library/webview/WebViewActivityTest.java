/*
 * Tests the browser screen opened by ActivityLauncher.openWebView. It is started from a caller
 * screen and first loads a fixed start page. When the grab menu item is tapped, it either hands
 * the current page's link to the caller's callback and finishes, or shows an error dialog for an
 * overlong link and stays open. The main looper is advanced by hand, because the callback only
 * reaches the browser some time after it starts.
 */
package com.norretec.sortlypro.library.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;
import com.norretec.sortlypro.utils.ActivityLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The in-app browser that hands the link of the page the user went to back to its caller. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * A new rule for the test instance, giving it its own app to launch.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void grabLinkReturnsThePageShownAndRefusesOverlongLinks() {
        Activity caller = Screens.launch();
        // Collects every link passed to the callback; it must stay empty after the refused grab
        // and hold exactly one link after the accepted grab.
        List<String> grabbed = new ArrayList<>();
        ActivityLauncher.instance.openWebView(caller, null, link -> {
            grabbed.add(link);
            // The callback is a Kotlin function returning Unit, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        Activity browser = Screens.next();
        assertEquals(WebViewActivity.class, browser.getClass());
        // openWebView hands the callback over 200 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WebView page = browser.findViewById(R.id.webViewLayout);
        // With null as the second argument, the first page loaded is the fixed start URL checked
        // here.
        assertEquals("https://www.google.com", shadowOf(page).getLastLoadedUrl());

        // The link is 220 characters: the 20-character prefix plus 200 'a's, made by replacing the
        // NUL chars of an empty char array.
        String overlong = "https://example.com/" + new String(new char[200]).replace('\0', 'a');
        page.loadUrl(overlong);
        // clickMenuItem returns true only if the item was found on the menu and the click was
        // handled.
        assertTrue(shadowOf(browser).clickMenuItem(R.id.action_grab));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) error.findViewById(R.id.alertMessageTextView)).getText().toString()
                .startsWith("Link has too many characters."));
        assertTrue(grabbed.isEmpty());
        // A refused link must neither call back nor close the browser, so the user can pick
        // another page.
        assertFalse(browser.isFinishing());
        // Dismissed so that the second grab starts with no error dialog showing.
        error.dismiss();

        page.loadUrl("https://example.com/widgets/42");
        assertTrue(shadowOf(browser).clickMenuItem(R.id.action_grab));
        assertEquals(1, grabbed.size());
        assertEquals("https://example.com/widgets/42", grabbed.get(0));
        // An accepted grab hands over the link once and then finishes the browser.
        assertTrue(browser.isFinishing());
    }
}
