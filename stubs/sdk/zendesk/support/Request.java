/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.Request (the SDK is not served by the
 * package registries): a filed support request.
 */
package zendesk.support;

import java.util.List;

public class Request {
    private final String id;
    private final String requesterEmail;
    private final CreateRequest fields;
    private final List<UploadProvider.Upload> attachments;

    Request(String id, String requesterEmail, CreateRequest fields, List<UploadProvider.Upload> attachments) {
        this.id = id;
        this.requesterEmail = requesterEmail;
        this.fields = fields;
        this.attachments = attachments;
    }

    public String getId() {
        return id;
    }

    public String getRequesterEmail() {
        return requesterEmail;
    }

    public String getSubject() {
        return fields.getSubject();
    }

    public String getDescription() {
        return fields.getDescription();
    }

    public List<String> getTags() {
        return fields.getTags();
    }

    public List<UploadProvider.Upload> getAttachments() {
        return attachments;
    }
}
