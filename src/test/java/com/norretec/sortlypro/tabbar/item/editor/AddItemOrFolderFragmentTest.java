/*
 * Robolectric tests of the item and folder form, reached as a user reaches it from HomeActivity.
 * Each test first seeds the fake server in app.server with fields, tags, items or values, and lets
 * the app sync them down. It then drives the form through its views and checks the outcome both in
 * local database rows (through rows and count) and in server records. signIn must run first,
 * because companyId keys every seed and every lookup. openAddForm rebuilds HomeActivity and waits
 * for the sync broadcast plus a test-specific condition. next builds whatever activity the
 * previous screen started. field finds a custom field's row by the database id used as its view
 * tag.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretec.sortlypro.Marketing.MarketingPopupViewActivity;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.SubscriptionKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.tabbar.attribute.AttributeRow;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.AddItemOrFolderActivity;
import com.norretec.sortlypro.tabbar.item.AddTagsActivity;
import com.norretec.sortlypro.tabbar.item.AlertsActivity;
import com.norretec.sortlypro.tabbar.item.CADropDownOptionsActivity;
import com.norretec.sortlypro.tabbar.item.cameralibrary.ChoosePhotosActivity;
import com.norretec.sortlypro.tabbar.scanview.ScanViewActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.utils.ActivityLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The item and folder form, reached as a user reaches it: Items tab, add button, Add Item / Add Folder. */
@RunWith(RobolectricTestRunner.class)
public class AddItemOrFolderFragmentTest {
    /**
     * Supplies sign-in, the fake server and the sync helpers used throughout.
     */
    @Rule public AppTestRule app = new AppTestRule();

    /**
     * Set by signIn; every server change, record lookup and member addition passes it.
     */
    private long companyId;
    /**
     * Replaced on each openAddForm call; openFromList and texts(home) always look at the latest
     * home screen.
     */
    private Activity home;

