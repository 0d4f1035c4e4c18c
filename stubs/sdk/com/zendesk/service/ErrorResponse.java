/*
 * Stand-in for the Zendesk Support SDK's com.zendesk.service.ErrorResponse (the SDK is not served by
 * the package registries): the reason of a failed call.
 */
package com.zendesk.service;

public interface ErrorResponse {

    String getReason();
}
