/*
 * Robolectric tests of the cloud sync between the app's database and the server held by
 * AppTestRule. Each test seeds records with app.server.change, signs in, runs one or more sync
 * passes, and then checks either the local tables through raw SQL in query or the server's records
 * through app.server.record. Local edits are made through the model extension functions inside
 * onIo, on the app's I/O executor. Most of them are logged with logJournal so the next pass
 * uploads them. sync is the central helper: it returns the exact list of broadcasts one pass sent,
 * so a test can tell a clean pass from one that ended in a given error notice. Server changes must
 * be made before the pass meant to download them.
 */
package com.norretec.sortlypro.objectlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.AuthCredentials;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomValueStoreTest;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.ChangeKind;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt;
import com.norretec.sortlypro.objectlayer.journal.JournalSync;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.EntityCache;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.startup.removedfromcompany.RemovedFromCompanyActivity;
import com.norretec.sortlypro.startup.sessionexpired.SessionExpiredActivity;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;
import com.norretec.sortlypro.testing.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * A new rule for each test instance, so every test starts with its own database and server.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void signInFetchesProfileAndCompany() {
        app.server.signUp("ann@example.com", "secret1", "Acme");
        // A wrong password comes back as ok false plus the server's message, in the "ok:message"
        // form that login builds.
        assertEquals("false:Invalid Username or Password", login("ann@example.com", "wrong"));

        // On success the message is null, which the string concatenation in login prints as
        // "null".
        assertEquals("true:null", login("ann@example.com", "secret1"));
        assertEquals("Acme", AppHelpersKt.getCompanyStore().getCompanyName());
        // signUp made the account the owner of the company it created.
        assertEquals("owner", AppHelpersKt.getCompanyStore().getRoleType());
        assertEquals("ann@example.com", AppHelpersKt.getCompanyStore().getEmail());
        assertTrue(AppHelpersKt.getCompanyStore().getCompanyId() > 0);
    }

    @Test
    public void aMembersSyncAsksForTheAllowedItemsBeforeTheItems() {
        long companyId = app.server.signUp("ann@example.com", "secret1", "Acme");
        // A second account with the member role; the sync below runs as this member, not as the
        // owner.
        app.server.addMember(companyId, "bob@example.com", "secret2", "member");
        String drill = UUID.randomUUID().toString();
        app.server.change(companyId, "node", "create", drill, json("name", "Drill", "is_item", true, "quantity", 1));
        assertEquals("true:null", login("bob@example.com", "secret2"));
        // The first pass downloads the item, so the update below is the only change since the last
        // pass.
        sync();

        app.server.change(companyId, "node", "update", drill, json("name", "Cordless drill"));
        // The member's second pass must end without an error and bring the new name.
        assertEquals("[CloudSyncStartedNotification, CloudSyncFinishedNotification]", sync().toString());
        // A single name with no ';' means the update replaced the row rather than adding a second
        // one.
        assertEquals("Cordless drill", query("SELECT name FROM Node"));
    }

    @Test
    public void initialSyncDownloadsTheCompanysRecords() {
        long companyId = app.signIn("ann@example.com", "secret1");
        String folder = UUID.randomUUID().toString();
        String item = UUID.randomUUID().toString();
        String tag = UUID.randomUUID().toString();
        String attribute = UUID.randomUUID().toString();
        // Records are created so that each reference points to one made earlier: the tag and
        // attribute first, then the folder, the item naming both, and the alert naming the item.
        app.server.change(companyId, "tag", "create", tag, json("name", "Fragile"));
        app.server.change(companyId, "custom_attribute", "create", attribute, json("name", "Serial", "kind", "string", "entity_class", "Node"));
        app.server.change(companyId, "node", "create", folder, json("name", "Shelf", "is_item", false));
        JsonObject itemState = json("name", "Drill", "is_item", true, "quantity", 3, "price", 20.5, "parent_id", folder);
        JsonArray tags = new JsonArray();
        tags.add(tag);
        itemState.add("tag_ids", tags);
        app.server.change(companyId, "node", "create", item, itemState);
        app.server.change(companyId, "alert", "create", UUID.randomUUID().toString(), json("type", "Quantity",
                "threshold_method", "quantity_less_than", "threshold_value", 2, "triggerable_type", "Node", "triggerable_id", item));

        // Only started and finished, with no error broadcast, so the whole download passed.
        assertEquals("[CloudSyncStartedNotification, CloudSyncFinishedNotification]", sync().toString());

        // Rows come in local id order with leafItem 0 for the folder and 1 for the item;
        // "Shelf|0;Drill|1" therefore also shows the folder was stored before the item.
        assertEquals("Shelf|0;Drill|1", query("SELECT name || '|' || leafItem FROM Node ORDER BY id"));
        // The server's parent_id must be resolved into the local parentId for this self-join to
        // find the pair.
        assertEquals("Shelf/Drill", query("SELECT p.name || '/' || c.name FROM Node c JOIN Node p ON c.parentId = p.id"));
        // tag_ids on the item become rows of TagNodes linking the local node and tag ids.
        assertEquals("Drill:Fragile", query("SELECT n.name || ':' || t.name FROM TagNodes tn JOIN Tag t ON tn.tagId = t.id JOIN Node n ON tn.nodeId = n.id"));
        assertEquals("Serial", query("SELECT name FROM CustomAttribute"));
        // The alert's triggerable_id is resolved to the local id of the item.
        assertEquals("Drill", query("SELECT n.name FROM Alert a JOIN Node n ON a.nodeId = n.id"));
    }

    @Test
    public void itemChangesOnTheDeviceReachTheServerThroughTheJournal() {
        long companyId = app.signIn("ann@example.com", "secret1");
        String shelf = UUID.randomUUID().toString();
        String bin = UUID.randomUUID().toString();
        app.server.change(companyId, "node", "create", shelf, json("name", "Shelf", "is_item", false));
        app.server.change(companyId, "node", "create", bin, json("name", "Bin", "is_item", false));
        // Downloads the shelf and the bin so they can be looked up by object id below.
        sync();

        // Created as the item editor does.
        String drill = onIo(() -> {
            Node parent = NodeExtensionsKt.getNodeForObjectID(Node.Companion, shelf);
            // The new item is placed one sort position after its parent and under the parent's
            // local id, passed last.
            Node node = NodeExtensionsKt.createItem(Node.Companion, RuntimeEnvironment.getApplication(), parent.getSortOrder() + 1,
                    "Drill", null, null, 20.0, 3.0, null, null, null, parent.getLocalId());
            // Logged as a create in the journal, the entry the next pass uploads.
            NodeHelpersKt.logJournal(node, ChangeKind.Create);
            // The object id is also the key the server record is looked up by below.
            return node.getObjectId();
        });
        assertEquals("[CloudSyncStartedNotification, CloudSyncFinishedNotification]", sync().toString());
        JsonObject remote = app.server.record(companyId, "node", drill);
        assertEquals("Drill", remote.get("name").getAsString());
        assertEquals(3, remote.get("quantity").getAsInt());
        assertEquals(shelf, remote.get("parent_id").getAsString());

        // Edited, then moved.
        onIo(() -> {
            Node node = NodeExtensionsKt.getNodeForObjectID(Node.Companion, drill);
            // Called before the setters, so it sees the node as it was before this edit.
            JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, node);
            node.setName("Hammer drill");
            node.setQuantity(5L);
            NodeExtensionsKt.update(node);
            NodeHelpersKt.logJournal(node, ChangeKind.Update);
            // Moved after the update was logged; the server's parent_id then changes from the
            // shelf to the bin.
            NodeHelpersKt.moveToFolder(node, NodeExtensionsKt.getNodeForObjectID(Node.Companion, bin));
            return null;
        });
        sync();
        remote = app.server.record(companyId, "node", drill);
        assertEquals("Hammer drill", remote.get("name").getAsString());
        assertEquals(5, remote.get("quantity").getAsInt());
        assertEquals(bin, remote.get("parent_id").getAsString());

        onIo(() -> {
            // Deleted through delete alone, with no logJournal call here, yet the pass below still
            // sends the deletion.
            NodeExtensionsKt.delete(NodeExtensionsKt.getNodeForObjectID(Node.Companion, drill));
            return null;
        });
        sync();
        // The server keeps the record and sets is_deleted to true, rather than dropping it.
        assertTrue(app.server.record(companyId, "node", drill).get("is_deleted").getAsBoolean());
        // Every journal entry has been consumed by the passes, leaving the table empty.
        assertEquals("0", query("SELECT count(*) FROM JournalEntry"));
    }

    @Test
    public void aChangeMadeOnTheServerArrivesInTheNextSync() {
        long companyId = app.signIn("ann@example.com", "secret1");
        String drill = UUID.randomUUID().toString();
        String saw = UUID.randomUUID().toString();
        app.server.change(companyId, "node", "create", drill, json("name", "Drill", "is_item", true, "quantity", 1));
        app.server.change(companyId, "node", "create", saw, json("name", "Saw", "is_item", true, "quantity", 1));
        // The first pass brings both items, so the next pass only has to apply the three changes
        // below.
        sync();

        app.server.change(companyId, "node", "update", drill, json("name", "Cordless drill", "quantity", 7));
        // destroy carries no state, hence null; after the next pass the saw's row is gone locally.
        app.server.change(companyId, "node", "destroy", saw, null);
        app.server.change(companyId, "tag", "create", UUID.randomUUID().toString(), json("name", "Tools"));
        sync();

        // One row, "Cordless drill|7", shows both the rename and the new quantity of the drill and
        // that the saw was removed.
        assertEquals("Cordless drill|7", query("SELECT name || '|' || quantity FROM Node"));
        assertEquals("Tools", query("SELECT name FROM Tag"));
    }

    @Test
    public void aPhotoTakenOnTheDeviceUploadsThroughThePresignForm() throws Exception {
        long companyId = app.signIn("ann@example.com", "secret1");
        sync();
        // An 8 by 8 bitmap filled red, enough to produce a photo file for the item.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        String[] ids = onIo(() -> {
            ArrayList<PhotosCache> photos = new ArrayList<>();
            photos.add(new PhotosCache(null, null, image));
            Node node = NodeExtensionsKt.createItem(Node.Companion, RuntimeEnvironment.getApplication(), 0,
                    "Drill", null, null, null, 1.0, null, null, photos, null);
            NodeHelpersKt.logJournal(node, ChangeKind.Create);
            // The earlier pass brought no photos, so this SELECT returns a single id; with two
            // rows the ';'-joined result would make parseLong throw.
            Photo photo = PhotoExtensionsKt.getPhotoById(Photo.Companion, Long.parseLong(query("SELECT id FROM Photo")));
            return new String[] {node.getObjectId(), photo.getFile().getPath()};
        });
        // The bytes of the file as saved on the device, to compare with what the server serves
        // after upload.
        byte[] taken = Files.readAllBytes(new File(ids[1]).toPath());

        assertEquals("[CloudSyncStartedNotification, CloudSyncFinishedNotification]", sync().toString());

        JsonArray photoIds = app.server.record(companyId, "node", ids[0]).getAsJsonArray("photo_ids");
        // Exactly one photo id is linked to the item on the server.
        assertEquals(1, photoIds.size());
        JsonObject photo = app.server.record(companyId, "photo", photoIds.get(0).getAsString());
        // The server must serve back the very same bytes that were saved on the device.
        assertArrayEquals(taken, download(photo.get("image_url").getAsString()));
    }

    @Test
    public void aPhotoAddedOnTheServerDownloadsToTheDevice() throws Exception {
        long companyId = app.signIn("ann@example.com", "secret1");
        // Eight bytes put on the server as the file; the metadata size below is jpeg.length, which
        // is 8.
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9};
        app.server.putFile("cache/saw.jpg", "image/jpeg", jpeg);
        String photo = UUID.randomUUID().toString();
        // The id and storage name the same file that putFile stored above.
        JsonObject image = json("id", "saw.jpg", "storage", "cache");
        image.add("metadata", json("mime_type", "image/jpeg", "filename", "saw.jpg", "size", jpeg.length));
        JsonObject photoState = new JsonObject();
        photoState.add("image", image);
        // The photo is created before the node that lists it in photo_ids.
        app.server.change(companyId, "photo", "create", photo, photoState);
        JsonObject saw = json("name", "Saw", "is_item", true);
        JsonArray photoIds = new JsonArray();
        photoIds.add(photo);
        saw.add("photo_ids", photoIds);
        app.server.change(companyId, "node", "create", UUID.randomUUID().toString(), saw);

        sync();

        // Reads the stored file on the I/O executor, as the app does, by way of the single Photo
        // row.
        byte[] stored = onIo(() -> Files.readAllBytes(PhotoExtensionsKt.getPhotoById(Photo.Companion,
                Long.parseLong(query("SELECT id FROM Photo"))).getFile().toPath()));
        assertArrayEquals(jpeg, stored);
    }

    @Test
    public void afterAnUpgradeTheOldSyncSendsUnsyncedItemsThroughTheLegacyEndpoints() {
        long companyId = app.signIn("ann@example.com", "secret1");
        String saw = UUID.randomUUID().toString();
        app.server.change(companyId, "node", "create", saw, json("name", "Saw", "is_item", true, "quantity", 1));
        // Created with the fixed cloud id "serial"; findById(1) below relies on it being the first
        // custom attribute stored locally.
        app.server.change(companyId, "custom_attribute", "create", "serial", json("name", "Serial", "kind", "string", "entity_class", "Node"));
        FetchedBackTest.sync();
        // Left by a version before journals: an item only marked as not yet in the cloud, and an
        // edit only marked on the item.
        onIo(() -> {
            // Created with no journal entry and no parent, so only the old sync can tell that it
            // has not reached the server yet.
            NodeExtensionsKt.createItem(Node.Companion, RuntimeEnvironment.getApplication(), 0,
                    "Drill", null, null, 12.0, 2.0, null, null, null, null);
            Node node = NodeExtensionsKt.getNodeForObjectID(Node.Companion, saw);
            // Renamed and saved through update, with no journal entry either.
            node.setName("Band saw");
            CustomAttributeValue serial = CustomValueStoreTest.value(CustomAttributeKt.getCustomAttributeDao(CustomField2.Companion).findById(1), node);
            CustomAttributeValueKt.set(serial, "SN-1");
            // The dirty flag is the only sign that this value has not been sent yet.
            serial.setDirty(true);
            CustomAttributeValueDaoKt.insertCustomAttributeValue(serial);
            return NodeExtensionsKt.update(node);
        });
        // The first start of the new version finds an older (here: no) stored version.
        AppHelpersKt.getPreferencesStore().checkVersionMigration();

        assertEquals("[CloudSyncStartedNotification, CloudSyncFinishedNotification]", sync().toString());

        assertEquals("Band saw", app.server.record(companyId, "node", saw).get("name").getAsString());
        List<JsonObject> nodes = app.server.records(companyId, "node");
        // Two server nodes: the saw seeded above and the drill pushed from the device, read with
        // the drill second.
        assertEquals(2, nodes.size());
        JsonObject drill = nodes.get(1);
        assertEquals("Drill", drill.get("name").getAsString());
        // The pushed item's local cloudId must equal the id the server gave it, which ties the two
        // records together.
        assertEquals(drill.get("cloud_id").getAsString(), query("SELECT cloudId FROM Node WHERE name = 'Drill'"));
        // the value added to the edited item keeps its new cloud id, so it is not sent as new again
        assertEquals(app.server.records(companyId, "custom_attribute_value").get(0).get("cloud_id").getAsString(), query("SELECT cloudId FROM CustomAttributeValue"));
        assertEquals("0", query("SELECT count(*) FROM JournalEntry"));
        // After the pass the old-sync flag is cleared, so later passes use the journal.
        assertFalse(AppHelpersKt.getPreferencesStore().isNeedToUseOldSync());
    }

    @Test
    public void aRefusedSyncSendsTheNoticeForTheServersCode() {
        long companyId = app.signIn("ann@example.com", "secret1");
        JsonObject plan = app.server.getSubscription(companyId);
        // The copy leaves the original plan intact, so it can be restored before the next case.
        JsonObject expired = plan.deepCopy();
        expired.addProperty("status", "expired");
        app.server.setSubscription(companyId, expired);
        // A refused pass sends started, then error, then the notice for the server's code; each
        // case below checks that same shape.
        assertEquals("[CloudSyncStartedNotification, CloudSyncErrorNotification, SubscriptionExpiredNotification]", sync().toString());

        app.server.setSubscription(companyId, plan);
        app.server.removeMember(companyId, "ann@example.com");
        assertEquals("[CloudSyncStartedNotification, CloudSyncErrorNotification, RemovedFromCompanyNotification]", sync().toString());
        // Removal also starts its screen, which nextStartedActivity takes from Robolectric's
        // record.
        assertEquals(RemovedFromCompanyActivity.class.getName(), nextStartedActivity());

        // Re-added as owner before the suspension, so the next refusal is the forbidden one rather
        // than removal again.
        app.server.addMember(companyId, "ann@example.com", "secret1", "owner");
        app.server.setMemberSuspended(companyId, "ann@example.com", true);
        assertEquals("[CloudSyncStartedNotification, CloudSyncErrorNotification, ForbiddenNotification]", sync().toString());

        // Revoking the tokens ends the session itself, so this case runs last.
        app.server.revokeTokens("ann@example.com");
        assertEquals("[CloudSyncStartedNotification, CloudSyncErrorNotification, UserSoftLogoutNotification]", sync().toString());
        assertEquals(SessionExpiredActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void eachSyncIsLoggedAsASessionWithItsSteps() {
        app.signIn("ann@example.com", "secret1");
        onIo(() -> {
            Node node = NodeExtensionsKt.createItem(Node.Companion, RuntimeEnvironment.getApplication(), 0,
                    "Drill", null, null, null, 1.0, null, null, null, null);
            NodeHelpersKt.logJournal(node, ChangeKind.Create);
            return null;
        });
        sync();

        // One pass makes exactly one session row.
        assertEquals("1", query("SELECT count(*) FROM SyncSession"));
        // The steps come back in id order, an upload and then three downloads, each ending in a
        // success value of 1.
        assertEquals("Upload Changes 1;Get Tag 1;Get Item 1;Get Alert 1",
                query("SELECT action || ' ' || objectInstance || ' ' || isSuccessful FROM SyncLogEntry WHERE sessionId = (SELECT id FROM SyncSession) ORDER BY id"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Starts a sync as the app does and waits for the pass to end (the downloader's finish, or an
     * error); returns the broadcasts sent from the start on.
     */
    private List<String> sync() {
        // Filled by the receiver and returned; it only holds broadcasts from this pass's start on.
        List<String> seen = new ArrayList<>();
        // The receiver is given all seven actions that a pass can end with or send.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Nothing is kept until a started broadcast arrives, so a late finish left from an
                // earlier pass is not counted in this one.
                if (!seen.isEmpty() || intent.getAction().equals("CloudSyncStartedNotification")) {
                    seen.add(intent.getAction());
                }
            }
        }, filter("CloudSyncStartedNotification", "CloudSyncFinishedNotification", "CloudSyncErrorNotification",
                "UserSoftLogoutNotification", "SubscriptionExpiredNotification", "RemovedFromCompanyNotification", "ForbiddenNotification"));
        // Starts the pass the way the app schedules it.
        AppHelpersKt.scheduleSyncStart();
        // Waits up to 30000 ms until the pass has finished or failed and the object layer is no
        // longer offline.
        AppTestRule.idleUntil(() -> (seen.contains("CloudSyncFinishedNotification") || seen.contains("CloudSyncErrorNotification"))
                && !AppHelpersKt.getObjectLayer().getOffline(), 30000);
        // The wait stops at the error broadcast, and the notice for the server's code comes after
        // it; the extra 100 ms lets that notice reach the list.
        AppTestRule.settle(100);
        return seen;
    }

    /** Fetches a file as the app's downloads do: bearer token, HTTPS. */
    private static byte[] download(String url) throws Exception {
        // The cast means only https URLs work; an http URL would fail with a ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        AuthCredentials token = AppHelpersKt.getUserSession().getCredentials();
        // The header is the token type and the access token, joined by one space.
        connection.setRequestProperty("Authorization", token.getTokenType() + " " + token.getAccessToken());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in chunks of up to 4096 bytes until read stops returning a
            // positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Signs in through the app's user store; returns "ok:message". */
    private static String login(String email, String password) {
        // The callback may run on another thread, and the atomic reference makes its result
        // visible to the polling test thread.
        AtomicReference<String> result = new AtomicReference<>();
        AppHelpersKt.getCompanyStore().login(email, password, (ok, message) -> {
            // For example, a successful sign-in gives "true:null".
            result.set(ok + ":" + message);
            return Unit.INSTANCE;
        });
        // Polls for up to 10000 ms until the callback has set a result.
        AppTestRule.idleUntil(() -> result.get() != null, 10000);
        return result.get();
    }

    /** Runs work on the app's I/O executor, as the screens do, and waits for its result. */
    private static <T> T onIo(Callable<T> work) {
        // Typed Object because it holds the result, the "done" marker, or a thrown exception.
        AtomicReference<Object> result = new AtomicReference<>();
        AppHelpersKt.getIoExecutor().execute(() -> {
            try {
                T value = work.call();
                // A null result is stored as "done", so a null in the reference always means the
                // work has not finished yet.
                result.set(value != null ? value : "done");
            } catch (Exception e) {
                // The exception is kept here and rethrown on the test thread, because an exception
                // thrown on the executor would not fail the test.
                result.set(e);
            }
        });
        AppTestRule.idleUntil(() -> result.get() != null, 10000);
        if (result.get() instanceof Exception) {
            throw new AssertionError(result.get());
        }
        // The "done" marker turns back into null; any other value is cast to the caller's type
        // without a check.
        return result.get() == "done" ? null : (T) result.get();
    }

    private static String nextStartedActivity() {
        // Takes the oldest start that Robolectric recorded and not yet handed out; null when there
        // is none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next.getComponent().getClassName() : null;
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Joins the first column of every row with ';', so rows "Shelf|0" and "Drill|1" give
     * "Shelf|0;Drill|1"; no rows give an empty string.
     */
    private static String query(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = NorretecProDB.getInstance().getOpenHelper().getReadableDatabase().query(sql)) {
            while (cursor.moveToNext()) {
                out.append(out.length() > 0 ? ";" : "").append(cursor.getString(0));
            }
        }
        return out.toString();
    }

    /**
     * Takes key, value pairs in turn, so json("name", "Drill", "quantity", 1) gives
     * {"name":"Drill","quantity":1}; an odd count throws on the missing value.
     */
    private static JsonObject json(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number) {
                out.addProperty((String) pairs[i], (Number) value);
            } else if (value instanceof Boolean) {
                out.addProperty((String) pairs[i], (Boolean) value);
            } else {
                // Any value that is neither a Number nor a Boolean is cast to String, so another
                // type throws; null passes the cast.
                out.addProperty((String) pairs[i], (String) value);
            }
        }
        return out;
    }
}
