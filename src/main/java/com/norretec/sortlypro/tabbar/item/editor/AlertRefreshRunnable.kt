/*
 * Refreshes the fragment's values when an alert was given. With no alert, dateCount is 0 and
 * dateChanged is false, so nothing happens.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.model.Alert

internal class AlertRefreshRunnable(private val alert: Alert?, private val fragment: AddItemOrFolderFragment?) :
    Runnable {
    override fun run() {
        // A null alert or a null date list both count as 0 dates.
        val dateCount = alert?.let { com.norretec.sortlypro.objectlayer.helpers.AlertHelper.alertDates(it)?.size } ?: 0
        val dateChanged = dateCount > 0
        if (alert != null) {
            this@AlertRefreshRunnable.fragment?.refreshValues()
        } else if (dateChanged) {
            this@AlertRefreshRunnable.fragment?.refreshValues()
        }
    }

}
