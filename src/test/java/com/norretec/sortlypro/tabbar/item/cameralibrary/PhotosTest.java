/*
 * Robolectric tests that walk the add-item photo flow from the home screen and check which
 * pictures end up stored with the new item. Photos come either from images seeded into a fake
 * media store or from a fake camera. They are picked in ChoosePhotosActivity, handed to
 * AddItemOrFolderActivity and saved, and PhotoPreviewActivity can rearrange, delete, export or add
 * to them along the way. setUp signs in, installs both fakes, grants the permissions, starts
 * HomeActivity and waits for the first sync. Each test then opens the chooser through
 * openChoosePhotos. Every seeded image has distinct dimensions, so a "WxH" string read back from
 * the stored file identifies each photo, and assertPhotos compares those strings in their stored
 * order.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.NorretecProDB;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.tabbar.home.HomeActivity;
import com.norretec.sortlypro.tabbar.item.AddItemOrFolderActivity;
import com.norretec.sortlypro.tabbar.item.PhotoPreviewActivity;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.FakeCamera;
import com.norretec.sortlypro.testing.MediaStoreProvider;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The FakeCamera shadow classes take the place of the framework classes they shadow for every test
 * in this class, so capture produces a picture without real hardware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeCamera.Device.class, FakeCamera.Preview.class})
public class PhotosTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    // Built once per test in setUp; openChoosePhotos always starts from this instance.
    private HomeActivity home;

    @Before
    public void setUp() {
        // Sign-in happens before HomeActivity is built, so the home screen starts as a signed-in
        // user.
        app.signIn("owner@acme.test", "secret123");
        FakeCamera.install();
        MediaStoreProvider.install();
        Application application = RuntimeEnvironment.getApplication();
        // Granted up front so the camera preview and library grid load without a prompt;
        // refusedCameraAndStorageAreReported denies them again for its own check.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Ui.pass(500);
        // Waiting for the first sync to finish keeps its database writes from overlapping with
        // what the tests save and then read back.
        AppTestRule.untilFirstSyncEnds();
    }

    @Test
    public void libraryPhotosGoWithTheNewItemInOrder() {
        // The last argument orders the images and the grid lists the higher value first, so here
        // tall.jpg is cell 0 and wide.jpg is cell 1.
        MediaStoreProvider.addImage("Camera", "wide.jpg", 40, 30, 1);
        MediaStoreProvider.addImage("Camera", "tall.jpg", 30, 40, 2);
        ChoosePhotosActivity choose = openChoosePhotos();

        // the library lists the newest first: tall, wide; wide is picked first
        TextView select = pickFromLibrary(choose, 1, 0);
        // The Select button carries the number of picked photos.
        assertEquals("Select (2)", select.getText().toString());
        select.performClick();

        AddItemOrFolderActivity form = Ui.next(choose, AddItemOrFolderActivity.class);
        Ui.pass(500);
        assertEquals("2 photos", ((TextView) form.findViewById(R.id.photoCountTextView)).getText().toString());
        save(form, "Drill");

        // Stored order follows pick order, not grid order: wide (40x30) was tapped first, then
        // tall (30x40).
        assertPhotos("Drill", List.of("40x30", "30x40"));
    }

    @Test
    public void cameraPhotoIsKept() {
        ChoosePhotosActivity choose = openChoosePhotos();
        // Capture is only tapped once the fake preview is running.
        Ui.waitFor(FakeCamera::isPreviewing, 5000);

        choose.findViewById(R.id.captureImageView).performClick();
        TextView count = choose.findViewById(R.id.photoCountTextView);
        // The capture completes asynchronously; the counter turning to "1" is the sign that the
        // photo was taken.
        Ui.waitFor(() -> "1".contentEquals(count.getText()), 5000);
        TextView next = choose.findViewById(R.id.nextTextView);
        // With a camera shot the button reads "Next" rather than the "Select (n)" seen for library
        // picks.
        assertEquals("Next", next.getText().toString());
        next.performClick();

        AddItemOrFolderActivity form = Ui.next(choose, AddItemOrFolderActivity.class);
        Ui.pass(500);
        assertEquals("1 photo", ((TextView) form.findViewById(R.id.photoCountTextView)).getText().toString());
        save(form, "Saw");

        // The single stored photo has the 64x48 size of the frame FakeCamera delivers.
        assertPhotos("Saw", List.of("64x48"));
    }

    @Test
    public void previewReordersDeletesSavesAndAddsMore() throws Exception {
        MediaStoreProvider.addImage("Camera", "wide.jpg", 40, 30, 1);
        MediaStoreProvider.addImage("Camera", "tall.jpg", 30, 40, 2);
        MediaStoreProvider.addImage("Camera", "long.jpg", 50, 20, 3);
        ChoosePhotosActivity choose = openChoosePhotos();
        // The grid shows long, tall, wide (newest first), so cells 2, 1, 0 pick wide (40x30), tall
        // (30x40), long (50x20) in that order.
        pickFromLibrary(choose, 2, 1, 0).performClick();
        // The form's controller is kept so the form can be paused while the preview covers it and
        // resumed after Done.
        ActivityController<AddItemOrFolderActivity> formController = Ui.nextController(choose, AddItemOrFolderActivity.class);
        AddItemOrFolderActivity form = formController.get();
        Ui.pass(500);

        form.findViewById(R.id.photoLayout).performClick();
        formController.pause();
        ActivityController<PhotoPreviewActivity> previewController = Ui.nextController(form, PhotoPreviewActivity.class);
        PhotoPreviewActivity preview = previewController.get();
        RecyclerView strip = preview.findViewById(R.id.photoPreviewRecyclerView);
        Ui.waitFor(() -> strip.getChildCount() == 4, 5000); // three photos and the add button

        // rearrange: the first photo is dragged over the second
        preview.findViewById(R.id.rearrangeContainer).performClick();
        Ui.pass(100);
        // The strip's first item decoration is taken to be the ItemTouchHelper. Its private
        // mCallback is read by reflection so onMove can be called directly in place of a drag
        // gesture. Moving position 0 onto position 1 gives the order tall, wide, long.
        ItemTouchHelper helper = (ItemTouchHelper) strip.getItemDecorationAt(0);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ((ItemTouchHelper.Callback) callbackField.get(helper)).onMove(strip,
                strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(1));
        // A second tap on the same control leaves rearrange mode.
        preview.findViewById(R.id.rearrangeContainer).performClick();
        Ui.pass(100);

        // delete the third photo
        preview.findViewById(R.id.deleteContainer).performClick();
        Ui.pass(100);
        // In delete mode, tapping position 2 removes long (50x20), leaving tall and wide.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.editModeImageView).performClick();
        preview.findViewById(R.id.deleteContainer).performClick();
        Ui.pass(100);

        // save the first one to the gallery
        preview.findViewById(R.id.saveContainer).performClick();
        Ui.pass(100);
        // In save mode, tapping position 0 exports tall, which is why the single file in the
        // gallery folder measures 30x40.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.editModeImageView).performClick();
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NorretecPro");
        assertEquals(1, gallery.listFiles().length);
        assertEquals("30x40", size(gallery.listFiles()[0]));
        // The dialog text is passed as the assertion message so a failure shows what was
        // displayed.
        assertTrue(Ui.dialogText(), Ui.dialogText().contains(preview.getString(R.string.save_photo_to_library)));
        Ui.dialog().dismiss();
        // Tapping the save control again leaves save mode.
        preview.findViewById(R.id.saveContainer).performClick();
        Ui.pass(100);

        // add one more from the library
        Ui.waitFor(() -> strip.getChildCount() == 3, 5000);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.addImageCardView).performClick();
        // The preview is paused and stopped while the chooser is in front, then restarted and
        // resumed afterwards, following the lifecycle of a screen that is covered and shown again.
        previewController.pause().stop();
        ChoosePhotosActivity more = Ui.next(preview, ChoosePhotosActivity.class);
        // Cell 0 is the newest image, long.jpg, so the third photo becomes 50x20 again.
        pickFromLibrary(more, 0).performClick();
        // When opened from the preview, the chooser finishes itself after Select instead of
        // opening a form.
        Ui.waitFor(more::isFinishing, 5000);
        previewController.restart().resume();
        Ui.pass(200);
        // Three photos plus the add cell.
        assertEquals(4, strip.getAdapter().getItemCount());

        preview.findViewById(R.id.toolbarDoneTextView).performClick();
        assertTrue(preview.isFinishing());
        // The form only resumes after the preview is finishing, so it sees the edited list.
        formController.resume();
        Ui.pass(500);
        assertEquals("3 photos", ((TextView) form.findViewById(R.id.photoCountTextView)).getText().toString());
        save(form, "Drill");

        // Trace: the swap gave tall, wide; the delete removed long; the add appended long again.
        assertPhotos("Drill", List.of("30x40", "40x30", "50x20"));
    }

    @Test
    public void refusedCameraAndStorageAreReported() {
        // This overrides the grants made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChoosePhotosActivity choose = openChoosePhotos();
        // The camera tab asks for its permission as soon as the chooser opens.
        refuse(choose, Manifest.permission.CAMERA);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.cameraPermissionTextView).getVisibility());
        assertEquals(choose.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());

        // Switching to the library tab triggers the storage request.
        choose.findViewById(R.id.libraryTabTextView).performClick();
        refuse(choose, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.relativeLayout_gallery_access).getVisibility());
        assertEquals(choose.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
        // Refusing a permission leaves the chooser open.
        assertTrue(!choose.isFinishing());
    }

    /** The user answers the permission prompt the screen has shown with "Deny". */
    private static void refuse(Activity activity, String permission) {
        // Lets the screen issue its request before the request is read.
        Ui.pass(200);
        // Only the most recent request is examined, so the refusal must follow the prompt it
        // answers.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(List.of(request.requestedPermissions).contains(permission));
        // Every permission in the request is answered as denied, not only the one named.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Calling the callback directly delivers the answer the system would normally send.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Ui.pass(200);
    }

    /** Opens the library tab and taps the given cells in turn; returns its Select button. */
    private static TextView pickFromLibrary(ChoosePhotosActivity choose, int... cells) {
        choose.findViewById(R.id.libraryTabTextView).performClick();
        RecyclerView grid = choose.findViewById(R.id.album_recyclerview);
        // The grid binds its cells asynchronously; tapping before any child exists would fail.
        Ui.waitFor(() -> grid.getChildCount() > 0, 5000);
        for (int cell : cells) {
            // Cell numbers are child indexes, which match image order only while the grid has not
            // scrolled.
            grid.getChildAt(cell).performClick();
        }
        return choose.findViewById(R.id.txt_toolbar_done);
    }

    private static void save(AddItemOrFolderActivity form, String name) {
        ((EditText) form.findViewById(R.id.nameEditText)).setText(name);
        form.findViewById(R.id.toolbarSelect).performClick();
        // Saving finishes the form; the extra pass then gives the save's queued work time to run.
        Ui.waitFor(form::isFinishing, 5000);
        Ui.pass(300);
    }

    private ChoosePhotosActivity openChoosePhotos() {
        return Ui.openAddItem(home);
    }

    private static void assertPhotos(String itemName, List<String> expected) {
        // Waits for the expected number of rows first, so a slow write does not fail the
        // comparison early.
        Ui.waitFor(() -> photoSizes(itemName).size() == expected.size(), 5000);
        assertEquals(expected, photoSizes(itemName));
    }

    // Reads the file with ImageIO and reports its pixel size; an IOException is rethrown as
    // AssertionError so the test fails with the cause attached.
    static String size(File file) {
        try {
            BufferedImage image = ImageIO.read(file);
            return image.getWidth() + "x" + image.getHeight();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The sizes of the photos stored with the item, in their order. */
    static List<String> photoSizes(String itemName) {
        // The database read runs off the main thread through Ui.offMain.
        return Ui.offMain(() -> readPhotoSizes(itemName));
    }

    private static List<String> readPhotoSizes(String itemName) {
        List<String> sizes = new ArrayList<>();
        // Photos are joined to their item by item name and ordered by NodePhoto.order, which holds
        // the position set in the form and preview.
        try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase().query(
                "SELECT NodePhoto.photoId FROM NodePhoto JOIN Node ON Node.id = NodePhoto.nodeId WHERE Node.name = ? ORDER BY NodePhoto.`order`",
                new Object[]{itemName})) {
            while (cursor.moveToNext()) {
                // Each id must resolve to a Photo whose file exists on disk before its size is
                // read.
                Photo photo = PhotoExtensionsKt.getPhotoById(Photo.Companion, cursor.getLong(0));
                assertNotNull(photo);
                File file = photo.getFile();
                assertTrue(file + " exists", file.exists());
                sizes.add(size(file));
            }
        }
        return sizes;
    }
}
