package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.norretec.sortlypro.library.currency.getIoExecutor2
import com.norretec.sortlypro.library.currency.scheduleObjectLayerP
import com.norretec.sortlypro.objectlayer.journal.getMaxAllowedFolderLevelToMove
import com.norretec.sortlypro.objectlayer.journal.relocateUnder
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

/**
 * Alert action that closes this screen and moves every entry of nodes under node on the I/O
 * executor.
 */
internal class MoveItemsCallback(private val activity: Activity,
                                private val parentActivity: Activity?,
                                private val nodes: java.util.ArrayList<Node>,
                                private val node: Node?,
                                private val callback: ((Boolean) -> Unit)?,
                                private val context: Context) : (AlertAction) -> Unit {
    override fun invoke(p1: AlertAction) = moveItems(p1)
    fun moveItems(action: AlertAction) {
        activity.finish()
        // The parent screen is closed 100 ms after this one starts finishing, not at the same
        // moment.
        Handler().postDelayed(
                { parentActivity?.finish() },
                100
        )
        getIoExecutor2().execute{
            // Names of the items that could not be moved because they would be nested too deep
            val errorItems = ArrayList<String>()
            for (item in nodes) {
                // A null destination skips the depth check. Otherwise an item stays where it is
                // when node's sortOrder exceeds the deepest level it may be moved to.
                if (node != null
                    && getMaxAllowedFolderLevelToMove(item) < node.sortOrder) {
                    errorItems.add("\"${item.name}\"")
                    continue
                }
                relocateUnder(item, node)
            }
            // Scheduled once after all relocations, not per item.
            scheduleObjectLayerP()
            if (errorItems.isEmpty()) {
                callback?.invoke(true)
            } else {
                val errorText = errorItems.joinToString(", ")
                // The alert needs an Activity to run on the UI thread. Its button then reports
                // true through callback.
                val hostActivity = context as? Activity
                hostActivity?.runOnUiThread{
                    val actions = arrayListOf(AlertAction("GOT IT", AlertAction.ActionType.Done, { callback?.invoke(true) }))
                    DialogHelper.showAlert(context, "Error", "Could not move $errorText Too many levels", actions)
                }
            }
        }
    }
}
