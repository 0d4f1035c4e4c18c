/*
 * Carries one failed request's details to callers: a fixed domain and numeric code, an optional
 * message, and the VolleyError behind it when the failure came from the transport. The message,
 * parsed JSON data and raw response body can be set after construction, so one instance can gain
 * detail as handling goes on.
 */
package com.norretec.sortlypro.network;

import com.android.volley.VolleyError;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ApiError {
    @NotNull
    private final String domain;
    /**
     * Holds either an ErrorCode value or, for some HTTP failures, the HTTP status itself, as the
     * mapping functions choose.
     */
    private final int code;
    @Nullable
    private String message;
    /**
     * Null for errors built from a parsed JSON reply rather than from a Volley failure.
     */
    @Nullable
    private final VolleyError error;
    @Nullable
    private JSONObject data;
    @Nullable
    private String responseBody;

    @NotNull
    public final String getDomain() {
        return this.domain;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setData(@Nullable JSONObject data) {
        this.data = data;
    }

    public ApiError(@NotNull String domain, int code, @Nullable String message, @Nullable VolleyError error) {
        Intrinsics.checkParameterIsNotNull(domain, "domain");
        this.domain = domain;
        this.code = code;
        this.message = message;
        this.error = error;
    }

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final VolleyError getError() {
        return this.error;
    }

    @Nullable
    public final JSONObject getData() {
        return this.data;
    }

    /**
     * The raw body of the HTTP answer that caused this error, or null when there was none.
     */
    @Nullable
    public final String getResponseBody() {
        return this.responseBody;
    }

    public final void setResponseBody(@Nullable String responseBody) {
        this.responseBody = responseBody;
    }
}
