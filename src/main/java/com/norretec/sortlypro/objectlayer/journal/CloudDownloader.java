/*
 * Drives a photo download run. start() builds a progress record and, unless a run is already
 * going, calls startDownloads. startDownloads loads a batch of photos, starts a DownloadTask on
 * the thread pool for each usable one, and registers it in activeTasks. Each task reports to
 * handleDownloadResult through a weak reference; the callback removes the task, saves the file and
 * posts notifications. The callback that finds activeTasks empty moves the progress window forward
 * and schedules startDownloads again on the IO executor. running and progress are cleared when a
 * batch starts nothing or when cancelDownloads runs.
 */
package com.norretec.sortlypro.objectlayer.journal;

import android.os.AsyncTask;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.AuthCredentials;
import com.norretec.sortlypro.network.DownloadResponse;
import com.norretec.sortlypro.network.DownloadTask;
import com.norretec.sortlypro.objectlayer.ActivityProgress;
import com.norretec.sortlypro.objectlayer.CloudManagerKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Photo;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Downloads pending photos in batches of up to five. The next batch starts only after every task
 * in the current batch has reported back, and a batch with no startable item ends the run.
 */
public final class CloudDownloader {

    /**
     * Set by start and cleared when a batch starts nothing or on cancel; start checks it so a
     * second call does not enter startDownloads again while a run is active.
     */
    private boolean running;
    /**
     * Null between runs, so getProgress and the progress helpers must cope with null.
     */
    private ActivityProgress progress;
    private final ObjectActivity cloudManager;
    /**
     * Tasks of the current batch that have not reported back; startDownloads, pendingCount and
     * handleDownloadResult lock on this list before touching it.
     */
    private ArrayList<DownloadTask> activeTasks;

    public CloudDownloader(ObjectActivity cloudManager) {
        this.cloudManager = cloudManager;
        this.activeTasks = new ArrayList<>();
    }

    /**
     * Sets the object range to count items beginning at the current start index, for example start
     * 5 and count 3 give 5..7, then posts a status change even when progress is null.
     */
    private final void updateProgress(int count) {
        int start = 0;
        ActivityProgress activityProgress = this.progress;
        if (activityProgress != null) {
            start = activityProgress.getStartIndex();
        }
        ActivityProgress activityProgress2 = this.progress;
        if (activityProgress2 != null) {
            activityProgress2.setObjectRange(new IntRange(start, (start + count) - 1));
        }
        CloudManagerKt.sendSyncNotification(this.cloudManager, "CloudSyncStatusChangedNotification", null);
    }

    /**
     * A size of zero is the signal handleDownloadResult uses to decide that the whole batch has
     * reported back.
     */
    private final int pendingCount() {
        synchronized (this.activeTasks) {
            return this.activeTasks.size();
        }
    }