    @Test
    public void addItemWithTagsBarcodeAndEveryKindOfCustomField() throws Exception {
        signIn();
        // Twelve kinds, one field each; position i fixes their order, which the value query relies
        // on through ORDER BY a.position.
        String[] kinds = {"string", "text", "integer", "float", "boolean", "datetime", "phone", "email", "url", "scanner", "attachment", "dropdown"};
        for (int i = 0; i < kinds.length; i++) {
            JsonObject field = new JsonObject();
            field.addProperty("name", "F-" + kinds[i]);
            field.addProperty("kind", kinds[i]);
            field.addProperty("entity_class", "Node");
            field.addProperty("position", i);
            if (kinds[i].equals("dropdown")) {
                field.add("dropdown_options", options("Red", "Blue"));
            }
            // Each change creates a server record under a fresh random id; the app receives it on
            // sync.
            app.server.change(companyId, "custom_attribute", "create", UUID.randomUUID().toString(), field);
        }
        seedTag("tools");
        // Waits until all twelve fields and the tag have synced down before the form is opened.
        Activity form = openAddForm(true, () -> count("CustomAttribute") == 12 && count("Tag") == 1);

        type(form, R.id.nameEditText, "Drill");
        // Quantity starts at 1: two plus taps and one minus tap give 2, as the Node row expects.
        form.findViewById(R.id.plusImageView).performClick();
        form.findViewById(R.id.plusImageView).performClick();
        form.findViewById(R.id.minusImageView).performClick();
        type(form, R.id.priceEditText, "12.5");
        type(form, R.id.notesEditText, "cordless");
        pickTags(form, "tools");
        form.findViewById(R.id.scanLabelOneTextView).performClick();
        // The scanner screen is closed at once and the result is injected through
        // ActivityLauncher, as if a barcode had been read.
        next(ScanViewActivity.class).finish();
        // These are the value and code type expected in qrURL and qrURLCodeType.
        ActivityLauncher.instance.invokeProductCallback("4006381333931", "EAN_13", null);
        AppTestRule.settle(200);

        type(field(form, "F-string"), "SN-1");
        type(field(form, "F-text"), "long text");
        type(field(form, "F-integer"), "7");
        type(field(form, "F-float"), "2.5");
        field(form, "F-boolean").findViewById(R.id.switchView).performClick();
        field(form, "F-datetime").findViewById(R.id.attributeValueEditText).performClick();
        AppTestRule.settle(100);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate is zero-based.
        datePicker.updateDate(2030, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(field(form, "F-phone"), "+15550100");
        type(field(form, "F-email"), "shop@example.com");
        type(field(form, "F-url"), "https://example.com");
        // The scanner field's second icon opens the scanner; the injected AttributeRow is stored
        // as value then code type, read back as "PART-9 CODE_128".
        field(form, "F-scanner").findViewById(R.id.secondImageView).performClick();
        next(ScanViewActivity.class).finish();
        ActivityLauncher.instance.invokeScanResultCallback(new AttributeRow("CODE_128", "PART-9"));
        // Granted so the attachment tap opens a file chooser rather than a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        field(form, "F-attachment").findViewById(R.id.firstImageView).performClick();
        // The file is written after the tap, and only has to exist when the result is delivered.
        File manual = new File(RuntimeEnvironment.getApplication().getCacheDir(), "manual.pdf");
        try (FileOutputStream out = new FileOutputStream(manual)) {
            out.write("%PDF-1.4".getBytes());
        }
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        // The chooser's result hands the form a file URI, which is stored as an attachment named
        // without its extension.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(manual)));
        pickDropdown(form, "F-dropdown", "Blue");

        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.idleUntil(form::isFinishing, 10000);

        // Tags are stored on the node as text, and the scanned code type sits beside the code.
        assertEquals("[Drill|2|12.5|cordless|tools|4006381333931|EAN_13]",
                rows("SELECT name, quantity, price, notes, tags, qrURL, qrURLCodeType FROM Node").toString());
        // The query turns each value into one string by kind. Datetime is only checked as greater
        // than zero, so the time zone does not affect it. Attachment and dropdown values are
        // looked up through their join tables.
        assertEquals("[F-string:SN-1, F-text:long text, F-integer:7, F-float:2.5, F-boolean:1, F-datetime:1, F-phone:+15550100, "
                        + "F-email:shop@example.com, F-url:https://example.com, F-scanner:PART-9 CODE_128, F-attachment:manual, F-dropdown:Blue]",
                rows("SELECT a.name || ':' || CASE a.kind WHEN 'integer' THEN v.attributeIntegerValue WHEN 'float' THEN v.attributeFloatValue"
                        + " WHEN 'boolean' THEN v.attributeBoolValue WHEN 'datetime' THEN v.attributeDateValue > 0"
                        + " WHEN 'scanner' THEN v.attributeStringValue || ' ' || v.attributeCodeTypeValue"
                        + " WHEN 'attachment' THEN (SELECT t.fileName FROM CustomAttributeValueAttachment j JOIN Attachment t ON t.id = j.attachmentId WHERE j.customAttributeValueId = v.id)"
                        + " WHEN 'dropdown' THEN (SELECT o.name FROM CADropdownOption o WHERE o.id = v.caDropdownOptionID)"
                        + " ELSE v.attributeStringValue END FROM CustomAttributeValue v JOIN CustomAttribute a ON a.id = v.customAttributeId ORDER BY a.position").toString());
        // Creating an item writes one CreateNode entry to the Transaction journal.
        assertEquals("[Transactions::CreateNode|Drill]", rows("SELECT type, resourceName FROM `Transaction`").toString());
        // The journal reaches the server with the node and its values.
        AppTestRule.idleUntil(() -> app.server.records(companyId, "node").size() == 1
                && app.server.records(companyId, "custom_attribute_value").size() == 12, 15000);
        // By now twelve value records and one node have reached the server.
        assertEquals("Drill", app.server.records(companyId, "node").get(0).get("name").getAsString());
        // The list shows it.
        AppTestRule.idleUntil(() -> texts(home).contains("Drill"), 10000);
    }


    @Test
    public void anEmptyNameIsRefused() {
        // Each test signs in itself, so companyId and the session are fresh.
        signIn();
        Activity form = openAddForm(true, () -> true);
        // A name of only spaces counts as empty.
        type(form, R.id.nameEditText, "  ");
        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.settle(500);
        // The refusal is a dialog; the form stays open and nothing is written.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Name required"));
        assertFalse(form.isFinishing());
        assertEquals(0, count("Node"));
    }

    @Test
    public void addAnotherSavesAndClearsTheForm() {
        signIn();
        Activity form = openAddForm(true, () -> true);
        type(form, R.id.nameEditText, "Hammer");
        form.findViewById(R.id.plusImageView).performClick();
        type(form, R.id.notesEditText, "steel");
        // Add Another saves the item and resets the form in place rather than finishing it.
        form.findViewById(R.id.addAnotherTextView).performClick();
        // Waits for both the saved row and the cleared name, since either can come first.
        AppTestRule.idleUntil(() -> count("Node") == 1 && text(form, R.id.nameEditText).isEmpty(), 10000);
        assertFalse(form.isFinishing());
        // The reset form goes back to a quantity of 1 and empty notes.
        assertEquals("1", text(form, R.id.quantityEditText));
        assertEquals("", text(form, R.id.notesEditText));
        // The cleared form is not a change: Cancel closes at once.
        form.findViewById(R.id.toolbarCancel).performClick();
        assertTrue(form.isFinishing());
        // The saved row holds quantity 2 (1 plus one tap), not the reset value.
        assertEquals("[Hammer|2|steel]", rows("SELECT name, quantity, notes FROM Node ORDER BY id").toString());
    }

    @Test
    public void addFolder() {
        signIn();
        Activity form = openAddForm(false, () -> true);
        // The folder form hides quantity, and the saved row has leafItem 0 and a NULL quantity.
        assertEquals(View.GONE, form.findViewById(R.id.quantityLayout).getVisibility());
        type(form, R.id.nameEditText, "Shelf A");
        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.idleUntil(form::isFinishing, 10000);
        // A NULL column reads as "null" because rows appends the string returned by
        // Cursor.getString.
        assertEquals("[Shelf A|0|null]", rows("SELECT name, leafItem, quantity FROM Node").toString());
        AppTestRule.idleUntil(() -> texts(home).contains("Shelf A"), 10000);
    }

    @Test
    public void editAnExistingItem() {
        signIn();
        // The item is added through the form, so it starts with quantity 1.
        addItem("Drill");
        Activity form = openFromList("Drill");
        assertEquals("Drill", text(form, R.id.nameEditText));
        type(form, R.id.nameEditText, "Drill 18V");
        // One minus tap takes 1 to 0, the quantity in the expected row.
        form.findViewById(R.id.minusImageView).performClick();
        type(form, R.id.priceEditText, "99");
        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.idleUntil(form::isFinishing, 10000);
        assertEquals("[Drill 18V|0|99]", rows("SELECT name, quantity, price FROM Node").toString());
        // The edit adds an UpdateManyNodeAttributes entry after the original CreateNode.
        assertEquals("[Transactions::CreateNode, Transactions::UpdateManyNodeAttributes]", rows("SELECT type FROM `Transaction` ORDER BY id").toString());
        // Passes once the server's node record carries the new name.
        app.syncUntil(() -> "Drill 18V".equals(str(app.server.records(companyId, "node").get(0), "name")));
    }

    @Test
    public void aFirstValueAndThenTagsEditedOnAnItemShowAgainAndReachTheServer() {
        signIn();
        JsonObject field = new JsonObject();
        field.addProperty("name", "Color");
        field.addProperty("kind", "dropdown");
        field.addProperty("entity_class", "Node");
        field.add("dropdown_options", options("Red", "Blue", "Green"));
        app.server.change(companyId, "custom_attribute", "create", UUID.randomUUID().toString(), field);
        seedTag("outdoor");
        seedTag("spares");
        JsonObject item = new JsonObject();
        item.addProperty("name", "Lantern");
        item.addProperty("is_item", true);
        item.addProperty("quantity", 1);
        // The node is created on the server with the fixed id "lantern", so its server record can
        // be fetched by that id later.
        app.server.change(companyId, "node", "create", "lantern", item);
        // The first form is opened only to wait for the seeded data and is closed at once.
        openAddForm(true, () -> count("Node") == 1 && count("Tag") == 2 && count("CADropdownOption") == 3).finish();

        Activity form = openFromList("Lantern");
        pickDropdown(form, "Color", "Blue");
        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.idleUntil(form::isFinishing, 10000);
        form = openFromList("Lantern");
        assertEquals("Blue", valueText(form, "Color"));
        pickTags(form, "outdoor", "spares");
        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.idleUntil(form::isFinishing, 10000);

        // No CreateNode appears, since the item came from the server; the dropdown edit and the
        // tag edit each add one entry in that order.
        assertEquals("[Transactions::UpdateNodeAttribute, Transactions::ManageManyNodeTag]", rows("SELECT type FROM `Transaction` ORDER BY id").toString());
        // The server lists tag names joined by ", ".
        app.syncUntil(() -> "outdoor, spares".equals(str(app.server.record(companyId, "node", "lantern"), "tag_names"))
                && app.server.records(companyId, "custom_attribute_value").size() == 1);
    }

    @Test
    public void valuesFromAnotherDeviceShowWhenTheItemIsOpened() {
        signIn();
        String[][] fields = {{"Serial", "string", "SN-7"}, {"Count", "integer", "12"}, {"Fragile", "boolean", "true"},
                {"Expires", "datetime", "2030-01-15T09:00:00.000Z"}, {"Part", "scanner", "PART-9"}, {"Color", "dropdown", "Blue"}};
        String node = UUID.randomUUID().toString();
        JsonObject item = new JsonObject();
        item.addProperty("name", "Drill");
        item.addProperty("is_item", true);
        item.addProperty("quantity", 4);
        app.server.change(companyId, "node", "create", node, item);
        for (String[] f : fields) {
            String fieldId = UUID.randomUUID().toString();
            JsonObject field = new JsonObject();
            field.addProperty("name", f[0]);
            field.addProperty("kind", f[1]);
            field.addProperty("entity_class", "Node");
            if (f[1].equals("dropdown")) {
                field.add("dropdown_options", options("Red", "Blue"));
            }
            app.server.change(companyId, "custom_attribute", "create", fieldId, field);
            JsonObject value = new JsonObject();
            value.addProperty("node_id", node);
            value.addProperty("custom_attribute_id", fieldId);
            if (f[1].equals("dropdown")) {
                JsonObject option = new JsonObject();
                // A dropdown value is sent as an object keyed by dropdown_option_id, other kinds
                // as plain values.
                option.addProperty("dropdown_option_id", f[2]);
                value.add("value", option);
            } else {
                value.addProperty("value", f[2]);
            }
            if (f[1].equals("scanner")) {
                // Only scanner values carry a code type.
                value.addProperty("scanner_code_type", "CODE_128");
            }
            app.server.change(companyId, "custom_attribute_value", "create", UUID.randomUUID().toString(), value);
        }
        // Waits until all six values have synced before the item is opened.
        openAddForm(true, () -> count("CustomAttributeValue") == 6).finish();
        Activity form = openFromList("Drill");
        // The quantity seeded on the server appears in the form.
        assertEquals("4", text(form, R.id.quantityEditText));
        assertEquals("SN-7", valueText(form, "Serial"));
        assertEquals("12", valueText(form, "Count"));
        assertTrue(((android.widget.Switch) field(form, "Fragile").findViewById(R.id.switchView)).isChecked());
        // Only presence is checked for the date, so the display format does not matter.
        assertFalse(valueText(form, "Expires").isEmpty());
        // A scanner value shows its scan icon.
        assertEquals(View.VISIBLE, field(form, "Part").findViewById(R.id.scanImageView).getVisibility());
        assertEquals("Blue", valueText(form, "Color"));
        // Opening is not a change: Cancel closes at once.
        form.findViewById(R.id.toolbarCancel).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void cancelWithChangesAsksFirst() {
        signIn();
        Activity form = openAddForm(true, () -> true);
        form.findViewById(R.id.toolbarCancel).performClick();
        // A form with no edits closes without asking.
        assertTrue("no change: closes at once", form.isFinishing());

        form = openAddForm(true, () -> true);
        type(form, R.id.nameEditText, "Pliers");
        form.findViewById(R.id.toolbarCancel).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).contains("Discard changes?"));
        // Keep editing dismisses the question and leaves the form open.
        viewWithText(ask.getWindow().getDecorView(), "Keep editing").performClick();
        assertFalse(form.isFinishing());
        form.findViewById(R.id.toolbarCancel).performClick();
        // Discard closes the form without saving, so no Node row is written.
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Discard").performClick();
        AppTestRule.idleUntil(form::isFinishing, 5000);
        assertEquals(0, count("Node"));
    }

