/*
 * An alert-action callback that gathers the revision of every node in the set into a LongArray and
 * opens the QR label generator with it.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.content.Context
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction

internal class SelectionIdsCollector(
    private val nodes: HashSet<Node>,
    private val context: Context
) : (AlertAction) -> Unit {

    override fun invoke(alert: AlertAction) {
        submitSelection(alert)
    }

    private fun submitSelection(alert: AlertAction) {
        // The alert is not read. The order follows HashSet iteration, and an empty set yields an
        // empty array.
        val list = ArrayList<Long>()
        for (node in nodes) {
            list.add(node.revision)
        }
        NodeActions.openQrLabelGenerator(context, list.toLongArray())
    }
}
