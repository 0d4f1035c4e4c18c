/*
 * Runs the cloud sync for an ObjectActivity as a chain of single steps. Each call to
 * callStartCloudSync refreshes the stored updated-at times and picks one step from boolean flags
 * on the activity. Steps include fetching attributes, tags, nodes and alerts, pushing journals,
 * and uploading local adds, updates and deletes. The step sends one request, and on success its
 * callback calls callStartCloudSync again, until no step is left and resetSyncFlags ends the pass.
 * The flags, the progress, the open sync log entry and the selected item set live on the activity,
 * and queued deletes live in app preferences. A failed step goes to processError, which saves the
 * log entry, broadcasts the error and clears the flags, so the chain stops there.
 */
package com.norretec.sortlypro.objectlayer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;

import com.android.volley.VolleyError;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ErrorCode;
import com.norretec.sortlypro.network.ErrorMapperKt;
import com.norretec.sortlypro.network.PaginationInfo;
import com.norretec.sortlypro.objectlayer.cloud.AlertTriggerMapperKt;
import com.norretec.sortlypro.objectlayer.cloud.AttributeMapperKt;
import com.norretec.sortlypro.objectlayer.cloud.NodeCloudSync;
import com.norretec.sortlypro.objectlayer.cloud.PhotoCloudKt;
import com.norretec.sortlypro.objectlayer.cloud.TagCloudKt;
import com.norretec.sortlypro.objectlayer.cloud.TransactionJson;
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.PhotoExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.TagExtensionsKt;
import com.norretec.sortlypro.objectlayer.extensions.TransactionUtilsKt;
import com.norretec.sortlypro.objectlayer.journal.AlertExtensionsKt;
import com.norretec.sortlypro.objectlayer.journal.FileTypesKt;
import com.norretec.sortlypro.objectlayer.journal.ObjectStorage;
import com.norretec.sortlypro.objectlayer.journal.S3Uploads;
import com.norretec.sortlypro.objectlayer.journal.CloudDownloader;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.ObjectKind;
import com.norretec.sortlypro.objectlayer.journal.PhotoUtilsKt;
import com.norretec.sortlypro.objectlayer.journal.SyncLogEntryKt;
import com.norretec.sortlypro.objectlayer.journal.SyncManager;
import com.norretec.sortlypro.objectlayer.journal.SyncOperation;
import com.norretec.sortlypro.objectlayer.journal.SyncSessionKt;
import com.norretec.sortlypro.objectlayer.journal.TransactionRecorder;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.AttributeRecord;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Photo;
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry;
import com.norretec.sortlypro.objectlayer.model.SyncSession;
import com.norretec.sortlypro.objectlayer.model.Tag;
import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;
import com.norretec.sortlypro.objectlayer.relations.TransactionValues;
import com.norretec.sortlypro.objectlayer.relations.TransactionValuesKt;
import com.norretec.sortlypro.objectlayer.sync.AlertSync;
import com.norretec.sortlypro.objectlayer.sync.AllowedIdsFetch;
import com.norretec.sortlypro.objectlayer.sync.AllowedIdsTarget;
import com.norretec.sortlypro.objectlayer.sync.CustomAttributeSync;
import com.norretec.sortlypro.objectlayer.sync.JournalPusher;
import com.norretec.sortlypro.objectlayer.sync.RecordKey;
import com.norretec.sortlypro.objectlayer.sync.NodeFetcher;
import com.norretec.sortlypro.objectlayer.sync.Paginator;
import com.norretec.sortlypro.objectlayer.sync.TagSyncKt;
import com.norretec.sortlypro.utils.AlphaValues;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method takes the ObjectActivity as its first argument and reads or writes that
 * activity's sync state, so calls for the same activity share flags, progress and the open log
 * entry.
 */
public final class CloudManagerKt {
    /**
     * Fetches the set of record keys the server allows for one type, and passes it to function2
     * only when the request succeeded. A failure goes to processError, which ends the pass, and
     * function2 is never called with an error, so callers may treat the error argument as null.
     * Success is forwarded even when the activity has been collected. The error path is reported
     * only while the activity is alive.
     */
    private static final void fetchAllowedIdsForType(ObjectActivity objectActivity, int i, final KClass<?> kClass, final Function2<? super ApiError, ? super HashSet<RecordKey>, Unit> function2) {
        // Holding the activity weakly lets it be collected while a request is in flight. Every
        // callback in this class reads it back and treats null as nothing left to report to.
        final WeakReference weakReference = new WeakReference(objectActivity);
        AllowedIdsFetch.fetchAllowedIDs(new AllowedIdsTarget(kClass), i, new Function2<ApiError, HashSet<RecordKey>, Unit>() {
            @Override
            public Unit invoke(ApiError apiError, HashSet<RecordKey> hashSet) {
                handle(apiError, hashSet);
                return Unit.INSTANCE;
            }

            public final void handle(ApiError apiError, HashSet<RecordKey> hashSet) {
                try {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        function2.invoke(apiError, hashSet);
                    } else if (objectActivity2 != null) {
                        // The request label and the function string are built from kClass's string
                        // form, so log output tells the record types apart.
                        CloudManagerKt.processError(objectActivity2, apiError, new JSONObject().put("Request", "Fetch " + kClass + " Allowed IDs"), " Allowed IDs -> Fetch " + kClass + " Allowed IDs ");
                    }
                } catch (JSONException e) {
                    // rethrow hands the JSONException from JSONObject.put out of invoke unchanged,
                    // because the Function2 signature cannot declare a checked exception.
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * Downloads are cancelled at once. completionBlock is passed through the IO executor and then
     * the main thread.
     */
    public static final void prepareForLogout(ObjectActivity objectActivity, final Function0<Unit> function0) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$prepareForLogout");
        Intrinsics.checkParameterIsNotNull(function0, "completionBlock");
        // Downloads are cancelled on the calling thread, before the IO task is queued, so no
        // download can write into tables that are about to be cleared.
        cancelAllPendingDownloadTasks(objectActivity);
        // The table wipe and file deletion run as one task on the IO executor. The caller's block
        // is posted to the UI thread from inside that task, so it starts only after clearAllTables
        // has returned.
        AppHelpersKt.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                handle();
            }

            public final void handle() {
                // The local data goes with the account (the sign-out dialog says so).
                NorretecProDB.getInstance().clearAllTables();
                // deleteCachedFiles gets a callback that does nothing. The post below waits only
                // for this call to return, not for that callback.
                AppHelpersKt.deleteCachedFiles(() -> Unit.INSTANCE);
                AppHelpersKt.getDispatchOnUIThread().post(new Runnable() {
                    @Override
                    public void run() {
                        handle();
                    }

                    public final Unit handle() {
                        return function0.invoke();
                    }
                });
            }
        });
    }

