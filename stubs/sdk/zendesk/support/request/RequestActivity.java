/*
 * Stand-in for the Zendesk Support SDK's zendesk.support.request.RequestActivity (the SDK is not
 * served by the package registries): only its builder, whose configuration carries the custom
 * fields of the requests started from the help centre.
 */
package zendesk.support.request;

import java.util.ArrayList;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.support.CustomField;

public final class RequestActivity {

    private RequestActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class RequestConfiguration implements Configuration {
        private final ArrayList<CustomField> customFields;

        RequestConfiguration(List<CustomField> customFields) {
            this.customFields = new ArrayList<>(customFields);
        }

        public List<CustomField> getCustomFields() {
            return customFields;
        }
    }

    public static final class Builder {
        private List<CustomField> customFields = new ArrayList<>();

        public Builder withCustomFields(List<CustomField> customFields) {
            this.customFields = customFields;
            return this;
        }

        public Configuration config() {
            return new RequestConfiguration(customFields);
        }
    }
}
