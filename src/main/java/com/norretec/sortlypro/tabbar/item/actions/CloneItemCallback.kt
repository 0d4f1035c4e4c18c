/*
 * Duplicates a node when an alert action fires. All of the work runs on ioExecutor: it copies the
 * node, journals and records the copy as a creation, schedules a sync, reports the result through
 * the optional callback, and then makes three event-logging calls. The action argument is ignored,
 * so any invocation starts a clone.
 */
package com.norretec.sortlypro.tabbar.item.actions

import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsParam
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.clone
import com.norretec.sortlypro.objectlayer.journal.logJournal
import com.norretec.sortlypro.objectlayer.journal.recordCreateNode
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.utils.AlertAction
import org.json.JSONObject

/**
 * Alert action that duplicates node on the I/O executor and then reports true, or false when the
 * node cannot be cloned.
 */
internal class CloneItemCallback(private val node: Node,
                                private val callback: ((Boolean) -> Unit)?) : (AlertAction) -> Unit {
    override fun invoke(p1: AlertAction) = cloneItem(p1)
    fun cloneItem(action: AlertAction) {
        // Everything in this block runs on the executor thread, so the callback is invoked there
        // and not on the UI thread. A caller that updates views from the callback must switch
        // threads itself.
        ioExecutor.execute{
            val clone = node.clone()
            // A null copy ends the task with false, and no journal entry, sync or event is
            // produced.
            if (clone == null) {
                callback?.invoke(false)
                return@execute
            }
            // The copy takes the source node's clientVersion before it is journaled and recorded.
            clone?.clientVersion = node.clientVersion
            if (clone != null) {
                clone.logJournal(ChangeKind.Create)
            }
            with(Transaction.Companion) { recordCreateNode(clone) }
            scheduleSyncStart()
            // Success is reported before the logging calls below, so a caller sees true even if
            // one of them throws.
            callback?.invoke(true)
            dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.Cloned,
                null,
                JSONObject().put("type", "Duplicated item"))
            syncPreferences.trackEvent(AnalyticsScreen.Item,
                AnalyticsEvent2.Clone,
                JSONObject().put(AnalyticsParam.DuplicateAs.value, "Item"))
            reportStore.trackEvent(AnalyticsTracker.AnalyticsEvent.clonedItem, null)
        }
    }
}
