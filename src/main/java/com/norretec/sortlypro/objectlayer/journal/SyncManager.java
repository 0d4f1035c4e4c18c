/*
 * Uploads pending photos and attachments in batches of up to three and reports their progress
 * through the cloud manager. start resets the completed count, builds a progress record and calls
 * startUploads, which starts an UploadTask for each item of a batch and records it in
 * activeUploads. Each success callback prunes finished tasks and, once none are active, moves the
 * progress window on and starts the next batch. A failure callback counts retries per key and
 * clears the syncing flag. When a batch comes back empty while syncing, the state is reset and the
 * cloud sync is started.
 */
package com.norretec.sortlypro.objectlayer.journal;

import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.objectlayer.ActivityProgress;
import com.norretec.sortlypro.objectlayer.CloudManagerKt;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.upload.UploadTask;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;

public final class SyncManager {
    private final ObjectActivity cloudManager;
    private boolean syncing;
    /**
     * Starting value for a new key's failure count; it is never assigned in this class, so new
     * keys start at 0.
     */
    private int failureCount;
    private final int maxFailures = 2;
    /**
     * Failure count per key, where the key is the item's getMimeType value, so items sharing a key
     * share one entry; an entry is seeded when a task starts and removed on success or when the
     * item is given up.
     */
    private HashMap<String, Integer> pendingKeys = new HashMap<>();
    /**
     * Run after the empty-batch cleanup in startUploads, if set.
     */
    private Function0<Unit> onFinished;

    private final int batchSize = 3;
    /**
     * Uploads that succeeded since start; failures are not counted.
     */
    private int completedCount;
    /**
     * Tasks of the current batch; each callback prunes the finished ones, and an empty list is
     * what lets the next batch start.
     */
    private final ArrayList<UploadTask<ObjectStorage>> activeUploads = new ArrayList<>();
    private ActivityProgress progress;

    public SyncManager(ObjectActivity cloudManager) {
        this.cloudManager = cloudManager;
    }

    public void setSyncing(boolean enabled) {
        this.syncing = enabled;
    }

    public boolean isSyncing() {
        return this.syncing;
    }

    public ActivityProgress getProgress() {
        return this.progress;
    }

    /**
     * The record is built with the current pending total and an object range of 0 to 0;
     * notifyProgress replaces that range once a batch starts.
     */
    private void createProgress() {
        int total = this.countPending();
        this.progress = new ActivityProgress(ActivityProgress.ObjectType.photo,
                ActivityProgress.ActivityOperation.uploading, 0, total, (ClosedRange<Integer>) new IntRange(0, 0));
    }

    private int countPending() {
        return CloudManagerKt.countOfPhotosToBeAdded(this.cloudManager) + CloudManagerKt.countOfAttachmentsToBeAdded(this.cloudManager);
    }

    /**
     * Returns true only when a first batch was started, and false for an empty queue.
     */
    public boolean start() {
        this.completedCount = 0;
        this.createProgress();
        return this.startUploads();
    }

    /**
     * Photos fill the batch first and attachments take what is left: 2 photos leave a limit of 1,
     * so one attachment is asked for, while 3 photos mean no attachments are loaded.
     */
    private List<ObjectStorage> collectBatch() {
        ArrayList<ObjectStorage> batch = new ArrayList<>();
        int limit = this.batchSize;
        batch.addAll(this.loadUploadables(limit));
        if (batch.size() < limit) {
            limit -= batch.size();
            batch.addAll(this.loadUnsynced(limit));
        }
        return batch;
    }

    private int activeCount() {
        return this.activeUploads.size();
    }

    /**
     * Marks the batch's slots in the object range from the start index on, so start index 3 with 3
     * uploads gives 3..5; the notification is sent even when there is no progress record.
     */
    private void notifyProgress(int uploadCount) {
        int offset = 0;
        ActivityProgress progressValue = this.progress;
        if (progressValue != null) {
            offset = progressValue.getStartIndex();
        }

        ActivityProgress progressValue2 = this.progress;
        if (progressValue2 != null) {
            progressValue2.setObjectRange(
                    (ClosedRange<Integer>) new IntRange(offset, offset + uploadCount - 1));
        }

        CloudManagerKt.sendSyncNotification$default(
                this.cloudManager, "CloudSyncStatusChangedNotification", null, 2, null);
    }

