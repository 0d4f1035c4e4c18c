/*
 * Polls a server job until it reports success or failure, or until too many polls go unanswered,
 * then reports the outcome through the completion callback. The constructor starts a timer whose
 * PollTask ticks call pollJob, which counts the attempt and sends a status request. Each response
 * comes back through JobResultCallback into handleResponse. Both the task and the callback hold
 * the handler only weakly. Every path that invokes the callback first calls cancelAll, which
 * cancels the tracked requests and the timer together.
 */
package com.norretec.sortlypro.library.analytics;

import android.util.Log;

import com.android.volley.Request;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ErrorCode;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.utils.AlphaValues;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delayed job handler. Polls the status of a server job until it succeeds, fails or times out.
 *
 * @param jobID job identification.
 * @param pollIntervalMS periodic interval time to check delayed job status.
 * @param callback completion handler.
 *
 * @property maxRetries number of polls after which the job times out.
 * @property pendingRequests pending requests.
 * @property jobID job identification.
 * @property callback completion handler.
 * @property timer timer that runs the polling.
 * @property pollIntervalMS timer interval duration.
 * @property retryCount number of polls made so far.
 */
public final class DelayedJobHandler {
    /**
     * Checked in handleResponse. With the 3000 ms default interval the first poll runs at 0 ms, so
     * the 100th fires about 297 s after construction.
     */
    private final int maxRetries;
    /**
     * Holds each status request sent, kept for cancelAll. Polls add to it from the timer's thread,
     * so it is locked on itself.
     */
    private ArrayList<Request<JSONObject>> pendingRequests;
    private String jobID;
    /**
     * Nullable; each call site checks it. Receives (result JSON, null) on success and (null,
     * error) otherwise.
     */
    private Function2<Object, ? super ApiError, Unit> callback;

    private Timer timer;

    private long pollIntervalMS;
    private int retryCount;

    public DelayedJobHandler(String jobID, long pollIntervalMS, Function2<Object, ? super ApiError, Unit> callback) {
        maxRetries = 100;
        pendingRequests = new ArrayList<>();
        this.jobID = jobID;
        this.callback = callback;
        this.pollIntervalMS = pollIntervalMS;
        timer = new Timer(jobID);

        // The task holds only a weak reference, so the running timer alone does not keep this
        // handler reachable.
        final WeakReference<DelayedJobHandler> jobHandler = new WeakReference<>(this);
        Timer timer = this.timer;
        if (timer != null) {
            // The first poll runs immediately. Later runs follow at the interval after the
            // previous run's actual start, so a late run shifts the ones after it.
            timer.schedule(new PollTask(jobHandler), 0L, pollIntervalMS);
        }
    }

    /**
     * Default-argument form: when the mask bit with value 2 is set, the passed interval is ignored
     * and 3000 ms is used.
     */
    public DelayedJobHandler(String jobID, long pollIntervalMS, Function2 callback, int mask, DefaultConstructorMarker marker) {
        this(jobID, (mask & 2) != 0 ? 3000L : pollIntervalMS, callback);
    }

    private void pollJob() {
        retryCount++;

        requestJobStatus(jobID);
    }

    /**
     * Static bridges let PollTask and JobResultCallback reach the private pollJob and
     * handleResponse.
     */
    public static void poll(DelayedJobHandler handler) {
        handler.pollJob();
    }

    public static void deliverResult(DelayedJobHandler handler, JSONObject jobJSON, ApiError error) {
        handler.handleResponse(jobJSON, error);
    }

    private void requestJobStatus(String jobID) {
        final WeakReference<DelayedJobHandler> jobRef = new WeakReference<>(this);
        StringBuilder pathBuilder = new StringBuilder();

        pathBuilder.append("/v1/companies/");
        pathBuilder.append(AppHelpersKt.getCompanyStore().getCompanyId().intValue());

        pathBuilder.append("/jobs/");
        pathBuilder.append(jobID);
        String path = pathBuilder.toString();

        Function3 resultCallback = new JobResultCallback(jobRef);


        Request<JSONObject> request = AppHelpersKt.getUserSession()
                .fetch(true, true, 0, path, null, resultCallback);

        if (request != null) {
            synchronized (pendingRequests) {
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Checks run in order: error, then missing body, then job status. Any other status, a missing
     * result or unparsable result text falls through to the time-out check, so below the limit
     * polling just continues.
     */
    private void handleResponse(JSONObject jobJSON, ApiError error) {

        if (error != null) {
            cancelAll();
            Function2<Object, ? super ApiError, Unit> cb = callback;
            if (cb != null) {
                cb.invoke(null, error);
            }
            return;
        }

        String status = null;
        if (jobJSON == null) {
            cancelAll();
            ApiError e = new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.unknownError.getValue(), "No Data Returned",  null);
            Function2<Object, ? super ApiError, Unit> cb = callback;
            if (cb != null) {
                cb.invoke(null, e);
                return;
            }
            return;
        }

        // The result field is read as text and parsed again below as its own JSON object.
        JSONObject job = jobJSON.optJSONObject("job");

        if (job != null) {
            status = AppHelpersKt.optStringOrDefault(job, "status", null);
        }


        String resultString = AppHelpersKt.optStringOrDefault(job, "result", null);
        if (status != null) {

            if (resultString != null) {
                try {

                    JSONObject json = new JSONObject(resultString);
                    Function2<Object, ? super ApiError, Unit> cb = null;

                    String errorMessage;
                    if (Intrinsics.areEqual((Object) status, (Object) "success")) {
                        cancelAll();

                        cb = callback;
                        if (cb != null) {
                            cb.invoke(json, null);
                        }
                        return;
                    } else if (Intrinsics.areEqual((Object) status, (Object) "failure")) {
                        cancelAll();
                        errorMessage = AppHelpersKt.optStringOrDefault(json, "error", null);
                        // Keep at most the first 100 characters of the message. Without one the
                        // caller shows its own default.
                        if (errorMessage != null && ((CharSequence) errorMessage).length() > 100) {
                            errorMessage = errorMessage.substring(0, 100);
                        }

                        ApiError e1 = new ApiError(AlphaValues.viewTypeCodes.getErrorDomain() , ErrorCode.unknownError.getValue(), errorMessage,  null);
                        cb = callback;
                        if (cb != null) {
                            cb.invoke(null, e1);
                        }
                        return;
                    }
                } catch (JSONException e2) {
                    StringBuilder message = new StringBuilder();
                    message.append("Result JSON Parsing failed ");
                    message.append(resultString);
                    Log.d("DelayedJobHandler", message.toString());
                }


            }
        }

        // The 100th poll sets retryCount to 100, so any non-final answer handled once that poll
        // has been sent ends with the time-out error.
        if (retryCount >= maxRetries) {
            cancelAll();
            ApiError e2 = new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.unknownError.getValue(), "Time out. Please try again.", null);
            Function2<Object, ? super ApiError, Unit> cb = callback;
            if (cb != null) {
                cb.invoke(null, e2);
            }
        }
    }

    /**
     * Cancels each tracked request and the timer, so no more polls are scheduled after an outcome.
     */
    private void cancelAll() {
        synchronized (pendingRequests) {
            for (Request<JSONObject> request : pendingRequests) {
                request.cancel();
            }
        }
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
    }
}
