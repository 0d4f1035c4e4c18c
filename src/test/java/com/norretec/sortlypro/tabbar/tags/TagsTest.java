/*
 * Covers the Tags tab and the tag picker: sort order, search with an offer to create an unknown
 * name, create, rename, delete by role, and listing a tag's items. Every test begins with
 * openTags, which seeds the stub server, opens home on the Tags tab, waits for all three tags and
 * sets the company and home fields. Each change made in the app is checked in the visible list, in
 * the local store through tagNamed, and on the server through serverHasTag.
 */
package com.norretec.sortlypro.tabbar.tags;

import static com.norretec.sortlypro.testing.TabScreens.node;
import static com.norretec.sortlypro.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.TagKt;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.AddTagsActivity;
import com.norretec.sortlypro.tabbar.tags.fragment.TagsFragment;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.TabScreens;
import com.norretec.sortlypro.utils.ActivityLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class TagsTest {
    @Rule public AppTestRule app = new AppTestRule();

    private long company;
    /**
     * Set by openTags; deleteIsOfferedToOwnersOnly replaces it with a new home after signing in as
     * a member.
     */
    private HomeActivity home;

    /**
     * Minimal server record for a tag: only its name.
     */
    private static JsonObject tag(String name) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        return tag;
    }

    /** Signs in with tags alpha, beta, gamma and an item "Hammer" tagged beta; shows the Tags tab. */
    private View openTags() {
        company = app.signIn("ann@example.com", "secret12");
        // Tags are created as beta, alpha, gamma, so the alpha, beta, gamma list in the sort test
        // comes from sorting and not from creation order.
        app.server.change(company, "tag", "create", "t1", tag("beta"));
        app.server.change(company, "tag", "create", "t2", tag("alpha"));
        app.server.change(company, "tag", "create", "t3", tag("gamma"));
        JsonObject hammer = node("Hammer", true, 1, 1, null);
        JsonArray tagIds = new JsonArray();
        // Hammer refers to beta by its server id t1, not by its name.
        tagIds.add("t1");
        hammer.add("tag_ids", tagIds);
        app.server.change(company, "node", "create", "i1", hammer);
        home = TabScreens.openHome("Hammer");
        TabScreens.showTab(home, TabScreens.TAGS);
        View tags = tagsView();
        // Three rows mean that every seeded tag has reached the list.
        AppTestRule.idleUntil(() -> tagNames(tags).size() == 3, 10000);
        return tags;
    }

    /**
     * Returns the view of the first TagsFragment in home's fragment manager, and throws when none
     * is attached.
     */
    private View tagsView() {
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TagsFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tags tab");
    }

    private static Tag tagNamed(String name) {
        // Null means the local store holds no tag with that name.
        return TabScreens.read(() -> TagKt.getTagByName(Tag.Companion, name));
    }

    private static List<String> tagNames(View tags) {
        return texts(tags.findViewById(R.id.tagRecyclerView), R.id.tv_tag_name);
    }

    /**
     * Latest dialog, which must exist and be showing.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Types the name in the tag dialog and taps Save. */
    private static void save(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_tag_name)).setText(name);
        dialog.findViewById(R.id.saveLayout).performClick();
        AppTestRule.settle(500);
    }

    /**
     * True only for a server record with exactly this name and is_deleted false; a record missing
     * either field throws NullPointerException.
     */
    private boolean serverHasTag(String name) {
        for (JsonObject record : app.server.records(company, "tag")) {
            if (name.equals(record.get("name").getAsString()) && !record.get("is_deleted").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsTagsAscendingThenDescending() {
        View tags = openTags();
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), tagNames(tags));
        tags.findViewById(R.id.listOrderTagImageView).performClick();
        AppTestRule.idleUntil(() -> tagNames(tags).equals(Arrays.asList("gamma", "beta", "alpha")), 10000);
    }

    @Test
    public void searchNarrowsTheListAndOffersToCreateAnUnknownName() {
        View tags = openTags();
        tags.findViewById(R.id.searchTextView).performClick();
        SearchView search = tags.findViewById(R.id.searchBarView);
        // With submit false the list still narrows as the text changes; be leaves only beta.
        search.setQuery("be", false);
        AppTestRule.idleUntil(() -> tagNames(tags).equals(Arrays.asList("beta")), 10000);
        search.setQuery("zeta", false);
        // An unknown name empties the list and shows the typed text as a suggestion to create it.
        AppTestRule.idleUntil(() -> tagNames(tags).isEmpty() && TabScreens.find(tags, "zeta") != null, 10000);
        tags.findViewById(R.id.addSuggestionTagImageView).performClick();
        Dialog dialog = dialog();
        // The create dialog arrives prefilled with the search text.
        assertEquals("zeta", ((EditText) dialog.findViewById(R.id.et_tag_name)).getText().toString());
        dialog.findViewById(R.id.saveLayout).performClick();
        AppTestRule.idleUntil(() -> tagNamed("zeta") != null && serverHasTag("zeta"), 10000);
    }

    @Test
    public void createRefusesShortAndExistingNamesAndIsSynced() {
        View tags = openTags();
        TabScreens.tap(tags, "New Tag");
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_tag_name)).setText("a");
        // A one-letter name keeps Save disabled.
        assertFalse(dialog.findViewById(R.id.saveLayout).isEnabled());
        save(dialog, "alpha");
        // A taken name keeps the dialog open with an error on the field; String.valueOf turns a
        // null error into the text null, so the comparison never throws.
        AppTestRule.idleUntil(() -> "Tag Name Already Exists".equals(String.valueOf(
                ((EditText) dialog.findViewById(R.id.et_tag_name)).getError())), 10000);
        assertTrue(dialog.isShowing());
        save(dialog, "delta");
        AppTestRule.idleUntil(() -> !dialog.isShowing() && tagNames(tags).contains("delta"), 10000);
        AppTestRule.idleUntil(() -> serverHasTag("delta"), 10000);
    }

    @Test
    public void renameShowsTheNewNameOnTheItems() {
        View tags = openTags();
        TabScreens.tap(tags, "Edit");
        TabScreens.tap(tags, "beta");
        Dialog dialog = dialog();
        assertEquals("beta", ((EditText) dialog.findViewById(R.id.et_tag_name)).getText().toString());
        save(dialog, "bravo");
        AppTestRule.idleUntil(() -> tagNames(tags).contains("bravo") && !tagNames(tags).contains("beta"), 10000);
        // The item found by the search shows its tags under the new name.
        TabScreens.showTab(home, 2);
        View search = home.findViewById(R.id.searchResultsContainer);
        ((EditText) home.findViewById(R.id.searchEditText)).setText("Hammer");
        AppTestRule.idleUntil(() -> texts(search, R.id.tagsValueTextView).contains("Tags: bravo"), 10000);
        AppTestRule.idleUntil(() -> serverHasTag("bravo") && !serverHasTag("beta"), 10000);
    }

    @Test
    public void deleteIsOfferedToOwnersOnly() {
        View tags = openTags();
        TabScreens.tap(tags, "Edit");
        // The delete button sits in the row that is the parent of the name text.
        View gammaRow = (View) TabScreens.find(tags, "gamma").getParent();
        View delete = gammaRow.findViewById(R.id.accessoryImageView);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AppTestRule.idleUntil(() -> !tagNames(tags).contains("gamma") && tagNamed("gamma") == null, 10000);
        AppTestRule.idleUntil(() -> !serverHasTag("gamma"), 10000);

        // A member of the company may not delete tags.
        home.finish();
        app.server.addMember(company, "max@example.com", "secret12", "member");
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        // The login callback runs later; the AtomicReference carries its result out, and null
        // means it has not been called yet.
        AppHelpersKt.getCompanyStore().login("max@example.com", "secret12", (ok, message) -> {
            signedIn.set(ok);
            return Unit.INSTANCE;
        });
        AppTestRule.idleUntil(() -> signedIn.get() != null, 10000);
        // A member's store must deny tag deletion before the tab is even shown.
        assertFalse(AppHelpersKt.getCompanyStore().canDeleteTags());
        home = TabScreens.openHome(null);
        TabScreens.showTab(home, TabScreens.TAGS);
        View memberTags = tagsView();
        AppTestRule.idleUntil(() -> tagNames(memberTags).contains("alpha"), 10000);
        TabScreens.tap(memberTags, "Edit");
        View alphaRow = (View) TabScreens.find(memberTags, "alpha").getParent();
        // The member's row hides the delete button, whether it is INVISIBLE or GONE.
        assertFalse(alphaRow.findViewById(R.id.accessoryImageView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void openingATagListsItsItems() {
        View tags = openTags();
        // Outside edit mode, tapping beta opens the tag's item list, which must hold only Hammer.
        TabScreens.tap(tags, "beta");
        View container = home.findViewById(R.id.tagsFrameLayout);
        AppTestRule.idleUntil(() -> container.getVisibility() == View.VISIBLE
                && texts(container, R.id.itemTitleTextView).equals(Arrays.asList("Hammer")), 10000);
    }

    @Test
    public void tagPickerReturnsTheSelectedTags() {
        // Opens the picker in selection mode with beta preselected. Tapping gamma selects it,
        // tapping beta deselects it and tapping alpha selects it, so Save must return gamma then
        // alpha, in tap order rather than list order.
        openTags();
        AtomicReference<List<Tag>> picked = new AtomicReference<>();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsSelection", true);
        bundle.putSerializable("SelectedTagList", new ArrayList<>(Arrays.asList(tagNamed("beta"))));
        ActivityLauncher.instance.openTagPicker(home, bundle, tags -> {
            picked.set(tags);
            return Unit.INSTANCE;
        }, null);
        // The picker's intent is taken from home and built by hand, while the callback given above
        // receives the result.
        Intent intent = shadowOf(home).getNextStartedActivity();
        AddTagsActivity picker = Robolectric.buildActivity(AddTagsActivity.class, intent).setup().get();
        View root = TabScreens.root(picker);
        AppTestRule.idleUntil(() -> texts(root, R.id.tv_tag_name).size() == 3, 10000);
        TabScreens.tap(root, "gamma");
        TabScreens.tap(root, "beta");
        TabScreens.tap(root, "alpha");
        picker.findViewById(R.id.saveTextView).performClick();
        // The settle lets the result callback run before picked is read.
        AppTestRule.settle(300);
        List<String> names = new ArrayList<>();
        for (Tag tag : picked.get()) {
            names.add(tag.getName());
        }
        assertEquals(Arrays.asList("gamma", "alpha"), names);
        assertTrue(picker.isFinishing());
    }
}