    /**
     * The callbacks hold the manager only through a weak reference, so every step inside them is
     * skipped once the manager has been collected.
     */
    private boolean startUploads() {
        WeakReference weakSelf = new WeakReference(this);
        List scope = this.collectBatch();
        boolean isEmpty = scope.isEmpty();

        if (!isEmpty) {
            int count = 0;
            for (ObjectStorage item : (List<ObjectStorage>) scope) {

                // Nothing in this callback starts the next batch, so the remaining items are
                // uploaded only if another task of this batch succeeds and leaves none active.
                Function2<Object, Object, Unit> fail = (failed, err) -> {
                    ApiError error = (ApiError) err;
                    ObjectStorage failedUploadable = (ObjectStorage) failed;

                    SyncManager innerSelf = (SyncManager) weakSelf.get();

                    String key = failedUploadable.getMimeType();
                    if (key != null && innerSelf != null) {
                        Integer idx = innerSelf.pendingKeys.get(key);
                        if (idx == null) {
                            idx = innerSelf.failureCount;
                        }
                        int uploadableExceptionOccurredCount = idx;

                        // With maxFailures 2 and a starting count of 0, the count goes 0, 1, 2, so
                        // the third failure gives the item up (flush drops its pending upload) and
                        // drops its key.
                        if (uploadableExceptionOccurredCount >= innerSelf.maxFailures) {
                            failedUploadable.flush();
                            innerSelf.pendingKeys.remove(key);
                        } else {
                            innerSelf.pendingKeys.put(key, uploadableExceptionOccurredCount + 1);
                        }
                    }

                    if (innerSelf != null) {
                        CollectionsKt.removeAll((List<UploadTask<ObjectStorage>>) innerSelf.activeUploads,
                                (Function1<UploadTask<ObjectStorage>, Boolean>) task -> task.isFinished());
                    }

                    if (innerSelf != null) {
                        innerSelf.setSyncing(false);
                    }

                    if (innerSelf != null) {
                        CloudManagerKt.processError(innerSelf.cloudManager, error, error.getData(), " Start Upload Files If Necessary ");
                    }

                    return Unit.INSTANCE;
                };

                // The completed count feeds updateProgress, and startIfIdle then starts the next
                // batch only when this was the last active task.
                Function1<Object, Unit> success = (it) -> {
                    ObjectStorage it1 = (ObjectStorage) it;
                    SyncManager inner = (SyncManager) weakSelf.get();

                    if (inner != null) {
                        inner.completedCount = inner.completedCount + 1;
                    }
                    if (inner != null) {
                        CollectionsKt.removeAll((List<UploadTask<ObjectStorage>>) inner.activeUploads,
                                (Function1<UploadTask<ObjectStorage>, Boolean>) task -> task.isFinished());
                    }

                    String key = it1.getMimeType();
                    if (key != null && inner != null) {
                        inner.pendingKeys.remove(key);
                    }

                    if (inner != null) {
                        inner.updateProgress();
                    }

                    if (inner != null) {
                        inner.startIfIdle();
                    }

                    if (inner != null) {
                        CloudManagerKt.sendSyncNotification$default(
                                inner.cloudManager, "CloudSyncStatusChangedNotification", null, 2, null);
                    }

                    return Unit.INSTANCE;
                };
                ++count;
                UploadTask task = new UploadTask(item, success, fail);
                task.start();
                this.activeUploads.add(task);
                // Only absent keys are seeded, which keeps a count carried over from an earlier
                // failure, so retries add up across batches.
                String key = item.getMimeType();
                if (key != null) {
                    // failures are counted per key so that a failing upload is only retried a limited number of times
                    if (this.pendingKeys.get(key) == null) {
                        pendingKeys.put(key, failureCount);
                    }
                }
            }

            // Here count equals the batch size, so a non-empty batch always sets syncing to true.
            this.notifyProgress(count);
            boolean uploading = count > 0;
            this.syncing = uploading;
            return uploading;
        }

        else if (this.syncing) {
            this.syncing = false;
            this.activeUploads.clear();
            this.pendingKeys.clear();
            this.progress = (ActivityProgress) null;
            CloudManagerKt.startCloudSync(this.cloudManager);
            Function0<Unit> finished = this.onFinished;
            if (finished != null) {
                finished.invoke();
            }
        }

        return false;
    }

    private List<ObjectStorage> loadUploadables(int limit) {
        // The Photo list is passed on as ObjectStorage through an unchecked raw cast, which does
        // not copy it.
        return (List<ObjectStorage>) (List) PhotoExtensionsKt.getPhotosToUploads(Photo.Companion, limit);
    }

    private List<ObjectStorage> loadUnsynced(int limit) {
        return (List<ObjectStorage>) (List) AttachmentDaoKt.getAttachmentsToUploads(Attachment.Companion, limit);
    }

    /**
     * Called only from the success callback after finished tasks are pruned, so the window moves
     * on before the next batch's range is written.
     */
    private final void startIfIdle() {
        if (this.activeCount() == 0) {
            this.advanceProgress();
            this.startUploads();
        }

    }

    /**
     * Adding the completed count keeps the total steady as items finish: with 5 pending at start,
     * after one success countPending gives 4 and the total stays 5, while items queued meanwhile
     * raise it.
     */
    private void updateProgress() {
        int total = this.countPending() + this.completedCount;
        ActivityProgress progress = this.progress;
        if (progress != null) {
            progress.setCount(total);
        }

    }

    /**
     * The next batch starts just past the last range, so a range of 3..5 gives start index 6; with
     * no range the end counts as 0, giving 1.
     */
    private void advanceProgress() {
        ActivityProgress progress = this.progress;
        ClosedRange<Integer> range = progress != null ? progress.getObjectRange() : null;
        Integer end = range != null ? range.getEndInclusive() : null;

        int newStart = end != null ? end : 0;
        if (progress != null) {
            progress.setStartIndex(newStart + 1);
        }

    }
}
