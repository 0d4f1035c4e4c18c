/*
 * Defines Boolean constants: ENABLED_ALIAS and ENABLED are true, while DISABLED_ALIAS, DISABLED
 * and DISABLED_COPY are false.
 */
package com.norretec.sortlypro;

public final class FeatureFlags {

    public static final Boolean ENABLED_ALIAS = true;
    public static final Boolean DISABLED_ALIAS = false;
    public static final Boolean ENABLED = ENABLED_ALIAS;

    public static final Boolean DISABLED = DISABLED_ALIAS;
    public static final Boolean DISABLED_COPY = DISABLED;
}
