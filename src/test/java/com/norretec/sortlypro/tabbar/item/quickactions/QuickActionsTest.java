/*
 * Robolectric tests for QuickActionActivity, the screen where a scanned code picks a node and a
 * chosen action is applied to it, with FakeCamera shadows in place of the camera. setUp signs in,
 * installs FakeCamera, grants the CAMERA permission, makes Shelf and Bin and a Drill in Shelf,
 * then starts HomeActivity and waits for the first sync to end. Each test opens the screen from
 * home or from a folder, picks an action, feeds a code through FakeCamera.scan and answers the
 * dialogs through Ui. It then polls the local database and the fake server with Ui.waitFor. While
 * a folder or tag picker is driven, the screen's ActivityController is paused, and it is resumed
 * once the picker finishes.
 */
package com.norretec.sortlypro.tabbar.item.quickactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.AddItemOrFolderActivity;
import com.norretec.sortlypro.tabbar.item.AddTagsActivity;
import com.norretec.sortlypro.tabbar.item.MoveActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.FakeCamera;
import com.norretec.sortlypro.testing.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// a phone's screen: the scanner keeps room for its camera above the action card
@Config(shadows = {FakeCamera.Device.class, FakeCamera.Preview.class}, qualifiers = "w411dp-h891dp")
public class QuickActionsTest {
    // Codes stored on nodes and fed to FakeCamera.scan as EAN_13: DRILL_CODE is set on Drill in
    // setUp, and HAMMER_CODE on the hammers and the Crate folder the tests make.
    private static final String DRILL_CODE = "4006381333931";
    private static final String HAMMER_CODE = "5901234123457";

    @Rule
    public AppTestRule app = new AppTestRule();

    // Local ids of the two root folders; the tests pass them as parents to item.
    private HomeActivity home;
    private long shelf;
    private long bin;

    // Company id, which journaledById uses to look records up on the fake server.
    private long company;

    @Before
    public void setUp() {
        // Signs in first, since the nodes made below are created and journaled for this account.
        company = app.signIn("owner@acme.test", "secret123");
        // The fake camera and the permission are set up before HomeActivity exists, so the scanner
        // screen can start a preview.
        FakeCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shelf = folder("Shelf", null);
        bin = folder("Bin", null);
        item("Drill", shelf, 5, DRILL_CODE);
        // Nodes are created before home is built, and the first sync must end before a test begins
        // its steps.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Ui.pass(500);
        AppTestRule.untilFirstSyncEnds();
    }

    // Opens the screen in Shelf, changes the action from Clone to Delete, and checks that the
    // Shelf scope hides a Hammer kept in Bin while the everywhere scope finds it. It then checks
    // that saved actions can be removed and that the removal lasts to the next visit.
    @Test
    public void savedActionsKeepTheirScopeAndCanBeRemoved() {
        item("Hammer", bin, 1, HAMMER_CODE);
        QuickActionActivity screen = openInFolder("Shelf").get();
        // Ui.texts ends each text with "|", which gives "Searching within|\"Shelf\"|".
        assertEquals("Searching within|\"Shelf\"|", Ui.texts(screen.findViewById(R.id.searchScopeContainer)));
        pickAction(screen, "Clone");
        assertEquals("Clone item or folder", text(screen, R.id.addActionNameTextView));
        screen.findViewById(R.id.otherActionContainer).performClick();
        Ui.pass(300);
        Ui.tapInList(screen.findViewById(R.id.quickActionPickerRecyclerView), "Delete");
        Ui.pass(300);
        assertEquals("Delete item or folder", text(screen, R.id.addActionNameTextView));

        // within the folder, an item elsewhere is not found; everywhere, it is
        FakeCamera.scan(HAMMER_CODE, BarcodeFormat.EAN_13, () -> Ui.dialogText().contains("Not found"));
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("No folder or item found in \"Shelf\" and its sub-folders."));
        Ui.tapDialog("GOT IT");
        // The arrow opens the scope choice. After "everywhere" is picked, the same scan reaches
        // the Quick Delete dialog, which is cancelled so nothing is deleted.
        screen.findViewById(R.id.arrow_image_view).performClick();
        Ui.tapDialog(screen.getString(R.string.everywhere));
        Ui.dialog().dismiss();
        assertEquals("Searching everywhere|", Ui.texts(screen.findViewById(R.id.searchScopeContainer)));
        FakeCamera.scan(HAMMER_CODE, BarcodeFormat.EAN_13, () -> Ui.dialogText().contains("Quick Delete"));
        Ui.tapDialog("CANCEL");

