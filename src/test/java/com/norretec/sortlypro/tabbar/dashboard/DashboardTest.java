/*
 * Robolectric tests of the dashboard tab check its summary figures, the recent-items strip, the
 * low-stock list and the stock-level filter screen. Each test seeds nodes on AppTestRule's server,
 * signs in, opens HomeActivity through TabScreens and switches to the dashboard tab. Fragment
 * views are then read through the home activity's fragment manager. Assertions read the texts of
 * laid-out rows, and many of them poll because data arrives by sync. The filter test also rebuilds
 * the filter singleton from stored preferences to show that its settings survive a restart.
 */
package com.norretec.sortlypro.tabbar.dashboard;

import static com.norretec.sortlypro.testing.TabScreens.node;
import static com.norretec.sortlypro.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.AddItemOrFolderActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.TabScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class DashboardTest {
    @Rule public AppTestRule app = new AppTestRule();

    /**
     * Set by each test when it opens home; dashboard() and openFilter() read the fragments from
     * it.
     */
    private HomeActivity home;
    /**
     * Server company id returned by the sign-in in seed; later server changes in a test use it.
     */
    private long company;

    /** Signs in; the server holds the nodes (object id, node, ...). */
    private void seed(Object... nodes) {
        company = app.signIn("ann@example.com", "secret12");
        for (int i = 0; i < nodes.length; i += 2) {
            app.server.change(company, "node", "create", (String) nodes[i], (JsonObject) nodes[i + 1]);
        }
    }

    /**
     * Matches the exact fragment class among the top-level fragments only, so subclasses are not
     * matched. A fragment whose view is not created yet is skipped. If nothing matches, an
     * AssertionError naming the class is thrown.
     */
    private View dashboard(Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private String text(View root, int id) {
        // Takes the first text shown for the id and turns non-breaking spaces into plain spaces,
        // so a formatted amount compares equal to a literal such as "$ 90.00".
        return texts(root, id).get(0).replace('\u00a0', ' ');
    }

    private static long localId(String objectId) {
        // Converts a server object id into the local row id through TabScreens.read; the local id,
        // not the object id, is what the item screen receives in its "NodeId" extra.
        return TabScreens.read(() -> NodeExtensionsKt.getNodeForObjectID(Node.companion, objectId).getLocalId());
    }

    /** Waits until the stock-level rows read titles. */
    private static void waitForStock(View root, List<String> titles) {
        try {
            AppTestRule.idleUntil(() -> stockTitles(root).equals(titles), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("stock rows " + stockTitles(root) + " in " + TabScreens.allTexts(root));
        }
    }

    /** Opens the filter screen from the stock-level header's settings icon. */
    private View openFilter(View root) {
        // The header is located by its text, which carries the number of stock rows currently laid
        // out. From there the loop climbs ancestors until one contains the settings icon, because
        // the icon is not inside the text view itself.
        View header = TabScreens.find(root, "Stock levels (" + stockTitles(root).size() + " results)");
        while (header.findViewById(R.id.stockLevelSettingImageView) == null) {
            header = (View) header.getParent();
        }
        header.findViewById(R.id.stockLevelSettingImageView).performClick();
        // Gives the fragment transaction started by the click time to run before dashboard() looks
        // for StockLevelFilterFragment.
        AppTestRule.settle(500);
        return dashboard(StockLevelFilterFragment.class);
    }

    /** Titles of the stock-level rows (the recent strip left out). */
    private static List<String> stockTitles(View root) {
        RecyclerView list = root.findViewById(R.id.dashboardRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row that contains the recent-items RecyclerView is the recent strip, so its item
            // titles are skipped and only stock-level rows are counted.
            if (row.findViewById(R.id.recentOrStockLevelRecyclerView) == null) {
                titles.addAll(texts(row, R.id.itemTitleTextView));
            }
        }
        return titles;
    }

    @Test
    public void summaryCountsEverything() {
        // The expected figures fit the third and fourth node arguments read as quantity and unit
        // value. Quantities give 3 + 1 + 2 = 6, and values give 3×10 + 1×50 + 2×5 = 90. The single
        // folder is "Tools", and its 0 and 0 add nothing to either sum.
        seed("f1", node("Tools", false, 0, 0, null),
                "i1", node("Hammer", true, 3, 10, null),
                "i2", node("Drill", true, 1, 50, "f1"),
                "i3", node("Saw", true, 2, 5, "f1"));
        home = TabScreens.openHome("Saw");
        TabScreens.showTab(home, TabScreens.DASHBOARD);
        View all = dashboard(DashboardFragment.class);
        assertEquals("3", text(all, R.id.txt_total_item_count));
        assertEquals("1", text(all, R.id.txt_total_folder_value));
        assertEquals("6", text(all, R.id.txt_total_quantity_value));
        assertEquals("$ 90.00", text(all, R.id.txt_total_value));
    }

    @Test
    public void recentItemsNewestFirstAndTapOpensTheItem() {
        seed("i1", node("Hammer", true, 30, 10, null));
        home = TabScreens.openHome("Hammer");
        TabScreens.showTab(home, TabScreens.DASHBOARD);
        View root = dashboard(DashboardFragment.class);
        RecyclerView recent = root.findViewById(R.id.recentOrStockLevelRecyclerView);
        // Drill and Saw come in a later pass than Hammer (rows saved in the same ms tie)
        app.server.change(company, "node", "create", "i2", node("Drill", true, 10, 50, null));
        app.server.change(company, "node", "create", "i3", node("Saw", true, 20, 5, null));
        // syncUntil keeps syncing until the strip shows all three items, because Drill and Saw are
        // only created on the server after home is open.
        app.syncUntil(() -> texts(recent, R.id.itemTitleTextView).size() == 3);
        List<String> before = texts(recent, R.id.itemTitleTextView);
        // Hammer arrived in the first sync, so it is the oldest of the three and comes last at
        // index 2.
        assertEquals("Hammer", before.get(2));

        // Hammer changes (on another device): after the sync it leads the strip.
        JsonObject change = new JsonObject();
        change.addProperty("quantity", 31);
        app.server.change(company, "node", "update", "i1", change);
        // Builds the expected order: Hammer moves to the front and the other two keep their
        // relative order.
        List<String> after = new ArrayList<>(before);
        after.remove("Hammer");
        after.add(0, "Hammer");
        app.syncUntil(() -> texts(recent, R.id.itemTitleTextView).equals(after));

        TabScreens.tap(recent, "Drill");
        // The tap on Drill starts the item screen, and the intent it used is read back here; the
        // NodeId extra must be Drill's local id, and -1 is the default when the extra is absent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AddItemOrFolderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(localId("i2"), opened.getLongExtra("NodeId", -1));
    }

    @Test
    public void lowStockListShowsTheFirstTenAndViewAllShowsEvery() {
        // 12 low items plus Plenty need 13 pairs, hence 26 slots. Object ids run "low-a" to
        // "low-l", and quantities cycle i % 6, so they go 0 to 5 twice.
        Object[] nodes = new Object[26];
        for (int i = 0; i < 12; i++) {
            nodes[2 * i] = "low-" + (char) ('a' + i);
            nodes[2 * i + 1] = node(String.format("Item %02d", i), true, i % 6, 1, null);
        }
        nodes[24] = "plenty";
        nodes[25] = node("Plenty", true, 50, 1, null);
        seed(nodes);
        home = TabScreens.openHome("Plenty");
        TabScreens.showTab(home, TabScreens.DASHBOARD);
        View root = dashboard(DashboardFragment.class);
        // The header counts all 12 items inside the stock range, while the dashboard list itself
        // holds only 10 of them, as the next assertion checks.
        AppTestRule.idleUntil(() -> TabScreens.find(root, "Stock levels (12 results)") != null, 10000);
        List<String> shown = stockTitles(root);
        assertEquals(10, shown.size());
        // quantity ascending: the two items at 0 first
        assertEquals(new HashSet<>(Arrays.asList("Item 00", "Item 06")), new HashSet<>(shown.subList(0, 2)));
        // Plenty at 50 lies outside the default stock range, while quantities 0 to 5 lie inside
        // it.
        assertFalse(shown.contains("Plenty"));

        RecyclerView list = root.findViewById(R.id.dashboardRecyclerView);
        // Scrolls to the last adapter position so that the "View All 12 items" row is laid out and
        // can be tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle(300);
        TabScreens.tap(root, "View All 12 items");
        View all = dashboard(StockLevelItemsFragment.class);
        AppTestRule.idleUntil(() -> stockTitles(all).size() == 12, 10000);
        assertFalse(stockTitles(all).contains("Plenty"));
    }

    @Test
    public void filterScreenIsStoredAndKeptAfterRestart() throws Exception {
        // With quantities 3, 4, 5 and 9, the default filter shows Apple, Banana and Cherry in
        // ascending order and leaves Date out.
        seed("i1", node("Apple", true, 3, 1, null),
                "i2", node("Banana", true, 4, 1, null),
                "i3", node("Cherry", true, 5, 1, null),
                "i4", node("Date", true, 9, 1, null));
        home = TabScreens.openHome("Date");
        TabScreens.showTab(home, TabScreens.DASHBOARD);
        View root = dashboard(DashboardFragment.class);
        waitForStock(root, Arrays.asList("Apple", "Banana", "Cherry"));

        View filter = openFilter(root);
        Toolbar toolbar = filter.findViewById(R.id.stockLevelFilterToolbar);
        EditText min = filter.findViewById(R.id.minQuantityValueTitle);
        EditText max = filter.findViewById(R.id.quantityValueEditText);
        max.setText("9");
        min.setText("4");
        assertTrue(toolbar.getMenu().findItem(R.id.action_done).isEnabled());
        // a non-number is refused by the field, and an empty field disables Done
        min.setText("x");
        assertEquals("", min.getText().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.action_done).isEnabled());
        min.setText("4");
        // Chooses Name as the sort field and then taps the second sort icon in that row's parent.
        // Together with the 4 to 9 range, the result is Date, Cherry, Banana, with Apple at 3
        // dropped.
        TabScreens.tap(filter, "Name");
        View nameRow = TabScreens.find(filter, "Name");
        ((View) nameRow.getParent()).findViewById(R.id.sortTwoImageView).performClick();
        toolbar.getMenu().performIdentifierAction(R.id.action_done, 0);
        AppTestRule.settle(500);

        waitForStock(root, Arrays.asList("Date", "Cherry", "Banana"));
        // The range the filter now applies is shown in the dashboard as "4 - 9 Quantity".
        assertNotNull(TabScreens.find(root, "4 - 9 Quantity"));

        // The app starts again: the filter is read back from the preferences.
        home.finish();
        // loadOrDefault is private on the companion, so it is called by reflection. Installing its
        // result as the instance replaces the in-memory filter with what is stored in the
        // preferences, the way a fresh start would.
        Method load = StockLevelFilter.StockLevelFilterCompanion.class.getDeclaredMethod("loadOrDefault");
        load.setAccessible(true);
        StockLevelFilter.setInstance((StockLevelFilter) load.invoke(StockLevelFilter.companion));
        // Opens home again, passing null as the name argument this time, and the reloaded filter
        // must give the same three rows.
        home = TabScreens.openHome(null);
        TabScreens.showTab(home, TabScreens.DASHBOARD);
        View again = dashboard(DashboardFragment.class);
        waitForStock(again, Arrays.asList("Date", "Cherry", "Banana"));

        // exact quantity
        View exactFilter = openFilter(again);
        ((Switch) exactFilter.findViewById(R.id.exactValueSwitch)).performClick();
        AppTestRule.settle(300);
        ((EditText) exactFilter.findViewById(R.id.minQuantityValueTitle)).setText("");
        ((EditText) exactFilter.findViewById(R.id.quantityValueEditText)).setText("");
        ((EditText) exactFilter.findViewById(R.id.minQuantityValueTitle)).setText("5");
        assertTrue(((Toolbar) exactFilter.findViewById(R.id.stockLevelFilterToolbar)).getMenu().findItem(R.id.action_done).isEnabled());
        ((Toolbar) exactFilter.findViewById(R.id.stockLevelFilterToolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        waitForStock(again, Arrays.asList("Cherry"));
    }
}
