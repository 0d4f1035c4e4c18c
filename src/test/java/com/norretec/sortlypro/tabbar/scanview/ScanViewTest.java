/*
 * Exercises the barcode scanner from two entry points, the new item form and the Search tab, with
 * a fake camera that delivers a fixed EAN-13 value. setUp signs in, installs the fake camera,
 * grants the camera permission, builds HomeActivity and waits until the first sync ends, all
 * before any test runs. openNewItemForm walks from the photo chooser to the item form, and save
 * names a form and submits it. labelOf reads an item's stored qrURL straight from the local
 * database off the main thread.
 */
package com.norretec.sortlypro.tabbar.scanview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.AddItemOrFolderActivity;
import com.norretec.sortlypro.tabbar.item.cameralibrary.ChoosePhotosActivity;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeCamera.Device.class, FakeCamera.Preview.class})
public class ScanViewTest {
    // Thirteen-digit value used for every scan; both tests link it to the item named Drill.
    private static final String CODE = "4006381333931";

    @Rule
    public AppTestRule app = new AppTestRule();

    private HomeActivity home;

    @Before
    public void setUp() {
        app.signIn("owner@acme.test", "secret123");
        FakeCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Ui.pass(500);
        AppTestRule.untilFirstSyncEnds();
    }

    @Test
    public void scannedCodeIsLinkedAndACodeInUseIsRefused() {
        AddItemOrFolderActivity form = openNewItemForm();
        form.findViewById(R.id.scanLabelOneTextView).performClick();
        ScanViewActivity scanner = Ui.next(form, ScanViewActivity.class);
        // The third argument is the condition that ends the scan: here the scanner finishing, and
        // in the refused case a dialog appearing.
        FakeCamera.scan(CODE, BarcodeFormat.EAN_13, scanner::isFinishing);
        assertEquals(CODE, ((TextView) form.findViewById(R.id.labelOneTextView)).getText().toString());
        save(form, "Drill");
        // The saved code reaches the database asynchronously, so the read is polled for up to 5000
        // ms.
        Ui.waitFor(() -> CODE.equals(labelOf("Drill")), 5000);

        AddItemOrFolderActivity second = openNewItemForm();
        second.findViewById(R.id.scanLabelOneTextView).performClick();
        ScanViewActivity secondScanner = Ui.next(second, ScanViewActivity.class);
        FakeCamera.scan(CODE, BarcodeFormat.EAN_13, () -> Ui.dialog() != null);
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("already linked to \"Drill\""));
        assertFalse(secondScanner.isFinishing());
        Ui.tapDialog("GOT IT");
        assertEquals(second.getString(R.string.no_label), ((TextView) second.findViewById(R.id.labelOneTextView)).getText().toString());
    }

    @Test
    public void scanInSearchShowsTheItemWithTheCode() {
        AddItemOrFolderActivity form = openNewItemForm();
        form.findViewById(R.id.scanLabelOneTextView).performClick();
        FakeCamera.scan(CODE, BarcodeFormat.EAN_13, Ui.next(form, ScanViewActivity.class)::isFinishing);
        save(form, "Drill");
        save(openNewItemForm(), "Saw");

        ((ViewPager) home.findViewById(R.id.homeViewPager)).setCurrentItem(2);
        Ui.pass(300);
        home.findViewById(R.id.scanSearchImageView).performClick();
        ScanViewActivity scanner = Ui.next(home, ScanViewActivity.class);
        FakeCamera.scan(CODE, BarcodeFormat.EAN_13, scanner::isFinishing);
        Ui.waitFor(() -> Ui.find(home.findViewById(R.id.searchResultsContainer), "Drill") != null, 5000);
        // Saw has no code, so only Drill may appear for the scanned value.
        assertEquals(null, Ui.find(home.findViewById(R.id.searchResultsContainer), "Saw"));
    }

    // Opens add item from home, skips the photo step with Next, and returns the form after letting
    // it settle for 500 ms.
    private AddItemOrFolderActivity openNewItemForm() {
        ChoosePhotosActivity choose = Ui.openAddItem(home);
        choose.findViewById(R.id.nextTextView).performClick();
        AddItemOrFolderActivity form = Ui.next(choose, AddItemOrFolderActivity.class);
        Ui.pass(500);
        return form;
    }

    // Finishing within 5000 ms is taken as the save being accepted; a refused save fails the wait.
    private static void save(AddItemOrFolderActivity form, String name) {
        ((EditText) form.findViewById(R.id.nameEditText)).setText(name);
        form.findViewById(R.id.toolbarSelect).performClick();
        Ui.waitFor(form::isFinishing, 5000);
        Ui.pass(500);
    }

    // Returns the qrURL of the first row the query yields, or null when no item has that name.
    private static String labelOf(String name) {
        return Ui.offMain(() -> {
            try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase()
                    .query("SELECT qrURL FROM Node WHERE name = ?", new Object[]{name})) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        });
    }
}
