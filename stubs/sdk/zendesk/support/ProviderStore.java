/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.ProviderStore (the SDK is not served by
 * the package registries): the providers the app calls, kept for the life of the process.
 */
package zendesk.support;

import zendesk.core.Zendesk;

public class ProviderStore {
    private final UploadProvider uploadProvider = new UploadProvider();
    private final RequestProvider requestProvider;

    ProviderStore(Zendesk zendesk) {
        requestProvider = new RequestProvider(zendesk, uploadProvider);
    }

    public UploadProvider uploadProvider() {
        return uploadProvider;
    }

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
