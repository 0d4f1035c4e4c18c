/*
 * Stand-in for the Zendesk Support SDK's com.zendesk.service.ZendeskCallback (the SDK is not served
 * by the package registries): only the members the app calls. Answers arrive on the main thread.
 */
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
