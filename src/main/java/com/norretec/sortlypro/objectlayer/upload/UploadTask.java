/*
 * Runs one upload of an ObjectStorage and reports the outcome through optional success and error
 * callbacks. start lets StatefulThread.start set the state. When executing, it registers a change
 * listener on the uploadable that receives an ApiError or null. UploadCallback retries once on a
 * temporary network error and passes everything else to FinishCallback, which marks the task
 * Finished and calls onError or onSuccess. When not executing, and on interrupt, the task finishes
 * at once and calls onSuccess.
 */
package com.norretec.sortlypro.objectlayer.upload;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.android.volley.VolleyError;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ErrorMapperKt;
import com.norretec.sortlypro.objectlayer.journal.ObjectStorage;

import java.lang.ref.WeakReference;

public final class UploadTask<T extends ObjectStorage> extends StatefulThread {
    private final T uploadable;
    /**
     * onSuccess and onError may be null, and every call site checks before invoking them.
     */
    private final Function1<T, Unit> onSuccess;
    private final Function2<T, ApiError, Unit> onError;

    public UploadTask(T uploadable, Function1<? super T, Unit> onSuccess, Function2<? super T, ? super ApiError, Unit> onError) {
        super();
        Intrinsics.checkParameterIsNotNull(uploadable, "uploadable");
        this.uploadable = uploadable;
        this.onSuccess = (Function1)onSuccess;
        this.onError = (Function2)onError;
    }

    /**
     * The listener reaches this task only through a WeakReference. Once the task has been
     * collected, later responses are ignored.
     */
    private final void enqueueUpload(Function1<? super ApiError, Unit> callback) {
        WeakReference reference = new WeakReference(this);
        this.uploadable.setOnChangeListener((Function1)(new UploadTask.UploadCallback(reference, callback)));
    }

    /**
     * Marks the task Finished and reports through onSuccess with the uploadable. onError is not
     * called on this path.
     */
    public void interrupt() {
        super.interrupt();
        this.setState(StatefulThread.TaskState.Finished);
        Function1 successCallback = this.onSuccess;
        if(successCallback != null) {
            Unit result = (Unit)successCallback.invoke(this.uploadable);
        }

    }

    public void start() {
        super.start();
        // isExecuting reflects the state that StatefulThread.start just derived from the
        // interrupted flag.
        if(this.isExecuting()) {
            class FinishCallback extends Lambda implements Function1 {
                public Object invoke(Object response) {
                    this.onResponse((ApiError)response);
                    return Unit.INSTANCE;
                }

                /**
                 * The state is set to Finished before either callback runs. A non-null error goes
                 * to onError, null goes to onSuccess, and a missing callback just ends the call.
                 */
                public final void onResponse(ApiError apiError) {
                    UploadTask.this.setState(StatefulThread.TaskState.Finished);
                    Unit result;
                    if(apiError != null) {
                        Function2 errorCallback = UploadTask.this.onError;
                        if(errorCallback == null) {
                            return;
                        }

                        result = (Unit)errorCallback.invoke(UploadTask.this.uploadable, apiError);
                    } else {
                        Function1 successCallback = UploadTask.this.onSuccess;
                        if(successCallback == null) {
                            return;
                        }

                        result = (Unit)successCallback.invoke(UploadTask.this.uploadable);
                    }

                }

                FinishCallback() {
                    super(1);
                }
            }

            this.enqueueUpload((Function1)(new FinishCallback()));
        } else {
            // The task was interrupted before it could execute, so it finishes immediately and
            // reports through onSuccess.
            this.setState(StatefulThread.TaskState.Finished);
            Function1 successCallback = this.onSuccess;
            if(successCallback != null) {
                Unit result = (Unit)successCallback.invoke(this.uploadable);
            }
        }

    }

    // Retries the upload once more on a temporary network error, otherwise hands the result on.
    static final class UploadCallback extends Lambda implements Function1 {
        final WeakReference reference;
        final Function1 callback;

        public Object invoke(Object response) {
            this.onResponse((ApiError)response);
            return Unit.INSTANCE;
        }

        public final void onResponse(ApiError error) {
            // If the task has been collected, the response is dropped without calling anything.
            UploadTask task = (UploadTask)this.reference.get();
            if(task != null) {
                Intrinsics.checkNotNullExpressionValue(task, "");
                VolleyError volleyError = error != null?error.getError():null;
                boolean temporaryError = volleyError != null?ErrorMapperKt.isTemporaryNetworkError(volleyError):false;
                // With maxRetries 1, the first temporary error raises retryCount from 0 to 1 and
                // re-registers the listener with the same final callback. A second temporary error
                // fails 1 < 1 and reaches the callback. Non-temporary errors and a null result go
                // straight to the callback.
                if(error != null && temporaryError && task.getRetryCount() < task.getMaxRetries()) {
                    task.setRetryCount(task.getRetryCount() + 1);
                    task.enqueueUpload(this.callback);
                } else {
                    this.callback.invoke(error);
                }

            }
        }

        UploadCallback(WeakReference reference, Function1 callback) {
            super(1);
            this.reference = reference;
            this.callback = callback;
        }
    }
}
