/*
 * Checks the Search tab against three server-created nodes: a folder Tools, Hammer at the top
 * level and Drill inside Tools. The test types part of a name, then Hammer's sid, then text that
 * matches nothing. After each one it waits through row for the expected row and uses findRow to
 * confirm the other item is absent.
 */
package com.norretec.sortlypro.tabbar.search;

import static com.norretec.sortlypro.testing.ItemScreens.findRow;
import static com.norretec.sortlypro.testing.ItemScreens.node;
import static com.norretec.sortlypro.testing.ItemScreens.openHome;
import static com.norretec.sortlypro.testing.ItemScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.testing.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Search tab finds items anywhere by name and by a typed code. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void findsItemsByNameAndByTypedCode() {
        long company = app.signIn("ann@example.com", "secret12");
        app.server.change(company, "node", "create", "f1", node("Tools", null, null));
        app.server.change(company, "node", "create", "i1", node("Hammer", 10L, null));
        app.server.change(company, "node", "create", "i2", node("Drill", 2L, "f1"));
        // The sid is read back from the server record, so the typed code is whatever the server
        // assigned to Hammer.
        String hammerSid = app.server.record(company, "node", "i1").get("sid").getAsString();
        HomeActivity home = openHome("Hammer");

        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(2).select();
        AppTestRule.settle(100);
        EditText search = home.findViewById(R.id.searchEditText);
        View results = home.findViewById(R.id.searchResultsContainer);

        search.setText("dri");
        // row fetches the RecyclerView again through the supplier while it waits; the lowercase
        // dri still matches Drill inside the folder.
        row(() -> (RecyclerView) results.findViewById(R.id.itemRecyclerView), "Drill");
        RecyclerView list = results.findViewById(R.id.itemRecyclerView);
        assertNull(findRow(list, "Hammer"));

        search.setText(hammerSid);
        row(() -> (RecyclerView) results.findViewById(R.id.itemRecyclerView), "Hammer");
        assertNull(findRow(list, "Drill"));

        search.setText("nothing like it");
        AppTestRule.idleUntil(() -> home.findViewById(R.id.noResultsTextView).getVisibility() == View.VISIBLE, 5000);
        // With no match the list is hidden as INVISIBLE rather than GONE, while the no-results
        // text is shown.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }
}
