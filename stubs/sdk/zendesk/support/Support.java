/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.Support (the SDK is not served by the
 * package registries). provider() is null until init has been given an initialised Zendesk.
 */
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private ProviderStore providerStore;

    public void init(Zendesk zendesk) {
        if (zendesk.isInitialized() && providerStore == null) {
            providerStore = new ProviderStore(zendesk);
        }
    }

    public ProviderStore provider() {
        return providerStore;
    }
}
