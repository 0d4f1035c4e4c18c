/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.RequestProvider (the SDK is not served by
 * the package registries): files each request under the current identity, with the uploads its
 * attachment tokens name, keeps it, and answers with it (ids count up from 1). A request without a
 * subject or with an unknown token is answered with an error.
 */
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

public class RequestProvider {
    private final Zendesk zendesk;
    private final UploadProvider uploadProvider;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    RequestProvider(Zendesk zendesk, UploadProvider uploadProvider) {
        this.zendesk = zendesk;
        this.uploadProvider = uploadProvider;
    }

    public void createRequest(CreateRequest createRequest, final ZendeskCallback<Request> callback) {
        String error = null;
        List<UploadProvider.Upload> attachments = new ArrayList<>();
        if (createRequest.getSubject() == null || createRequest.getSubject().isEmpty()) {
            error = "A request needs a subject";
        } else if (createRequest.getAttachments() != null) {
            for (String token : createRequest.getAttachments()) {
                UploadProvider.Upload upload = uploadProvider.getUpload(token);
                if (upload == null) {
                    error = "Unknown attachment token " + token;
                    break;
                }
                attachments.add(upload);
            }
        }
        if (error != null) {
            final String reason = error;
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new ErrorResponseAdapter(reason));
                }
            });
            return;
        }
        Identity identity = zendesk.getIdentity();
        String email = identity instanceof AnonymousIdentity ? ((AnonymousIdentity) identity).getEmail() : null;
        final Request request;
        synchronized (requests) {
            request = new Request(String.valueOf(requests.size() + 1), email, createRequest, attachments);
            requests.add(request);
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(request);
            }
        });
    }

    /** The requests filed so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }
}
