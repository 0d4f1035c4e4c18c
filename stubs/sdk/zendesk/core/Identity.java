/*
 * Stand-in for the Zendesk SDK's zendesk.core.Identity (the SDK is not served by the package
 * registries): who the requests are filed for.
 */
package zendesk.core;

public interface Identity {
}