    @Test
    public void lowStockAndDateAlertsWithRecipientsAreSetSeenAndCleared() {
        signIn();
        // The added member gives the people list a second user to pick.
        app.server.addMember(companyId, "bob@example.com", "secret12", "member"); // user id 2
        JsonObject field = new JsonObject();
        field.addProperty("name", "Expires");
        field.addProperty("kind", "datetime");
        field.addProperty("entity_class", "Node");
        app.server.change(companyId, "custom_attribute", "create", UUID.randomUUID().toString(), field);
        Activity form = openAddForm(true, () -> count("CustomAttribute") == 1);
        type(form, R.id.nameEditText, "Milk");

        form.findViewById(R.id.quantityAlertImageView).performClick();
        Activity alerts = next(AlertsActivity.class);
        // The alert screen fills in asynchronously; its fields are null until then.
        AppTestRule.idleUntil(() -> alerts.findViewById(R.id.quantityValueEditText) != null, 10000);
        ((EditText) alerts.findViewById(R.id.quantityValueEditText)).setText("3");
        // Choosing owners and then picking people manually sets both the group and the user list
        // of the alert.
        alerts.findViewById(R.id.ownersTextView).performClick();
        alerts.findViewById(R.id.selectPeopleManuallyIv).performClick();
        RecyclerView people = alerts.findViewById(R.id.alertsRecyclerView);
        // Three entries are expected before the list is scrolled.
        AppTestRule.idleUntil(() -> people.getAdapter().getItemCount() == 3, 10000);
        // Scrolling to the last position makes sure the member's row is bound before it is
        // searched for.
        people.scrollToPosition(2);
        AppTestRule.settle(300);
        viewWithText(people, "bob@example.com").performClick();
        // Save becomes enabled once a threshold and recipients are set.
        assertTrue(alerts.findViewById(R.id.toolbarSave).isEnabled());
        alerts.findViewById(R.id.toolbarSave).performClick();
        AppTestRule.settle(200);

        View expires = field(form, "Expires");
        expires.findViewById(R.id.attributeValueEditText).performClick();
        AppTestRule.settle(100);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based here as well.
        datePicker.updateDate(2030, 5, 1);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        expires.findViewById(R.id.alertImageView).performClick();
        Activity dateAlert = next(AlertsActivity.class);
        AppTestRule.idleUntil(() -> dateAlert.findViewById(R.id.dayOrWeekValueTv) != null, 10000);
        // The day/week picker is accepted with its initial choice, which gives the 1, days, before
        // values expected below.
        dateAlert.findViewById(R.id.dayOrWeekValueTv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.doneTextView).performClick();
        dateAlert.findViewById(R.id.toolbarSave).performClick();
        AppTestRule.settle(200);
        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.idleUntil(form::isFinishing, 10000);
        // The low-stock alert goes to the node, the date alert to the field's value.
        AppTestRule.idleUntil(() -> app.server.records(companyId, "alert").size() == 2, 15000);
        AppTestRule.settle(500);
        // Columns: type, threshold, interval, method, whether owners is in groups, users,
        // selfAlert, and what the alert hangs on. The quantity alert has threshold 3, the owners
        // group, user 2 and the node. The date alert has no group, an empty user list and the
        // value.
        assertEquals("[DateReminder|1|days|before|0||1|value, Quantity|3|null|quantity_less_than|1|2|1|node]",
                rows("SELECT type, thresholdIntegerValue, thresholdInterval, thresholdMethod, instr(groups, 'owners') > 0, users, selfAlert,"
                + " CASE WHEN nodeId IS NOT NULL THEN 'node' ELSE 'value' END FROM Alert ORDER BY id").toString());

        // Seen again from the list, and cleared.
        form = openFromList("Milk");
        form.findViewById(R.id.quantityAlertImageView).performClick();
        Activity seen = next(AlertsActivity.class);
        AppTestRule.idleUntil(() -> seen.findViewById(R.id.remove_alert_title) != null, 10000);
        // The reopened alert screen shows the saved threshold.
        assertEquals("3", ((EditText) seen.findViewById(R.id.quantityValueEditText)).getText().toString());
        seen.findViewById(R.id.remove_alert_title).performClick();
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove").performClick();
        // Removing deletes the local row, leaving only the date alert.
        AppTestRule.idleUntil(() -> count("Alert") == 1, 10000);
        // The server keeps the removed alert marked is_deleted, so only the records that are not
        // deleted are counted.
        app.syncUntil(() -> app.server.records(companyId, "alert").stream().filter(a -> !a.get("is_deleted").getAsBoolean()).count() == 1);
    }

