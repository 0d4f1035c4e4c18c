package com.norretec.sortlypro.utils

import android.text.format.DateUtils

object RelativeTime {

    /** Text such as "5 minutes ago" or "in 2 days" for a time in milliseconds since the epoch. */
    @JvmStatic
    fun format(timeMillis: Long): String =
        DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}
