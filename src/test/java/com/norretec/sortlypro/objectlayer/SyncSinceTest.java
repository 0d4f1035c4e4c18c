package com.norretec.sortlypro.objectlayer;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonParser;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeStoreTest;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SyncSinceTest {
    @Rule public AppTestRule app = new AppTestRule();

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
    public void anItemAddedOnTheDeviceDoesNotHideEarlierChangesInTheCloud() {
        long company = app.signIn("sam@example.com", "secret123");
        app.server.change(company, "node", "create", "node-1", JsonParser.parseString("{\"name\":\"Drill\",\"is_item\":true,\"quantity\":3}").getAsJsonObject());
        sync();

        app.server.change(company, "node", "update", "node-1", JsonParser.parseString("{\"name\":\"Cordless drill\"}").getAsJsonObject());
        // Added on the device after the cloud's change, before the next sync.
        OffMain.run(() -> NodeHelpersKt.logJournal(NodeStoreTest.item("Saw", 1, 1, null), ChangeKind.Create));
        sync();

        assertEquals(2, app.server.records(company, "node").size());
        assertEquals(1, OffMain.count("SELECT count(*) FROM Node WHERE name = 'Cordless drill'"));
    }
}
