/*
 * Stores and reads app settings in one private SharedPreferences file that is opened lazily,
 * behind a single shared instance. Callers get the instance from getInstance, then use typed put
 * and get methods by key or the token properties. Every write goes through its own editor and
 * apply, so changes land in memory at once and reach disk in the background. The cloud delete list
 * is kept as one Gson JSON string under a private key.
 */
package com.norretec.sortlypro.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norretec.sortlypro.constants.AppValues
import java.util.ArrayList
import java.util.HashMap

class PreferenceUtil private constructor(context: Context) {
    /**
     * Deferring the lookup means the file is not opened until the first read or write.
     */
    private val preferencesLazy = lazy {
        context.getSharedPreferences(AppValues.preferencesName, Context.MODE_PRIVATE)
    }

    private val preferences get() = preferencesLazy.value

    companion object {
        var instance: PreferenceUtil? = null

        /**
         * Only the first call's context is kept, and contexts passed to later calls are ignored.
         */
        fun getInstance(context: Context): PreferenceUtil {
            if (instance == null) {
                instance = PreferenceUtil(context)
            }
            return instance as PreferenceUtil
        }

        var lastTagSyncKey = "lastSuccessfulTagSync"
        var lastNodeSyncKey = "lastSuccessfulNodeSync"
        var lastPhotoSyncKey = "lastSuccessfulPhotoSync"
        var lastNodeAttributesSyncKey = "lastSuccessfulNodeAttributesSync"
        var lastPhotoDownloadedKey = "lastSuccessfulPhotoDownloaded"
        var lastAlertSyncKey = "lastSuccessfulAlertSync"
        var lastSyncTimeKey = "lastSuccessfulSyncTime"
        private var cloudDeleteListKey = "cloudDeleteList"
    }

    var accessToken: String
        get() = getString(accessTokenKey)
        set(value) {
            putString(accessTokenKey, value)
        }

    fun putLong(key: String, value: Long) =
        preferences.edit().putLong(key, value).apply()

    fun putString(key: String, value: String) =
        preferences.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) =
        preferences.edit().putBoolean(key, value).apply()

    fun saveCloudDeleteList(deleteList: ArrayList<HashMap<Long, String>>) {
        val json: String = Gson().toJson(deleteList)
        putString(cloudDeleteListKey, json)
    }

    private val accessTokenKey = "pref_access_token"
    private val tokenTypeKey = "pref_token_type"

    var tokenType: String
        get() = getString(tokenTypeKey)
        set(value) {
            putString(tokenTypeKey, value)
        }

    /**
     * A missing key yields an empty string, so the assertion only covers a stored value.
     */
    fun getString(key: String): String = preferences.getString(key, "")!!

    fun getCloudDeleteList(): ArrayList<HashMap<Long, String>> {
        val json: String = getString(cloudDeleteListKey)
        // An unset or blank entry gives a fresh empty list instead of passing text to Gson.
        if (json.isBlank()) return ArrayList()

        // The subclass keeps the nested generic type at runtime, so Gson rebuilds the list of maps
        // with Long keys instead of raw maps.
        class DeleteListTypeToken :
            TypeToken<ArrayList<HashMap<Long, String>>>()

        return Gson().fromJson<Any>(
            json,
            DeleteListTypeToken().type
        ) as ArrayList<HashMap<Long, String>>
    }

    fun getLong(key: String): Long = preferences.getLong(key, 0L)

    // Removes every stored value except the device identifier and the first-login flag
    fun clearPreferences() {
        // This reads a snapshot of all entries, and each removal is applied one by one.
        val preferences = preferences.all

        var key: String
        for ((key1) in preferences.entries) {
            key = key1 as String
            if (key1 != "NorretecDeviceIdentifier" && key1 != "isFirstTimeLogin") {
                key = key1
                remove(key)
            }
        }
    }

    /**
     * A missing key reads as true, not false.
     */
    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, true)

    fun remove(key: String) = preferences.edit().remove(key).apply()
}
