/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.UploadResponse (the SDK is not served by
 * the package registries): the token that names an uploaded attachment.
 */
package zendesk.support;

public class UploadResponse {
    private final String token;

    UploadResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