    /**
     * Starts one batch, or ends the run if the batch has nothing startable; it is re-entered from
     * the IO executor after each batch completes.
     */
    private final void startDownloads() {
        try {
            final ArrayList<SyncItem> loadPendingItems = loadPendingItems();
            if (loadPendingItems.size() > 0) {
                // Shared with every callback of this batch: incremented per started task and
                // decremented by completions.
                final Ref.IntRef counter = new Ref.IntRef();
                counter.element = 0;
                // Callbacks reach the downloader only through this reference, so a running task
                // does not keep it reachable; if it has been cleared, the callback skips all
                // bookkeeping that needs the downloader.
                final WeakReference<CloudDownloader> weakReference = new WeakReference<>(this);
                boolean started = false;
                for (SyncItem syncItem : loadPendingItems) {
                    final SyncItem syncItem2 = syncItem;
                    String downloadUrl = syncItem2.syncKey();
                    JSONObject cloudJson = syncItem2.toJson();
                    AuthCredentials credentials = this.cloudManager.getNwManager().getCredentials();
                    Long cloudIdValue;
                    // A null JSON or a missing cloudID becomes 0, which then fails the cloudId > 0
                    // test below, so such an item is skipped.
                    if (cloudJson == null || (cloudIdValue = AppHelpersKt.optLongOrNull(cloudJson, "cloudID")) == null) {
                        cloudIdValue = 0L;
                    }
                    long cloudId = cloudIdValue;
                    String downloadKey = syncItem2.type();
                    final String targetFileName = syncItem2.title();
                    // An item missing its key, credentials, JSON, a positive cloud ID, a type or a
                    // title is skipped without notice and is not counted.
                    if (!(downloadUrl == null || credentials == null || cloudJson == null || cloudId <= 0 || StringsKt.isBlank(downloadKey) || StringsKt.isBlank(targetFileName))) {
                        counter.element++;
                        started = true;
                        DownloadTask downloadTask = new DownloadTask(new URL(downloadUrl), credentials, cloudId, downloadKey,
                                (Function2<Long, DownloadResponse, Unit>) (finishedCloudId, downloadResponse) -> {
                                    handleDownloadResult(weakReference, counter, loadPendingItems, targetFileName,
                                            finishedCloudId, downloadResponse);
                                    return Unit.INSTANCE;
                                });
                        // Added before execute so the task is listed before its callback can
                        // remove it; the other order could leave a stale entry and pendingCount
                        // would never reach zero.
                        synchronized (this.activeTasks) {
                            this.activeTasks.add(downloadTask);
                        }
                        // The thread pool lets the tasks of one batch run concurrently.
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                }
                // With at least one task started, the run continues in the callbacks; only a batch
                // that starts nothing falls through to the finishing code below.
                if (started) {
                    updateProgress(counter.element);
                    return;
                }
            }
            // No pending or startable items: clear all run state and report the downloads as finished.
            this.running = false;
            this.progress = (ActivityProgress) null;
            this.activeTasks.clear();
            CloudManagerKt.sendSyncFinished(this.cloudManager);
        } catch (MalformedURLException e) {
            // A malformed key rethrows the checked exception unchanged; tasks already started in
            // this batch keep running.
            throw sneakyThrow(e);
        }
    }

    /**
     * Runs once per finished task with the cloud ID the task reports; batch bookkeeping goes
     * through the weak reference.
     */
    private final void handleDownloadResult(WeakReference<CloudDownloader> weakReference, Ref.IntRef counter,
            ArrayList<SyncItem> pendingItems, String targetFileName, final long cloudId,
            DownloadResponse downloadResponse) {
        final CloudDownloader downloader = weakReference.get();
        if (downloader != null) {
            ArrayList<DownloadTask> tasks = downloader.activeTasks;
            if (tasks != null) {
                synchronized (tasks) {
                    // Removes every listed task whose request ID equals this cloud ID, so tasks
                    // sharing an ID leave together.
                    CollectionsKt.removeAll(tasks, (Function1<DownloadTask, Boolean>) task -> task.getRequestId() == cloudId);
                }
            }
        }
        if (downloadResponse.isSuccess()) {
            if (downloader != null) {
                ObjectActivity manager = downloader.cloudManager;
                if (manager != null) {
                    manager.setLastDownload(new Date().getTime());
                }
            }
            counter.element--;
            // The returned path may be null; the lambda below checks it before using it.
            final String savedPath = AppHelpersKt.downloadFileTo(downloadResponse.getFilePath(), targetFileName, false);
            List<SyncItem> matchingItems = new ArrayList<>();
            // Finds the pending items with the same cloudID; only the first match is handed the
            // saved path, and that call runs on the IO executor.
            for (SyncItem item : pendingItems) {
                JSONObject itemCloudJson = item.toJson();
                Long itemCloudId = itemCloudJson != null ? AppHelpersKt.optLongOrNull(itemCloudJson, "cloudID") : null;
                if (itemCloudId != null && itemCloudId == cloudId) {
                    matchingItems.add(item);
                }
            }
            if (!matchingItems.isEmpty()) {
                final SyncItem matchingItem = matchingItems.get(0);
                AppHelpersKt.getIoExecutor().execute(() -> {
                    if (savedPath != null) {
                        matchingItem.matchesKey(savedPath);
                    }
                });
            }
            if (downloader != null) {
                ObjectActivity manager = downloader.cloudManager;
                if (manager != null) {
                    CloudManagerKt.sendSyncNotification(manager, "CloudSyncStatusChangedNotification", null);
                }
            }
            // Only the callback that sees the list empty goes on; the others return here, so the
            // next batch is scheduled at most once per empty list.
            if (downloader == null || downloader.pendingCount() != 0) {
                return;
            }
            // Moves the start index past the finished range before the next batch sets a new range
            // from it.
            downloader.incrementProgress();
            AppHelpersKt.getIoExecutor().execute(() -> downloader.startDownloads());
        } else {
            // A failure without an error object stops here; its task has already been removed from
            // the list above.
            if (downloadResponse.getError() == null) {
                return;
            }
            Error error = downloadResponse.getError();
            Throwable cause = error != null ? error.getCause() : null;
            AppHelpersKt.logDebugMessage("AWS-ERROR -> " + cause);
            Integer companyId = null;
            if (downloader != null && downloader.cloudManager != null) {
                companyId = downloader.cloudManager.getStatusCode();
            }
            // Fills the photo download endpoint template with the company and photo IDs so it can
            // be matched against the error text.
            String photoPath = ApiEndpoint.DownloadEndpoint.DownloadPhoto.getRawValue()
                    .replace(":company_id", String.valueOf(companyId))
                    .replace(":photo_id", String.valueOf(cloudId));
            // The error names this photo's own download path: drop the local records with this cloud ID.
            if (String.valueOf(cause).contains(photoPath)) {
                AppHelpersKt.getIoExecutor().execute(() -> PhotoExtensionsKt.deletePhotosByCloudIds(Photo.Companion,
                        new ArrayList<>(Collections.singletonList(Long.valueOf(cloudId)))));
            }
            // Only a missing file or an unknown host lets the batch carry on; any other cause
            // posts an error notification and returns without scheduling another batch.
            if (!(cause instanceof FileNotFoundException || cause instanceof UnknownHostException)) {
                if (downloader != null) {
                    ObjectActivity manager = downloader.cloudManager;
                    if (manager != null) {
                        CloudManagerKt.sendSyncNotification(manager, "CloudSyncErrorNotification", null);
                    }
                }
                return;
            }
            counter.element--;
            if (downloader != null) {
                ObjectActivity manager = downloader.cloudManager;
                if (manager != null) {
                    CloudManagerKt.sendSyncNotification(manager, "CloudSyncStatusChangedNotification", null);
                }
            }
            if (downloader == null || downloader.pendingCount() != 0) {
                return;
            }
            incrementProgress();
            AppHelpersKt.getIoExecutor().execute(() -> startDownloads());
        }
    }

    /**
     * start calls this before checking running, so a repeated start replaces the progress record;
     * the total is the count of photos still to download and the range starts at 0..0.
     */
    private final void initProgress() {
        this.progress = new ActivityProgress(ActivityProgress.ObjectType.photo, ActivityProgress.ActivityOperation.downloading, 0, CloudManagerKt.countOfPhotosToBeDownloaded(this.cloudManager), new IntRange(0, 0));
    }

    /**
     * Sets the start index to one past the current range end; for example a range of 0..4 gives 5,
     * and a missing range gives 1.
     */
    private final void incrementProgress() {
        int end;
        ActivityProgress activityProgress = this.progress;
        ClosedRange<Integer> range;
        Integer rangeEnd;
        if (!(activityProgress == null || (range = activityProgress.getObjectRange()) == null || (rangeEnd = range.getEndInclusive()) == null)) {
            end = rangeEnd.intValue();
        } else {
            end = 0;
        }
        ActivityProgress activityProgress2 = this.progress;
        if (activityProgress2 != null) {
            activityProgress2.setStartIndex(end + 1);
        }
    }

    /**
     * Photos from the DAO are added to the list directly, so each one serves as a SyncItem; the
     * DAO query is capped at five.
     */
    private final ArrayList<com.norretec.sortlypro.objectlayer.journal.SyncItem> loadPendingItems() {
        ArrayList<SyncItem> arrayList = new ArrayList<>();
        Collection<Photo> photos = PhotoUtilsKt.getPhotoDao(Photo.Companion).getPhotosForDownload(5L);
        if (!photos.isEmpty()) {
            arrayList.addAll(photos);
        }
        return arrayList;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final ActivityProgress getProgress() {
        return this.progress;
    }

    /**
     * Progress is rebuilt before the running check, which is what lets a finished run start again.
     */
    public final void start() {
        initProgress();
        if (!this.running) {
            this.running = true;
            startDownloads();
        }
    }

    /**
     * The finished notification is posted whether or not a run was active.
     */
    public final void stop() {
        cancelDownloads();
        CloudManagerKt.sendSyncFinished(this.cloudManager);
    }

    public final void cancelDownloads() {
        // Iterates over a copy so the clear below and concurrent callbacks cannot disturb the
        // loop; cancel(true) allows a running task to be interrupted.
        for (DownloadTask task : new ArrayList<>(this.activeTasks)) {
            task.cancel(true);
        }
        this.running = false;
        this.activeTasks.clear();
        this.progress = (ActivityProgress) null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
