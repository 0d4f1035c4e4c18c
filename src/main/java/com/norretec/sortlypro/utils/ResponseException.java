/*
 * Checked exception that carries an error message together with an ApiResponse.
 */
package com.norretec.sortlypro.utils;

public final class ResponseException extends Exception {
    private ApiResponse response;

    public ResponseException(String message, ApiResponse response) {
        super(message);
        this.response = response;
    }
}
