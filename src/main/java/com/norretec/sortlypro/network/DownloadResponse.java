/*
 * Records a download result as a success flag, a file path and an error object. equals, hashCode
 * and toString are derived from all three fields, so two results with the same values compare
 * equal.
 */
package com.norretec.sortlypro.network;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadResponse {
    private boolean success;
    private String filePath;
    private Error error;

    public DownloadResponse(boolean success, String filePath, Error error) {
        this.success = success;
        this.filePath = filePath;
        this.error = error;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final Error getError() {
        return this.error;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DownloadResponse) {
                DownloadResponse response = (DownloadResponse)other;
                // Null fields match only other nulls, because Intrinsics.areEqual handles the null
                // checks before calling equals.
                if (this.success == response.success && Intrinsics.areEqual(this.filePath, response.filePath) && Intrinsics.areEqual(this.error, response.error)) {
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
        int result = (this.success ? 1 : 0) * 31;
        String filePath = this.filePath;
        result = (result + (filePath != null ? filePath.hashCode() : 0)) * 31;
        Error error = this.error;
        // Example: with success false and both references null the hash is 0, and success true
        // alone gives 31*31 = 961.
        return result + (error != null ? error.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DownloadResponse(success=" + this.success + ", filePath=" + this.filePath + ", error=" + this.error + ")";
    }
}
