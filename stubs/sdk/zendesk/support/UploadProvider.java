/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.UploadProvider (the SDK is not served by
 * the package registries): reads the file and keeps it under a new token, which the answer carries.
 * A file that can't be read is answered with an error.
 */
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UploadProvider {

    /** An attachment as it was uploaded. */
    public static final class Upload {
        public final String fileName;
        public final String mimeType;
        public final byte[] content;

        Upload(String fileName, String mimeType, byte[] content) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.content = content;
        }
    }

    private final Map<String, Upload> uploads = Collections.synchronizedMap(new LinkedHashMap<String, Upload>());
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public void uploadAttachment(final String fileName, final File file, final String mimeType, final ZendeskCallback<UploadResponse> callback) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            final String reason = "Attachment not readable: " + e.getMessage();
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new ErrorResponseAdapter(reason));
                }
            });
            return;
        }
        final String token = UUID.randomUUID().toString();
        uploads.put(token, new Upload(fileName, mimeType, content));
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new UploadResponse(token));
            }
        });
    }

    public Upload getUpload(String token) {
        return uploads.get(token);
    }
}
