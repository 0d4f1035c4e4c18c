/*
 * Both tests run under Robolectric with AppTestRule, which signs in against the stub server; the
 * screens are then driven by hand. The first test makes the account full before the app starts: it
 * lowers a plan limit to 1 and stores one folder on the server. A press of add then has to open
 * MarketingPopupViewActivity instead of the editor. The second test leaves the plan as it is, asks
 * for QR labels on an empty selection, and expects an alert dialog rather than a new screen.
 */
package com.norretec.sortlypro.Marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.SubscriptionKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.actions.NodeActions;
import com.norretec.sortlypro.tabbar.item.editor.ItemFragment;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

/** The upsell popups: the entries popup at the plan's limit, the upgrade alert for the other features. */
@RunWith(RobolectricTestRunner.class)
public class MarketingPopupViewActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void addAtTheEntriesLimitShowsBannerRemainingCountAndFeatures() {
        // signIn returns the company id that the server calls below act on.
        long company = app.signIn("ann@example.com", "secret-pass");
        JsonObject subscription = app.server.getSubscription(company);
        JsonArray limits = subscription.getAsJsonArray("limits");
        // Only the first limit entry is changed. The wait below checks that this is the one
        // getAllowedTotalItems reads.
        limits.get(0).getAsJsonObject().addProperty("limit", 1);
        app.server.setSubscription(company, subscription);
        JsonObject folder = new JsonObject();
        folder.addProperty("name", "Storage");
        // With the limit at 1, this single folder uses the whole allowance, so the popup should
        // show 0 remaining.
        app.server.change(company, "node", "create", "b8a3b6de-0000-4000-8000-000000000001", folder);

        Screens.launch();
        HomeActivity home = (HomeActivity) Screens.next();
        View items = itemsPage(home);
        RecyclerView list = items.findViewById(R.id.itemRecyclerView);
        // Waits up to 15000 ms until the list shows the folder and the local subscription already
        // carries the lowered limit. Pressing add earlier could test the old limit.
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && Integer.valueOf(1).equals(SubscriptionKt.getAllowedTotalItems(AppHelpersKt.getCompanyStore().getSubscription())), 15000);
        AppTestRule.untilFirstSyncEnds();

        items.findViewById(R.id.fab_button).performClick();
        // Waits up to 5000 ms for the popup screen to open.
        MarketingPopupViewActivity popup = Screens.waitFor(MarketingPopupViewActivity.class, 5000);
        TextView remaining = popup.findViewById(R.id.remainingText);
        // The remaining count is filled after the screen opens, so the test waits for it before
        // reading it.
        Screens.idleUntil(() -> remaining.getText().length() > 0, 5000);

        assertEquals("0 entries remaining", remaining.getText().toString());
        // The heading names the entries in use that reached the limit.
        assertEquals("Awesome!\nYou just added entry   #1 ", ((TextView) popup.findViewById(R.id.titleTextView)).getText().toString());
        assertNotNull(((ImageView) popup.findViewById(R.id.bannerImageView)).getDrawable());
        assertTrue(((TextView) popup.findViewById(R.id.description)).getText().toString().startsWith("Need more than 1 entries?"));
        RecyclerView features = popup.findViewById(R.id.featureRecyclerView);
        // Six feature rows are expected in the popup's feature list.
        assertEquals(6, features.getAdapter().getItemCount());

        popup.findViewById(R.id.closeImageView).performClick();
        assertTrue(popup.isFinishing());
        // Closing with the X finishes the popup and leaves no upsell style selected.
        assertEquals(null, UpsellSelection.INSTANCE.getSelectedStyle());
    }

    @Test
    public void qrLabelsOnTheFreePlanShowTheUpgradeAlertInstead() {
        app.signIn("ann@example.com", "secret-pass");
        Screens.launch();
        HomeActivity home = (HomeActivity) Screens.next();
        NodeActions.INSTANCE.generateQrCodes(home, new HashSet<>());
        // A null next screen means no activity was started, so the upsell has to be the dialog.
        assertNull(Screens.next());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Upgrade your plan", ((TextView) alert.findViewById(R.id.alertTitleTextView)).getText().toString());
    }

    /**
     * Returns the view of the first ItemFragment on Home that has one, and fails the test when
     * there is none.
     */
    public static View itemsPage(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItemFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no items list on Home");
    }
}
