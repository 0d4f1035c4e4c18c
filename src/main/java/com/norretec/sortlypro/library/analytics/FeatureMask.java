/*
 * Packs the enabled subscription features into one long. It reads boolean keys from a JSON object
 * and adds the matching SubscriptionFeature raw value for each one that is true.
 */
package com.norretec.sortlypro.library.analytics;

import org.json.JSONObject;

public final class FeatureMask {

    private long flags;

    public FeatureMask(long f) {
        flags = f;
    }

    // Adds the raw value of every feature enabled in the JSON to the mask
    public FeatureMask(JSONObject subscriptionFeatureJSON) {
        // Starts the mask at zero so only features found true are counted. Each raw value is a
        // distinct power of two and is added at most once, so the sums act as bitwise OR:
        // permissions_enabled and api_enabled both true give 2 + 128 = 130.
        this(0);
        // optBoolean returns false when a key is absent, so a missing feature leaves its bit
        // clear.
        if (subscriptionFeatureJSON.optBoolean("additional_users_enabled")) {
            flags += SubscriptionFeature.AdditionalUsersEnabled.getRawValue();
        }
        if (subscriptionFeatureJSON.optBoolean("permissions_enabled")) {
            flags += SubscriptionFeature.PermissionsEnabled.getRawValue();
        }
        if (subscriptionFeatureJSON.optBoolean("dropbox_export_enabled")) {
            flags += SubscriptionFeature.DropboxExportEnabled.getRawValue();
        }
        if (subscriptionFeatureJSON.optBoolean("custom_branding_enabled")) {
            flags += SubscriptionFeature.CustomBrandingEnabled.getRawValue();
        }
        if (subscriptionFeatureJSON.optBoolean("stock_alerts_enabled")) {
            flags += SubscriptionFeature.StockAlertsEnabled.getRawValue();
        }
        if (subscriptionFeatureJSON.optBoolean("date_reminders_enabled")) {
            flags += SubscriptionFeature.DateRemindersEnabled.getRawValue();
        }
        if (subscriptionFeatureJSON.optBoolean("api_enabled")) {
            flags += SubscriptionFeature.ApiEnabled.getRawValue();
        }
        if (subscriptionFeatureJSON.optBoolean("file_attachments_enabled")) {
            flags += SubscriptionFeature.FileAttachmentsEnabled.getRawValue();
        }
    }

    public final long getFlags() {
        return flags;
    }
}
