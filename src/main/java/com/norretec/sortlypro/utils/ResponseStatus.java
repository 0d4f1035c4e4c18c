/*
 * Outcome categories stored in ApiResponse.status, from UNKNOWN through TIMEOUT.
 */
package com.norretec.sortlypro.utils;

public enum ResponseStatus {
    UNKNOWN,
    SUCCESS,
    USERERROR,
    SERVERERROR,
    TIMEOUT
}
