/*
 * Checks that an item created on the device, with one photo, a text value and an attachment value
 * with a file, is not stored twice once sync has sent it and then fetched the server's copies
 * back. The server first defines two node attributes, and a first sync brings them down. The item
 * and its records are then written as the item form writes them. Two further sync passes follow.
 * The test then counts the server's values and the local value, file and photo rows, and checks
 * that the cloud details reached the attachment.
 */
package com.norretec.sortlypro.objectlayer;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonParser;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomValueStoreTest;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeStoreTest;
import com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt;
import com.norretec.sortlypro.objectlayer.journal.FileTypesKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FetchedBackTest {
    @Rule public AppTestRule app = new AppTestRule();

    /** Starts a sync as the app schedules it and waits until the pass and its downloads are done. */
    static void sync() {
        // Counts the sync-finished broadcasts. It is an AtomicInteger because the receiver and the
        // idleUntil lambda both use it, and a captured local must be effectively final.
        AtomicInteger finished = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.incrementAndGet();
            }
        };
        // The receiver is registered before scheduleSyncStart, so the first broadcast cannot
        // arrive while nothing is listening.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter("CloudSyncFinishedNotification"));
        AppHelpersKt.scheduleSyncStart();
        // The downloader reports finished once as the pass starts, and again after its downloads.
        AppTestRule.idleUntil(() -> finished.get() >= 2 && !AppHelpersKt.getApp().getObjectLayer().getOffline(), 60000);
        // Unregistering keeps this receiver from counting broadcasts during a later call to
        // sync(), which registers its own receiver.
        broadcasts.unregisterReceiver(receiver);
    }

    @Test
    public void valuesAttachmentsAndPhotosAddedOnTheDeviceAreNotStoredAgainWhenFetchedBack() {
        // The returned company id is the key for every fake-server change and lookup below.
        long company = app.signIn("sam@example.com", "secret123");
        app.server.change(company, "custom_attribute", "create", "serial", JsonParser.parseString("{\"name\":\"Serial\",\"kind\":\"string\",\"entity_class\":\"Node\"}").getAsJsonObject());
        app.server.change(company, "custom_attribute", "create", "manual", JsonParser.parseString("{\"name\":\"Manual\",\"kind\":\"attachment\",\"entity_class\":\"Node\"}").getAsJsonObject());
        sync();
        // Stored as the item form stores a new item with a photo, a value and a file.
        OffMain.call(() -> {
            // One 4x4 bitmap in the PhotosCache list gives the item its single photo row.
            Node saw = NodeExtensionsKt.createItem(Node.companion, RuntimeEnvironment.getApplication(), 0, "Saw", null, null, 1.0, 1.0, null, null,
                    new ArrayList<>(Arrays.asList(new PhotosCache(null, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))), null);
            // findById(1) and findById(2) are used as the Serial and Manual attributes that the
            // first sync stored.
            CustomAttributeValue serial = CustomValueStoreTest.value(CustomAttributeKt.getCustomAttributeDao(CustomField2.Companion).findById(1), saw);
            CustomAttributeValueKt.set(serial, "SN-1");
            CustomAttributeValueDaoKt.insertCustomAttributeValue(serial);
            CustomAttributeValue manual = CustomValueStoreTest.value(CustomAttributeKt.getCustomAttributeDao(CustomField2.Companion).findById(2), saw);
            CustomAttributeValueDaoKt.insertCustomAttributeValue(manual);
            // A small file in the cache directory stands in for the picked document.
            // moveFileToRelativePath moves it and returns the path that is stored as the
            // attachment's url.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "manual.pdf");
            Files.write(file.toPath(), "%PDF-1.4".getBytes());
            Attachment pdf = new Attachment();
            pdf.setFileName("manual");
            pdf.setContentType("application/pdf");
            pdf.setUrl(FileTypesKt.moveFileToRelativePath(pdf, file.getPath(), false));
            // create returns the new row id, which is set back on the attachment so
            // createCavAttachment can link it to the manual value.
            pdf.setLocalId(AttachmentDaoKt.create(pdf));
            CavAttachmentKt.createCavAttachment(CustomAttributeValueAttachment.Companion, manual, pdf);
            NodeHelpersKt.logJournal(saw, ChangeKind.Create);
            return null;
        });
        // The second pass runs after the first has sent the local changes, so rows that come back
        // from the server meet the rows already stored on the device.
        sync();
        sync();

        // Exactly one server value per attribute means the item's values were uploaded once each.
        assertEquals(2, app.server.records(company, "custom_attribute_value").size());
        // The three local counts are joined into one string so that a failure shows all of them
        // together. Any duplicate from the fetch-back would raise one of the counts above 2, 1 or
        // 1.
        assertEquals("2 values, 1 file, 1 photo", OffMain.count("SELECT count(*) FROM CustomAttributeValue") + " values, "
                + OffMain.count("SELECT count(*) FROM Attachment WHERE relativeFilePath IS NOT NULL") + " file, " + OffMain.count("SELECT count(*) FROM Photo") + " photo");
        // the file's details from the cloud reach the linked attachment
        assertEquals(1, OffMain.count("SELECT count(*) FROM Attachment WHERE cloudID > 0 AND storage IS NOT NULL"));
    }
}
