/*
 * Stand-in for the Zendesk Support SDK's com.zendesk.service.ErrorResponseAdapter (the SDK is not
 * served by the package registries): an ErrorResponse holding a reason.
 */
package com.zendesk.service;

public class ErrorResponseAdapter implements ErrorResponse {
    private final String reason;

    public ErrorResponseAdapter(String reason) {
        this.reason = reason;
    }

    @Override
    public String getReason() {
        return reason;
    }
}
