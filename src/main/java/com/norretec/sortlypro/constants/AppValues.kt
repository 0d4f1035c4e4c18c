package com.norretec.sortlypro.constants

object AppValues {
    /** The SharedPreferences file of PreferenceUtil. */
    const val preferencesName = "NorretecProPreferences"
}
