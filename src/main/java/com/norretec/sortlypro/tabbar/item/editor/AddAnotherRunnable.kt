/*
 * Clears the add form, logs an add-another tap, then calls the fragment's add-another step; the
 * fragment calls are skipped once it is collected, but the event still logs.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.dataStore
import java.lang.ref.WeakReference

internal class AddAnotherRunnable(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : Runnable {
    override fun run() {
        val fragment = ref.get()
        fragment?.resetAddForm()
        dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.AddAnotherTapped, null, null)
        fragment?.onAddAnother()
    }
}
