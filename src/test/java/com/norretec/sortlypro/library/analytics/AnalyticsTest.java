/*
 * A single test signs in and then reads what Amplitude and Crashlytics recorded. Right after
 * signIn it checks the user id, a Login event and the Crashlytics user identifier. It then
 * launches home, shows the upsell popup with entry 3, and checks the Crashlytics log line, the
 * newest Amplitude event and the user properties. The newest event is read as the last one in the
 * list, so nothing else may be tracked between the show call and that read.
 */
package com.norretec.sortlypro.library.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.crashlytics.android.Crashlytics;
import com.norretec.sortlypro.Marketing.MarketingPopupViewActivity;
import com.norretec.sortlypro.Marketing.UpsellStyle;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** What the app reports to Amplitude and Crashlytics (their stand-ins record it; the real Firebase Analytics runs unread). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * A new rule for the test instance, giving it its own signed-in app.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void signInAndAnUpsellReachAmplitudeAndCrashlytics() throws Exception {
        long company = app.signIn("ann@example.com", "secret-pass");
        AmplitudeClient amplitude = Amplitude.getInstance();
        assertEquals("ann@example.com", amplitude.getUserId());
        assertTrue(amplitude.getEvents().stream().anyMatch(event -> event.type.equals("Login")));
        // The identifier is the email and the company id, each in angle brackets and joined by a
        // dash; with company 7 it would read "<email>-<7>".
        assertEquals("<ann@example.com>-<" + company + ">", Crashlytics.getUserIdentifier());

        Activity home = Screens.launch();
        // The index 3 passed here shows up as the popup name "Entry 3" in both checks below.
        MarketingPopupViewActivity.Companion.show(home, UpsellStyle.entries, 3);

        // Matched as an exact string, including the double space after the comma and the empty
        // Value, so any change to the log format breaks this check.
        assertTrue(Crashlytics.getLogs().contains("Event Category: pro_upgrade_event,  Event: Upsell Popup shown, Value: , Parameters: {\"PopupName\":\"Entry 3\"}"));
        List<AmplitudeClient.Event> tracked = amplitude.getEvents();
        // The last element is the most recent event, which should be the one sent by the show call
        // above.
        AmplitudeClient.Event viewed = tracked.get(tracked.size() - 1);
        assertEquals("view_upsell_popup", viewed.type);
        assertEquals("Entry 3", viewed.properties.getString("name"));
        JSONObject user = amplitude.getUserProperties();
        // The userID property holds the MD5 hex of the email, while getUserId above is the plain
        // email.
        assertEquals(StringUtilsKt.md5Hex("ann@example.com"), user.getString("userID"));
        assertEquals(company, user.getLong("companyID"));
        // A freshly signed-in company is expected to report the Free plan.
        assertEquals("Free", user.getString("plan"));
    }
}
