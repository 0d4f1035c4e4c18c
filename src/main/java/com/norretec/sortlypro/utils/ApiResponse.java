/*
 * Mutable holder for a response's message text and ResponseStatus, settable directly or through
 * setters.
 */
package com.norretec.sortlypro.utils;

public final class ApiResponse {
    public String message;
    public ResponseStatus status;

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setStatus(ResponseStatus status) {
        this.status = status;
    }
}
