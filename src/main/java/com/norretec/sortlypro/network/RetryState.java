/*
 * Holds the mutable state shared by one request and its retries: how many retries have run, a
 * callback that re-issues the request, and a callback that receives the final error.
 * handleErrorResult reads and raises the count, invokes the retry callback from its delayed
 * runnable, and clears the error callback after reporting. As a result, the instance is touched
 * from the retry thread as well as the caller's.
 */
package com.norretec.sortlypro.network;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class RetryState {
    private int retryCount;
    @Nullable
    private Function0<Unit> retryCallback;
    @Nullable
    private Function3<? super String, ? super JSONObject, ? super ApiError, Unit> errorCallback;

    public RetryState(int retryCount, @Nullable Function3<? super String, ? super JSONObject, ? super ApiError, Unit> errorCallback) {
        this.retryCount = retryCount;
        this.errorCallback = errorCallback;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Not a constructor argument, so it stays null until set; while it is null, a scheduled retry
     * only raises the count.
     */
    public final void setRetryCallback(@Nullable Function0<Unit> retryCallback) {
        this.retryCallback = retryCallback;
    }

    public final void setErrorCallback(@Nullable Function3<? super String, ? super JSONObject, ? super ApiError, Unit> errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Nullable
    public final Function3<String, JSONObject, ApiError, Unit> getErrorCallback() {
        return (Function3<String, JSONObject, ApiError, Unit>)this.errorCallback;
    }

    @Nullable
    public final Function0<Unit> getRetryCallback() {
        return this.retryCallback;
    }
}
