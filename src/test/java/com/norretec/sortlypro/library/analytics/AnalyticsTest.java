package com.norretec.sortlypro.library.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the app reports to the analytics services (their stand-ins record it). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void signInAndAnUpsellReachAmplitudeFirebaseAndCrashlytics() throws Exception {
        long company = app.signIn("ann@example.com", "secret-pass");
        AmplitudeClient amplitude = Amplitude.getInstance();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("ann@example.com", amplitude.getUserId());
        assertTrue(amplitude.getEvents().stream().anyMatch(event -> event.type.equals("Login")));
        assertEquals("<ann@example.com>-<" + company + ">", Crashlytics.getUserIdentifier());
        assertEquals("<ann@example.com>-<" + company + ">", firebase.getUserId());

        Activity home = Screens.launch();
        MarketingPopupViewActivity.Companion.show(home, UpsellStyle.entries, 3);

        List<FirebaseAnalytics.Event> events = firebase.getEvents();
        FirebaseAnalytics.Event shown = events.get(events.size() - 1);
        assertEquals("P_U_Upsell_Popup_shown", shown.name);
        assertEquals("{\"PopupName\":\"Entry 3\"}", shown.parameters.getString("parameter"));
        List<AmplitudeClient.Event> tracked = amplitude.getEvents();
        AmplitudeClient.Event viewed = tracked.get(tracked.size() - 1);
        assertEquals("view_upsell_popup", viewed.type);
        assertEquals("Entry 3", viewed.properties.getString("name"));
        JSONObject user = amplitude.getUserProperties();
        assertEquals(StringUtilsKt.md5Hex("ann@example.com"), user.getString("userID"));
        assertEquals(company, user.getLong("companyID"));
        assertEquals("Free", user.getString("plan"));
    }
}
