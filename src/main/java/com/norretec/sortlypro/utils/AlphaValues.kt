package com.norretec.sortlypro.utils

import com.norretec.sortlypro.BuildConfig

/**
 * Shared constants: view alphas and folder names here, the codes (error domain, keys, HTTP status
 * codes, date patterns, view types, request codes, limits) in ViewTypeCodes, reached as
 * AlphaValues.viewTypeCodes (Java: AlphaValues.viewTypeCodes.getErrorDomain() or
 * AlphaValues.ViewTypeCodes.getErrorDomain()).
 */
object AlphaValues {

    @JvmStatic val enabledAlpha: Float = 1.0f
    @JvmStatic val disabledAlpha: Float = 0.5f
    /** A photo thumbnail while it is dragged. */
    @JvmStatic val draggingAlpha: Float = 0.6f

    /** The app's private folder (Context.getDir) holding the storage and attachment folders. */
    @JvmStatic val baseDirName: String = "NorretecPro"
    @JvmStatic val storageDirName: String = "NorretecProStorage"

    /** Label of the scanner's flash switch. */
    @JvmStatic fun flashText(): String = "Flash"

    @JvmField
    val viewTypeCodes = ViewTypeCodes

    object ViewTypeCodes {
        /** The domain of every ApiError the app builds. */
        @JvmStatic val errorDomain: String = "NorretecProErrorDomain"
        /** Where NetworkManager puts the HTTP status in a response's JSON. */
        @JvmStatic val statusCodeKey: String = "statusCode"
        @JvmStatic val errorCodeKey: String = "code"
        @JvmStatic val errorMessageKey: String = "message"
        @JvmStatic val locationHeaderKey: String = "Location"
        @JvmStatic val retryStatusCode: Int = 429
        @JvmStatic val sslStatusCode: Int = 495
        @JvmStatic val certificateStatusCode: Int = 496
        @JvmStatic val handshakeStatusCode: Int = 525

        /** Dates as the cloud API writes them, in UTC. */
        @JvmStatic val iso8601Pattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        @JvmStatic val iso8601FallbackPattern: String = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        @JvmStatic val localeDatePattern: String = "MMM d, yyyy"
        @JvmStatic val localeDateTimePattern: String = "MMM d, yyyy h:mm a"

        /** The app's id on the Play Store. */
        @JvmStatic val playStoreUrl: String = BuildConfig.APPLICATION_ID
        /** The page the in-app browser opens when it is given no URL. */
        @JvmStatic val defaultUrl: String = "https://www.google.com"

        // RecyclerView view types.
        @JvmStatic val noContentType: Int = 0
        @JvmStatic val headerType: Int = 1
        @JvmStatic val nodeType: Int = 2
        @JvmStatic val searchBarType: Int = 3
        @JvmStatic val sectionType: Int = 4
        @JvmStatic val addTagType: Int = 5
        @JvmStatic val addIconType: Int = 6
        @JvmStatic val tagType: Int = 7
        @JvmStatic val addButtonViewType: Int = 8
        @JvmStatic val thumbnailViewType: Int = 9

        // Permission and activity request codes.
        @JvmStatic val storageRequestCode: Int = 101
        @JvmStatic val cameraRequestCode: Int = 102
        @JvmStatic val callRequestCode: Int = 103
        @JvmStatic val contactRequestCode: Int = 104
        @JvmStatic val galleryPermissionCode: Int = 105

        /** Most photos an item or folder holds. */
        @JvmStatic val maxPhotos: Int = 10
        /** Longest photo side, in pixels, when a photo is decoded for display. */
        @JvmStatic val photoMaxSize: Int = 1024
        @JvmStatic val maxDescriptionLength: Int = 100
    }
}
