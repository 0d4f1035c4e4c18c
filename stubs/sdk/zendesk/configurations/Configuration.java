/*
 * Stand-in for the Zendesk SDK's zendesk.configurations.Configuration (the SDK is not served by the
 * package registries): settings handed to a support screen.
 */
package zendesk.configurations;

import java.io.Serializable;

public interface Configuration extends Serializable {
}
