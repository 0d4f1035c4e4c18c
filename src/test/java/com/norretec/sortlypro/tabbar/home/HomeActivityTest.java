/*
 * Robolectric tests check the home screen's tab pager and the sign-out path. A signed-in user's
 * company is given a tag, a folder and an item on AppTestRule's server before launch, and the
 * tests wait until the first sync has stored them locally. One test clicks through the tabs and
 * checks the pager position and each page's fragment view. The other signs out from the last tab's
 * list and expects the welcome screen, no stored user and empty Node and Tag tables. Small helpers
 * find rows by their text and count rows in a table.
 */
package com.norretec.sortlypro.tabbar.home;

import static com.norretec.sortlypro.startup.StartupScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.startup.WelcomeViewActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /** A signed-in user whose company holds a folder with an item and a tag starts the app. */
    private Activity openHomeWithData() {
        long companyId = app.signIn("ann@example.com", "secret12");
        JsonObject tag = new JsonObject();
        tag.addProperty("name", "Tools");
        // The item refers to the tag and to the folder by these object ids, through tag_ids and
        // parent_id, so those ids must match the ones created here.
        app.server.change(companyId, "tag", "create", "7a0e5b3c-1d2e-4f50-8a61-000000000001", tag);
        JsonObject folder = new JsonObject();
        folder.addProperty("name", "Garage");
        folder.addProperty("is_item", false);
        app.server.change(companyId, "node", "create", "7a0e5b3c-1d2e-4f50-8a61-000000000002", folder);
        JsonObject item = new JsonObject();
        item.addProperty("name", "Drill");
        item.addProperty("is_item", true);
        item.addProperty("quantity", 2);
        item.addProperty("parent_id", "7a0e5b3c-1d2e-4f50-8a61-000000000002");
        JsonArray tagIds = new JsonArray();
        tagIds.add("7a0e5b3c-1d2e-4f50-8a61-000000000001");
        item.add("tag_ids", tagIds);
        app.server.change(companyId, "node", "create", "7a0e5b3c-1d2e-4f50-8a61-000000000003", item);

        // Launching with a user already signed in goes straight on to HomeActivity, which next()
        // returns.
        Screens.launch();
        Activity home = next();
        assertTrue(home instanceof HomeActivity);
        // Two nodes (the folder and the item) and one tag must be stored, and the initial-sync
        // flag set, before tests rely on the data; the wait lasts up to 20000 ms.
        AppTestRule.idleUntil(() -> count("Node") == 2 && count("Tag") == 1 && AppHelpersKt.isInitialSyncComplete(), 20000);
        return home;
    }

    private static void clickTab(Activity home, int tab) {
        TabLayout tabs = home.findViewById(R.id.homeTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        AppTestRule.settle(500);
    }

    @Test
    public void eachTabOpensForASignedInUserWithData() {
        Activity home = openHomeWithData();
        ViewPager pager = home.findViewById(R.id.homeViewPager);
        // Visits every tab from 0 to 4 and then goes back to 1, so returning to a page that was
        // already built is covered as well. Each page's fragment must have a view.
        for (int tab : new int[]{0, 1, 2, 3, 4, 1}) {
            clickTab(home, tab);
            assertEquals(tab, pager.getCurrentItem());
            assertNotNull(((HomePagerAdapter) pager.getAdapter()).getItem(tab).getView());
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void signOutClearsTheStoredUserAndTheDatabaseAndShowsWelcome() {
        Activity home = openHomeWithData();
        clickTab(home, 4);
        RecyclerView list = home.findViewById(R.id.moreRecyclerView);
        // Sign-out is the last row of the list, so it is scrolled into place first; find() only
        // looks at rows that are laid out as children.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestRule.settle(300);
        View signOut = find(list, home.getString(R.string.sign_out_text));
        signOut.performClick();

        assertTrue(next() instanceof WelcomeViewActivity);
        assertFalse(AppHelpersKt.getCompanyStore().isUserValid());
        assertNull(AppHelpersKt.getUserSession().getCredentials());
        // Both tables being empty shows that sign-out also cleared the local database, not just
        // the stored session.
        assertEquals(0, count("Node"));
        assertEquals(0, count("Tag"));
    }

    /** The row (a child of the list) that shows the text. */
    private static View find(RecyclerView list, String text) {
        // Returns the first laid-out row whose view subtree shows exactly the text, and throws an
        // AssertionError naming the text if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares characters with any CharSequence, so a TextView holding styled
        // text still matches the plain String. ViewGroups are searched depth-first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int count(String table) {
        // count(*) always returns exactly one row, so moveToFirst then getInt(0) reads the count;
        // the table name is joined into the SQL as given.
        try (Cursor cursor = NorretecProDB.getInstance().query("SELECT count(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