    @Test
    public void aFreePlanAtItsEntryLimitShowsTheUpsellInsteadOfSaving() {
        signIn();
        JsonObject plan = app.server.getSubscription(companyId);
        // The first entry of the plan's limits is lowered to 1 item.
        plan.getAsJsonArray("limits").get(0).getAsJsonObject().addProperty("limit", 1);
        app.server.setSubscription(companyId, plan);
        // The app reads the plan when it opens.
        Activity form = openAddForm(true, () -> SubscriptionKt.getAllowedTotalItems(AppHelpersKt.getCompanyStore().getSubscription()) == 1);
        type(form, R.id.nameEditText, "First");
        // The first item is still allowed and is saved through Add Another.
        form.findViewById(R.id.addAnotherTextView).performClick();
        AppTestRule.idleUntil(() -> count("Node") == 1 && text(form, R.id.nameEditText).isEmpty(), 10000);
        type(form, R.id.nameEditText, "Second");
        form.findViewById(R.id.toolbarSelect).performClick();
        // The second save shows the upsell screen instead; the title is matched exactly, spaces
        // included.
        assertEquals("Awesome!\nYou just added entry   #1 ", text(next(MarketingPopupViewActivity.class), R.id.titleTextView));
        assertFalse(form.isFinishing());
        // The form stays open and no second Node is written.
        assertEquals(1, count("Node"));
    }

