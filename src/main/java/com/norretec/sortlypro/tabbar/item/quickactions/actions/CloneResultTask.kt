/*
 * Asks NodeActions to run the duplicate dialog for a node, then reacts to the Boolean it reports.
 * On success it shows a confirmation naming the node, with a GOT IT button. On failure it skips
 * the dialog and calls the callback at once. Either way the callback receives 0.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import android.content.Context
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.item.actions.NodeActions
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class CloneResultTask constructor(
    private val context: Context,
    private val node: Node,
    private val activity: Activity,
    private val callback: ((Long) -> Unit)?
) : Runnable {
    /** Clones the node, then on the UI thread shows a success dialog or, on failure, invokes the callback. */
    override fun run() {
        NodeActions.showDuplicateDialog(context, node) { success: Boolean ->
            activity.runOnUiThread {
                if (success) {
                    val okAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
                        callback?.invoke(0)
                    }
                    val msg = "" +
                            (node.name?.truncateWithEllipsis()) +
                            " successfully cloned."
                    DialogHelper.show(context, msg, null, arrayListOf(okAction))
                } else {
                    callback?.invoke(0)
                }
            }
        }
    }
}
