package com.norretec.sortlypro.tabbar.item.actions

import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsParam
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.getDataStore
import com.norretec.sortlypro.library.currency.getIoExecutor2
import com.norretec.sortlypro.library.currency.getReportStore
import com.norretec.sortlypro.library.currency.getSyncPreferences
import com.norretec.sortlypro.library.currency.scheduleObjectLayerP
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.cloneNode
import com.norretec.sortlypro.objectlayer.journal.recordCreateNode
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.utils.AlertAction
import org.json.JSONObject

/**
 * Alert action that duplicates node on the I/O executor and then reports true.
 */
internal class CloneItemCallback(private val node: Node,
                                private val callback: ((Boolean) -> Unit)?) : (AlertAction) -> Unit {
    override fun invoke(p1: AlertAction) = cloneItem(p1)
    fun cloneItem(action: AlertAction) {
        getIoExecutor2().execute{
            val clone = cloneNode(node)
            // The clone keeps the source node's clientVersion.
            clone?.clientVersion = node.clientVersion
            if (clone != null) {
                // Only a non-null clone logs its Create change.
                clone.logChange(ChangeKind.Create)
            }
            Transaction.recordCreateNode(clone)
            scheduleObjectLayerP()
            // callback gets true once the clone is recorded and sync is scheduled, before the
            // analytics events below.
            callback?.invoke(true)
            // The same clone is reported to three separate analytics stores.
            getDataStore().logEvent(EventCategory.Secondary, AnalyticsEvent.Cloned,
                null,
                JSONObject().put("type", "Duplicated item"))
            getSyncPreferences().logScreenEvent(AnalyticsScreen.Item,
                AnalyticsEvent2.Clone,
                JSONObject().put(AnalyticsParam.DuplicateAs.value, "Item"))
            getReportStore().trackEvent(AnalyticsTracker.AnalyticsEvent.clonedItem)
        }
    }
}
