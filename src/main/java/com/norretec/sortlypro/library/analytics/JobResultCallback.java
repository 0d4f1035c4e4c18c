/*
 * Adapts the three-argument result callback of a session fetch to DelayedJobHandler, passing on
 * the job JSON and error and dropping the path.
 */
package com.norretec.sortlypro.library.analytics;

import java.lang.ref.WeakReference;

import com.norretec.sortlypro.network.ApiError;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

final class JobResultCallback extends Lambda implements Function3 {
    /**
     * Weak, so a pending request does not keep the handler alive; once the handler is collected,
     * results are ignored.
     */
    final WeakReference handlerRef;

    JobResultCallback(WeakReference handlerRef) {
        super(3);
        this.handlerRef = handlerRef;
    }

    @Override
    public Object invoke(Object path, Object jobJSON, Object error) {
        this.onResult((String) path, (JSONObject) jobJSON, (ApiError) error);
        return Unit.INSTANCE;
    }

    public final void onResult(String path, JSONObject jobJSON, ApiError error) {
        DelayedJobHandler job = (DelayedJobHandler) this.handlerRef.get();
        if (job != null) {
            DelayedJobHandler.deliverResult(job, jobJSON, error);
        }

    }
}
