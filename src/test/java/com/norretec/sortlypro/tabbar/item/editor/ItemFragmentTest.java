/*
 * Robolectric tests drive the Items tab of HomeActivity against the fake server held by
 * AppTestRule. Each test starts from signInWithInventory, which pushes a Tools folder and three
 * items through the server and opens the home screen. The tests then act through views,
 * ItemViewOptionsActivity and the bulk-action bar. After each step they poll with
 * AppTestRule.idleUntil until the list, the stored preferences or the local Node table reach the
 * expected state. The helpers reach RecyclerView internals: touchHelper reads the drag callback by
 * reflection, and optionRow finds an options row by its title.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import static com.norretec.sortlypro.testing.ItemScreens.dbRow;
import static com.norretec.sortlypro.testing.ItemScreens.dialogShowing;
import static com.norretec.sortlypro.testing.ItemScreens.findRow;
import static com.norretec.sortlypro.testing.ItemScreens.itemsList;
import static com.norretec.sortlypro.testing.ItemScreens.logIn;
import static com.norretec.sortlypro.testing.ItemScreens.nextActivity;
import static com.norretec.sortlypro.testing.ItemScreens.node;
import static com.norretec.sortlypro.testing.ItemScreens.openHome;
import static com.norretec.sortlypro.testing.ItemScreens.row;
import static com.norretec.sortlypro.testing.ItemScreens.rowTexts;
import static com.norretec.sortlypro.testing.ItemScreens.startedIntent;
import static com.norretec.sortlypro.testing.ItemScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.ItemViewOptionsActivity;
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.activity.GenerateLabelActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.ItemScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The Items tab: browsing folders, view options, manual order and bulk selection. */
@RunWith(RobolectricTestRunner.class)
public class ItemFragmentTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Company id from signing in or signing up. While it is 0, signInWithInventory signs in on its
     * own; the bulk test sets it first so the same account is reused.
     */
    private long company;

    /**
     * Builds the same tree on the server for every test: Tools (f1) at the root with no number,
     * Hammer (i1, 10) and Anvil (i2, 5) at the root, and Drill (i3, 2) inside f1. Home is then
     * opened with openHome given the name Hammer.
     */
    private HomeActivity signInWithInventory() {
        // Skips signIn when an account already exists, as after signUp and logIn in
        // bulkSelectionOffersDeleteMoveAndLabels.
        if (company == 0) {
            company = app.signIn("ann@example.com", "secret12");
        }
        app.server.change(company, "node", "create", "f1", node("Tools", null, null));
        app.server.change(company, "node", "create", "i1", node("Hammer", 10L, null));
        app.server.change(company, "node", "create", "i2", node("Anvil", 5L, null));
        app.server.change(company, "node", "create", "i3", node("Drill", 2L, "f1"));
        return openHome("Hammer");
    }

    @Test
    public void itemsTabListsRootInSectionsOpensFolderGoesBackAndRefreshes() throws Exception {
        HomeActivity home = signInWithInventory();
        // Newest first, as the default view options say: Hammer changes after the first sync (rows
        // saved in one pass may share a ms).
        JsonObject change = new JsonObject();
        // The update gives i1 a later change than i2, so the newest-first order is Hammer then
        // Anvil rather than a tie.
        change.addProperty("quantity", 11);
        app.server.change(company, "node", "update", "i1", change);
        // The expected list has the section headers FOLDERS and ITEMS as rows of their own,
        // between the names.
        app.syncUntil(() -> rowTexts(itemsList(home)).equals(Arrays.asList("FOLDERS", "Tools", "ITEMS", "Hammer", "Anvil")));

        // Inside Tools only Drill is listed, under ITEMS, with no FOLDERS header because Tools has
        // no sub-folder.
        row(() -> itemsList(home), "Tools").performClick();
        row(() -> itemsList(home), "Drill");
        assertEquals(Arrays.asList("ITEMS", "Drill"), rowTexts(itemsList(home)));

        // Back returns to the root. The wait needs both Drill gone and Hammer shown, so a list
        // that is still empty does not pass.
        home.onBackPressed();
        AppTestRule.idleUntil(() -> findRow(itemsList(home), "Drill") == null && findRow(itemsList(home), "Hammer") != null, 5000);

        // Pull to refresh (once the sync under way is done) brings what changed on the server.
        AppTestRule.idleUntil(() -> !AppHelpersKt.getApp().getObjectLayer().getOffline(), 10000);
        // i4 is made only after the client is back online, so only the refresh below can bring Saw
        // in.
        app.server.change(company, "node", "create", "i4", node("Saw", 1L, null));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // The refresh listener is read from the declared field mListener and called directly,
        // standing for the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        row(() -> itemsList(home), "Saw");
    }

    /**
     * Chooses Name sort with its sort arrow, the grid layout, Items only and descriptions off in
     * one visit. It then checks that the list follows each choice and that a new visit shows them.
     */
    @Test
    public void viewOptionsAreKeptAndTheListFollowsThem() {
        HomeActivity home = signInWithInventory();
        // Checks the baseline: the SID line is shown before any option changes.
        assertEquals(View.VISIBLE, findRow(itemsList(home), "Hammer").findViewById(R.id.sIdTextView).getVisibility());
        home.findViewById(R.id.filterIcon).performClick();
        ItemViewOptionsActivity options = nextActivity(home, ItemViewOptionsActivity.class);
        RecyclerView rows = options.findViewById(R.id.itemOptionsRecyclerView);
        tapOption(rows, "Name");
        optionRow(rows, "Name").findViewById(R.id.sortOneImageView).performClick();
        tapOption(rows, "Grid");
        tapOption(rows, "Items");
        tapOption(rows, "Show descriptions");
        // toolbarSelect applies the choices and finishes the options screen.
        options.findViewById(R.id.toolbarSelect).performClick();
        assertTrue(options.isFinishing());

        // Waits for three signs together: a grid layout manager, no Tools row (the Items filter)
        // and the Anvil row present.
        AppTestRule.idleUntil(() -> itemsList(home).getLayoutManager() instanceof GridLayoutManager
                && findRow(itemsList(home), "Tools") == null && findRow(itemsList(home), "Anvil") != null, 5000);
        // With Name sort and items only, Anvil comes before Hammer and no FOLDERS section is left.
        assertEquals(Arrays.asList("ITEMS", "Anvil", "Hammer"), rowTexts(itemsList(home)));
        // Descriptions (the SID line) were on, and are off now.
        assertEquals(View.GONE, findRow(itemsList(home), "Hammer").findViewById(R.id.sIdTextView).getVisibility());
        // The next start's default reads the descriptions choice from the store.
        assertFalse(AppHelpersKt.getPreferencesStore().isShowNorretecId());

        // Kept: the options screen opens on the choice made.
        home.findViewById(R.id.filterIcon).performClick();
        ItemViewOptionsActivity again = nextActivity(home, ItemViewOptionsActivity.class);
        RecyclerView againRows = again.findViewById(R.id.itemOptionsRecyclerView);
        // On the new visit only the chosen sort row, Name, shows its sortOptionsLayout; Updated At
        // no longer does.
        assertEquals(View.VISIBLE, optionRow(againRows, "Name").findViewById(R.id.sortOptionsLayout).getVisibility());
        assertEquals(View.GONE, optionRow(againRows, "Updated At").findViewById(R.id.sortOptionsLayout).getVisibility());
    }

    /**
     * Switches to Manual sort, drags Anvil onto Hammer through the ItemTouchHelper callback and
     * waits for the stored customSort values to swap. It reopens home to show that the order is
     * read back from storage.
     */
    @Test
    public void dragInManualOrderStoresTheNewOrder() throws Exception {
        HomeActivity home = signInWithInventory();
        home.findViewById(R.id.filterIcon).performClick();
        ItemViewOptionsActivity options = nextActivity(home, ItemViewOptionsActivity.class);
        RecyclerView rows = options.findViewById(R.id.itemOptionsRecyclerView);
        tapOption(rows, "Manual");
        optionRow(rows, "Manual").findViewById(R.id.sortOneImageView).performClick();
        options.findViewById(R.id.toolbarSelect).performClick();

        RecyclerView list = itemsList(home);
        // Waits until the shown list carries an ItemTouchHelper decoration and the Anvil row,
        // polling itemsList each time.
        AppTestRule.idleUntil(() -> touchHelper(itemsList(home)) != null && findRow(itemsList(home), "Anvil") != null, 5000);
        // Read again after the wait, so the view holders below come from the list shown now.
        list = itemsList(home);
        ItemTouchHelper.Callback drag = touchHelper(list);
        RecyclerView.ViewHolder anvil = list.getChildViewHolder(findRow(list, "Anvil"));
        RecyclerView.ViewHolder hammer = list.getChildViewHolder(findRow(list, "Hammer"));
        // Before any drag the manual order is the order they came in (Hammer, Anvil).
        assertEquals(Arrays.asList("FOLDERS", "Tools", "ITEMS", "Hammer", "Anvil"), rowTexts(list));
        // onMove returns true when the adapter takes the move. clearView then ends the drag, as a
        // finger lifting would.
        assertTrue(drag.onMove(list, anvil, hammer));
        drag.clearView(list, anvil);
        // A lower customSort places a node first, so Anvil below Hammer means Anvil now leads.
        AppTestRule.idleUntil(() -> customSort("Anvil") < customSort("Hammer"), 5000);

        // Home is finished before reopening, so the order comes from the stored values and not
        // from the old adapter.
        home.finish();
        HomeActivity reopened = openHome("Hammer");
        assertEquals(Arrays.asList("FOLDERS", "Tools", "ITEMS", "Anvil", "Hammer"), rowTexts(itemsList(reopened)));
    }

    /**
     * Upgrades the plan so labels are offered, selects one folder and one item, and checks the
     * label intent and the delete dialog. It then checks that deleting the folder also removes its
     * child Drill.
     */
    @Test
    public void bulkSelectionOffersDeleteMoveAndLabels() {
        // Labels need a paid plan.
        company = app.server.signUp("ann@example.com", "secret12", "Acme");
        JsonObject subscription = app.server.getSubscription(company);
        // The plan is raised on the server before logIn, so the client reads the paid plan on
        // sign-in.
        subscription.getAsJsonObject("base_plan").addProperty("mark", "advanced");
        app.server.setSubscription(company, subscription);
        logIn("ann@example.com", "secret12");
        HomeActivity home = signInWithInventory();
        View delete = home.findViewById(R.id.bulkDeleteImageView);
        View move = home.findViewById(R.id.bulkMoveImageView);
        View labels = home.findViewById(R.id.bulkQRImageView);
        // Selection mode shows the bulk bar and hides the tabs. Delete stays disabled while
        // nothing is selected.
        home.findViewById(R.id.selectIcon).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bulkActionView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.homeTabLayout).getVisibility());
        assertFalse(delete.isEnabled());

        row(() -> itemsList(home), "Tools").performClick();
        row(() -> itemsList(home), "Hammer").performClick();
        // Tools counts as a folder and Hammer as an item, giving the text "1 Item & 1 folder".
        assertEquals("1 Item & 1 folder", ((TextView) home.findViewById(R.id.selectedCountTextView)).getText().toString());
        assertTrue(delete.isEnabled() && move.isEnabled() && labels.isEnabled());

        labels.performClick();
        Intent label = startedIntent(home);
        assertEquals(GenerateLabelActivity.class.getName(), label.getComponent().getClassName());
        // Both selected nodes are passed, so cloudIds has length 2.
        assertEquals(2, label.getLongArrayExtra("cloudIds").length);

        delete.performClick();
        tap(dialogShowing("Delete 1 Item & 1 folder?"), "Delete");
        // The query waits until none of Hammer, Tools or Drill is left in Node: Drill goes with
        // its folder Tools.
        AppTestRule.idleUntil(() -> dbRow("SELECT id FROM Node WHERE name IN ('Hammer', 'Tools', 'Drill')") == null, 5000);
        AppTestRule.idleUntil(() -> findRow(itemsList(home), "Hammer") == null, 5000);
        assertEquals(Arrays.asList("ITEMS", "Anvil"), rowTexts(itemsList(home)));

        home.findViewById(R.id.cancelBulkTextView).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeTabLayout).getVisibility());
        // Leaving selection mode restores the tabs, and Drill stays deleted.
        assertNull(dbRow("SELECT id FROM Node WHERE name = 'Drill'"));
    }

    /**
     * Parses the first column of the row dbRow returns for that name.
     */
    private static long customSort(String name) {
        return Long.parseLong(dbRow("SELECT customSort FROM Node WHERE name = ?", name)[0]);
    }

    /**
     * ItemTouchHelper attaches itself to a RecyclerView as an item decoration, so the decorations
     * are scanned for it. Its callback is read from the declared field mCallback. null means no
     * helper yet, which lets idleUntil keep polling; a reflection failure fails the test as an
     * AssertionError.
     */
    private static ItemTouchHelper.Callback touchHelper(RecyclerView list) {
        try {
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                    callback.setAccessible(true);
                    return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only the rows laid out at the moment are searched. contentEquals compares the text's
     * characters, so styled text still matches.
     */
    private static View optionRow(RecyclerView rows, String title) {
        findRow(rows, "");
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.titleTextView);
            if (text != null && title.contentEquals(text.getText())) {
                return rows.getChildAt(i);
            }
        }
        // The failure message lists the row texts found, which shows what the screen had instead.
        throw new AssertionError("no option " + title + " in " + ItemScreens.rowTexts(rows));
    }

    /**
     * Clicks the row's rootView, then lets 50 ms pass before the next row is looked up.
     */
    private static void tapOption(RecyclerView rows, String title) {
        optionRow(rows, title).findViewById(R.id.rootView).performClick();
        AppTestRule.settle(50);
    }
}