    // ------------------------------------------------------------------ helpers

    private void signIn() {
        // The returned company id keys all later server calls.
        companyId = app.signIn("ann@example.com", "secret12");
    }

    /** Adds an item through the form, as the user does. */
    private void addItem(String name) {
        Activity form = openAddForm(true, () -> true);
        type(form, R.id.nameEditText, name);
        form.findViewById(R.id.toolbarSelect).performClick();
        AppTestRule.idleUntil(form::isFinishing, 10000);
    }

    /** A tap on the item in the list opens it in the form. */
    private Activity openFromList(String name) {
        // The row is only tapped once its name shows in the home list.
        AppTestRule.idleUntil(() -> viewWithText(home.getWindow().getDecorView(), name) != null, 10000);
        viewWithText(home.getWindow().getDecorView(), name).performClick();
        Activity form = next(AddItemOrFolderActivity.class);
        AppTestRule.settle(500);
        return form;
    }

    private static String str(JsonObject object, String key) {
        // JSON null becomes null; the key itself must be present, since a missing key leaves get
        // returning null.
        return object.get(key).isJsonNull() ? null : object.get(key).getAsString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tags are seeded on the server and reach the app through sync.
     */
    private void seedTag(String name) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        app.server.change(companyId, "tag", "create", UUID.randomUUID().toString(), tag);
    }

