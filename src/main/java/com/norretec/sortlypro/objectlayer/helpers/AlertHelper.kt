package com.norretec.sortlypro.objectlayer.helpers

import com.norretec.sortlypro.objectlayer.model.Alert
import java.util.Date

object AlertHelper {
    /** The dates the alert has fired on (none while it never fired). */
    @JvmStatic
    fun alertDates(alert: Alert): List<Date>? = listOfNotNull(alert.lastFiredAt)
}
