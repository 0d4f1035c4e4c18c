/*
 * Holds the outcome of an attachment download: whether it worked, the saved file path, an error
 * object and an integer cause. Value-style equals, hashCode and toString cover all four fields.
 */
package com.norretec.sortlypro.network;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentDownloadResponse {
    private boolean success;
    private String filePath;
    private Error error;
    /**
     * Set to -1 when the mask constructor is asked for defaults.
     */
    private int errorCause;

    public AttachmentDownloadResponse() {
        // Mask 15 sets all four low bits, so every argument is replaced by its default: success
        // false, filePath null, error null, errorCause -1.
        this(false, null, null, 0, 15, null);
    }

    public AttachmentDownloadResponse(boolean success, String filePath, Error error, int errorCause) {
        this.success = success;
        this.filePath = filePath;
        this.error = error;
        this.errorCause = errorCause;
    }

    /**
     * Each mask bit selects a default for one argument: 1 for success, 2 for filePath, 4 for
     * error, 8 for errorCause. Example: mask 8 keeps the first three given values and sets
     * errorCause to -1.
     */
    public AttachmentDownloadResponse(boolean success, String filePath, Error error, int errorCause, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : success, (mask & 2) != 0 ? (String)null : filePath, (mask & 4) != 0 ? (Error)null : error, (mask & 8) != 0 ? -1 : errorCause);
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final Error getError() {
        return this.error;
    }

    public final int getErrorCause() {
        return this.errorCause;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AttachmentDownloadResponse) {
                AttachmentDownloadResponse response = (AttachmentDownloadResponse)other;
                if (this.success == response.success && Intrinsics.areEqual(this.filePath, response.filePath) && Intrinsics.areEqual(this.error, response.error) && this.errorCause == response.errorCause) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31. Example: success true, null path and error, and
        // errorCause -1 give 31, then 961, then 961*31 - 1 = 29790.
        int result = (this.success ? 1 : 0) * 31;
        String filePath = this.filePath;
        result = (result + (filePath != null ? filePath.hashCode() : 0)) * 31;
        Error error = this.error;
        return (result + (error != null ? error.hashCode() : 0)) * 31 + this.errorCause;
    }

    @Override
    public String toString() {
        return "AttachmentDownloadResponse(success=" + this.success + ", filePath=" + this.filePath + ", error=" + this.error + ", errorCause=" + this.errorCause + ")";
    }
}