    /**
     * Options get positions 0, 1, 2 in argument order.
     */
    private static JsonArray options(String... names) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject option = new JsonObject();
            option.addProperty("name", names[i]);
            option.addProperty("position", i);
            array.add(option);
        }
        return array;
    }

    /**
     * The app opens on the Items tab; once its first sync is done (and what the test waits for
     * came), the add button, then Add Item (photos skipped) or Add Folder.
     */
    private Activity openAddForm(boolean item, java.util.function.BooleanSupplier synced) {
        // A one-element array lets the anonymous receiver set a flag the waiting lambda can read;
        // each call gets its own flag.
        boolean[] finished = new boolean[1];
        // Registered before HomeActivity is built so the broadcast of the first sync cannot come
        // before the receiver exists.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished[0] = true;
            }
        }, new IntentFilter("CloudSyncFinishedNotification"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Three conditions: a finished sync broadcast, the object layer online, and the caller's
        // check that the seeded data has arrived.
        AppTestRule.idleUntil(() -> finished[0] && !AppHelpersKt.getObjectLayer().getOffline() && synced.getAsBoolean(), 15000);
        // The add button opens a menu; its entries appear only after that tap.
        home.findViewById(R.id.fab_button).performClick();
        AppTestRule.idleUntil(() -> home.findViewById(R.id.addItemTextView) != null, 10000);
        home.findViewById(item ? R.id.addItemTextView : R.id.addFolderTextView).performClick();
        if (item) {
            // The item path goes through the photo chooser, and Next is tapped with no photos
            // picked.
            next(ChoosePhotosActivity.class).findViewById(R.id.nextTextView).performClick();
        }
        Activity form = next(AddItemOrFolderActivity.class);
        AppTestRule.settle(300);
        return form;
    }

    private void pickTags(Activity form, String... names) {
        ((RecyclerView) form.findViewById(R.id.tagsRecyclerView)).getChildAt(0).performClick();
        Activity picker = next(AddTagsActivity.class);
        AppTestRule.settle(500);
        for (String name : names) {
            viewWithText(picker.getWindow().getDecorView(), name).performClick();
        }
        // Saving the picker returns the chosen tags to the form.
        picker.findViewById(R.id.saveTextView).performClick();
        AppTestRule.settle(200);
    }

    private void pickDropdown(Activity form, String fieldName, String option) {
        field(form, fieldName).findViewById(R.id.attributeValueEditText).performClick();
        // Tapping an option completes the pick; no save button is involved.
        Activity picker = next(CADropDownOptionsActivity.class);
        AppTestRule.settle(300);
        viewWithText(picker.getWindow().getDecorView(), option).performClick();
        AppTestRule.settle(200);
    }

    /** The row of a custom field: its view is tagged with the field's id. */
    private static View field(Activity form, String name) {
        // The field's id is looked up by name, and the name is spliced into the SQL, so it must
        // not contain a single quote. findViewWithTag compares with equals, so only a row tagged
        // with a Long of that id matches.
        long id = Long.parseLong(rows("SELECT id FROM CustomAttribute WHERE name = '" + name + "'").get(0));
        View view = form.findViewById(R.id.attributesContainer).findViewWithTag(id);
        assertNotNull(name, view);
        return view;
    }

    private static String valueText(Activity form, String name) {
        return ((TextView) field(form, name).findViewById(R.id.attributeValueEditText)).getText().toString();
    }

    /**
     * Types into the value box of a custom field row; the other overload uses a view id on the
     * activity.
     */
    private static void type(View field, String text) {
        ((EditText) field.findViewById(R.id.attributeValueEditText)).setText(text);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A depth-first search for the first visible TextView whose text matches exactly. Only the
     * TextView's own visibility is checked, not that of its parents.
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) {
            View clickable = root;
            // Climbs to the nearest clickable ancestor; with none, the topmost view reached is
            // returned.
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lists the texts of the activity's whole window in tree order.
     */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Lists the texts of a dialog's window in tree order.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree, so texts inside
        // hidden containers are never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Polls the application's started activities until one names a component. Intents without a
     * component, such as permission requests, are consumed and dropped on the way.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // Permission requests (the camera of the photo screen) are skipped.
        AppTestRule.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null, 10000);
        // The started activity must be the class the caller expects.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // A fresh instance is built from the started intent and taken through create, start and
        // resume.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static int count(String table) {
        // The table name is back-quoted because `Transaction` is an SQL keyword.
        return Integer.parseInt(rows("SELECT COUNT(*) FROM `" + table + "`").get(0));
    }

    /** The rows of a query, each as its columns joined by "|". Room refuses the main thread. */
    static List<String> rows(String sql) {
        // Each row joins its columns with "|". A NULL column becomes "null" and an empty text
        // stays empty, as in "||" for an alert with no users.
        Callable<List<String>> read = () -> {
            List<String> out = new ArrayList<>();
            try (Cursor c = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase().query(sql)) {
                while (c.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        row.append(i > 0 ? "|" : "").append(c.getString(i));
                    }
                    out.add(row.toString());
                }
            }
            return out;
        };
        try {
            // Runs the read on a new single-thread executor and blocks for the result; any
            // failure, including an SQL error, is rethrown as AssertionError.
            return Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
