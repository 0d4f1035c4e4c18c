/*
 * Turns attachments into cloud request JSON and downloads attachment files into local storage.
 * attachmentToJson either points to an attachment the cloud already knows by its id or describes
 * an uploaded file with its storage and metadata. downloadAttachment and cancelAttachmentDownload
 * both go through the shared AttachmentDownloader instance. After a download the file is moved to
 * a relative path on the IO executor and the attachment's url is saved.
 */
package com.norretec.sortlypro.objectlayer.cloud;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.FileTypesKt;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AttachmentCloudKt {
    /**
     * A positive cloud id returns at once with only attachment_id. Otherwise id, storage and
     * metadata are added only when there is an upload id and at least one of storage or mime type;
     * if not, the object comes back empty.
     */
    public static final JSONObject attachmentToJson(Attachment $this$cloudDict) {
        try {
            Intrinsics.checkParameterIsNotNull($this$cloudDict, "$this$cloudDict");
            JSONObject jSONObject = new JSONObject();
            // parentId holds the attachment's cloud id.
            Long attachmentId = $this$cloudDict.getParentId();
            long attachmentIdValue = attachmentId != null ? attachmentId.longValue() : 0L;
            if (attachmentIdValue > 0L) {
                jSONObject.put("attachment_id", attachmentIdValue);
                return jSONObject;
            }
            String uploadId = $this$cloudDict.getAttachmentId();
            String storage = $this$cloudDict.getStorage();
            String mimeType = $this$cloudDict.getContentType();
            String fileName = $this$cloudDict.getFileName();
            if (fileName == null) {
                fileName = "";
            }
            // With a non-blank mime type, '.' and the extension derived from it are appended to
            // the name, so 'photo' becomes 'photo.' followed by that extension. A missing name
            // starts out empty.
            CharSequence charSequence = mimeType;
            if (!(charSequence == null || StringsKt.isBlank(charSequence))) {
                StringBuilder append = new StringBuilder().append(fileName).append('.');
                String extensionFromMime = mimeType != null ? FileTypesKt.extensionFromMime(mimeType) : null;
                fileName = append.append(extensionFromMime).toString();
            }
            if (!(uploadId == null || (storage == null && mimeType == null) || fileName == null)) {
                JSONObject metadata = new JSONObject();
                metadata.put("mime_type", mimeType);
                metadata.put("filename", fileName);
                Long size = $this$cloudDict.getSize();
                // A missing size is sent as 0.
                metadata.put("size", size != null ? size.longValue() : 0L);
                jSONObject.put("id", uploadId);
                jSONObject.put("storage", storage);
                jSONObject.put("metadata", metadata);
            }
            return jSONObject;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Does nothing, and does not call onError, when no downloader instance exists. onError is also
     * handed to the downloader for its own failures, while a null path or a failed move calls it
     * with null. The move, the database update and onComplete all run on the IO executor thread.
     */
    public static final void downloadAttachment(Attachment $this$downloadFile, Function1<? super Integer, Unit> onProgress, Function1<? super String, Unit> onComplete, Function1<? super Error, Unit> onError) {
        Intrinsics.checkParameterIsNotNull($this$downloadFile, "$this$downloadFile");
        AttachmentDownloader downloader = AttachmentDownloader.Companion.getInstance();
        if (downloader != null) {
            downloader.startDownload($this$downloadFile, onProgress, (Function1<String, Unit>) path -> {
                if (path != null) {
                    AppHelpersKt.getIoExecutor().execute(() -> {
                        String storedPath = FileTypesKt.moveFileToRelativePath($this$downloadFile, path, true);
                        if (storedPath != null) {
                            // The saved url is the relative path returned by the move, while
                            // onComplete gets the full path built by getFilePath.
                            $this$downloadFile.setUrl(storedPath);
                            AttachmentDaoKt.update($this$downloadFile);
                            if (onComplete != null) {
                                onComplete.invoke(FileTypesKt.getFilePath($this$downloadFile));
                            }
                            return;
                        }
                        if (onError != null) {
                            onError.invoke(null);
                        }
                    });
                    return Unit.INSTANCE;
                }
                AppHelpersKt.logDebugMessage("File can't be downloaded");
                if (onError != null) {
                    onError.invoke(null);
                }
                return Unit.INSTANCE;
            }, onError);
        }
    }

    /**
     * cancel takes no attachment, so it stops whatever the shared downloader is running; with no
     * instance nothing happens.
     */
    public static final void cancelAttachmentDownload(Attachment $this$cancelDownload) {
        Intrinsics.checkParameterIsNotNull($this$cancelDownload, "$this$cancelDownload");
        AttachmentDownloader downloader = AttachmentDownloader.Companion.getInstance();
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * Throws the given throwable unchanged through an unchecked cast, so checked exceptions pass
     * without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