    /**
     * Settles one queued cloud delete. A null error or a 404 counts as done: the map leaves the
     * delete list, the log entry is marked successful and the chain continues. actionNotAllowed
     * also drops the entry and continues, but first zeroes the stored last-successful sync times.
     * Any other error goes to processError with the server data and returns early, so the entry
     * stays queued and a later pass sends it again. Example: a node delete answered with 404 is
     * removed, and callStartCloudSync then picks the next step.
     */
    public static final void processDeleteLocalError(ObjectActivity objectActivity, ApiError apiError, HashMap<Long, String> hashMap, String str) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$processDeleteLocalError");
        Intrinsics.checkParameterIsNotNull(hashMap, "deletedMap");
        if (apiError != null) {
            if (apiError.getCode() == ErrorCode.actionNotAllowed.getValue()) {
                removeFromDeleteList(objectActivity, hashMap);
                resetLastSuccessfulSyncVars(objectActivity);
            } else if (apiError.getCode() != 404) {
                processError(objectActivity, apiError, apiError.getData(), str);
                return;
            } else {
                removeFromDeleteList(objectActivity, hashMap);
            }
        } else {
            removeFromDeleteList(objectActivity, hashMap);
        }
        // Marking success saves and clears the open log entry before re-entering, so the next step
        // records a fresh entry.
        markSuccessOnCurrentSyncLogEntryAndSave(objectActivity);
        callStartCloudSync(objectActivity);
    }

    /**
     * Ends the current pass after a failed step. It puts the message on the open log entry, may
     * raise the error banner, saves the entry, broadcasts CloudSyncErrorNotification with a JSON
     * summary and writes a debug log line. It then clears every sync flag and, for four codes in
     * the app's error domain, sends a separate broadcast. Afterwards the offline flag is false
     * again, so fullSync or startCloudSyncIfNotSyncingAlready can start a new pass.
     */
    public static final void processError(ObjectActivity objectActivity, ApiError apiError, JSONObject jSONObject, String str) {
        try {
            Intrinsics.checkParameterIsNotNull(objectActivity, "$this$processError");
            Intrinsics.checkParameterIsNotNull(apiError, "error");
            JSONObject jSONObject2 = new JSONObject();
            // A null info is replaced by the string "No Info", so the Info key is always present
            // in the summary.
            jSONObject2.put("Info", jSONObject != null ? jSONObject : "No Info");
            jSONObject2.put("domain", apiError.getDomain());
            jSONObject2.put("code", apiError.getCode());
            jSONObject2.put("userInfo", apiError.getMessage());
            jSONObject2.put("originalErrorKey", apiError.getError());
            jSONObject2.put("function", str);
            // The message is set before saveInMemorySyncLogEntryAndCleanUp runs below, so it is
            // persisted with the entry.
            SyncLogEntry detailObjectValue = objectActivity.getDetailObject();
            if (detailObjectValue != null) {
                detailObjectValue.setErrorMessage(apiError.getMessage());
            }
            // The banner is considered only while a log entry is open. Errors from another domain
            // pass this test whatever their code. An app-domain error passes only when its code is
            // none of the eight ErrorCode values listed.
            if (objectActivity.getDetailObject() != null && (!Intrinsics.areEqual((Object) apiError.getDomain(), (Object) AlphaValues.viewTypeCodes.getErrorDomain()) || (apiError.getCode() != ErrorCode.serverNotAuthenticated.getValue() && apiError.getCode() != ErrorCode.subscriptionExpired.getValue() && apiError.getCode() != ErrorCode.removedFromCompany.getValue() && apiError.getCode() != ErrorCode.temporaryError.getValue() && apiError.getCode() != ErrorCode.internetNotConnected.getValue() && apiError.getCode() != ErrorCode.serverNotReachable.getValue() && apiError.getCode() != ErrorCode.serverUnderMaintenance.getValue() && apiError.getCode() != ErrorCode.forbiddenError.getValue()))) {
                VolleyError error = apiError.getError();
                // A second filter drops the banner when the wrapped VolleyError is a temporary
                // network error, or when an app-domain error carries code 400 or 403. Example: an
                // app-domain 500 with no VolleyError passes both tests and shows the banner, while
                // an app-domain 403 does not.
                if ((error == null || !ErrorMapperKt.isTemporaryNetworkError(error)) && (!Intrinsics.areEqual((Object) apiError.getDomain(), (Object) AlphaValues.viewTypeCodes.getErrorDomain()) || !CollectionsKt.listOf(400, 403).contains(Integer.valueOf(apiError.getCode())))) {
                    sendSyncNotification$default(objectActivity, "ShowSyncErrorBannerNotification", null, 2, null);
                }
            }
            // Saving clears the detail object, which is why both banner tests above read it before
            // this call.
            saveInMemorySyncLogEntryAndCleanUp(objectActivity);
            sendSyncNotification(objectActivity, "CloudSyncErrorNotification", jSONObject2);
            // Walks the current thread's stack to the first frame whose class name is this class,
            // and logs that frame's method, file and line. When no frame matches, the file and
            // line are logged as empty strings.
            Thread currentThread = Thread.currentThread();
            Intrinsics.checkNotNullExpressionValue(currentThread, "Thread.currentThread()");
            StackTraceElement[] stackTrace = currentThread.getStackTrace();
            Intrinsics.checkNotNullExpressionValue(stackTrace, "Thread.currentThread().stackTrace");
            int length = stackTrace.length;
            int i = 0;
            StackTraceElement stackTraceElement = null;
            while (true) {
                if (i >= length) {
                    break;
                }
                StackTraceElement stackTraceElement2 = stackTrace[i];
                Intrinsics.checkNotNullExpressionValue(stackTraceElement2, "it");
                if (Intrinsics.areEqual(stackTraceElement2.getClassName(), "com.norretec.sortlypro.objectlayer.CloudManagerKt")) {
                    stackTraceElement = stackTraceElement2;
                    break;
                }
                i++;
            }
            String methodName = Intrinsics.stringPlus(stackTraceElement != null ? stackTraceElement.getMethodName() : null, "()");
            if (methodName == null) {
                methodName = "";
            }
            String fileName = stackTraceElement != null ? stackTraceElement.getFileName() : null;
            if (fileName == null) {
                fileName = "";
            }
            Object lineNumber = stackTraceElement != null ? Integer.valueOf(stackTraceElement.getLineNumber()) : "";
            Log.d("SYNC ERROR :: ", "Error : " + apiError.getMessage() + " Info : Request: " + jSONObject + " Function : " + methodName + " File : " + fileName + " Line : " + lineNumber);
            // The flags are cleared before the account-level broadcasts below, so their receivers
            // already see the offline flag as false and the progress as null.
            resetSyncFlags(objectActivity);
            // Only app-domain errors map to these actions. serverNotAuthenticated,
            // subscriptionExpired, removedFromCompany and forbiddenError each send an intent with
            // the named action, and every other code sends nothing more.
            if (Intrinsics.areEqual((Object) apiError.getDomain(), (Object) AlphaValues.viewTypeCodes.getErrorDomain())) {
                if (apiError.getCode() == ErrorCode.serverNotAuthenticated.getValue()) {
                    sendErrorNotificationForSoftLogoutOrSubscriptionExpired(objectActivity, "UserSoftLogoutNotification");
                } else if (apiError.getCode() == ErrorCode.subscriptionExpired.getValue()) {
                    sendErrorNotificationForSoftLogoutOrSubscriptionExpired(objectActivity, "SubscriptionExpiredNotification");
                } else if (apiError.getCode() == ErrorCode.removedFromCompany.getValue()) {
                    sendErrorNotificationForSoftLogoutOrSubscriptionExpired(objectActivity, "RemovedFromCompanyNotification");
                } else if (apiError.getCode() == ErrorCode.forbiddenError.getValue()) {
                    sendErrorNotificationForSoftLogoutOrSubscriptionExpired(objectActivity, "ForbiddenNotification");
                }
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Turns one page of a paged fetch into progress for the given type. The end index is
     * (currentPage + 1) * perPage capped at objectCount, and the start is currentPage * perPage +
     * 1, so currentPage counts from zero. Example: perPage 1000, currentPage 2 and objectCount
     * 2500 give 3000, capped to 2500, and a range of 2001..2500. A null pagination changes nothing
     * and sends nothing.
     */
    public static final void sendSyncPageUpdateNotification(ObjectActivity objectActivity, ActivityProgress.ObjectType objectType, PaginationInfo paginationInfo) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$sendSyncPageUpdateNotification");
        Intrinsics.checkParameterIsNotNull(objectType, "objectType");
        if (paginationInfo != null) {
            int perPage = paginationInfo.getPerPage();
            int i = (paginationInfo.getCurrentPage() + 1) * perPage;
            if (i > paginationInfo.getObjectCount()) {
                // Subtracting the overshoot sets i to exactly objectCount. With objectCount 0 on
                // the first page, i becomes 0 and the range is 1..0, which is empty.
                i -= i - paginationInfo.getObjectCount();
            }
            // This replaces whatever progress updateCloudObjectSyncStatus set when the fetch
            // began, so page updates override the step's initial progress.
            objectActivity.setProgress(new ActivityProgress(objectType, ActivityProgress.ActivityOperation.syncing, i, paginationInfo.getObjectCount(), new IntRange((paginationInfo.getCurrentPage() * perPage) + 1, i)));
            sendSyncNotification$default(objectActivity, "CloudSyncStatusChangedNotification", null, 2, null);
            StringBuilder sb = new StringBuilder();
            sb.append("Syncing ");
            sb.append((paginationInfo.getCurrentPage() * perPage) + 1);
            sb.append(" to ");
            sb.append(i);
            sb.append(" of ");
            sb.append(paginationInfo.getObjectCount());
            sb.append(' ');
            sb.append(objectType.getValue());
            Log.d("SYNC-PAGE-UPDATE", sb.toString());
        }
    }

    /**
     * Picks the pending-work count for one type and operation pair. Tags, items, photos and alerts
     * have counts for adding, updating and deleting, and attachments for adding only. Any other
     * pair, including every syncing step, counts 0. If the current progress tracks the same pair,
     * it is updated in place; otherwise a fresh progress is built from the count. A broadcast
     * follows unless the count is 0 and the operation is not syncing.
     */
    public static final void updateCloudObjectSyncStatus(ObjectActivity objectActivity, ActivityProgress.ObjectType objectType, ActivityProgress.ActivityOperation activityOperation) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$updateCloudObjectSyncStatus");
        Intrinsics.checkParameterIsNotNull(objectType, "currentObject");
        Intrinsics.checkParameterIsNotNull(activityOperation, "activity");
        int i = 0;
        if (objectType == ActivityProgress.ObjectType.tag && activityOperation == ActivityProgress.ActivityOperation.adding) {
            i = countOfTagsToBeAdded(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.tag && activityOperation == ActivityProgress.ActivityOperation.updating) {
            i = countOfTagsToBeUpdated(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.tag && activityOperation == ActivityProgress.ActivityOperation.deleting) {
            i = countOfTagsToBeDeleted(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.item && activityOperation == ActivityProgress.ActivityOperation.adding) {
            i = countOfNodesToBeAdded(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.item && activityOperation == ActivityProgress.ActivityOperation.updating) {
            i = countOfNodesToBeUpdated(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.item && activityOperation == ActivityProgress.ActivityOperation.deleting) {
            i = countOfNodesToBeDeleted(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.photo && activityOperation == ActivityProgress.ActivityOperation.adding) {
            i = countOfPhotosToBeAdded(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.photo && activityOperation == ActivityProgress.ActivityOperation.updating) {
            i = countOfPhotosToBeUpdated(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.photo && activityOperation == ActivityProgress.ActivityOperation.deleting) {
            i = countOfPhotosToBeDeleted(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.alert && activityOperation == ActivityProgress.ActivityOperation.adding) {
            i = countOfAlertsToBeAdded(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.alert && activityOperation == ActivityProgress.ActivityOperation.updating) {
            i = countOfAlertsToBeUpdated(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.alert && activityOperation == ActivityProgress.ActivityOperation.deleting) {
            i = countOfAlertsToBeDeleted(objectActivity);
        } else if (objectType == ActivityProgress.ObjectType.attachment && activityOperation == ActivityProgress.ActivityOperation.adding) {
            i = countOfAttachmentsToBeAdded(objectActivity);
        }
        ActivityProgress progress = objectActivity.getProgress();
        if (progress != null && progress.getStatusObject() == objectType && progress.getActivity() == activityOperation) {
            // The stored count only grows, and startIndex becomes the number already handled.
            // Example: stored count 5 with 3 still pending gives startIndex 5 - 3 = 2. With 7
            // pending and startIndex 0, the count becomes 7, i becomes 7 and startIndex stays 0.
            if (i > progress.getCount()) {
                progress.setCount(i);
                i -= progress.getStartIndex();
            }
            progress.setStartIndex(progress.getCount() - i);
        } else {
            progress = new ActivityProgress(objectType, activityOperation, 0, i, new IntRange(0, 0));
        }
        objectActivity.setProgress(progress);
        // Upload steps with nothing pending stay silent. Fetch steps pass syncing, so they always
        // announce themselves.
        if (progress.getCount() == 0 && progress.getActivity() != ActivityProgress.ActivityOperation.syncing) {
            return;
        }
        sendSyncNotification$default(objectActivity, "CloudSyncStatusChangedNotification", null, 2, null);
    }

    /**
     * Upload progress assumes pages of 20: the start is pageCount * 20 + 1 and the end is
     * min(totalCount, start + 19). Example: pageCount 1 and totalCount 35 give 21..35, and
     * pageCount 0 with totalCount 8 gives 1..8.
     */
    public static final void sendChangesUploadPageUpdateNotification(ObjectActivity objectActivity, Paginator paginator) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$sendChangesUploadPageUpdateNotification");
        Intrinsics.checkParameterIsNotNull(paginator, "uploadPage");
        int pageCount = paginator.getPageCount();
        int totalCount = paginator.getTotalCount();
        int i = (pageCount * 20) + 1;
        int min = Math.min(totalCount, (i + 20) - 1);
        objectActivity.setProgress(new ActivityProgress(ActivityProgress.ObjectType.changes, ActivityProgress.ActivityOperation.uploading, i, totalCount, new IntRange(i, min)));
        sendSyncNotification$default(objectActivity, "CloudSyncStatusChangedNotification", null, 2, null);
    }

    /**
     * Sends a bare intent with only the action set, so its receivers get no progress or error
     * extras. The broadcast goes through the application context from getApp, not the activity.
     */
    public static final void sendErrorNotificationForSoftLogoutOrSubscriptionExpired(ObjectActivity objectActivity, String str) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$sendErrorNotificationForSoftLogoutOrSubscriptionExpired");
        Intrinsics.checkParameterIsNotNull(str, "action");
        Intent intent = new Intent();
        intent.setAction(str);
        LocalBroadcastManager.getInstance(AppHelpersKt.getApp().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Broadcasts an in-app intent with the given action. The progress from getActiveProgress is
     * attached under CloudSync, cast to Serializable, and the error JSON is attached as a string
     * under errorJSONObjectKey, each only when it is non-null.
     */
    public static final void sendSyncNotification(ObjectActivity objectActivity, String str, JSONObject jSONObject) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$sendSyncNotification");
        Intrinsics.checkParameterIsNotNull(str, "syncStatus");
        Intent intent = new Intent();
        intent.setAction(str);
        if (objectActivity.getActiveProgress() != null) {
            intent.putExtra("CloudSync", (Serializable) objectActivity.getActiveProgress());
        }
        if (jSONObject != null) {
            intent.putExtra("errorJSONObjectKey", jSONObject.toString());
        }
        LocalBroadcastManager.getInstance(AppHelpersKt.getApp().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Bridge for the default parameter: bit 2 of the mask replaces the JSON with null. Every
     * caller in this class passes 2, so those broadcasts carry no error JSON.
     */
    public static void sendSyncNotification$default(ObjectActivity objectActivity, String str, JSONObject jSONObject, int i, Object obj) {
        if ((i & 2) != 0) {
            jSONObject = null;
        }
        sendSyncNotification(objectActivity, str, jSONObject);
    }

    /**
     * Reads the queued deletes from preferences, removes the first map equal to hashMap (HashMap
     * equality compares entries) and writes the list back. If nothing matches, the unchanged list
     * is still saved.
     */
    private static final void removeFromDeleteList(ObjectActivity objectActivity, HashMap<Long, String> hashMap) {
        ArrayList<HashMap<Long, String>> deleteList = AppHelpersKt.getAppPreferences().getCloudDeleteList();
        deleteList.remove(hashMap);
        AppHelpersKt.getAppPreferences().saveCloudDeleteList(deleteList);
    }

    /**
     * Tag, node, photo, alert and attachment counts for add and update come from the extension
     * helpers. Delete counts are taken from the preference delete list.
     */
    public static final int countOfTagsToBeAdded(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfTagsToBeAdded");
        return TagExtensionsKt.countOfTagsToBeAdded(Tag.Companion);
    }

    public static final int countOfTagsToBeUpdated(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfTagsToBeUpdated");
        return TagExtensionsKt.countOfTagsToBeUpdated(Tag.Companion);
    }

    /**
     * Each delete-list entry is a map whose values hold a type name. This counts the entries that
     * name Tag's type anywhere among their values, and a map naming two types would count in both
     * tallies.
     */
    public static final int countOfTagsToBeDeleted(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfTagsToBeDeleted");
        List<HashMap<Long, String>> tagList = new ArrayList<>();
        for (HashMap<Long, String> map : readDeleteList(objectActivity)) {
            if (map.containsValue(Tag.Companion.getTypeName())) {
                tagList.add(map);
            }
        }
        return tagList.size();
    }

    /**
     * First step of the newer path, and of the legacy path too. It saves and clears any open log
     * entry, records none of its own, and fetches attributes from getMinTimeOfCustomAttributes
     * onward. On success the chain continues without marking any entry successful. On error
     * processError ends the pass. Pages move customAttribute progress.
     */
    public static final void fetchCustomAttributesFromCloud(ObjectActivity objectActivity, int i) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$fetchCustomAttributesFromCloud");
        // With no entry open, an error from this fetch finds no detail object in processError, so
        // no banner is raised for it unless another step opened an entry meanwhile.
        saveInMemorySyncLogEntryAndCleanUp(objectActivity);
        final WeakReference weakReference = new WeakReference(objectActivity);
        CustomAttributeSync.fetchCustomAttributes(CustomField2.Companion, i, objectActivity.getMinTimeOfCustomAttributes(), new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                handle(apiError);
                return Unit.INSTANCE;
            }

            public final void handle(ApiError apiError) {
                try {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError != null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.processError(objectActivity2, apiError, new JSONObject().put("Request", "CustomAttribute Get all"), " CustomAttribute -> Get all ");
                        }
                    } else if (objectActivity2 != null) {
                        CloudManagerKt.callStartCloudSync(objectActivity2);
                    }
                } catch (JSONException e) {
                    throw rethrow(e);
                }
            }
        }, new Function1<PaginationInfo, Unit>() {
            @Override
            public Unit invoke(PaginationInfo paginationInfo) {
                handle(paginationInfo);
                return Unit.INSTANCE;
            }

            public final void handle(PaginationInfo paginationInfo) {
                ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                if (objectActivity2 != null) {
                    CloudManagerKt.sendSyncPageUpdateNotification(objectActivity2, ActivityProgress.ObjectType.customAttribute, paginationInfo);
                }
            }
        });
    }

    /**
     * Opens a get/tag log entry, then fetches tags from getMinTimeOfTags onward in pages of 1000.
     * Success marks the entry and re-enters the chain. Each page moves tag progress through
     * sendSyncPageUpdateNotification.
     */
    public static final void fetchTagsFromCloud(ObjectActivity objectActivity, int i) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$fetchTagsFromCloud");
        final WeakReference weakReference = new WeakReference(objectActivity);
        recordSyncLogEntry(objectActivity, SyncOperation.get, ObjectKind.tag, null);
        // The page size of 1000 is also the perPage that sendSyncPageUpdateNotification uses to
        // work out the item range for each tag page.
        TagSyncKt.fetch(Tag.Companion, i, objectActivity.getMinTimeOfTags(), PaginationInfo.Companion.forPerPage(1000), new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                handle(apiError);
                return Unit.INSTANCE;
            }

            public final void handle(ApiError apiError) {
                try {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 != null) {
                            CloudManagerKt.callStartCloudSync(objectActivity2);
                        }
                    } else if (objectActivity2 != null) {
                        CloudManagerKt.processError(objectActivity2, apiError, new JSONObject().put("Request", "Tag Get all"), " Tag -> Get all ");
                    }
                } catch (JSONException e) {
                    throw rethrow(e);
                }
            }
        }, new Function1<PaginationInfo, Unit>() {
            @Override
            public Unit invoke(PaginationInfo paginationInfo) {
                handle(paginationInfo);
                return Unit.INSTANCE;
            }

            public final void handle(PaginationInfo paginationInfo) {
                ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                if (objectActivity2 != null) {
                    CloudManagerKt.sendSyncPageUpdateNotification(objectActivity2, ActivityProgress.ObjectType.tag, paginationInfo);
                }
            }
        });
    }

    public static final int countOfNodesToBeAdded(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfNodesToBeAdded");
        return NodeExtensionsKt.countOfNodesToBeAdded(Node.Companion);
    }

    public static final int countOfNodesToBeUpdated(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfNodesToBeUpdated");
        return NodeExtensionsKt.countOfNodesToBeUpdated(Node.Companion);
    }

    /**
     * Same filter as countOfTagsToBeDeleted, with Node's type name.
     */
    public static final int countOfNodesToBeDeleted(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfNodesToBeDeleted");
        List<HashMap<Long, String>> nodeList = new ArrayList<>();
        for (HashMap<Long, String> map : readDeleteList(objectActivity)) {
            if (map.containsValue(Node.Companion.getTypeName())) {
                nodeList.add(map);
            }
        }
        return nodeList.size();
    }

    /**
     * Stores the allowed node key set on the activity with setSelectedItems and re-enters the
     * chain. With the hidden flag now set, the next startCloudSync call goes on to
     * fetchNodesFromCloud, whose success handler prunes local nodes against this set.
     */
    public static final void fetchAllowedNodeIDsForMember(ObjectActivity objectActivity, int i) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$fetchAllowedNodeIDsForMember");
        final WeakReference weakReference = new WeakReference(objectActivity);
        fetchAllowedIdsForType(objectActivity, i, Reflection.getOrCreateKotlinClass(Node.class), new Function2<ApiError, HashSet<RecordKey>, Unit>() {
            @Override
            public Unit invoke(ApiError apiError, HashSet<RecordKey> hashSet) {
                handle(apiError, hashSet);
                return Unit.INSTANCE;
            }

            public final void handle(ApiError apiError, HashSet<RecordKey> hashSet) {
                ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                if (objectActivity2 != null) {
                    // The error argument is always null here, because fetchAllowedIdsForType
                    // forwards successes only.
                    objectActivity2.setSelectedItems(hashSet);
                }
                if (objectActivity2 != null) {
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            }
        });
    }

    /**
     * On success this marks the entry, applies the allowed-ID cleanup, continues the sync, and then
     * stores the last sync time only when item sync is required.
     */
    public static final void fetchNodesFromCloud(ObjectActivity objectActivity, int i) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$fetchNodesFromCloud");
        final WeakReference weakReference = new WeakReference(objectActivity);
        recordSyncLogEntry(objectActivity, SyncOperation.get, ObjectKind.item, null);
        // The fetch starts from getDownloadTime, which updateAllUpdatedAtValues fills with the
        // newest local node updated-at before every step.
        NodeFetcher.fetch(Node.Companion, i, objectActivity.getDownloadTime(), new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                handle(apiError);
                return Unit.INSTANCE;
            }

            public final void handle(ApiError apiError) {
                try {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 != null) {
                            // The prune runs only after a successful fetch, so a failed fetch
                            // keeps both the local nodes and the selected set until resetSyncFlags
                            // clears the set.
                            CloudManagerKt.cleanUpNodesIfNotFoundInAllowedNodeIDsForMember(objectActivity2);
                        }
                        if (objectActivity2 != null) {
                            CloudManagerKt.callStartCloudSync(objectActivity2);
                        }
                        StatusObject statusObject;
                        Boolean itemSyncRequired;
                        if (objectActivity2 != null && (statusObject = objectActivity2.getStatusObject()) != null) {
                            itemSyncRequired = statusObject.isMember();
                        } else {
                            itemSyncRequired = null;
                        }
                        // itemSyncRequired is null whenever objectActivity2 is null, so the
                        // dereference below runs only with a live activity. The cleanup runs before
                        // the next step is requested; the sync time is stored after it.
                        if (Intrinsics.areEqual(itemSyncRequired, Boolean.valueOf(true))) {
                            objectActivity2.storeLastSyncTime(new Date().getTime());
                        }
                        return;
                    }
                    // On error with the activity gone, nothing is reported and the pass is left as
                    // it is.
                    if (objectActivity2 == null) {
                        return;
                    }
                    CloudManagerKt.processError(objectActivity2, apiError, new JSONObject().put("Request", "Node Get all"), " Root Node -> Get all ");
                } catch (JSONException e) {
                    throw rethrow(e);
                }
            }
        }, new Function1<PaginationInfo, Unit>() {
            @Override
            public Unit invoke(PaginationInfo paginationInfo) {
                handle(paginationInfo);
                return Unit.INSTANCE;
            }

            public final void handle(PaginationInfo paginationInfo) {
                ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                if (objectActivity2 != null) {
                    CloudManagerKt.sendSyncPageUpdateNotification(objectActivity2, ActivityProgress.ObjectType.item, paginationInfo);
                }
            }
        });
    }

    /**
     * Opens a get/alert log entry and fetches alerts from getDeleteTime onward, which
     * updateAllUpdatedAtValues fills with the newest local alert updated-at. Success marks the
     * entry, re-enters the chain and stores the last sync time whatever isMember returns, unlike
     * fetchNodesFromCloud. Pages move alert progress.
     */
    public static final void fetchAlertsFromCloud(ObjectActivity objectActivity, int i) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$fetchAlertsFromCloud");
        final WeakReference weakReference = new WeakReference(objectActivity);
        recordSyncLogEntry(objectActivity, SyncOperation.get, ObjectKind.alert, null);
        AlertSync.fetch(Alert.Companion, i, objectActivity.getDeleteTime(), new Function1<ApiError, Unit>() {
            @Override
            public Unit invoke(ApiError apiError) {
                handle(apiError);
                return Unit.INSTANCE;
            }

            public final void handle(ApiError apiError) {
                try {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 != null) {
                            CloudManagerKt.callStartCloudSync(objectActivity2);
                        }
                        if (objectActivity2 != null) {
                            // The sync time is stored after callStartCloudSync returns, so it is
                            // written after the next step has already been chosen.
                            objectActivity2.storeLastSyncTime(new Date().getTime());
                        }
                    } else if (objectActivity2 != null) {
                        CloudManagerKt.processError(objectActivity2, apiError, new JSONObject().put("Request", "Alert Get all"), " Alert -> Get all ");
                    }
                } catch (JSONException e) {
                    throw rethrow(e);
                }
            }
        }, new Function1<PaginationInfo, Unit>() {
            @Override
            public Unit invoke(PaginationInfo paginationInfo) {
                handle(paginationInfo);
                return Unit.INSTANCE;
            }

            public final void handle(PaginationInfo paginationInfo) {
                ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                if (objectActivity2 != null) {
                    CloudManagerKt.sendSyncPageUpdateNotification(objectActivity2, ActivityProgress.ObjectType.alert, paginationInfo);
                }
            }
        });
    }

    public static final int countOfPhotosToBeAdded(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfPhotosToBeAdded");
        return PhotoExtensionsKt.countOfPhotosToBeAdded(Photo.Companion);
    }

    public static final int countOfPhotosToBeUpdated(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfPhotosToBeUpdated");
        return PhotoExtensionsKt.countOfPhotosToBeUpdated(Photo.Companion);
    }

    /**
     * Same filter as countOfTagsToBeDeleted, with Photo's type name.
     */
    public static final int countOfPhotosToBeDeleted(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfPhotosToBeDeleted");
        List<HashMap<Long, String>> photoList = new ArrayList<>();
        for (HashMap<Long, String> map : readDeleteList(objectActivity)) {
            if (map.containsValue(Photo.Companion.getTypeName())) {
                photoList.add(map);
            }
        }
        return photoList.size();
    }

    public static final int countOfPhotosToBeDownloaded(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfPhotosToBeDownloaded");
        return PhotoExtensionsKt.countOfPhotosToDownload(Photo.Companion);
    }

    public static final int countOfAlertsToBeAdded(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfAlertsToBeAdded");
        return AlertExtensionsKt.countOfAlertsToBeAdded(Alert.Companion);
    }

    public static final int countOfAlertsToBeUpdated(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfAlertsToBeUpdated");
        return AlertExtensionsKt.countOfAlertsToBeUpdated(Alert.Companion);
    }

    /**
     * Same filter as countOfTagsToBeDeleted, with Alert's type name.
     */
    public static final int countOfAlertsToBeDeleted(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfAlertsToBeDeleted");
        List<HashMap<Long, String>> alertList = new ArrayList<>();
        for (HashMap<Long, String> map : readDeleteList(objectActivity)) {
            if (map.containsValue(Alert.Companion.getTypeName())) {
                alertList.add(map);
            }
        }
        return alertList.size();
    }

    public static final int countOfAttachmentsToBeAdded(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$countOfAttachmentsToBeAdded");
        return AttachmentDaoKt.countOfAttachmentsToBeAdded(Attachment.Companion);
    }

    /**
     * Zeroes the stored last-successful sync times and then tries to start a pass. While the
     * offline flag is set, nothing happens at all, not even the reset.
     */
    public static final void fullSync(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$fullSync");
        if (!objectActivity.getOffline()) {
            resetLastSuccessfulSyncVars(objectActivity);
            startCloudSyncIfNotSyncingAlready(objectActivity);
        }
    }

    public static final void startCloudSyncIfNotSyncingAlready(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$startCloudSyncIfNotSyncingAlready");
        StatusObject statusObject = objectActivity.getStatusObject();
        // Starts only when the status object is syncable and no pass is running (getOffline). A
        // running downloader is stopped and a new sync session opened before the first step.
        if ((statusObject != null ? statusObject.isSyncable() : null) != null) {
            StatusObject statusObject2 = objectActivity.getStatusObject();
            // Together the two tests need isSyncable to be exactly true: a null value stops at the
            // first test and false stops at the second.
            if (!Intrinsics.areEqual(statusObject2 != null ? statusObject2.isSyncable() : null, Boolean.valueOf(false))) {
                if (objectActivity.getOffline()) {
                    return;
                }
                Log.d("SYNC ::", "CLOUD SYNC STARTED");
                // The downloader is stopped and a new SyncSession is stored with setPage before
                // the first step. Every log entry recorded in this pass is created against that
                // session.
                CloudDownloader syncer = objectActivity.getSyncer();
                if (syncer != null) {
                    syncer.stop();
                }
                objectActivity.setPage(SyncSessionKt.createSyncSession(SyncSession.Companion));
                // Receivers are told the pass has started before the first step runs and sets
                // progress.
                sendSyncNotification$default(objectActivity, "CloudSyncStartedNotification", null, 2, null);
                callStartCloudSync(objectActivity);
            }
        }
    }

    /**
     * Every step of the sync enters here. It returns while the status object reports a sync
     * running (isReadOnly); a
     * missing status object counts as not syncing. setOffline(true) makes fullSync and
     * startCloudSyncIfNotSyncingAlready skip until resetSyncFlags clears it. Pending downloads are
     * cancelled and the updated-at values refreshed before each step is chosen.
     */
    public static final void callStartCloudSync(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$callStartCloudSync");
        StatusObject statusObject = objectActivity.getStatusObject();
        if (statusObject != null ? statusObject.isReadOnly() : false) {
            return;
        }
        // Downloads are cancelled before every step, not just the first, so no download runs while
        // a step's request is in flight.
        cancelAllPendingDownloadTasks(objectActivity);
        // The offline flag is set before the step is chosen and stays set until resetSyncFlags,
        // which runs when the pass completes and in processError.
        objectActivity.setOffline(true);
        // Refreshing the updated-at values on every step means fetch start times take account of
        // rows written by earlier steps of the same pass.
        updateAllUpdatedAtValues(objectActivity);
        StatusObject statusObject2 = objectActivity.getStatusObject();
        // An isSyncAllowed of exactly true selects the legacy path. A false value or a missing
        // status object selects startCloudSync.
        if (Intrinsics.areEqual(statusObject2 != null ? statusObject2.isSyncAllowed() : null, Boolean.valueOf(true))) {
            startCloudSyncLegacy(objectActivity);
        } else {
            startCloudSync(objectActivity);
        }
    }

    /**
     * Runs one step per call, in this order: custom attributes (deleted flag), photo loader,
     * journal batches, tags (synced), allowed node IDs (hidden), nodes (pending), alerts
     * (modified), then completion. Each flag is set before its request is sent, so the re-entry
     * from the callback moves on to the next step. A null status code does nothing.
     */
    public static final void startCloudSync(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$startCloudSync");
        Integer statusCode = objectActivity.getStatusCode();
        if (statusCode != null) {
            int intValue = statusCode.intValue();
            objectActivity.setOffline(true);
            ActivityProgress.ActivityOperation activityOperation = ActivityProgress.ActivityOperation.syncing;
            if (!objectActivity.getDeleted()) {
                objectActivity.setDeleted(true);
                fetchCustomAttributesFromCloud(objectActivity, intValue);
                updateCloudObjectSyncStatus(objectActivity, ActivityProgress.ObjectType.customAttribute, activityOperation);
                return;
            }
            // When loader.start() reports that it started, this method records an add/photos log
            // entry and sets up no callback of its own.
            SyncManager loader = objectActivity.getLoader();
            if (loader != null && loader.start()) {
                recordSyncLogEntry(objectActivity, SyncOperation.add, ObjectKind.photos, null);
            } else if (pushJournals(objectActivity, intValue)) {
                recordSyncLogEntry(objectActivity, SyncOperation.add, ObjectKind.changes, null);
            } else if (!objectActivity.getSynced()) {
                // Tags are fetched only after every photo and journal upload has finished, because
                // the two branches above are tried first on each call.
                objectActivity.setSynced(true);
                fetchTagsFromCloud(objectActivity, intValue);
                updateCloudObjectSyncStatus(objectActivity, ActivityProgress.ObjectType.tag, activityOperation);
            } else if (!objectActivity.isPending()) {
                StatusObject statusObject = objectActivity.getStatusObject();
                // With item sync required, hidden not yet set and a node time above 0, allowed
                // node IDs are fetched before the nodes. Pending is left unset in that
                // case.
                if (Intrinsics.areEqual(statusObject != null ? statusObject.isMember() : null, Boolean.valueOf(true)) && !objectActivity.isHidden() && objectActivity.getDownloadTime() > 0.0d) {
                    objectActivity.setHidden(true);
                    updateCloudObjectSyncStatus(objectActivity, ActivityProgress.ObjectType.item, activityOperation);
                    fetchAllowedNodeIDsForMember(objectActivity, intValue);
                    return;
                }
                // Pending is set even when the allowed-ID branch above was skipped. Example: with
                // isMember false, the node fetch runs directly and no prune set is fetched.
                objectActivity.setPending(true);
                fetchNodesFromCloud(objectActivity, intValue);
                updateCloudObjectSyncStatus(objectActivity, ActivityProgress.ObjectType.item, activityOperation);
            } else {
                // Completion is reached with the deleted, synced and pending flags set. Alerts are
                // fetched only when isMember is exactly false, and only once because of the
                // modified flag. Example: with isMember true, this goes straight to
                // markSyncComplete.
                StatusObject statusObject2 = objectActivity.getStatusObject();
                // Alerts are fetched only when item sync is explicitly not required, once per
                // pass.
                if (Intrinsics.areEqual(statusObject2 != null ? statusObject2.isMember() : null, Boolean.valueOf(false)) && !objectActivity.getModified()) {
                    objectActivity.setModified(true);
                    fetchAlertsFromCloud(objectActivity, intValue);
                    updateCloudObjectSyncStatus(objectActivity, ActivityProgress.ObjectType.alert, activityOperation);
                    return;
                }
                StatusObject statusObject3 = objectActivity.getStatusObject();
                if (statusObject3 != null) {
                    statusObject3.markSyncComplete();
                }
                CloudDownloader syncer = objectActivity.getSyncer();
                if (syncer != null) {
                    syncer.start();
                }
                // resetSyncFlags clears the offline flag and the step flags, so a later
                // startCloudSyncIfNotSyncingAlready can begin a new pass from the first step.
                resetSyncFlags(objectActivity);
            }
        }
    }

    /**
     * The first call of a pass fetches custom attributes. Later calls each send one local change,
     * in a fixed priority: deletes of tags, nodes and alerts; tag adds and updates; the tag fetch;
     * photo, attachment, node and alert adds; node and alert updates; transactions. When nothing
     * is pending, it hands over to startCloudSync, which with deleted set skips the attribute
     * fetch.
     */
    public static final void startCloudSyncLegacy(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$startCloudSyncLegacy");
        Integer statusCode = objectActivity.getStatusCode();
        if (statusCode != null) {
            int intValue = statusCode.intValue();
            objectActivity.setOffline(true);
            ActivityProgress.ObjectType objectType = ActivityProgress.ObjectType.customAttribute;
            ActivityProgress.ActivityOperation activityOperation = ActivityProgress.ActivityOperation.adding;
            // Each helper returns true only when it sent a request, so the first true ends the
            // choice. Its callback re-enters through callStartCloudSync, and the same priority is
            // checked again.
            if (objectActivity.getDeleted()) {
                if (deleteTags(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.tag;
                    activityOperation = ActivityProgress.ActivityOperation.deleting;
                } else if (deleteNodes(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.item;
                    activityOperation = ActivityProgress.ActivityOperation.deleting;
                } else if (deleteAlerts(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.alert;
                    activityOperation = ActivityProgress.ActivityOperation.deleting;
                } else if (addTags(objectActivity)) {
                    // After a tag add, synced, pending, modified and hidden are all cleared, so
                    // the tag fetch, node fetch, alert fetch and allowed-ID fetch run again later
                    // in this pass.
                    objectActivity.setSynced(false);
                    objectActivity.setPending(false);
                    objectActivity.setModified(false);
                    objectActivity.setHidden(false);
                    objectType = ActivityProgress.ObjectType.tag;
                } else if (updateTags(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.tag;
                    activityOperation = ActivityProgress.ActivityOperation.updating;
                } else if (!objectActivity.getSynced()) {
                    objectActivity.setSynced(true);
                    fetchTagsFromCloud(objectActivity, intValue);
                    objectType = ActivityProgress.ObjectType.tag;
                    activityOperation = ActivityProgress.ActivityOperation.syncing;
                } else if (addPhotos(objectActivity)) {
                    // A photo add clears pending, modified and hidden but keeps synced, so nodes
                    // and alerts are fetched again while tags are not.
                    objectActivity.setPending(false);
                    objectActivity.setModified(false);
                    objectActivity.setHidden(false);
                    objectType = ActivityProgress.ObjectType.photo;
                } else if (addAttachments(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.attachment;
                } else if (addNodes(objectActivity)) {
                    objectActivity.setPending(false);
                    objectActivity.setModified(false);
                    objectActivity.setHidden(false);
                    objectType = ActivityProgress.ObjectType.item;
                } else if (addAlerts(objectActivity)) {
                    // An alert add clears only modified, so only the alert fetch runs again.
                    objectActivity.setModified(false);
                    objectType = ActivityProgress.ObjectType.alert;
                } else if (updateNodes(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.item;
                    activityOperation = ActivityProgress.ActivityOperation.updating;
                } else if (updateAlerts(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.alert;
                    activityOperation = ActivityProgress.ActivityOperation.updating;
                } else if (addTransactions(objectActivity)) {
                    objectType = ActivityProgress.ObjectType.transaction;
                    activityOperation = ActivityProgress.ActivityOperation.syncing;
                } else {
                    // With nothing pending, control passes to startCloudSync, and no progress
                    // update is made here for this call.
                    startCloudSync(objectActivity);
                    return;
                }
                updateCloudObjectSyncStatus(objectActivity, objectType, activityOperation);
                return;
            }
            // A false deleted flag marks the first call of the pass, and setting it makes every
            // later call take the upload branch above.
            objectActivity.setDeleted(true);
            fetchCustomAttributesFromCloud(objectActivity, intValue);
            // The progress type is still customAttribute, with the syncing operation, so this step
            // always broadcasts.
            updateCloudObjectSyncStatus(objectActivity, objectType, ActivityProgress.ActivityOperation.syncing);
        }
    }

    /**
     * Deletes local nodes whose keys are not in the allowed set fetched by
     * fetchAllowedNodeIDsForMember. It runs unless isMember is exactly false, so a missing status
     * object does not stop it. Without a stored set, nothing is deleted. The set is cleared
     * afterwards, so each fetched set prunes once.
     */
    public static final void cleanUpNodesIfNotFoundInAllowedNodeIDsForMember(ObjectActivity objectActivity) {
        Boolean bool;
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$cleanUpNodesIfNotFoundInAllowedNodeIDsForMember");
        StatusObject statusObject = objectActivity.getStatusObject();
        if (statusObject != null) {
            bool = statusObject.isMember();
        } else {
            bool = null;
        }
        HashSet<RecordKey> selectedItems = objectActivity.getSelectedItems();
        if (Intrinsics.areEqual(bool, Boolean.valueOf(false)) || selectedItems == null) {
            return;
        }
        NodeExtensionsKt.cleanupRecordsNotIn(Node.Companion, selectedItems);
        objectActivity.setSelectedItems((HashSet) null);
    }

    public static final void cancelAllPendingDownloadTasks(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$cancelAllPendingDownloadTasks");
        CloudDownloader syncer = objectActivity.getSyncer();
        if (syncer != null) {
            syncer.cancelDownloads();
        }
        // The downloads cache is cleared even when there is no downloader to cancel.
        AppHelpersKt.clearDownloadsCache();
    }

    /**
     * Stores the newest local updated-at of each type in the activity: attributes through
     * storeUpdatedTime, nodes through storeDownloadTime, tags through storeSyncTime, photos
     * through storeUploadTime and alerts through storeDeleteTime. The node and alert fetches read
     * two of these back.
     */
    public static final void updateAllUpdatedAtValues(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$updateAllUpdatedAtValues");
        objectActivity.storeUpdatedTime(AttributeMapperKt.getLastAttributeUpdatedAtSeconds(CustomField2.Companion));
        objectActivity.storeDownloadTime(NodeCloudSync.getLastNodeUpdatedAt(Node.Companion));
        objectActivity.storeSyncTime(TagCloudKt.tagUpdatedAtSeconds(Tag.Companion));
        objectActivity.storeUploadTime(PhotoCloudKt.photoUpdatedAtSeconds(Photo.Companion));
        objectActivity.storeDeleteTime(AlertTriggerMapperKt.lastAlertUpdatedSeconds(Alert.Companion));
    }

    /**
     * Ends a pass. It clears the offline flag, the progress, every step flag read by either sync
     * path, the ready and cancelled flags, and the allowed-ID set. The next callStartCloudSync
     * after this starts from the first step again.
     */
    public static final void resetSyncFlags(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$resetSyncFlags");
        objectActivity.setOffline(false);
        objectActivity.setProgress((ActivityProgress) null);
        objectActivity.setSynced(false);
        objectActivity.setReady(false);
        objectActivity.setPending(false);
        objectActivity.setCancelled(false);
        objectActivity.setDeleted(false);
        objectActivity.setModified(false);
        objectActivity.setHidden(false);
        objectActivity.setSelectedItems((HashSet) null);
    }

    /**
     * Same as resetSyncFlags, but it also stops the downloader and broadcasts a status change. The
     * progress is already null when the broadcast is built.
     */
    public static final void resetSyncAndDownloadFlags(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$resetSyncAndDownloadFlags");
        resetSyncFlags(objectActivity);
        CloudDownloader syncer = objectActivity.getSyncer();
        if (syncer != null) {
            syncer.stop();
        }
        sendSyncNotification$default(objectActivity, "CloudSyncStatusChangedNotification", null, 2, null);
    }

    public static final void sendSyncFinished(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$sendSyncFinished");
        Log.d("SYNC :: ", " CLOUD SYNC FINISHED");
        // The progress is cleared before the broadcast.
        objectActivity.setProgress((ActivityProgress) null);
        sendSyncNotification$default(objectActivity, "CloudSyncFinishedNotification", null, 2, null);
    }

    /**
     * Writes 0.0 into the created, node, tag, photo and alert last-successful sync times.
     * processDeleteLocalError and updateNodes call it after actionNotAllowed.
     */
    public static final void resetLastSuccessfulSyncVars(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$resetLastSuccessfulSyncVars");
        objectActivity.storeCreatedTime(0.0d);
        objectActivity.storeLastNodeSyncTime(0.0d);
        objectActivity.storeLastTagSyncTime(0.0d);
        objectActivity.storeLastPhotoSyncTime(0.0d);
        objectActivity.storeLastAlertSyncTime(0.0d);
    }

    /**
     * Each element is a map from a cloud ID to a type name. The delete helpers send the first key
     * and filter on the values.
     */
    public static final List<HashMap<Long, String>> readDeleteList(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$readDeleteList");
        return AppHelpersKt.getAppPreferences().getCloudDeleteList();
    }

    /**
     * Setting success before saving means the stored entry records the outcome. The save also
     * clears the open entry, so the next step starts a new one.
     */
    public static final void markSuccessOnCurrentSyncLogEntryAndSave(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$markSuccessOnCurrentSyncLogEntryAndSave");
        SyncLogEntry detailObjectValue = objectActivity.getDetailObject();
        if (detailObjectValue != null) {
            detailObjectValue.setSuccess(true);
        }
        saveInMemorySyncLogEntryAndCleanUp(objectActivity);
    }

    /**
     * Persists the open entry, if any, and always clears it from the activity, so it cannot be
     * saved twice.
     */
    public static final void saveInMemorySyncLogEntryAndCleanUp(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$saveInMemorySyncLogEntryAndCleanUp");
        SyncLogEntry detailObjectValue = objectActivity.getDetailObject();
        if (detailObjectValue != null) {
            SyncLogEntryKt.updateLogEntry(detailObjectValue);
        }
        objectActivity.setDetailObject((SyncLogEntry) null);
    }

    // Starts a new sync log entry unless the current one already covers the same operation, kind and object.
    private static final <T> void recordSyncLogEntry(ObjectActivity objectActivity, SyncOperation syncOperation, ObjectKind objectKind, T t) {
        Long objectId;
        // The object ID used for the reuse test comes from getLocalId for tags, nodes, photos,
        // alerts and attachments, and from getId for transactions. Any other value, including
        // null, gives a null ID.
        if (t instanceof Tag) {
            objectId = Long.valueOf(((Tag) t).getLocalId());
        } else if (t instanceof Node) {
            objectId = Long.valueOf(((Node) t).getLocalId());
        } else if (t instanceof Photo) {
            objectId = Long.valueOf(((Photo) t).getLocalId());
        } else if (t instanceof Transaction) {
            objectId = Long.valueOf(((Transaction) t).getId());
        } else if (t instanceof Alert) {
            objectId = Long.valueOf(((Alert) t).getLocalId());
        } else if (t instanceof Attachment) {
            objectId = Long.valueOf(((Attachment) t).getLocalId());
        } else {
            objectId = null;
        }
        SyncLogEntry detailObjectValue = objectActivity.getDetailObject();
        // The open entry is reused only when three things match: its getSessionId equals the
        // operation's raw value, its getEntityType equals the kind's raw value, and the activity's
        // stored objectId equals this one. Any mismatch starts a new entry.
        if (Intrinsics.areEqual(detailObjectValue != null ? detailObjectValue.getSessionId() : null, syncOperation.getRawValue())) {
            SyncLogEntry detailObjectValue2 = objectActivity.getDetailObject();
            if (Intrinsics.areEqual(detailObjectValue2 != null ? detailObjectValue2.getEntityType() : null, objectKind.getRawValue()) && Intrinsics.areEqual(objectActivity.getObjectId(), objectId)) {
                return;
            }
        }
        String name = null;
        if (t instanceof Tag) {
            name = ((Tag) t).getName();
        } else if (t instanceof Node) {
            name = ((Node) t).getName();
        } else if (t instanceof Photo) {
            name = PhotoUtilsKt.syncLogEntryName((Photo) t);
        } else if (t instanceof Transaction) {
            name = TransactionRecorder.getSyncLogEntryName((Transaction) t);
        } else if (t instanceof Alert) {
            name = AlertExtensionsKt.syncLogEntryName((Alert) t);
        } else if (t instanceof Attachment) {
            name = FileTypesKt.syncLogEntryName((Attachment) t);
        }
        // The object ID is stored on the activity next to the new entry, so the next call can run
        // the reuse test against it. The name is null when no object is given.
        objectActivity.setObjectId(objectId);
        objectActivity.setDetailObject(SyncLogEntryKt.createSyncLogEntry(SyncLogEntry.Companion, objectActivity.getPage(), syncOperation, objectKind, name));
    }

    /**
     * Returns true once a create request for the first pending tag has been sent, and false when
     * no tag is pending. Success marks the entry and re-enters the chain. Every error, 404
     * included, goes to processError and ends the pass. When the activity is gone, the callback
     * does nothing.
     */
    public static final boolean addTags(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$addTags");
        Tag tagToBeAdded = TagExtensionsKt.getTagToBeAdded(Tag.Companion);
        if (tagToBeAdded != null) {
            recordSyncLogEntry(objectActivity, SyncOperation.add, ObjectKind.tag, tagToBeAdded);
            final WeakReference weakReference = new WeakReference(objectActivity);
            TagCloudKt.createInCloud(tagToBeAdded, objectActivity.getStatusCode(), new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 != null) {
                            CloudManagerKt.callStartCloudSync(objectActivity2);
                        }
                    } else if (objectActivity2 != null) {
                        CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Tag -> Cloud Create ");
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Creates the first pending node in the cloud, logged as item or folder by isItem.
     * actionNotAllowed deletes the node locally, marks the entry successful and continues the
     * chain. Any other error goes to processError. Returns false when no node is pending.
     */
    public static final boolean addNodes(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$addNodes");
        final Node nodeToBeAdded = NodeExtensionsKt.getNodeToBeAdded(Node.Companion);
        if (nodeToBeAdded != null) {
            recordSyncLogEntry(objectActivity, SyncOperation.add, NodeHelpersKt.isItem(nodeToBeAdded) ? ObjectKind.item : ObjectKind.folder, nodeToBeAdded);
            final WeakReference weakReference = new WeakReference(objectActivity);
            NodeCloudSync.cloudCreate(nodeToBeAdded, objectActivity.getStatusCode(), new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        // These null checks also guard the shared callStartCloudSync at the end.
                        // Every branch that falls through to it has a live activity.
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() == ErrorCode.actionNotAllowed.getValue()) {
                        NodeExtensionsKt.delete(nodeToBeAdded);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else {
                        if (objectActivity2 != null) {
                            CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Node -> Cloud Create ");
                        }
                        return;
                    }
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Creates the first pending photo in the cloud. A 404 counts as settled: the photo's node is
     * updated through the DAO, and the photo row is deleted without saving if nodePhotos is empty.
     * The entry is then marked successful and the chain continues. Other errors go to
     * processError.
     */
    public static final boolean addPhotos(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$addPhotos");
        final Photo photoToBeAdded = PhotoExtensionsKt.getPhotoToBeAdded(Photo.Companion);
        if (photoToBeAdded != null) {
            recordSyncLogEntry(objectActivity, SyncOperation.add, ObjectKind.photo, photoToBeAdded);
            final WeakReference weakReference = new WeakReference(objectActivity);
            PhotoCloudKt.createInCloud(photoToBeAdded, objectActivity.getStatusCode(), new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() != 404) {
                        if (objectActivity2 == null) {
                            return;
                        }
                        CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Photo -> Cloud Create ");
                        return;
                    } else {
                        Node photoNode = PhotoExtensionsKt.getPhotoNode(photoToBeAdded);
                        if (photoNode != null) {
                            NodeHelpersKt.getDao(Node.Companion).updateNode(photoNode);
                        }
                        if (PhotoUtilsKt.nodePhotos(photoToBeAdded).isEmpty()) {
                            PhotoExtensionsKt.deletePhotoWithoutSave(photoToBeAdded);
                        }
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    }
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Creates the first pending alert in the cloud. actionNotAllowed and 404 are handled alike:
     * the alert is deleted locally through deleteObjectWithoutSync(false, true), the entry is
     * marked successful and the chain continues. Other errors go to processError.
     */
    public static final boolean addAlerts(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$addAlerts");
        final Alert alertToBeAdded = AlertExtensionsKt.getAlertsToBeAdded(Alert.Companion);
        if (alertToBeAdded != null) {
            final WeakReference weakReference = new WeakReference(objectActivity);
            recordSyncLogEntry(objectActivity, SyncOperation.add, ObjectKind.alert, alertToBeAdded);
            AlertTriggerMapperKt.createInCloud(alertToBeAdded, objectActivity.getStatusCode(), new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() == ErrorCode.actionNotAllowed.getValue()) {
                        NodeDaoKt.deleteObjectWithoutSync(alertToBeAdded, false, true);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() != 404) {
                        if (objectActivity2 == null) {
                            return;
                        }
                        CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Alert -> Cloud Create ");
                        return;
                    } else {
                        NodeDaoKt.deleteObjectWithoutSync(alertToBeAdded, false, true);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    }
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Uploads the first pending attachment through S3Uploads with ObjectStorage.companion. Every
     * outcome needs a live activity: an error goes to processError, and success marks the entry
     * and re-enters the chain. No local row is changed in this callback.
     */
    public static final boolean addAttachments(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$addAttachments");
        Attachment attachmentToBeAdded = AttachmentDaoKt.getAttachmentToBeAdded(Attachment.Companion);
        if (attachmentToBeAdded != null) {
            final WeakReference weakReference = new WeakReference(objectActivity);
            recordSyncLogEntry(objectActivity, SyncOperation.add, ObjectKind.attachment, attachmentToBeAdded);
            S3Uploads.uploadToS3(ObjectStorage.companion, attachmentToBeAdded, new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (objectActivity2 == null) {
                        return;
                    }
                    Intrinsics.checkNotNullExpressionValue(objectActivity2, "weakSelf.get() ?: return@uploadToS3");
                    if (apiError != null) {
                        CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Attachment -> Cloud Create (uploadToS3) ");
                        return;
                    }
                    CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Sends the first pending tag update. On success and on 404, the tag's dirty flag is cleared
     * and saved through updateTag with false before the chain continues. Other errors leave the
     * tag dirty and end the pass through processError.
     */
    public static final boolean updateTags(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$updateTags");
        final Tag tagToBeUpdated = TagExtensionsKt.getTagToBeUpdated(Tag.Companion);
        if (tagToBeUpdated != null) {
            recordSyncLogEntry(objectActivity, SyncOperation.update, ObjectKind.tag, tagToBeUpdated);
            final WeakReference weakReference = new WeakReference(objectActivity);
            TagCloudKt.updateInCloud(tagToBeUpdated, objectActivity.getStatusCode(), new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        Tag tag = tagToBeUpdated;
                        tag.setDirty(false);
                        TagExtensionsKt.updateTag(tag, false);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() != 404) {
                        if (objectActivity2 == null) {
                            return;
                        }
                        CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Tag -> Cloud Update ");
                        return;
                    } else {
                        Tag tag2 = tagToBeUpdated;
                        tag2.setDirty(false);
                        TagExtensionsKt.updateTag(tag2, false);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    }
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Sends the first pending node update, but only if it has changed field names or changed
     * custom attribute values. On success the entry is marked and the chain continues.
     * actionNotAllowed and 404 both clear the edited flag and the changed marks on the node's
     * custom attribute values, then save the node. actionNotAllowed also zeroes the
     * last-successful sync times.
     */
    public static final boolean updateNodes(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$updateNodes");
        final Node nodeToBeUpdated = NodeExtensionsKt.getNodeToBeUpdated(Node.Companion);
        if (nodeToBeUpdated != null) {
            // A null set of changed field names counts as empty.
            HashSet<String> hashSet = NodeCloudSync.updatedAttributes(nodeToBeUpdated);
            if (hashSet == null) {
                hashSet = new HashSet<>();
            }
            HashSet<String> hashSet2 = hashSet;
            JSONArray changedAttributes = NodeCloudSync.getUpdatedAttributeValuesForCloud(nodeToBeUpdated);
            // Nothing to upload when neither fields nor custom attributes changed.
            if (hashSet2.isEmpty() && changedAttributes.length() <= 0) {
                // Returning false leaves the node's edited flag as it is, and the legacy caller
                // moves on to updateAlerts.
                return false;
            }
            recordSyncLogEntry(objectActivity, SyncOperation.update, NodeHelpersKt.isItem(nodeToBeUpdated) ? ObjectKind.item : ObjectKind.folder, nodeToBeUpdated);
            final WeakReference weakReference = new WeakReference(objectActivity);
            NodeCloudSync.cloudUpdate(nodeToBeUpdated, objectActivity.getStatusCode(), new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() == ErrorCode.actionNotAllowed.getValue()) {
                        nodeToBeUpdated.setEdited(false);
                        CustomAttributeValueDaoKt.markHasChangedToFalse(CustomAttributeValue.Companion, nodeToBeUpdated.getLocalId());
                        // The node is saved with false as the second argument, the same argument
                        // the tag and alert updates pass after a settled request.
                        NodeExtensionsKt.update(nodeToBeUpdated, false);
                        if (objectActivity2 != null) {
                            CloudManagerKt.resetLastSuccessfulSyncVars(objectActivity2);
                        }
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() != 404) {
                        if (objectActivity2 == null) {
                            return;
                        }
                        CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Node -> Cloud Update ");
                        return;
                    } else {
                        nodeToBeUpdated.setEdited(false);
                        CustomAttributeValueDaoKt.markHasChangedToFalse(CustomAttributeValue.Companion, nodeToBeUpdated.getLocalId());
                        NodeExtensionsKt.update(nodeToBeUpdated, false);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    }
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Sends the first pending alert update. Success, actionNotAllowed and 404 all clear the flag
     * set by setEnabled, save the alert with false, mark the entry successful and continue. Any
     * other error goes to processError with the alert unchanged.
     */
    public static final boolean updateAlerts(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$updateAlerts");
        final Alert alertToBeUpdated = AlertExtensionsKt.getAlertsToBeUpdated(Alert.Companion);
        if (alertToBeUpdated != null) {
            final WeakReference weakReference = new WeakReference(objectActivity);
            recordSyncLogEntry(objectActivity, SyncOperation.update, ObjectKind.alert, alertToBeUpdated);
            AlertTriggerMapperKt.updateInCloud(alertToBeUpdated, objectActivity.getStatusCode(), new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (apiError == null) {
                        alertToBeUpdated.setEnabled(false);
                        NodeDaoKt.update(alertToBeUpdated, false);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() == ErrorCode.actionNotAllowed.getValue()) {
                        alertToBeUpdated.setEnabled(false);
                        NodeDaoKt.update(alertToBeUpdated, false);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    } else if (apiError.getCode() != 404) {
                        if (objectActivity2 == null) {
                            return;
                        }
                        CloudManagerKt.processError(objectActivity2, apiError, apiError.getData(), " Alert -> Cloud Update ");
                        return;
                    } else {
                        alertToBeUpdated.setEnabled(false);
                        NodeDaoKt.update(alertToBeUpdated, false);
                        if (objectActivity2 != null) {
                            CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                        }
                        if (objectActivity2 == null) {
                            return;
                        }
                    }
                    CloudManagerKt.callStartCloudSync(objectActivity2);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Sends the first queued delete whose map names Tag's type. The ID sent is the first key of
     * that map in iteration order, and it must be positive. Otherwise the method returns false and
     * the entry stays queued. processDeleteLocalError decides whether the entry leaves the list.
     */
    public static final boolean deleteTags(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$deleteTags");
        final WeakReference weakReference = new WeakReference(objectActivity);
        List<HashMap<Long, String>> deleteList = readDeleteList(objectActivity);
        if (deleteList.size() > 0) {
            List<HashMap<Long, String>> tagList = new ArrayList<>();
            for (HashMap<Long, String> map : deleteList) {
                if (map.containsValue(Tag.Companion.getTypeName())) {
                    tagList.add(map);
                }
            }
            if (tagList.size() > 0) {
                final HashMap<Long, String> tagMap = CollectionsKt.first(tagList);
                Set<Long> keys = tagMap.keySet();
                Intrinsics.checkNotNullExpressionValue(keys, "tagMap.keys");
                final long longValue = CollectionsKt.first(keys).longValue();
                if (longValue > 0) {
                    // The delete entry is logged with no object, so its object ID and name are
                    // null.
                    recordSyncLogEntry(objectActivity, SyncOperation.delete, ObjectKind.tag, null);
                    TagCloudKt.deleteFromCloud(Tag.Companion, objectActivity.getStatusCode(), longValue, new Function1<ApiError, Unit>() {
                        @Override
                        public Unit invoke(ApiError apiError) {
                            handle(apiError);
                            return Unit.INSTANCE;
                        }

                        public final void handle(ApiError apiError) {
                            ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                            if (objectActivity2 != null) {
                                // The map itself is passed on, so removeFromDeleteList can find
                                // the same entry by equality once the request is settled.
                                CloudManagerKt.processDeleteLocalError(objectActivity2, apiError, tagMap, " Tag -> Cloud Delete ");
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same flow as deleteTags for maps naming Node's type. The log entry always uses the item
     * kind, whatever the node is.
     */
    public static final boolean deleteNodes(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$deleteNodes");
        final WeakReference weakReference = new WeakReference(objectActivity);
        List<HashMap<Long, String>> deleteList = readDeleteList(objectActivity);
        if (deleteList.size() > 0) {
            List<HashMap<Long, String>> nodeList = new ArrayList<>();
            for (HashMap<Long, String> map : deleteList) {
                if (map.containsValue(Node.Companion.getTypeName())) {
                    nodeList.add(map);
                }
            }
            if (nodeList.size() > 0) {
                final HashMap<Long, String> nodeMap = CollectionsKt.first(nodeList);
                Set<Long> keys = nodeMap.keySet();
                Intrinsics.checkNotNullExpressionValue(keys, "nodeMap.keys");
                final long longValue = CollectionsKt.first(keys).longValue();
                if (longValue > 0) {
                    recordSyncLogEntry(objectActivity, SyncOperation.delete, ObjectKind.item, null);
                    NodeCloudSync.cloudDelete(Node.Companion, objectActivity.getStatusCode(), longValue, new Function1<ApiError, Unit>() {
                        @Override
                        public Unit invoke(ApiError apiError) {
                            handle(apiError);
                            return Unit.INSTANCE;
                        }

                        public final void handle(ApiError apiError) {
                            ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                            if (objectActivity2 != null) {
                                CloudManagerKt.processDeleteLocalError(objectActivity2, apiError, nodeMap, " Node -> Cloud Delete ");
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same flow as deleteTags for maps naming Alert's type, sent through
     * AlertTriggerMapperKt.deleteFromCloud.
     */
    public static final boolean deleteAlerts(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$deleteAlerts");
        final WeakReference weakReference = new WeakReference(objectActivity);
        List<HashMap<Long, String>> deleteList = readDeleteList(objectActivity);
        if (deleteList.size() > 0) {
            List<HashMap<Long, String>> alertList = new ArrayList<>();
            for (HashMap<Long, String> map : deleteList) {
                if (map.containsValue(Alert.Companion.getTypeName())) {
                    alertList.add(map);
                }
            }
            if (alertList.size() > 0) {
                final HashMap<Long, String> alertMap = CollectionsKt.first(alertList);
                Set<Long> keys = alertMap.keySet();
                Intrinsics.checkNotNullExpressionValue(keys, "alertMap.keys");
                final long longValue = CollectionsKt.first(keys).longValue();
                if (longValue > 0) {
                    recordSyncLogEntry(objectActivity, SyncOperation.delete, ObjectKind.alert, null);
                    AlertTriggerMapperKt.deleteFromCloud(Alert.Companion, objectActivity.getStatusCode(), longValue, new Function1<ApiError, Unit>() {
                        @Override
                        public Unit invoke(ApiError apiError) {
                            handle(apiError);
                            return Unit.INSTANCE;
                        }

                        public final void handle(ApiError apiError) {
                            ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                            if (objectActivity2 != null) {
                                CloudManagerKt.processDeleteLocalError(objectActivity2, apiError, alertMap, " Alert -> Cloud Delete ");
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the next journal batch from JournalPusher and returns true, or returns false when the
     * batch is empty. Success marks the entry opened by the caller and re-enters the chain. Errors
     * go to processError. Each upload page reports progress through
     * sendChangesUploadPageUpdateNotification.
     */
    public static final boolean pushJournals(ObjectActivity objectActivity, int i) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$pushJournals");
        final WeakReference weakReference = new WeakReference(objectActivity);
        // No log entry is recorded here. startCloudSync records the add/changes entry after this
        // method returns true.
        List nextBatch = JournalPusher.nextBatch(AttributeRecord.Companion);
        if (!nextBatch.isEmpty()) {
            // The upload page starts fresh.
            JournalPusher.push(AttributeRecord.Companion, nextBatch, i, new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    try {
                        ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                        if (apiError == null) {
                            if (objectActivity2 != null) {
                                CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                            }
                            if (objectActivity2 == null) {
                                return;
                            }
                        } else if (objectActivity2 == null) {
                            return;
                        } else {
                            CloudManagerKt.processError(objectActivity2, apiError, new JSONObject().put("Request", "Journals Push"), " Journals -> Push Journals ");
                            return;
                        }
                        CloudManagerKt.callStartCloudSync(objectActivity2);
                    } catch (JSONException e) {
                        throw rethrow(e);
                    }
                }
            }, new Function1<Paginator, Unit>() {
                @Override
                public Unit invoke(Paginator paginator) {
                    handle(paginator);
                    return Unit.INSTANCE;
                }

                public final void handle(Paginator paginator) {
                    // Upload page reports move the changes/uploading progress through
                    // sendChangesUploadPageUpdateNotification, whose start index is derived from
                    // this Paginator's page count.
                    Intrinsics.checkParameterIsNotNull(paginator, "page");
                    ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                    if (objectActivity2 != null) {
                        CloudManagerKt.sendChangesUploadPageUpdateNotification(objectActivity2, paginator);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Takes up to 50 pending transactions and filters them. Rows that fail the checks are deleted
     * locally. The rest are turned into request JSON and sent as one bulk create. Returns false
     * when nothing is left to send, even if some rows were deleted. Example: A with quantity 0 is
     * deleted, B with value text and order index 0 is deleted, and C with quantity 5 and no texts
     * is sent alone.
     */
    public static final boolean addTransactions(ObjectActivity objectActivity) {
        Intrinsics.checkParameterIsNotNull(objectActivity, "$this$addTransactions");
        final JSONArray jSONArray = new JSONArray();
        List<TransactionValues> transactionsToBeAdded = TransactionUtilsKt.getTransactionsToBeAdded(Transaction.Companion, 50);
        if (!transactionsToBeAdded.isEmpty()) {
            Transaction transaction = null;
            List<TransactionValues> list = new ArrayList<>();
            // Transactions with a missing or zero quantity or order index are deleted locally instead of uploaded.
            for (TransactionValues transactionValues : transactionsToBeAdded) {
                Transaction firstTransaction = TransactionValuesKt.getTransaction(transactionValues);
                boolean keep;
                check:
                {
                    // An entry with no transaction is kept without checks. It still reaches the
                    // JSON step, where a null result is skipped.
                    if (firstTransaction == null) {
                        keep = true;
                        break check;
                    }
                    Long quantity = firstTransaction.getQuantity();
                    if (quantity == null || quantity.longValue() == 0) {
                        TransactionUtilsKt.deleteWithoutSave(firstTransaction);
                        keep = false;
                        break check;
                    }
                    TransactionValue firstValue = TransactionValuesKt.getValue(transactionValues);
                    // The order index is checked only when the new value has text. A value without
                    // text is not checked at all.
                    if ((firstValue != null ? firstValue.getText() : null) != null) {
                        Long orderIndex = firstValue.getOrderIndex();
                        if (orderIndex == null || orderIndex.longValue() == 0) {
                            TransactionUtilsKt.deleteWithoutSave(firstTransaction);
                            keep = false;
                            break check;
                        }
                    }
                    TransactionValue firstOldValue = TransactionValuesKt.getOldValue(transactionValues);
                    // An old value with no text ends the checks and keeps the row. With text, its
                    // order index must be present and non-zero.
                    if ((firstOldValue != null ? firstOldValue.getText() : null) == null) {
                        keep = true;
                        break check;
                    }
                    Long oldOrderIndex = firstOldValue.getOrderIndex();
                    if (oldOrderIndex == null || oldOrderIndex.longValue() == 0) {
                        TransactionUtilsKt.deleteWithoutSave(firstTransaction);
                        keep = false;
                    } else {
                        keep = true;
                    }
                }
                if (keep) {
                    list.add(transactionValues);
                }
            }
            if (!list.isEmpty()) {
                TransactionValues firstValues = CollectionsKt.firstOrNull(list);
                // The log entry is tied to the first kept row's transaction, so its name and
                // object ID come from that row alone.
                transaction = firstValues != null ? TransactionValuesKt.getTransaction(firstValues) : null;
                for (TransactionValues transactionValues : list) {
                    // A bulk payload with local ids.
                    JSONObject json = TransactionJson.requestDictionary(transactionValues, true);
                    if (json != null) {
                        jSONArray.put(json);
                    }
                }
            }
            // An empty array means every row was deleted, had no transaction JSON, or both, and no
            // request is sent.
            if (jSONArray.length() == 0) {
                return false;
            }
            final WeakReference weakReference = new WeakReference(objectActivity);
            recordSyncLogEntry(objectActivity, SyncOperation.add, ObjectKind.transaction, transaction);
            TransactionJson.bulkCloudCreate(Transaction.Companion, objectActivity.getStatusCode(), jSONArray, new Function1<ApiError, Unit>() {
                @Override
                public Unit invoke(ApiError apiError) {
                    handle(apiError);
                    return Unit.INSTANCE;
                }

                public final void handle(ApiError apiError) {
                    try {
                        ObjectActivity objectActivity2 = (ObjectActivity) weakReference.get();
                        if (apiError == null) {
                            if (objectActivity2 != null) {
                                CloudManagerKt.markSuccessOnCurrentSyncLogEntryAndSave(objectActivity2);
                            }
                            if (objectActivity2 != null) {
                                CloudManagerKt.callStartCloudSync(objectActivity2);
                            }
                        } else if (objectActivity2 != null) {
                            // The error summary carries the whole JSON array that was sent, so the
                            // log shows every transaction in the failed batch.
                            CloudManagerKt.processError(objectActivity2, apiError, new JSONObject().put("transactions", jSONArray), " Transaction -> Bulk Cloud Create ");
                        }
                    } catch (JSONException e) {
                        throw rethrow(e);
                    }
                }
            });
            return true;
        }
        return false;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as it is.
        // Callers infer T as RuntimeException, which lets them write throw rethrow(e) without
        // declaring the checked exception, and that outer throw is never reached.
        throw (T) thrown;
    }
}
