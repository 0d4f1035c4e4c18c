/*
 * Starts one attachment download at a time and reports its progress, result and failure through
 * callbacks supplied by the caller. A shared instance, created on first use by
 * Companion.getInstance, is the usual entry point. startDownload stores the callbacks and builds
 * the download URL from the attachment's parent id and the data source's status code. It then
 * passes the URL, the session credentials and a file extension to a FileDownloadTask and executes
 * it. Starting a new download cancels any task still held, and cancel stops the task and drops the
 * callbacks. Each failed check ends in onError(null) instead of an exception.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.AuthCredentials;
import com.norretec.sortlypro.network.NetworkManager;
import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.journal.FileTypesKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;

import java.io.File;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

public final class AttachmentDownloader {

    public static final Companion Companion;
    /**
     * Shared downloader that Companion.getInstance creates on its first call and returns on later
     * ones.
     */
    private static AttachmentDownloader instance;
    /**
     * Callbacks from the last startDownload call; cancel sets all three back to null.
     */
    private Function1<? super String, Unit> onComplete;
    private Function1<? super Integer, Unit> onProgress;
    private Function1<? super Error, Unit> onError;
    /**
     * The task currently held; startDownload cancels it before replacing it, so one downloader
     * drives at most one task.
     */
    private FileDownloadTask downloadTask;

    static {
        Companion = new Companion();
    }

    public static final void setInstance(AttachmentDownloader attachmentDownloader) {
        instance = attachmentDownloader;
    }

    public static final AttachmentDownloader getInstance() {
        return instance;
    }

    /**
     * Interrupts the held task with cancel(true), then clears the task and the callbacks. Any
     * exception during this is caught and only logged, so callers never see a failure from cancel.
     */
    public final void cancel() {
        try {
            AppHelpersKt.logDebugMessage("Current Attachment Download Task is cancelled");
            FileDownloadTask currentTask = downloadTask;
            if (currentTask != null) {
                currentTask.cancel(true);
            }
            downloadTask = null;
            onProgress = null;
            onComplete = null;
            onError = null;

        } catch (Exception unused) {
            AppHelpersKt.logDebugMessage("Failed to Cancel current Attachment Download Task");
        }
    }

    public final void startDownload(Attachment attachment,
                                    Function1<? super Integer, Unit> onProgress,
                                    Function1<? super String, Unit> onComplete,
                                    Function1<? super Error, Unit> onError) {
        this.onProgress = onProgress;
        this.onComplete = onComplete;
        this.onError = onError;
        // The parent id is the value put into the URL's attachment slot; a null id counts as 0 and
        // ends in onError(null) before any lookup.
        Long attachmentId = attachment.getParentId();
        if ((attachmentId != null ? attachmentId.longValue() : 0) == 0) {
            if (onError != null) {
                onError.invoke(null);
            }
        } else {

            ObjectActivity o = Attachment.Companion.getDataSource();
            // Each lookup is guarded against null, and a missing piece collapses to 0 or null so
            // the combined check below rejects it.
            Integer statusCode = o != null ? o.getStatusCode() : null;
            int companyId = statusCode != null ? statusCode : 0;
            NetworkManager nwManager = o != null ? o.getNwManager() : null;
            AuthCredentials credentials = nwManager != null ? nwManager.getCredentials() : null;
            String authToken = credentials != null ? credentials.getAccessToken() : null;
            String ext = attachment.getContentType();
            String extension = (ext != null ? FileTypesKt.extensionFromMime(ext) : null);
            // Fall back to a wildcard type when no extension could be derived
            boolean noExtension = (((CharSequence) extension != null ? StringsKt.isBlank((CharSequence) extension) : true) ? 1 : 0) != 0;
            // After this line extension is never null, because a null or blank result is replaced
            // by the wildcard.
            extension = (noExtension ? "*/*" : extension);

            if (o != null && companyId != 0 && authToken != null && extension != null) {

                // Both replacements are case-sensitive (ignoreCase false). For parent id 42 and
                // status code 7, ":attachment_id" becomes "42" and ":company_id" becomes "7", and
                // the result is appended to the base URL.
                String attachUrl = o.getNwManager().getBaseUrl() + StringsKt.replace(StringsKt.replace(ApiEndpoint.DownloadEndpoint.DownloadAttachment.getRawValue(),
                        ":attachment_id",
                        String.valueOf(attachmentId), false), ":company_id",
                        String.valueOf(companyId), false);

                // The task receives the credentials of the user session, not the access token
                // checked above, which only decides whether to go on.
                AuthCredentials token = AppHelpersKt.getUserSession().getCredentials();
                String destPath = AppHelpersKt.getAttachmentDir() + File.separator;

                boolean isValid = true;

                // A null session token or a blank destination directory leaves isValid false. Then
                // no task starts and onError(null) is invoked.
                if (token == null || StringsKt.isBlank((CharSequence) destPath) == true) {
                    isValid = false;
                    if (onError != null) {
                        onError.invoke(null);
                    }
                }

                if (isValid == true) {
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                    downloadTask = new FileDownloadTask(
                            attachUrl,
                            token,
                            attachmentId,
                            extension,
                            this.onComplete,
                            this.onProgress,
                            this.onError);

                    // Takes an empty argument array; the task already received everything it needs
                    // through its constructor.
                    downloadTask.execute(new String[0]);
                }

            } else {
                if (onError != null) {
                    onError.invoke(null);
                }
            }
        }
    }

    public static final class Companion {

        /**
         * Lazy creation: the first call stores a new downloader, and each later call returns that
         * same object.
         */
        public final AttachmentDownloader getInstance() {
            if (AttachmentDownloader.getInstance() == null) {
                AttachmentDownloader.setInstance(new AttachmentDownloader());
            }
            return AttachmentDownloader.getInstance();
        }

        private Companion() {
        }
    }
}
