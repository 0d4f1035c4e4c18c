package com.norretec.sortlypro.style

import com.norretec.sortlypro.BuildConfig

/**
 * App-wide settings and limits. The limits are in AppConfigValues, reached as AppConfig.values
 * (Java: AppConfig.values.getBatchSize() or AppConfig.AppConfigValues.getBatchSize()).
 */
object AppConfig {

    @JvmField
    val values = AppConfigValues

    object AppConfigValues {
        @JvmStatic val minPasswordLength: Int = 8
        /** Most ids in one SQL IN list (SQLite allows 999 bound values). */
        @JvmStatic val batchSize: Int = 500
        /** Longest link that the web view hands back. */
        @JvmStatic val maxLinkLength: Int = 190
        /** Largest whole number a numeric field takes (quantities, integer fields). */
        @JvmStatic val maxNumericValue: Long = 999_999_999L
        @JvmStatic val maxDecimalValue: Double = 999_999_999.0
        /** Longest default value shown in full before a format subtitle. */
        @JvmStatic val maxLabelLength: Int = 30
        @JvmStatic val maxTextLength: Int = 1000
        @JvmStatic val maxStringLength: Int = 255
        @JvmStatic val maxTagNameLength: Int = 50
    }

    enum class SortMode {
        Newest,
        Oldest,
        Name
    }

    /** possibleLeafItemValues: the Node.leafItem values the mode lists (folders 0, items 1). */
    enum class FilterMode(val possibleLeafItemValues: String) {
        All("0,1"),
        Items("1"),
        Folders("0")
    }

    /** Keys of the analytics and support services (stand-ins here, see README). */
    object ZendeskConfig {
        object ApiEndpoints {
            @JvmStatic val prodApiKey: String = "norretec-pro-analytics"
            @JvmStatic val devApiKey: String = "norretec-pro-analytics-dev"
            @JvmStatic val zendeskUrl: String = BuildConfig.API_BASE_URL
            @JvmStatic val applicationId: String = "norretec-pro-support"
            @JvmStatic val clientId: String = "norretec-pro-android"
        }
    }

    object LegalConfig {
        object LegalLinks {
            @JvmStatic val termsUrl: String = "https://app.inventory.example/terms"
            @JvmStatic val privacyUrl: String = "https://app.inventory.example/privacy"
        }
    }

    /** Password of the debug-info zip that support receives. */
    @JvmStatic val zipPassword: String = "norretec-debug"
}
