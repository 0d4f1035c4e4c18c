/*
 * Moves a list of nodes into a target folder once an alert action fires. It finishes the current
 * activity at once and the parent 100 ms later. Then, on ioExecutor, it moves each node that fits
 * the depth limit, schedules a sync and reports true. Nodes that would nest too deep are skipped
 * and named in an error dialog.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.objectlayer.journal.maxAllowedFolderLevelToMove
import com.norretec.sortlypro.objectlayer.journal.moveToFolder
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class MoveItemsCallback(private val activity: Activity,
                                private val parentActivity: Activity?,
                                private val nodes: java.util.ArrayList<Node>,
                                private val node: Node?,
                                private val callback: ((Boolean) -> Unit)?,
                                private val context: Context) : (AlertAction) -> Unit {
    override fun invoke(p1: AlertAction) = moveItems(p1)
    fun moveItems(action: AlertAction) {
        activity.finish()
        // Handler() with no Looper binds to the calling thread's looper, so moveItems must be
        // called from a thread that has one, such as the main thread.
        Handler().postDelayed(
                { parentActivity?.finish() },
                100
        )
        ioExecutor.execute{
            // Names of the items that could not be moved because they would be nested too deep
            val errorItems = ArrayList<String>()
            for (item in nodes) {
                // A node is skipped when its maxAllowedFolderLevelToMove is below the target's
                // sortOrder. A null target never skips anything.
                if (node != null
                    && item.maxAllowedFolderLevelToMove < node.sortOrder) {
                    errorItems.add("\"${item.name}\"")
                    continue
                }
                item.moveToFolder(node)
            }
            // Sync is scheduled whether or not some nodes were skipped, because the rest have
            // already moved.
            scheduleSyncStart()
            if (errorItems.isEmpty()) {
                callback?.invoke(true)
            } else {
                val errorText = errorItems.joinToString(", ")
                // In the failure case the callback still gets true, but only when the dialog
                // button is pressed. If context is not an Activity, no dialog appears and the
                // callback is never called.
                val hostActivity = context as? Activity
                hostActivity?.runOnUiThread{
                    val actions = arrayListOf(AlertAction("GOT IT", AlertAction.ActionType.Done, { callback?.invoke(true) }))
                    DialogHelper.show(context, "Error", "Could not move $errorText Too many levels", actions)
                }
            }
        }
    }
}
