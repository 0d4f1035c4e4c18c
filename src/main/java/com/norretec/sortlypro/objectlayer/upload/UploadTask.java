package com.norretec.sortlypro.objectlayer.upload;

import c.e.a.b_2;
import c.e.a.c_2;
import c.e.b.i;
import c.e.b.j;
import c.p;

import com.android.volley.VolleyError;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ErrorMapperKt;
import com.norretec.sortlypro.objectlayer.journal.ObjectStorage;

import java.lang.ref.WeakReference;

public final class UploadTask<T extends ObjectStorage> extends StatefulThread {
    private final T uploadable;
    private final b_2<T, p> onSuccess;
    private final c_2<T, ApiError, p> onError;

    public UploadTask(T uploadable, b_2<? super T, p> onSuccess, c_2<? super T, ? super ApiError, p> onError) {
        super();
        i.b(uploadable, "uploadable");
        this.uploadable = uploadable;
        this.onSuccess = (b_2)onSuccess;
        this.onError = (c_2)onError;
    }

    private final void enqueueUpload(b_2<? super ApiError, p> callback) {
        WeakReference reference = new WeakReference(this);
        this.uploadable.setOnChangeListener((b_2)(new UploadTask.UploadCallback(reference, callback)));
    }

    public void interrupt() {
        super.interrupt();
        this.setState(StatefulThread.TaskState.Finished);
        b_2 successCallback = this.onSuccess;
        if(successCallback != null) {
            p result = (p)successCallback.a(this.uploadable);
        }

    }

    public void start() {
        super.start();
        if(this.isExecuting()) {
            class FinishCallback extends j implements b_2 {
                public Object a(Object response) {
                    this.onResponse((ApiError)response);
                    return p.a;
                }

                public final void onResponse(ApiError apiError) {
                    UploadTask.this.setState(StatefulThread.TaskState.Finished);
                    p result;
                    if(apiError != null) {
                        c_2 errorCallback = UploadTask.this.onError;
                        if(errorCallback == null) {
                            return;
                        }

                        result = (p)errorCallback.a(UploadTask.this.uploadable, apiError);
                    } else {
                        b_2 successCallback = UploadTask.this.onSuccess;
                        if(successCallback == null) {
                            return;
                        }

                        result = (p)successCallback.a(UploadTask.this.uploadable);
                    }

                }

                FinishCallback() {
                    super(1);
                }
            }

            this.enqueueUpload((b_2)(new FinishCallback()));
        } else {
            this.setState(StatefulThread.TaskState.Finished);
            b_2 successCallback = this.onSuccess;
            if(successCallback != null) {
                p result = (p)successCallback.a(this.uploadable);
            }
        }

    }

    // Retries the upload once more on a temporary network error, otherwise hands the result on.
    static final class UploadCallback extends j implements b_2 {
        final WeakReference reference;
        final b_2 callback;

        public Object a(Object response) {
            this.onResponse((ApiError)response);
            return p.a;
        }

        public final void onResponse(ApiError error) {
            UploadTask task = (UploadTask)this.reference.get();
            if(task != null) {
                i.a(task, "");
                VolleyError volleyError = error != null?error.getError():null;
                boolean temporaryError = volleyError != null?ErrorMapperKt.isTemporaryNetworkError(volleyError):false;
                if(error != null && temporaryError && task.getRetryCount() < task.getMaxRetries()) {
                    task.setRetryCount(task.getRetryCount() + 1);
                    task.enqueueUpload(this.callback);
                } else {
                    this.callback.a(error);
                }

            }
        }

        UploadCallback(WeakReference reference, b_2 callback) {
            super(1);
            this.reference = reference;
            this.callback = callback;
        }
    }
}
