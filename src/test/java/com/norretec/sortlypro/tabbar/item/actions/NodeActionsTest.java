/*
 * Robolectric tests cover an item's or folder's options sheet and the actions it offers: edit,
 * move (whole, partial and bulk), clone, delete and quantity changes. Each test creates nodes on
 * AppTestRule's server, signs in and opens home. It then drives the sheet, pickers and dialogs
 * through ItemScreens helpers, and checks the results in the local Node and Transaction tables,
 * and for some actions in the server's records after syncing. Moves go through PartialMoveActivity
 * for single items and then MoveActivity, and a confirmation dialog's exact text is asserted
 * before its button is tapped.
 */
package com.norretec.sortlypro.tabbar.item.actions;

import static com.norretec.sortlypro.testing.ItemScreens.dbCount;
import static com.norretec.sortlypro.testing.ItemScreens.dbRow;
import static com.norretec.sortlypro.testing.ItemScreens.dialogShowing;
import static com.norretec.sortlypro.testing.ItemScreens.findRow;
import static com.norretec.sortlypro.testing.ItemScreens.itemsList;
import static com.norretec.sortlypro.testing.ItemScreens.logIn;
import static com.norretec.sortlypro.testing.ItemScreens.nextActivity;
import static com.norretec.sortlypro.testing.ItemScreens.node;
import static com.norretec.sortlypro.testing.ItemScreens.openHome;
import static com.norretec.sortlypro.testing.ItemScreens.row;
import static com.norretec.sortlypro.testing.ItemScreens.startedIntent;
import static com.norretec.sortlypro.testing.ItemScreens.tap;
import static com.norretec.sortlypro.testing.ItemScreens.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.AddItemOrFolderActivity;
import com.norretec.sortlypro.tabbar.item.MoveActivity;
import com.norretec.sortlypro.tabbar.item.MoveSearchActivity;
import com.norretec.sortlypro.tabbar.item.quickactions.PartialMoveActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.ItemScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The options sheet of an item or folder and the actions it offers, and the move of a selection. */
@RunWith(RobolectricTestRunner.class)
public class NodeActionsTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Server company id of the signed-in account, set by each test before seed() or its own server
     * changes use it.
     */
    private long company;

    private void seed() {
        // Tools, created with no quantity, serves as the folder. Hammer (10) and Anvil (5) sit at
        // the top level, and Drill (2) goes inside it, with the parent given as the object id
        // "f1".
        app.server.change(company, "node", "create", "f1", node("Tools", null, null));
        app.server.change(company, "node", "create", "i1", node("Hammer", 10L, null));
        app.server.change(company, "node", "create", "i2", node("Anvil", 5L, null));
        app.server.change(company, "node", "create", "i3", node("Drill", 2L, "f1"));
    }

    private HomeActivity signInWithInventory() {
        // The nodes are created on the server after signing in but before home opens, and the wait
        // for the first sync to end ensures they are stored locally before any sheet is opened.
        company = app.signIn("ann@example.com", "secret12");
        seed();
        HomeActivity home = openHome("Hammer");
        AppTestRule.untilFirstSyncEnds();
        return home;
    }

    private static Dialog sheet(HomeActivity home, String name) {
        // The more icon on the named row opens the options sheet, which is recognised as the
        // dialog showing "Edit".
        row(() -> itemsList(home), name).findViewById(R.id.iv_more_selection).performClick();
        return dialogShowing("Edit");
    }

    private static List<String> options(Dialog sheet) {
        RecyclerView list = sheet.findViewById(R.id.bottomSheetRecyclerView);
        findRow(list, "");
        List<String> titles = new ArrayList<>();
        // Collects the menu texts of the laid-out rows in display order, so the expected lists
        // below also check the order of the options.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.menuTextView)).getText().toString());
        }
        return titles;
    }

    private static String[] stored(String name) {
        // Returns quantity, parentId, sID and local id as strings for the lowest-id row with that
        // name; callers treat a null result as "no such row".
        return dbRow("SELECT quantity, parentId, sID, id FROM Node WHERE name = ? ORDER BY id", name);
    }

    private static long id(String name) {
        return Long.parseLong(stored(name)[3]);
    }

    /** MoveActivity opened by from: picks the folder name and confirms with the dialog's MOVE. */
    private static void pickFolderAndMove(HomeActivity from, String folder, String question) {
        // The folder is picked by clicking its name view, toolbarSelect asks for confirmation, and
        // the question must match exactly before MOVE is tapped. After that the picker must be
        // finishing.
        MoveActivity picker = nextActivity(from, MoveActivity.class);
        row(() -> picker.findViewById(R.id.folderRecyclerView), folder).findViewById(R.id.tv_name).performClick();
        picker.findViewById(R.id.toolbarSelect).performClick();
        tap(dialogShowing(question), "MOVE");
        assertTrue(picker.isFinishing());
    }

    @Test
    public void optionsSheetOffersTheActionsTheOwnerMay() {
        HomeActivity home = signInWithInventory();
        Dialog item = sheet(home, "Hammer");
        // An item offers Change Qty; the folder's sheet, checked last, offers the same list
        // without it. Edit opens the item editor with the local id as the NodeId extra.
        assertEquals(Arrays.asList("Edit", "Move", "Change Qty", "QR Label", "Clone", "Delete"), options(item));
        tap(item, "Edit");
        Intent editor = startedIntent(home);
        assertEquals(AddItemOrFolderActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id("Hammer"), editor.getLongExtra("NodeId", 0));
        assertEquals(Arrays.asList("Edit", "Move", "QR Label", "Clone", "Delete"), options(sheet(home, "Tools")));
    }

    @Test
    public void optionsSheetOfAMemberLeavesOutMoveCloneAndDeleteAtTheTop() {
        company = app.server.signUp("owner@example.com", "secret12", "Acme");
        // A second account with the "member" role is added to the same company and logs in, so the
        // sheet is built for a member.
        app.server.addMember(company, "bob@example.com", "secret34", "member");
        logIn("bob@example.com", "secret34");
        seed();
        HomeActivity home = openHome("Hammer");
        // The role arrives from the server after login, so the test waits until it reads "member"
        // before opening the sheet.
        AppTestRule.idleUntil(() -> "member".equals(AppHelpersKt.getCompanyStore().getRoleType()), 5000);
        assertEquals(Arrays.asList("Edit", "Change Qty", "QR Label"), options(sheet(home, "Hammer")));
    }

    @Test
    public void moveOneItemToAFolderConfirmed() {
        HomeActivity home = signInWithInventory();
        tap(sheet(home, "Hammer"), "Move");
        PartialMoveActivity howMany = nextActivity(home, PartialMoveActivity.class);
        // Move All moves the full quantity, which is why the question reads 10.
        howMany.findViewById(R.id.moveAllTextView).performClick();
        howMany.findViewById(R.id.nextTextView).performClick();
        pickFolderAndMove(home, "Tools", "Do you want to move\n10 \"Hammer\" to \"Tools\"?");

        // Locally, Hammer's parentId must become Tools' local id, and there is still a single
        // Hammer row.
        AppTestRule.idleUntil(() -> String.valueOf(id("Tools")).equals(stored("Hammer")[1]), 5000);
        assertEquals(1, dbCount("SELECT id FROM Node WHERE name = 'Hammer'"));
        // On the server, parent_id must read as the object id "f1". String.valueOf of the JSON
        // value keeps its quotes, hence the quoted literal.
        AppTestRule.idleUntil(() -> "\"f1\"".equals(String.valueOf(app.server.record(company, "node", "i1").get("parent_id"))), 10000);
        // Hammer then leaves the top-level list shown in home.
        AppTestRule.idleUntil(() -> findRow(itemsList(home), "Hammer") == null, 5000);
    }

    @Test
    public void partialMoveKeepsTheRestAndMergesIntoTheIdenticalSiblingKeepingZero() {
        HomeActivity home = signInWithInventory();
        tap(sheet(home, "Hammer"), "Move");
        PartialMoveActivity howMany = nextActivity(home, PartialMoveActivity.class);
        ((EditText) howMany.findViewById(R.id.addQuantityEditText)).setText("4");
        howMany.findViewById(R.id.nextTextView).performClick();
        pickFolderAndMove(home, "Tools", "Do you want to move\n4 \"Hammer\" to \"Tools\"?");
        AppTestRule.idleUntil(() -> dbCount("SELECT id FROM Node WHERE name = 'Hammer'") == 2, 5000);
        String sid = stored("Hammer")[2];
        assertEquals("6", dbRow("SELECT quantity FROM Node WHERE name = 'Hammer' AND parentId IS NULL")[0]);
        assertEquals("4", dbRow("SELECT quantity FROM Node WHERE name = 'Hammer' AND parentId = ?", id("Tools"))[0]);

        // The other 6, kept at 0 here: they join the 4 in Tools (same SID, same everything).
        tap(sheet(home, "Hammer"), "Move");
        PartialMoveActivity rest = nextActivity(home, PartialMoveActivity.class);
        rest.findViewById(R.id.moveAllTextView).performClick();
        ((Switch) rest.findViewById(R.id.keepZeroItemSwitch)).setChecked(true);
        rest.findViewById(R.id.nextTextView).performClick();
        pickFolderAndMove(home, "Tools", "Do you want to move\n6 \"Hammer\" to \"Tools\"?");
        AppTestRule.idleUntil(() -> "10".equals(dbRow("SELECT quantity FROM Node WHERE name = 'Hammer' AND parentId = ?", id("Tools"))[0]), 5000);
        assertEquals(Arrays.asList("0", sid), Arrays.asList(dbRow("SELECT quantity, sID FROM Node WHERE name = 'Hammer' AND parentId IS NULL")));
        assertEquals(2, dbCount("SELECT id FROM Node WHERE name = 'Hammer'"));
    }

    @Test
    public void moveSeveralItemsAndTheFolderRules() {
        HomeActivity home = signInWithInventory();
        // The select icon enters selection mode and the two taps select Hammer and Anvil. After
        // the bulk move, Tools holds Drill plus the two, which is 3.
        home.findViewById(R.id.selectIcon).performClick();
        row(() -> itemsList(home), "Hammer").performClick();
        row(() -> itemsList(home), "Anvil").performClick();
        home.findViewById(R.id.bulkMoveImageView).performClick();
        pickFolderAndMove(home, "Tools", "Do you want to move\n2 item(s) to \"Tools\"?");
        AppTestRule.idleUntil(() -> dbCount("SELECT id FROM Node WHERE parentId = ?", id("Tools")) == 3, 5000);
        // The bulk action bar disappears once the move has finished.
        AppTestRule.idleUntil(() -> home.findViewById(R.id.bulkActionView).getVisibility() == View.GONE, 5000);

        // A folder is not offered as its own destination.
        home.findViewById(R.id.selectIcon).performClick();
        // With Tools itself selected, the picker must not list Tools. Going back and cancelling
        // leaves selection mode for the next part.
        row(() -> itemsList(home), "Tools").performClick();
        home.findViewById(R.id.bulkMoveImageView).performClick();
        MoveActivity picker = nextActivity(home, MoveActivity.class);
        AppTestRule.settle(300);
        assertNull(findRow(picker.findViewById(R.id.folderRecyclerView), "Tools"));
        picker.onBackPressed();
        home.findViewById(R.id.cancelBulkTextView).performClick();

        // Nor is the folder the items already lie in.
        row(() -> itemsList(home), "Tools").performClick();
        // Tapping Tools opens the folder, and this row() call makes sure Hammer is shown inside
        // it. The select and bulk-move controls used next belong to the folder fragment's own
        // view.
        row(() -> itemsList(home), "Hammer");
        View folder = ItemScreens.shownItemFragment(home, R.id.nodeFrameLayout).getView();
        folder.findViewById(R.id.selectIcon).performClick();
        row(() -> itemsList(home), "Hammer").performClick();
        row(() -> itemsList(home), "Anvil").performClick();
        folder.findViewById(R.id.bulkMoveImageView).performClick();
        MoveActivity again = nextActivity(home, MoveActivity.class);
        row(() -> again.findViewById(R.id.folderRecyclerView), "Tools").findViewById(R.id.tv_name).performClick();
        again.findViewById(R.id.toolbarSelect).performClick();
        // Choosing the folder the items already lie in is refused with this alert, and Hammer's
        // parentId stays Tools' local id.
        tap(dialogShowing("The folder/item you are trying to move is already inside selected folder."), "OKAY");
        assertEquals(String.valueOf(id("Tools")), stored("Hammer")[1]);
    }

    @Test
    public void destinationFoundBySearchAndTheDepthLimit() {
        company = app.signIn("ann@example.com", "secret12");
        String parent = null;
        // Builds the chain Shed > Shelf > Bin > Deep, using each name as its object id and the
        // previous name as its parent. Box with Inner inside is the folder that gets moved.
        for (String name : Arrays.asList("Shed", "Shelf", "Bin", "Deep")) {
            app.server.change(company, "node", "create", name, node(name, null, parent));
            parent = name;
        }
        app.server.change(company, "node", "create", "box", node("Box", null, null));
        app.server.change(company, "node", "create", "inner", node("Inner", null, "box"));
        app.server.change(company, "node", "create", "i1", node("Hammer", 10L, null));
        HomeActivity home = openHome("Box");

        home.findViewById(R.id.selectIcon).performClick();
        row(() -> itemsList(home), "Box").performClick();
        home.findViewById(R.id.bulkMoveImageView).performClick();
        MoveActivity picker = nextActivity(home, MoveActivity.class);
        picker.findViewById(R.id.moveSearchLayout).performClick();
        MoveSearchActivity search = nextActivity(picker, MoveSearchActivity.class);
        ((EditText) search.findViewById(R.id.moveSearchEditText)).setText("dee");
        row(() -> search.findViewById(R.id.moveSearchRecyclerView), "Deep").findViewById(R.id.tv_name).performClick();
        tap(dialogShowing("Do you want to move\n\"Box\" and its contents to \"Deep\"?"), "MOVE");

        // Deep is at level 3: Box and its sub-folder would go below the deepest level.
        tap(dialogShowing("Could not move \"Box\" Too many levels"), "GOT IT");
        // After the refusal, Box's parentId is still null, so it stays at the top level.
        assertNull(stored("Box")[1]);
    }

    @Test
    public void searchForTheDestinationLeavesOutTheMovedFolderAndWhatIsUnderIt() {
        company = app.signIn("ann@example.com", "secret12");
        app.server.change(company, "node", "create", "garage", node("Garage", null, null));
        app.server.change(company, "node", "create", "shelfA", node("Shelf A", null, "garage"));
        app.server.change(company, "node", "create", "shelving", node("Shelving", null, null));
        HomeActivity home = openHome("Garage");

        tap(sheet(home, "Garage"), "Move");
        MoveActivity picker = nextActivity(home, MoveActivity.class);
        picker.findViewById(R.id.moveSearchLayout).performClick();
        MoveSearchActivity search = nextActivity(picker, MoveSearchActivity.class);
        ((EditText) search.findViewById(R.id.moveSearchEditText)).setText("shel");
        row(() -> search.findViewById(R.id.moveSearchRecyclerView), "Shelving");
        assertNull(findRow(search.findViewById(R.id.moveSearchRecyclerView), "Shelf A"));
    }

    @Test
    public void cloneAnItemAndAFolderWithAndWithoutContents() {
        HomeActivity home = signInWithInventory();
        tap(sheet(home, "Hammer"), "Clone");
        tap(dialogShowing("Do you want to duplicate\n\"Hammer\"?"), "CLONE");
        // Cloning the item gives a second top-level Hammer with the same quantity of 10.
        AppTestRule.idleUntil(() -> dbCount("SELECT id FROM Node WHERE name = 'Hammer' AND quantity = 10 AND parentId IS NULL") == 2, 5000);

        tap(sheet(home, "Tools"), "Clone");
        Dialog withContents = dialogShowing("Include folder's content");
        ((CheckBox) viewWithText(withContents.getWindow().getDecorView(), "Include folder's content")).setChecked(true);
        tap(withContents, "CLONE");
        AppTestRule.idleUntil(() -> dbCount("SELECT id FROM Node WHERE name = 'Tools'") == 2, 5000);
        AppTestRule.idleUntil(() -> dbCount("SELECT id FROM Node WHERE name = 'Drill'") == 2, 5000);
        assertEquals(2, dbCount("SELECT DISTINCT parentId FROM Node WHERE name = 'Drill'"));

        tap(sheet(home, "Tools"), "Clone");
        // Cloning without the box checked adds a third Tools but no further Drill.
        tap(dialogShowing("Do you want to duplicate\n\"Tools\"?"), "CLONE");
        AppTestRule.idleUntil(() -> dbCount("SELECT id FROM Node WHERE name = 'Tools'") == 3, 5000);
        assertEquals(2, dbCount("SELECT id FROM Node WHERE name = 'Drill'"));
        // The server ends up with 8 nodes: the 4 seeded ones plus the Hammer clone, two Tools
        // clones and one Drill clone.
        app.syncUntil(() -> app.server.records(company, "node").size() == 8);
    }

    @Test
    public void deleteAnItemAndAFolderWithItsContentsConfirmed() {
        HomeActivity home = signInWithInventory();
        tap(sheet(home, "Hammer"), "Delete");
        // The confirmation title shows the name in capitals; its Delete button carries the same
        // word as the menu option.
        tap(dialogShowing("Delete HAMMER?"), "Delete");
        AppTestRule.idleUntil(() -> stored("Hammer") == null && findRow(itemsList(home), "Hammer") == null, 5000);

        tap(sheet(home, "Tools"), "Delete");
        tap(dialogShowing("Delete TOOLS?"), "Delete");
        // Deleting Tools also removes Drill inside it. After syncing, the server marks both Drill
        // (i3) and Hammer (i1) as deleted, while Anvil keeps its 5.
        AppTestRule.idleUntil(() -> stored("Tools") == null && stored("Drill") == null, 10000);
        app.syncUntil(() -> app.server.record(company, "node", "i3").get("is_deleted").getAsBoolean()
                && app.server.record(company, "node", "i1").get("is_deleted").getAsBoolean());
        assertEquals("5", stored("Anvil")[0]);
    }

    @Test
    public void changeQuantityByADeltaAndToANewValueRecordsTheTransactions() {
        HomeActivity home = signInWithInventory();
        tap(sheet(home, "Hammer"), "Change Qty");
        Dialog change = dialogShowing("Change Quantity");
        firstEditText(change).setText("3");
        // REMOVE subtracts the typed 3 from 10, which leaves 7.
        tap(change, "REMOVE");
        AppTestRule.idleUntil(() -> "7".equals(stored("Hammer")[0]), 5000);
        // the next change is made once this one is in the cloud, not while its push is prepared
        app.syncUntil(() -> app.server.record(company, "node", "i1").get("quantity").getAsLong() == 7);

        tap(sheet(home, "Hammer"), "Change Qty");
        Dialog set = dialogShowing("Change Quantity");
        firstEditText(set).setText("12");
        // SET replaces the quantity outright, here with 12, instead of applying a delta.
        tap(set, "SET");
        AppTestRule.idleUntil(() -> "12".equals(stored("Hammer")[0]), 5000);

        app.syncUntil(() -> app.server.record(company, "node", "i1").get("quantity").getAsLong() == 12);
        // Each of the two changes recorded one UpdateNodeQuantity transaction for Hammer.
        // Transaction is quoted with backticks because it is an SQL keyword.
        assertEquals(2, dbCount("SELECT id FROM `Transaction` WHERE type = 'Transactions::UpdateNodeQuantity' AND resourceName = 'Hammer'"));
    }

    @Test
    public void removingMoreThanTheQuantityIsRefusedAndTheDialogStaysOpen() {
        HomeActivity home = signInWithInventory();
        tap(sheet(home, "Hammer"), "Change Qty");
        Dialog change = dialogShowing("Change Quantity");
        firstEditText(change).setText("11");
        tap(change, "REMOVE");
        // Subtracting 11 from 10 would go below 0, so one dialog shows both messages. The quantity
        // dialog stays open and the stored value is still 10.
        Dialog refused = dialogShowing("Unable to subtract the quantity for \"Hammer\" by \"11\"");
        assertEquals(refused, dialogShowing("Updated quantity should be greater than or equal to 0"));
        tap(refused, "GOT IT");
        assertTrue(change.isShowing());
        assertEquals("10", stored("Hammer")[0]);

        // Removing exactly the full 10 is allowed: the quantity becomes 0 and the dialog closes.
        firstEditText(change).setText("10");
        tap(change, "REMOVE");
        AppTestRule.idleUntil(() -> "0".equals(stored("Hammer")[0]), 5000);
        assertFalse(change.isShowing());
    }

    /**
     * Takes the first EditText found depth-first in the dialog's view tree.
     */
    private static EditText firstEditText(Dialog dialog) {
        return (EditText) findEdit(dialog.getWindow().getDecorView());
    }

    private static View findEdit(View view) {
        // Searches children in order and returns the first match found, or null when the subtree
        // holds no EditText.
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
