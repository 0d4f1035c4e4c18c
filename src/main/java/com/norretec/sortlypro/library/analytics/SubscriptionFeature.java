/*
 * Lists subscription features, each with a distinct power-of-two raw value that FeatureMask adds
 * into its flags, so each feature owns one bit.
 */
package com.norretec.sortlypro.library.analytics;

public enum SubscriptionFeature {
    AdditionalUsersEnabled(1),
    PermissionsEnabled(2),
    DropboxExportEnabled(4),
    StockAlertsEnabled(8),
    CustomBrandingEnabled(16),
    DateRemindersEnabled(64),
    ApiEnabled(128),
    FileAttachmentsEnabled(256);

    private final long rawValue;

    SubscriptionFeature(long v) {
        rawValue = v;
    }

    public final long getRawValue() {
        return rawValue;
    }
}
