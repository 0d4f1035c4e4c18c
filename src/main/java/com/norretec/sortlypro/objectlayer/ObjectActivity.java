/*
 * Tracks one sync activity: which records are selected, the status object, an offline flag and
 * flags for the activity's state. It owns a CloudDownloader for online work and a SyncManager for
 * offline work, and it creates both in its constructor. isLoaded and getActiveProgress choose
 * between the two by the offline flag. The last-sync and per-type sync times are not kept in
 * fields. They are read from and written to app preferences as milliseconds and handed to callers
 * as seconds, so every instance sees the same stored values.
 */
package com.norretec.sortlypro.objectlayer;

import com.norretec.sortlypro.image.DateExtensionsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.NetworkManager;
import com.norretec.sortlypro.objectlayer.journal.CloudDownloader;
import com.norretec.sortlypro.objectlayer.journal.SyncManager;
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry;
import com.norretec.sortlypro.objectlayer.model.SyncSession;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;

import java.util.Date;
import java.util.HashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ObjectActivity {
    private final NetworkManager nwManager;
    private HashSet<RecordKey> selectedItems;
    private final ObjectManager obManager;
    private Long objectId;
    private StatusObject statusObject;
    private boolean offline;
    private SyncSession page;
    private SyncLogEntry detailObject;
    private boolean ready;
    private ActivityProgress progress;
    /**
     * Runs online downloads. getActiveProgress and isLoaded consult it only when offline is false.
     */
    private CloudDownloader syncer;
    /**
     * Runs offline syncing. Its progress is used in place of the progress field only while
     * isSyncing is true.
     */
    private SyncManager loader;
    private double lastSync;
    private double lastUpload;
    private double lastDownload;
    private double timeLimit;
    private double durationLimit;
    private boolean pending;
    private boolean synced;
    private boolean hidden;
    private boolean deleted;
    private boolean modified;
    private boolean cancelled;

    // Offline activities always count as loaded; online ones only while the downloader runs.
    public final boolean isLoaded() {
        if(offline) {
            return true;
        } else {
            return syncer != null && syncer.isRunning();
        }
    }

    public final ActivityProgress getActiveProgress() {
        if(offline) {
            // Offline: while the loader is syncing, its progress is returned; otherwise the stored
            // progress field is returned, which can be null. Online: the downloader's progress is
            // returned while it runs, and null otherwise, so the progress field is ignored when
            // online.
            return loader != null && loader.isSyncing() ? loader != null ? loader.getProgress() : null : progress;
        } else {
            return syncer != null && syncer.isRunning() ? syncer != null ? syncer.getProgress() : null : null;
        }
    }

    public final String getLastSyncLabel() {
        double last_sync = getLastSync();
        // getLastSync gives seconds, so a stored value of 0 or below gives "Never". Any positive
        // value is turned into wording relative to the current time.
        return last_sync > 0 ? DateExtensionsKt.distanceOfTimeInWords(new Date(), last_sync) : "Never";
    }

    public final Integer getStatusCode() {
        // Returns null when no status object has been set, and otherwise returns its company id.
        return statusObject != null ? statusObject.getCompanyId() : null;
    }

    public final double getMinTime() {
        Math.min(timeLimit, getCreatedTime());
        // The result is the smaller of durationLimit and the stored updated time in seconds.
        // durationLimit starts at 0.0 until setDurationLimit is called, so with a stored value of
        // 1500 ms the result is min(0.0, 1.5) = 0.0.
        return Math.min(durationLimit, getUpdatedTime());
    }

    public final SyncSession getPageIfOffline() {
        // Returns the page only in offline mode. getPage returns it in either mode.
        return !offline ? null : page;
    }

    public final CloudDownloader getSyncer() {
        return syncer;
    }

    public final SyncManager getLoader() {
        return loader;
    }

    public final boolean getOffline() {
        return offline;
    }

    public final void setOffline(boolean offline) {
        this.offline = offline;
    }

    public final SyncSession getPage() {
        return page;
    }

    public final void setPage(SyncSession page) {
        this.page = page;
    }

    public final SyncLogEntry getDetailObject() {
        return detailObject;
    }

    /**
     * Returns the same field as getDetailObject.
     */
    public final SyncLogEntry getCurrentDetailObject() {
        return detailObject;
    }

    public final void setDetailObject(SyncLogEntry detailObject) {
        this.detailObject = detailObject;
    }

    public final Long getObjectId() {
        return objectId;
    }

    public final void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public final HashSet<RecordKey> getSelectedItems() {
        return selectedItems;
    }

    public final void setSelectedItems(HashSet<RecordKey> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final StatusObject getStatusObject() {
        return statusObject;
    }

    public final void setStatusObject(StatusObject statusObject) {
        this.statusObject = statusObject;
    }

    public final ActivityProgress getProgress() {
        return progress;
    }

    public final void setProgress(ActivityProgress progress) {
        this.progress = progress;
    }

    public final void setTimeLimit(double timeLimit) {
        this.timeLimit = timeLimit;
    }

    public final void setDurationLimit(double durationLimit) {
        this.durationLimit = durationLimit;
    }

    public final double getLastSync() {
        // Dividing the stored milliseconds by 1000 gives seconds: a stored 90000 gives 90.0.
        return (double) AppHelpersKt.getAppPreferences().getLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastSyncTimeKey()) / (double) 1000;
    }

    public final void setLastSync(double lastSync) {
        this.lastSync = lastSync;
    }

    public final void setLastUpload(double lastUpload) {
        this.lastUpload = lastUpload;
    }

    public final void setLastDownload(double lastDownload) {
        this.lastDownload = lastDownload;
    }

    public final double getCreatedTime() {
        // Uses the same preference key as getUpdatedTime, so the created time and the updated time
        // always read back the same value.
        return (double) AppHelpersKt.getAppPreferences().getLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastNodeAttributesSyncKey()) / (double) 1000;
    }

    /**
     * Times are given in seconds and kept in milliseconds, so storeCreatedTime(1.5) stores 1500 and
     * getCreatedTime() returns 1.5 again. The same round trip applies to every store and get pair
     * here except storeLastSyncTime, which is given milliseconds.
     */
    public final void storeCreatedTime(double time) {
        AppHelpersKt.getAppPreferences().putLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastNodeAttributesSyncKey(), (long) (time * 1000));
    }

    public final double getUpdatedTime() {
        return (double) AppHelpersKt.getAppPreferences().getLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastNodeAttributesSyncKey()) / (double) 1000;
    }

    public final void storeUpdatedTime(double time) {
        AppHelpersKt.getAppPreferences().putLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastNodeAttributesSyncKey(), (long) (time * 1000));
    }

    public final double getUploadTime() {
        return (double) AppHelpersKt.getAppPreferences().getLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastPhotoSyncKey()) / (double) 1000;
    }

    public final void storeUploadTime(double time) {
        // The cast truncates toward zero after scaling, so storeUploadTime(1.0005) stores 1000 and
        // reads back as 1.0.
        AppHelpersKt.getAppPreferences().putLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastPhotoSyncKey(), (long) (time * 1000));
    }

    public final double getDeleteTime() {
        return (double) AppHelpersKt.getAppPreferences().getLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastAlertSyncKey()) / (double) 1000;
    }

    public final void storeDeleteTime(double time) {
        AppHelpersKt.getAppPreferences().putLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastAlertSyncKey(), (long) (time * 1000));
    }

    public final double getDownloadTime() {
        return (double) AppHelpersKt.getAppPreferences().getLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastNodeSyncKey()) / (double) 1000;
    }

    public final void storeDownloadTime(double time) {
        AppHelpersKt.getAppPreferences().putLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastNodeSyncKey(), (long) (time * 1000));
    }

    public final void storeSyncTime(double time) {
        // Writes the tag key, and getMinTimeOfTags reads that key back.
        AppHelpersKt.getAppPreferences().putLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastTagSyncKey(), (long) (time * 1000));
    }

    /**
     * The custom attributes' last update time, the lower bound of the next custom attribute fetch.
     */
    public final double getMinTimeOfCustomAttributes() {
        return getUpdatedTime();
    }

    /**
     * The tags' last update time, the lower bound of the next tag fetch.
     */
    public final double getMinTimeOfTags() {
        return (double) AppHelpersKt.getAppPreferences().getLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastTagSyncKey()) / (double) 1000;
    }

    public final void storeLastNodeSyncTime(double time) {
        // The storeLast...SyncTime methods delegate to the key-specific stores: node goes to the
        // download key, tag to the sync key, photo to the upload key and alert to the delete key.
        storeDownloadTime(time);
    }

    public final void storeLastTagSyncTime(double time) {
        storeSyncTime(time);
    }

    public final void storeLastPhotoSyncTime(double time) {
        storeUploadTime(time);
    }

    public final void storeLastAlertSyncTime(double time) {
        storeDeleteTime(time);
    }

    public final void storeLastSyncTime(double time) {
        // No scaling happens here, so storeLastSyncTime(1500) stores 1500, and getLastSync then
        // returns 1.5.
        AppHelpersKt.getAppPreferences().putLong(com.norretec.sortlypro.utils.PreferenceUtil.Companion.getLastSyncTimeKey(), (long) time);
    }

    public final boolean isPending() {
        return pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final boolean getSynced() {
        return synced;
    }

    public final void setSynced(boolean synced) {
        this.synced = synced;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean getDeleted() {
        return deleted;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final boolean getModified() {
        return modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    public final boolean getCancelled() {
        return cancelled;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final NetworkManager getNwManager() {
        return nwManager;
    }

    public ObjectActivity(ObjectManager obManager, NetworkManager nwManager, Function1<? super ObjectActivity, Unit> completionBlock) {
        super();

        // Both managers are assigned before this object is passed to the downloader and the sync
        // manager, so they are already set if those classes read them while being built.
        this.nwManager = nwManager;
        this.obManager = obManager;
        syncer = new CloudDownloader(this);
        loader = new SyncManager(this);
    }
}