        screen.findViewById(R.id.saveActionContainer).performClick();
        Ui.pass(300);
        RecyclerView saved = screen.findViewById(R.id.addQuickActionRecyclerView);
        // rows adds one "|" after each row's own texts: "Delete|" becomes "Delete||". The latest
        // action, Delete, is listed before Clone.
        assertEquals("Delete||Clone||", rows(saved));
        // Removes the second row, Clone.
        saved.getChildAt(1).findViewById(R.id.removeActionImageView).performClick();
        Ui.pass(300);
        assertEquals("Delete||", rows(saved));

        // saved: a new visit lists it again
        screen.finish();
        // A fresh screen from home still lists only Delete, so the removal was stored and not just
        // dropped from the adapter.
        QuickActionActivity again = open();
        again.findViewById(R.id.saveActionContainer).performClick();
        Ui.pass(300);
        assertEquals("Delete||", rows(again.findViewById(R.id.addQuickActionRecyclerView)));
    }

    // Two hammers share HAMMER_CODE. One match goes straight to the confirm dialog; two matches
    // first show a list to pick from; an unknown code gives Not found.
    @Test
    public void scannedCodeIsResolvedToOneItemOrPickedOrNotFound() {
        long hammerA = item("Hammer A", bin, 1, HAMMER_CODE);
        long hammerB = item("Hammer B", bin, 2, HAMMER_CODE);
        QuickActionActivity screen = open();
        pickAction(screen, "Set Quantity");
        enterQuantity(screen, "7");

        // Drill is the only node with DRILL_CODE, so the confirm dialog comes at once.
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        // confirmed at once: scanning comes back for the next code
        Ui.tap(Ui.dialog().getWindow().getDecorView(), "CONFIRM");
        Ui.waitFor(() -> quantityOf("Drill") == 7, 5000);

        // Two nodes match, so the screen lists them. Only the picked Hammer B is set to 7, and
        // Hammer A keeps 1.
        FakeCamera.scan(HAMMER_CODE, BarcodeFormat.EAN_13, () -> Ui.find(screen.getWindow().getDecorView(), "Hammer B") != null);
        Ui.tap(Ui.find(screen.getWindow().getDecorView(), "Hammer B"));
        Ui.waitFor(() -> Ui.dialog() != null, 5000);
        Ui.tapDialog("CONFIRM");
        Ui.waitFor(() -> quantityOf("Hammer B") == 7, 5000);
        assertEquals(1, quantityOf("Hammer A"));

        // No node created in these tests carries this code.
        FakeCamera.scan("9780201379624", BarcodeFormat.EAN_13, () -> Ui.dialogText().contains("Not found"));
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("No folder or item found"));
        Ui.tapDialog("GOT IT");
    }

    // Drill starts at 5: adding 3 gives 8. Subtracting 10 would give -2 and is refused, leaving 8.
    // Setting 2 gives 2. Each accepted change must reach the journal or the server.
    @Test
    public void quantityIsAddedSubtractedAndSetButNotBelowZero() {
        QuickActionActivity screen = open();
        pickAction(screen, "Increase / Decrease quantity");
        enterQuantity(screen, "3");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        // The dialog text names the change, the item and the amount before anything is saved.
        assertEquals("Quick Quantity|Increase quantity of|Drill|by 3 items|CANCEL|CONFIRM|", Ui.dialogText());
        Ui.tapDialog("CONFIRM");
        Ui.waitFor(() -> quantityOf("Drill") == 8, 5000);
        // The new quantity is checked in the journal or on the server, not just in the Node table.
        Ui.waitFor(() -> journaled("Drill", "update", "\"quantity\":8"), 5000);

        screen.findViewById(R.id.otherActionContainer).performClick();
        Ui.pass(300);
        Ui.tapInList(screen.findViewById(R.id.quickActionPickerRecyclerView), "Increase / Decrease quantity");
        Ui.pass(300);
        // decreaseTextView switches the same action to subtracting.
        screen.findViewById(R.id.decreaseTextView).performClick();
        enterQuantity(screen, "10");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        Ui.tapDialog("CONFIRM");
        Ui.waitFor(() -> Ui.dialogText().contains("Unable to subtract"), 5000);
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("Updated quantity should be greater than or equal to 0"));
        Ui.tapDialog("GOT IT");
        // After the refusal the stored quantity is unchanged, and no -2 state was journaled or
        // sent.
        assertEquals(8, quantityOf("Drill"));
        assertFalse(journaled("Drill", "update", "\"quantity\":-2"));

        screen.findViewById(R.id.otherActionContainer).performClick();
        Ui.pass(300);
        Ui.tapInList(screen.findViewById(R.id.quickActionPickerRecyclerView), "Set Quantity");
        Ui.pass(300);
        enterQuantity(screen, "2");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        Ui.tapDialog("CONFIRM");
        Ui.waitFor(() -> quantityOf("Drill") == 2, 5000);
        Ui.waitFor(() -> journaled("Drill", "update", "\"quantity\":2"), 5000);
    }

    // Quick move to Bin first moves part of Drill: 2 of 5 make a new node in Bin and 3 stay in
    // Shelf. It then moves the remaining 3 with keep-at-zero, so Bin ends at 5 and the Shelf node
    // is kept with 0.
    @Test
    public void quickMoveTakesPartOfAnItemOrAllOfItKeepingItAtZero() {
        ActivityController<QuickActionActivity> controller = openController();
        QuickActionActivity screen = controller.get();
        screen.findViewById(R.id.quickMoveContainer).performClick();
        chooseFolder(controller, "Bin");
        Ui.waitFor(() -> Ui.find(screen.findViewById(R.id.quickActionDetails), "Bin") != null, 5000);

        // asked how many (the default): 2 of the 5
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> screen.findViewById(R.id.addQuantityEditText) != null);
        ((EditText) screen.findViewById(R.id.addQuantityEditText)).setText("2");
        // The keep-at-zero switch stays hidden while only part of the quantity moves.
        assertEquals(View.GONE, screen.findViewById(R.id.keepItemZeroLayout).getVisibility());
        screen.findViewById(R.id.nextTextView).performClick();
        Ui.waitFor(() -> Ui.dialogText().contains("Moved"), 5000);
        // Runs of spaces are collapsed before matching, so the check does not depend on the
        // dialog's spacing.
        assertTrue(Ui.dialogText(), Ui.dialogText().replaceAll(" +", " ").contains("Moved 2 of|Drill|to Bin Folder"));
        // quantities sorts by folder name, so the split reads Bin:2 then Shelf:3.
        Ui.waitFor(() -> quantities("Drill").equals(List.of("Bin:2", "Shelf:3")), 5000);
        // The moved part is journaled as a create with quantity 2, so it is a new node.
        Ui.waitFor(() -> journaled("Drill", "create", "\"quantity\":2"), 5000);

        // the other 3, keeping the item where it was with 0; the code is on both parts now
        Ui.pass(3000);
        // Both Drill nodes match the code now, and the list on top is searched for the Shelf one
        // by its "3 Qty" label.
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.find(top(screen), "3 Qty") != null);
        Ui.tap(Ui.find(top(screen), "3 Qty"));
        Ui.waitFor(() -> screen.findViewById(R.id.addQuantityEditText) != null && screen.findViewById(R.id.addQuantityEditText).isShown(), 5000);
        ((EditText) screen.findViewById(R.id.addQuantityEditText)).setText("3");
        ((CompoundButton) screen.findViewById(R.id.keepZeroItemSwitch)).setChecked(true);
        screen.findViewById(R.id.nextTextView).performClick();
        // A single Bin:5 entry means the 3 joined the Bin node rather than making a third node,
        // and Shelf:0 shows the emptied node was kept.
        Ui.waitFor(() -> quantities("Drill").equals(List.of("Bin:5", "Shelf:0")), 5000);
    }

    // Crate lies in Shelf and carries HAMMER_CODE. With Crate as the move target and the search
    // limited to Shelf, scanning Crate's own code ends on Not found.
    @Test
    public void withinAFolderTheQuickMoveTargetIsNotFoundByItsOwnCode() {
        Ui.offMain(() -> created(NodeExtensionsKt.createFolder(Node.Companion, context(), 1, "Crate", null, null, null, HAMMER_CODE, null, shelf)));
        ActivityController<QuickActionActivity> controller = openInFolder("Shelf");
        QuickActionActivity screen = controller.get();
        screen.findViewById(R.id.quickMoveContainer).performClick();
        // Shelf is expanded in the picker first, since Crate lies inside it.
        chooseFolder(controller, "Crate", "Shelf");
        Ui.waitFor(() -> Ui.find(screen.findViewById(R.id.quickActionDetails), "Crate") != null, 5000);
        FakeCamera.scan(HAMMER_CODE, BarcodeFormat.EAN_13, () -> Ui.dialogText().contains("Not found"));
    }

    // Sets the moves to take the whole quantity and never keep a zero node. It then checks Move to
    // Items Folder and a Move whose folder is picked after the scan.
    @Test
    public void wholeItemMovesToItemsOrToTheFolderChosenAfterTheScan() {
        ActivityController<QuickActionActivity> controller = openController();
        QuickActionActivity screen = controller.get();
        // The settings page is changed and closed with its toolbar cancel before any action is
        // picked.
        screen.findViewById(R.id.img_setting).performClick();
        Ui.pass(300);
        screen.findViewById(R.id.quantityAllRadioButton).performClick();
        screen.findViewById(R.id.zeroNeverRadioButton).performClick();
        top(screen).findViewById(R.id.toolbarCancel).performClick();
        Ui.pass(300);

        pickAction(screen, "Move to Items Folder");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialogText().contains("Moved"));
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("to Items Folder"));
        // A node with no parent is reported as "Items" by quantities, and the journal shows
        // parent_id null.
        Ui.waitFor(() -> quantities("Drill").equals(List.of("Items:5")), 5000);
        Ui.waitFor(() -> journaled("Drill", "update", "\"parent_id\":null"), 5000);

        Ui.pass(3000);
        screen.findViewById(R.id.otherActionContainer).performClick();
        Ui.pass(300);
        Ui.tapInList(screen.findViewById(R.id.quickActionPickerRecyclerView), "Move");
        Ui.pass(300);
        // With plain Move, the scan opens the folder picker, and Drill lands in the folder chosen
        // there.
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> shadowOf(screen).peekNextStartedActivity() != null);
        chooseFolder(controller, "Bin");
        Ui.waitFor(() -> quantities("Drill").equals(List.of("Bin:5")), 5000);
    }

    // Edit opens the item form for the scanned node and saves a new name. Clone makes a second
    // node with the same code. Delete then has to pick one of the two, and exactly the picked one
    // is destroyed.
    @Test
    public void scannedItemIsEditedClonedAndDeleted() {
        QuickActionActivity screen = open();
        pickAction(screen, "Edit");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> shadowOf(screen).peekNextStartedActivity() != null);
        AddItemOrFolderActivity form = Ui.next(screen, AddItemOrFolderActivity.class);
        Ui.pass(500);
        EditText name = form.findViewById(R.id.nameEditText);
        assertEquals("Drill", name.getText().toString());
        name.setText("Drill XL");
        form.findViewById(R.id.toolbarSelect).performClick();
        // The renamed node stays in Shelf with 5, so the edit changed only the name.
        Ui.waitFor(() -> quantities("Drill XL").equals(List.of("Shelf:5")), 5000);
        Ui.waitFor(() -> journaled("Drill XL", "update", "\"name\":\"Drill XL\""), 5000);

        Ui.pass(1000);
        screen.findViewById(R.id.otherActionContainer).performClick();
        Ui.pass(300);
        Ui.tapInList(screen.findViewById(R.id.quickActionPickerRecyclerView), "Clone");
        Ui.pass(300);
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialogText().contains("duplicate"));
        Ui.tapDialog("CLONE");
        Ui.waitFor(() -> Ui.dialogText().contains("Drill XL successfully cloned."), 5000);
        Ui.tapDialog("GOT IT");
        // The clone copies folder and quantity, giving two Shelf:5 entries.
        Ui.waitFor(() -> quantities("Drill XL").equals(List.of("Shelf:5", "Shelf:5")), 5000);
        Ui.waitFor(() -> journaled("Drill XL", "create", "\"name\":\"Drill XL\""), 5000);

        Ui.pass(1000);
        screen.findViewById(R.id.otherActionContainer).performClick();
        Ui.pass(300);
        Ui.tapInList(screen.findViewById(R.id.quickActionPickerRecyclerView), "Delete");
        Ui.pass(300);
        // Both object ids are taken before the delete, to find out afterwards which one went.
        List<String> both = objectIds("Drill XL");
        // the copy carries the code too: one of the two is picked
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.find(top(screen), "Drill XL") != null);
        Ui.tap(Ui.find(top(screen), "Drill XL"));
        Ui.waitFor(() -> Ui.dialogText().contains("Quick Delete"), 5000);
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("Delete Item?|Drill XL"));
        Ui.tapDialog("DELETE");
        Ui.waitFor(() -> objectIds("Drill XL").size() == 1, 5000);
        // Whichever id is still present was kept; with both = [a, b] and a left, b is the deleted
        // one.
        String deleted = both.get(0).equals(objectIds("Drill XL").get(0)) ? both.get(1) : both.get(0);
        // The empty fragment matches any destroy entry, so only the kind and the id count.
        Ui.waitFor(() -> journaledById(deleted, "destroy", ""), 5000);
    }

    // Adds red and blue, removes red, then sets red alone, checking the stored tags after each
    // step.
    @Test
    public void tagsAreAddedRemovedAndSet() {
        tag("red");
        tag("blue");
        ActivityController<QuickActionActivity> controller = openController();
        QuickActionActivity screen = controller.get();
        screen.findViewById(R.id.addActionBeforeScanTextView).performClick();
        chooseTags(controller, "Add Tags", "red", "blue");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        // Runs of whitespace become single spaces, so line breaks in the dialog do not matter.
        assertEquals("Quick Tags|Add Tags red, blue for|Drill|CANCEL|CONFIRM|", Ui.dialogText().replaceAll("\\s+", " "));
        Ui.tapDialog("CONFIRM");
        // in the order picked, or in the cloud's once the sync has brought the item back
        Ui.waitFor(() -> List.of("red, blue", "blue, red").contains(tagsOf("Drill")), 5000);
        // Only the opening of tag_ids is matched, because the tag object ids are not known here.
        Ui.waitFor(() -> journaled("Drill", "update", "\"tag_ids\":[\""), 5000);

        Ui.pass(3000);
        screen.findViewById(R.id.otherActionContainer).performClick();
        chooseTags(controller, "Remove Tags", "red");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        Ui.tapDialog("CONFIRM");
        Ui.waitFor(() -> "blue".equals(tagsOf("Drill")), 5000);

        Ui.pass(3000);
        screen.findViewById(R.id.otherActionContainer).performClick();
        chooseTags(controller, "Set Tags", "red");
        FakeCamera.scan(DRILL_CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        Ui.tapDialog("CONFIRM");
        Ui.waitFor(() -> "red".equals(tagsOf("Drill")), 5000);
    }

    // ---- the user's steps

    private QuickActionActivity open() {
        // Opens the screen from home and returns the activity itself, for tests that need no
        // picker.
        return openController().get();
    }

    private ActivityController<QuickActionActivity> openController() {
        // Waits until home shows the quick-action button before clicking it.
        Ui.waitFor(() -> home.findViewById(R.id.quickActionContainer).isShown(), 5000);
        home.findViewById(R.id.quickActionContainer).performClick();
        // Ui.nextController takes the QuickActionActivity that home started, and 500 ms pass so it
        // can settle.
        ActivityController<QuickActionActivity> controller = Ui.nextController(home, QuickActionActivity.class);
        Ui.pass(500);
        return controller;
    }

    /** The folder picker the screen has opened: the folders it lies in opened, the folder, then Move; back on the screen. */
    private static void chooseFolder(ActivityController<QuickActionActivity> controller, String folder, String... openedFirst) {
        // The screen is paused while the picker is driven and resumed after the picker finishes,
        // as it would be around a real child activity.
        controller.pause();
        MoveActivity picker = Ui.next(controller.get(), MoveActivity.class);
        for (String parent : openedFirst) {
            Ui.waitFor(() -> Ui.find(picker.getWindow().getDecorView(), parent) != null, 5000);
            View row = Ui.find(picker.getWindow().getDecorView(), parent);
            // The match is a text inside a row, so the loop climbs parents until the row's root,
            // whose iv_toggle expands that folder.
            while (row.getId() != R.id.rootView) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.iv_toggle).performClick();
        }
        Ui.waitFor(() -> Ui.find(picker.getWindow().getDecorView(), folder) != null, 5000);
        Ui.tap(Ui.find(picker.getWindow().getDecorView(), folder));
        picker.findViewById(R.id.toolbarSelect).performClick();
        // Waits for the picker to finish before resuming the screen.
        Ui.waitFor(picker::isFinishing, 5000);
        controller.resume();
        Ui.pass(500);
    }

    // Opens the folder from the home pager and starts the screen from the folder's own
    // quick-action button, so the search is limited to that folder.
    private ActivityController<QuickActionActivity> openInFolder(String name) {
        Ui.waitFor(() -> Ui.find(home.findViewById(R.id.homeViewPager), name) != null, 5000);
        Ui.tap(Ui.find(home.findViewById(R.id.homeViewPager), name));
        View folderScreen = home.findViewById(R.id.nodeFrameLayout);
        // The folder screen and its button must both be shown, since the view can exist before it
        // is visible.
        Ui.waitFor(() -> folderScreen.isShown() && folderScreen.findViewById(R.id.quickActionContainer) != null
                && folderScreen.findViewById(R.id.quickActionContainer).isShown(), 5000);
        folderScreen.findViewById(R.id.quickActionContainer).performClick();
        return started();
    }

    private ActivityController<QuickActionActivity> started() {
        ActivityController<QuickActionActivity> controller = Ui.nextController(home, QuickActionActivity.class);
        Ui.pass(500);
        return controller;
    }

    /** In the action list: the tag action, then its tags in the tag picker, then Done. */
    private static void chooseTags(ActivityController<QuickActionActivity> controller, String action, String... tags) {
        // Taps the tag action in the action list, then pauses the screen while the tag picker is
        // driven.
        Ui.pass(300);
        Ui.tapInList(controller.get().findViewById(R.id.quickActionPickerRecyclerView), action);
        controller.pause();
        AddTagsActivity picker = Ui.next(controller.get(), AddTagsActivity.class);
        for (String tag : tags) {
            // Each tag is waited for separately, since the picker's list may fill in after it
            // opens.
            Ui.waitFor(() -> Ui.find(picker.getWindow().getDecorView(), tag) != null, 5000);
            Ui.tap(picker, tag);
        }
        Ui.tap(picker, "Done");
        Ui.waitFor(picker::isFinishing, 5000);
        controller.resume();
        Ui.pass(500);
    }

    /** The screen shown on top (the scanner, or a list or settings over it). */
    private static View top(QuickActionActivity screen) {
        // The last fragment in the manager's list is taken as the one on top. With no fragments,
        // get(-1) throws.
        List<android.support.v4.app.Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    private static void pickAction(QuickActionActivity screen, String name) {
        // addActionBeforeScanTextView opens the action list, and 300 ms pass before and after the
        // tap so the list can lay out.
        screen.findViewById(R.id.addActionBeforeScanTextView).performClick();
        Ui.pass(300);
        Ui.tapInList(screen.findViewById(R.id.quickActionPickerRecyclerView), name);
        Ui.pass(300);
    }

    private static void enterQuantity(QuickActionActivity screen, String quantity) {
        ((EditText) screen.findViewById(R.id.quantityEditText)).setText(quantity);
        screen.findViewById(R.id.nextTextView).performClick();
        Ui.pass(500);
    }

    private static String text(QuickActionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String rows(RecyclerView list) {
        // For example, two rows with texts "Delete|" and "Clone|" give "Delete||Clone||".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(Ui.texts(list.getChildAt(i))).append('|');
        }
        return out.toString();
    }

    // ---- the data

    private static long folder(String name, Long parent) {
        // Database work goes through Ui.offMain, which returns the block's value. The third
        // argument is 0 for a root folder and 1 when a parent is given.
        return Ui.offMain(() -> created(NodeExtensionsKt.createFolder(Node.Companion, context(), parent == null ? 0 : 1,
                name, null, null, null, null, null, parent)));
    }

    private static long item(String name, long parent, long quantity, String code) {
        // The quantity is passed as a double; the node is made in the given folder with the given
        // code.
        return Ui.offMain(() -> created(NodeExtensionsKt.createItem(Node.Companion, context(), 1, name, null, null, null,
                (double) quantity, null, code, null, parent)));
    }

    /** Journaled as the item form does with what it creates. */
    private static long created(Node node) {
        // Logging a Create entry lets the sync send the node to the server like any node made in
        // the app.
        NodeHelpersKt.logJournal(node, ChangeKind.Create, true);
        return node.getLocalId();
    }

    private static void tag(String name) {
        // The tag is stored, then saved again with a Create journal entry, so the server knows it
        // before items are tagged.
        Ui.offMain(() -> {
            Tag tag = new Tag();
            tag.setName(name);
            TagExtensionsKt.createTag(tag);
            // journaled as the tags screen does with what it creates: the cloud knows the tag
            tag.saveToPersistentStoreAndLogJournal(ChangeKind.Create, null, null, null, null);
            return tag;
        });
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The change is in the journal: its entry waits there to be sent, or the cloud has it already
     * (an entry is dropped once sent). fragment is a piece of the new state, such as "quantity":8.
     */
    private boolean journaled(String name, String kind, String fragment) {
        // Every node with the name is checked, since moves and clones leave several nodes that
        // share it.
        for (String objectId : objectIds(name)) {
            if (journaledById(objectId, kind, fragment)) {
                return true;
            }
        }
        return false;
    }

    private boolean journaledById(String objectId, String kind, String fragment) {
        // Reads every JournalEntry of this kind for the node. IFNULL turns a missing state into
        // '', which matches only an empty fragment.
        boolean local = Ui.offMain(() -> {
            try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase().query(
                    "SELECT IFNULL(norretecNewStateString, '') FROM JournalEntry WHERE type = ? AND resourceID = ?",
                    new Object[]{kind, objectId})) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0).contains(fragment)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Falls back to the server record, since an entry is dropped once sent.
        JsonObject record = app.server.record(company, "node", objectId);
        // A destroy also needs is_deleted true on the server, so a record that only matches the
        // fragment is not enough.
        return local || record != null && record.toString().contains(fragment)
                && (!kind.equals("destroy") || record.get("is_deleted").getAsBoolean());
    }

    static List<String> objectIds(String name) {
        // Returns the object ids of all nodes with the name, oldest local id first; an unknown
        // name gives an empty list.
        return Ui.offMain(() -> {
            List<String> ids = new ArrayList<>();
            try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase()
                    .query("SELECT objectID FROM Node WHERE name = ? ORDER BY id", new Object[]{name})) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            }
            return ids;
        });
    }

    /** Where the items of that name are, and how many: "Folder:quantity", sorted. */
    static List<String> quantities(String name) {
        // The LEFT JOIN keeps root nodes, whose missing parent becomes 'Items'. ORDER BY 1 sorts
        // by folder name, giving for example [Bin:2, Shelf:3].
        return Ui.offMain(() -> {
            List<String> found = new ArrayList<>();
            try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase().query(
                    "SELECT IFNULL(parent.name, 'Items'), node.quantity FROM Node node LEFT JOIN Node parent ON parent.id = node.parentId WHERE node.name = ? ORDER BY 1",
                    new Object[]{name})) {
                while (cursor.moveToNext()) {
                    found.add(cursor.getString(0) + ":" + cursor.getLong(1));
                }
            }
            return found;
        });
    }

    /** The tags of the node (the names, and a link to each). */
    static String tagsOf(String name) {
        // Only the first node with the name is read, and it must exist.
        return Ui.offMain(() -> {
            try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase().query(
                    "SELECT Node.tags, (SELECT GROUP_CONCAT(Tag.name, ', ') FROM TagNodes JOIN Tag ON Tag.id = TagNodes.tagId WHERE TagNodes.nodeId = Node.id)"
                            + " FROM Node WHERE name = ?", new Object[]{name})) {
                cursor.moveToFirst();
                String names = cursor.getString(0);
                String links = cursor.getString(1);
                // Returns Node.tags only when it and the linked tag names list the same names in
                // the same number. For example, "red, blue" against links "blue, red" gives "red,
                // blue". Any mismatch adds " / links: …", so the waits' equality checks fail.
                return names != null && links != null && java.util.Arrays.asList(names.split(", ")).containsAll(java.util.Arrays.asList(links.split(", ")))
                        && names.split(", ").length == links.split(", ").length ? names : names + " / links: " + links;
            }
        });
    }

    static long quantityOf(String name) {
        return Ui.offMain(() -> {
            try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase()
                    .query("SELECT quantity FROM Node WHERE name = ?", new Object[]{name})) {
                // Returns -1 when no node has the name, and the first node's quantity otherwise.
                return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
            }
        });
    }
}
