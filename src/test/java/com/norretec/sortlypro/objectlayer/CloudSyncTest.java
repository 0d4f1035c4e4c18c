package com.norretec.sortlypro.objectlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.model.EntityCache;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.SyncSessionKt;
import com.norretec.sortlypro.objectlayer.journal.SyncStatus;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Session;
import com.norretec.sortlypro.objectlayer.model.SessionKt;
import com.norretec.sortlypro.objectlayer.model.SyncSession;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    @Rule public AppTestRule app = new AppTestRule();

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Starts a sync as the app schedules it and waits until the pass and its downloads are done. */
    static void sync() {
        AtomicInteger finished = new AtomicInteger();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.incrementAndGet();
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter("CloudSyncFinishedNotification"));
        AppHelpersKt.scheduleSyncStart();
        // The downloader reports finished once as the pass starts, and again after its downloads.
        AppTestRule.idleUntil(() -> finished.get() >= 2 && !AppHelpersKt.getApp().getObjectLayer().getOffline(), 60000);
        broadcasts.unregisterReceiver(receiver);
    }

    @Test
    public void aSyncFetchesTheCloudsRecordsAndPushesLocalChanges() {
        long company = app.signIn("sam@example.com", "secret123");
        app.server.change(company, "custom_attribute", "create", "ca-1", json("{\"name\":\"Serial\",\"kind\":\"string\",\"entity_class\":\"Node\",\"position\":1}"));
        app.server.change(company, "tag", "create", "tag-1", json("{\"name\":\"Garage\"}"));
        app.server.change(company, "node", "create", "node-1", json("{\"name\":\"Shelf\",\"is_item\":false}"));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        app.server.putFile("store/p1.jpg", "image/jpeg", jpeg.toByteArray());
        app.server.change(company, "photo", "create", "photo-1", json("{\"image\":{\"id\":\"p1.jpg\",\"storage\":\"store\",\"metadata\":{\"mime_type\":\"image/jpeg\",\"filename\":\"p1.jpg\"}}}"));
        app.server.change(company, "node", "create", "node-2", json("{\"name\":\"Drill\",\"is_item\":true,\"quantity\":3,\"price\":20,\"parent_id\":\"node-1\",\"tag_ids\":[\"tag-1\"],\"photo_ids\":[\"photo-1\"]}"));
        app.server.change(company, "custom_attribute_value", "create", "cav-1", json("{\"node_id\":\"node-2\",\"custom_attribute_id\":\"ca-1\",\"value\":\"SN-1\"}"));
        Node saw = OffMain.call(() -> {
            Node node = NodeExtensionsKt.createItem(Node.companion, RuntimeEnvironment.getApplication(), 0, "Saw", null, null, 5.0, 2.0, null, null,
                    new ArrayList<>(Arrays.asList(new PhotosCache(null, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))), null);
            NodeHelpersKt.logJournal(node, ChangeKind.Create);
            return node;
        });

        sync();

        // The cloud has the local item and its photo; the local journal is emptied.
        JsonObject pushed = app.server.record(company, "node", saw.getObjectId());
        assertNotNull(pushed);
        assertEquals("Saw", pushed.get("name").getAsString());
        assertEquals(1, pushed.getAsJsonArray("photo_ids").size());
        assertEquals(0, OffMain.count("SELECT count(*) FROM Journal"));
        // The cloud's records are here.
        OffMain.call(() -> {
            Node drill = NodeExtensionsKt.getNodeForObjectID(Node.companion, "node-2");
            assertEquals("Drill", drill.getName());
            assertEquals(Long.valueOf(3), drill.getQuantity());
            assertEquals("Shelf", NodeHelpersKt.getParent(drill).getName());
            assertEquals(Arrays.asList("Garage"), NodeHelpersKt.getSortedTagsArray(drill));
            assertEquals(1, OffMain.count("SELECT count(*) FROM CustomAttributeValue WHERE attributeStringValue = 'SN-1' AND nodeId = ?", drill.getLocalId()));
            assertEquals(2 * 5.0 + 3 * 20.0, NodeExtensionsKt.totalValueOfAllItems(Node.companion), 0.001);
            return null;
        });
        // The cloud's photo is downloaded after the pass.
        OffMain.call(() -> {
            List<Photo> photos = NodeHelpersKt.getSortedPhotosArray(NodeExtensionsKt.getNodeForObjectID(Node.companion, "node-2"));
            assertEquals(jpeg.size(), photos.get(0).getFile().length());
            return null;
        });
        // The pass is logged as the sync log screen reads it, and the first full sync is marked complete.
        AtomicReference<List<Session>> sessions = new AtomicReference<>();
        SyncSessionKt.fetchSyncSessions(SyncSession.Companion).observeForever(sessions::set);
        AppTestRule.idleUntil(() -> sessions.get() != null && !sessions.get().isEmpty(), 10000);
        Session session = sessions.get().get(0);
        assertNotNull(SessionKt.currentSession(session));
        assertTrue(session.getEvents().size() >= 4);
        assertEquals(SyncStatus.success, SessionKt.latestStatus(session));
        assertTrue(AppHelpersKt.isInitialSyncComplete());
    }

    @Test
    public void aLaterSyncSendsLocalEditsAndReceivesTheCloudsChanges() {
        long company = app.signIn("sam@example.com", "secret123");
        app.server.change(company, "node", "create", "node-1", json("{\"name\":\"Drill\",\"is_item\":true,\"quantity\":3}"));
        app.server.change(company, "node", "create", "node-2", json("{\"name\":\"Saw\",\"is_item\":true,\"quantity\":1}"));
        sync();

        app.server.change(company, "node", "update", "node-1", json("{\"name\":\"Cordless drill\"}"));
        OffMain.call(() -> {
            Node saw = NodeExtensionsKt.getNodeForObjectID(Node.companion, "node-2");
            JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, saw);
            saw.setQuantity(4L);
            NodeHelpersKt.updateQuantityDeltaIfNeeded(saw, 3);
            saw.saveToPersistentStoreAndLogJournal(ChangeKind.Update, null, null, null, null);
            return null;
        });
        sync();

        assertEquals(4, app.server.record(company, "node", "node-2").get("quantity").getAsInt());
        OffMain.call(() -> {
            assertEquals("Cordless drill", NodeExtensionsKt.getNodeForObjectID(Node.companion, "node-1").getName());
            assertEquals(Long.valueOf(4), NodeExtensionsKt.getNodeForObjectID(Node.companion, "node-2").getQuantity());
            return null;
        });
    }
}
