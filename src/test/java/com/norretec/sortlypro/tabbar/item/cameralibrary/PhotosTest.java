package com.norretec.sortlypro.tabbar.item.cameralibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeCamera.Device.class, FakeCamera.Preview.class})
public class PhotosTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    private HomeActivity home;

    @Before
    public void setUp() {
        app.signIn("owner@acme.test", "secret123");
        FakeCamera.install();
        MediaStoreProvider.install();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Ui.pass(500);
    }

    @Test
    public void libraryPhotosGoWithTheNewItemInOrder() throws Exception {
        MediaStoreProvider.addImage("Camera", "wide.jpg", 40, 30, 1);
        MediaStoreProvider.addImage("Camera", "tall.jpg", 30, 40, 2);
        ChoosePhotosActivity choose = openChoosePhotos();

        choose.findViewById(R.id.libraryTabTextView).performClick();
        RecyclerView grid = choose.findViewById(R.id.album_recyclerview);
        Ui.waitFor(() -> grid.getChildCount() == 2, 5000);
        // newest first: tall, then wide; picked wide first
        grid.getChildAt(1).performClick();
        grid.getChildAt(0).performClick();
        TextView select = choose.findViewById(R.id.txt_toolbar_done);
        assertEquals("Select (2)", select.getText().toString());
        select.performClick();

        AddItemOrFolderActivity form = Ui.next(choose, AddItemOrFolderActivity.class);
        Ui.pass(500);
        assertEquals("2 photos", ((TextView) form.findViewById(R.id.photoCountTextView)).getText().toString());
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Drill");
        form.findViewById(R.id.toolbarSelect).performClick();
        Ui.waitFor(() -> photoSizes("Drill").size() == 2, 5000);

        assertEquals(List.of("40x30", "30x40"), photoSizes("Drill"));
    }

    private ChoosePhotosActivity openChoosePhotos() {
        Ui.waitFor(() -> home.findViewById(R.id.fab_button) != null && home.findViewById(R.id.fab_button).isShown(), 5000);
        home.findViewById(R.id.fab_button).performClick();
        Ui.waitFor(() -> Ui.find(home.getWindow().getDecorView(), "Add Item") != null, 5000);
        Ui.tap(home, "Add Item");
        return Ui.next(home, ChoosePhotosActivity.class);
    }

    /** The sizes of the photos stored with the item, in their order. */
    static List<String> photoSizes(String itemName) {
        return Ui.offMain(() -> readPhotoSizes(itemName));
    }

    private static List<String> readPhotoSizes(String itemName) {
        List<String> sizes = new ArrayList<>();
        try (Cursor cursor = NorretecProDB.getDatabaseLazy().getValue().getOpenHelper().getReadableDatabase().query(
                "SELECT NodePhoto.photoId FROM NodePhoto JOIN Node ON Node.id = NodePhoto.nodeId WHERE Node.name = ? ORDER BY NodePhoto.`order`",
                new Object[]{itemName})) {
            while (cursor.moveToNext()) {
                Photo photo = PhotoExtensionsKt.getPhotoById(Photo.Companion, cursor.getLong(0));
                assertNotNull(photo);
                File file = photo.getFile();
                assertTrue(file + " exists", file.exists());
                BufferedImage image;
                try {
                    image = ImageIO.read(file);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                sizes.add(image.getWidth() + "x" + image.getHeight());
            }
        }
        return sizes;
    }
}
