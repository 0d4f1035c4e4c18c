/*
 * Turns failed requests into ApiError values and decides whether a failed request is retried.
 * Volley transport failures go through handleError, which first checks whether the base URL is
 * reachable. handleErrorResult then either schedules a retry with exponential delay or reports one
 * mapped ApiError through the RetryState's error callback. JSON replies are mapped by
 * generateHTTPError from their status field, with errorFromCode refining 401 answers and
 * errorMessageToString flattening server messages. RetryState is the shared, mutable link between
 * a request and its retries.
 */
package com.norretec.sortlypro.network;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.norretec.sortlypro.utils.AlphaValues;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ErrorMapperKt {
    /**
     * Checks run in a fixed order and the first match wins: no connectivity, then an unreachable
     * server, then TLS-related failures, then everything else. Because of this order, an offline
     * device reports internetNotConnected even when the VolleyError carries a status code.
     */
    @NotNull
    public static final ApiError generateAppropriateNetworkError(@NotNull NetworkManager $this$generateAppropriateNetworkError, @NotNull VolleyError error, boolean serverReachable) {
        Intrinsics.checkParameterIsNotNull($this$generateAppropriateNetworkError, "$this$generateAppropriateNetworkError");
        Intrinsics.checkParameterIsNotNull(error, "error");
        if (!$this$generateAppropriateNetworkError.isOnline()) {
            return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.internetNotConnected.getValue(), ErrorCode.internetNotConnected.message(), error);
        } else if (!serverReachable) {
            return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.serverNotReachable.getValue(), ErrorCode.serverNotReachable.message(), error);
        } else {
            // networkResponse is null when no HTTP answer arrived, which leaves statusCode null,
            // so only the instanceof test can then pick the TLS branch.
            Integer statusCode = error.networkResponse != null ? error.networkResponse.statusCode : null;
            // A NetworkError, or a status equal to any of the three configured TLS codes, goes to
            // the else branch as serverSSLError; every other failure goes through this block.
            if (!(error instanceof NetworkError) && (statusCode == null || statusCode != AlphaValues.viewTypeCodes.getSslStatusCode()) && (statusCode == null || statusCode != AlphaValues.viewTypeCodes.getCertificateStatusCode()) && (statusCode == null || statusCode != AlphaValues.viewTypeCodes.getHandshakeStatusCode())) {
                String value = "Server error " + statusCode + ". Please contact support: support@vendor.example";
                // A 5xx status is kept as the error code only when Volley supplied no message.
                // Example: status 502 with no message gives code 502 and the 'Server error 502'
                // text; status 404, or 502 with a message, falls to unknownError instead.
                if (statusCode != null && error.getLocalizedMessage() == null && 500 <= statusCode && 599 >= statusCode) {
                    return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), statusCode, value, error);
                } else {
                    // When statusCode is null, the fallback text reads 'Server error null'.
                    String message = error.getLocalizedMessage();
                    if (message == null) {
                        message = value;
                    }

                    return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.unknownError.getValue(), message, error);
                }
            } else {
                return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.serverSSLError.getValue(), ErrorCode.serverSSLError.message(), error);
            }
        }
    }

    /**
     * Maps a JSON reply to an ApiError by the integer under the status key, and returns null for
     * 2xx to mean no error. optInt yields 0 when the key is missing, and a null object leaves
     * statusCode null; both reach the final unknownError branch. When the body has an 'error'
     * field, its flattened text replaces the built-in message in the 403, 503, 504, 422 and other
     * 4xx/5xx branches, while the last branch embeds the raw value.
     */
    @Nullable
    public static final ApiError generateHTTPError(@NotNull NetworkManager $this$generateHTTPError, @Nullable JSONObject object, @NotNull String path) {
        Intrinsics.checkParameterIsNotNull($this$generateHTTPError, "$this$generateHTTPError");
        Intrinsics.checkParameterIsNotNull(path, "path");
        Object errorValue = object != null ? object.opt("error") : null;
        String objectString = String.valueOf(object);
        Integer statusCode = object != null ? object.optInt(AlphaValues.viewTypeCodes.getStatusCodeKey()) : null;
        if (statusCode != null && (new IntRange(200, 299)).contains(statusCode)) {
            return null;
        } else if (statusCode != null && statusCode == 401) {
            return errorFromCode(object);
        } else if (statusCode != null && statusCode == 403) {
            String message;
            // isForbiddenErrorPath decides whether a 403 on this path is reported under the
            // forbiddenError code or with 403 itself as the code.
            if ($this$generateHTTPError.isForbiddenErrorPath(path)) {
                message = errorValue != null ? errorMessageToString(errorValue) : ErrorCode.forbiddenError.message();
                return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.forbiddenError.getValue(), message, (VolleyError)null);
            } else {
                message = errorValue != null ? errorMessageToString(errorValue) : "Client error " + statusCode + " Please contact support: support@vendor.example";
                return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), statusCode, message, (VolleyError)null);
            }
        } else if (statusCode != null && statusCode == 503) {
            return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.serverUnderMaintenance.getValue(), errorValue != null ? errorMessageToString(errorValue) : ErrorCode.serverUnderMaintenance.message(), (VolleyError)null);
        } else if (statusCode != null && statusCode == 504) {
            return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.temporaryError.getValue(), errorValue != null ? errorMessageToString(errorValue) : ErrorCode.temporaryError.message(), (VolleyError)null);
        } else {
            String message;
            // 422 is tested before the general 4xx range so that its fallback message can include
            // the whole reply text from String.valueOf(object).
            if (statusCode != null && statusCode == 422) {
                message = errorValue != null ? errorMessageToString(errorValue) : "Error " + statusCode + ". Message: " + objectString + ". Please contact support: support@vendor.example";
                return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), statusCode, message, (VolleyError)null);
            } else {
                // Example: status 404 with error 'Not found' gives code 404 and message 'Not
                // found'; without an error field, the message is 'Client error 404' plus the
                // support note.
                if (statusCode != null && (new IntRange(400, 499)).contains(statusCode)) {
                    message = errorValue != null ? errorMessageToString(errorValue) : "Client error " + statusCode + ". Please contact support: support@vendor.example";
                    return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), statusCode, message, (VolleyError)null);
                } else if (statusCode != null && (new IntRange(500, 599)).contains(statusCode)) {
                    message = errorValue != null ? errorMessageToString(errorValue) : "Server error " + statusCode + ". Please contact support: support@vendor.example";
                    return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), statusCode, message, (VolleyError)null);
                } else {
                    return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.unknownError.getValue(), "unknown error code from server: " + errorValue, (VolleyError)null);
                }
            }
        }
    }

    /**
     * Refines an authentication failure by the body's numeric 'code'. 7, 9 and 11 map to
     * actionNotAllowed, subscriptionExpired and removedFromCompany. Anything else, including a
     * missing code read as 0 or a null object, maps to serverNotAuthenticated. The body's 'error'
     * becomes the message only when it is a String; an object or array there gives way to the
     * ErrorCode text.
     */
    @NotNull
    public static final ApiError errorFromCode(@Nullable JSONObject object) {
        Integer code = object != null ? object.optInt("code") : null;
        Object error = object != null ? object.opt("error") : null;
        if (code != null && code == 7) {
            return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.actionNotAllowed.getValue(), error instanceof String ? (String)error : ErrorCode.actionNotAllowed.message(), (VolleyError)null);
        } else if (code != null && code == 9) {
            return new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.subscriptionExpired.getValue(), error instanceof String ? (String)error : ErrorCode.subscriptionExpired.message(), (VolleyError)null);
        } else {
            return code != null && code == 11 ? new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.removedFromCompany.getValue(), error instanceof String ? (String)error : ErrorCode.removedFromCompany.message(), (VolleyError)null) : new ApiError(AlphaValues.viewTypeCodes.getErrorDomain(), ErrorCode.serverNotAuthenticated.getValue(), error instanceof String ? (String)error : ErrorCode.serverNotAuthenticated.message(), (VolleyError)null);
        }
    }

    /**
     * A JSONObject becomes one line per key, 'key value' followed by a newline, in iterator order,
     * and an empty object gives an empty string. A String is returned unchanged, and any other
     * type yields an empty string. Example: {"email":["taken"]} becomes email ["taken"] plus a
     * newline. A JSONException from get is rethrown unchecked through sneakyThrow.
     */
    @NotNull
    public static final String errorMessageToString(@NotNull Object errorMessage) {
        try {
            Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
            String result = "";
            if (errorMessage instanceof JSONObject) {
                JSONObject errorJson = (JSONObject)errorMessage;
                Iterator<String> keys = errorJson.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    String line = result + key + " " + errorJson.get(key).toString();
                    result = line + "\n";
                }
            } else if (errorMessage instanceof String) {
                return (String)errorMessage;
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts an asynchronous reachability check of the base URL and continues in handleErrorResult
     * only when that check answers. The manager is held weakly, so a pending check does not keep
     * it alive; if the manager has been collected by then, the failure is dropped and no callback
     * runs.
     */
    public static final void handleError(@NotNull NetworkManager $this$handleError, @NotNull final String urlRequest, @Nullable final JSONObject object, @NotNull final VolleyError error, @NotNull final RetryState retryCounter) {
        Intrinsics.checkParameterIsNotNull($this$handleError, "$this$handleError");
        Intrinsics.checkParameterIsNotNull(urlRequest, "urlRequest");
        Intrinsics.checkParameterIsNotNull(error, "error");
        Intrinsics.checkParameterIsNotNull(retryCounter, "retryCounter");
        final WeakReference weakManager = new WeakReference($this$handleError);
        final class ReachabilityCallback extends Lambda implements Function1 {
            ReachabilityCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                this.handleResult(((Boolean)o).booleanValue());
                return Unit.INSTANCE;
            }

            public final void handleResult(boolean serverReachable) {
                NetworkManager thisManager = (NetworkManager)weakManager.get();
                if (thisManager != null) {
                    handleErrorResult(thisManager, urlRequest, object, error, retryCounter, serverReachable);
                }

            }
        }
        $this$handleError.getInternetReachability().checkReachability($this$handleError.getBaseUrl(), (Function1)new ReachabilityCallback());
    }

    /**
     * Builds the ApiError up front. A retry happens only when the device is online, the server
     * answered the reachability check, the error is temporary and retryCount is below
     * getMaxRetries; every other path reports the error once through the error callback.
     */
    public static final void handleErrorResult(@NotNull NetworkManager $this$handleError, @NotNull final String urlRequest, @Nullable final JSONObject object, @NotNull final VolleyError error, @NotNull final RetryState retryCounter, final boolean serverReachable) {
        Intrinsics.checkParameterIsNotNull($this$handleError, "$this$handleError");
        Intrinsics.checkParameterIsNotNull(urlRequest, "urlRequest");
        Intrinsics.checkParameterIsNotNull(error, "error");
        Intrinsics.checkParameterIsNotNull(retryCounter, "retryCounter");
        ApiError nError = generateAppropriateNetworkError($this$handleError, error, serverReachable);
        Function3<String, JSONObject, ApiError, Unit> errorCallback;
        if ($this$handleError.isOnline() && serverReachable) {
            if (isRetryableError(error)) {
                final int retryCount = retryCounter.getRetryCount();
                if (retryCount < $this$handleError.getMaxRetries()) {
                    // exponential backoff: 2^retryCount
                    final double delay = Math.pow((double)2, (double)retryCount);
                    // Each retry gets its own looper thread, which the runnable ends with
                    // quitSafely after it has run.
                    final HandlerThread thread = new HandlerThread("RetryThread");
                    thread.start();
                    final Handler resultHandler = new Handler(thread.getLooper());
                    Runnable dispatchRequestClosure = (Runnable)(new Runnable() {
                        @Override
                        public final void run() {
                            String err = "Retrying: " + urlRequest;
                            System.out.print(err);
                            Function0<Unit> retryCallback = retryCounter.getRetryCallback();
                            if (retryCallback != null) {
                                retryCallback.invoke();
                            }

                            // Raising the count here moves later failures toward getMaxRetries and
                            // doubles the next delay.
                            retryCounter.setRetryCount(retryCounter.getRetryCount() + 1);
                            thread.quitSafely();
                        }
                    });
                    // The delay is in seconds, hence the factor of 1000. Example: retryCount 0, 1
                    // and 2 wait 1, 2 and 4 seconds.
                    resultHandler.postDelayed(dispatchRequestClosure, (long)(delay * 1000));
                    // Returning early leaves the error callback in place, so the retried request
                    // can still report its final failure.
                    return;
                } else {
                    errorCallback = retryCounter.getErrorCallback();
                    if (errorCallback != null) {
                        errorCallback.invoke(urlRequest, object, nError);
                    }
                }
            } else {
                errorCallback = retryCounter.getErrorCallback();
                if (errorCallback != null) {
                    errorCallback.invoke(urlRequest, object, nError);
                }
            }
        } else {
            errorCallback = retryCounter.getErrorCallback();
            if (errorCallback != null) {
                errorCallback.invoke(urlRequest, object, nError);
            }
        }

        // Clearing the callback after reporting means any later pass over the same RetryState
        // reports nothing, so one request reports at most once.
        retryCounter.setErrorCallback((Function3)null);
    }

    public static final boolean isRetryableError(@NotNull VolleyError error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        return isTemporaryNetworkError(error);
    }

    /**
     * Timeouts, lost connections and generic network errors all count as aborted connections,
     * whatever the status code.
     */
    public static final boolean isConnectionAborted(@NotNull VolleyError $this$isConnectionAborted) {
        Intrinsics.checkParameterIsNotNull($this$isConnectionAborted, "$this$isConnectionAborted");
        return $this$isConnectionAborted instanceof TimeoutError || $this$isConnectionAborted instanceof NoConnectionError || $this$isConnectionAborted instanceof NetworkError;
    }

    /**
     * True for an aborted connection or for a status in the list: the configured retry and TLS
     * codes plus 408, 502, 503 and 504. With no networkResponse the status is null, and only the
     * aborted check can succeed.
     */
    public static final boolean isTemporaryNetworkError(@NotNull VolleyError $this$isTemporaryNetworkError) {
        Intrinsics.checkParameterIsNotNull($this$isTemporaryNetworkError, "$this$isTemporaryNetworkError");
        ArrayList temporaryStatusCodes = CollectionsKt.arrayListOf(new Integer[]{AlphaValues.viewTypeCodes.getRetryStatusCode(), AlphaValues.viewTypeCodes.getSslStatusCode(), 408, 502, 503, 504});
        NetworkResponse networkResponse = $this$isTemporaryNetworkError.networkResponse;
        Integer statusCode = networkResponse != null ? networkResponse.statusCode : null;
        return isConnectionAborted($this$isTemporaryNetworkError) || CollectionsKt.contains((Iterable)temporaryStatusCodes, (Object)statusCode);
    }

    // rethrows checked exceptions (e.g. JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
