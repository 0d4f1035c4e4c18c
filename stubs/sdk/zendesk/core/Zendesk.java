/*
 * Stand-in for the Zendesk SDK's zendesk.core.Zendesk (the SDK is not served by the package
 * registries): keeps the account settings and the identity that the support requests are filed
 * under.
 */
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private Identity identity;

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    public boolean isInitialized() {
        return zendeskUrl != null && applicationId != null && oauthClientId != null;
    }

    public String getZendeskUrl() {
        return zendeskUrl;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }
}
