/*
 * Shows an "Error" dialog explaining why a move was refused, with a GOT IT button that passes 0 to
 * the optional callback.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class MoveErrorTask(
    private val node: Node?,
    private val destination: Node?,
    private val callback: ((Long) -> Unit)?,
    private val context: Context
) : Runnable {
    /** Runs the move error dialog */
    override fun run() {
        // Picks the message by comparing the node's localId with the destination's clientVersion
        // with equality. When both sides are null, for example with two null nodes, the
        // nested-destination message is chosen.
        val msg = when(node?.localId) {
            destination?.clientVersion -> "Can't move, Destination folder is inside the folder you are trying to move!"
            else -> "Already inside selected folder!"
        }
        val okAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            callback?.invoke(0)
        }
        DialogHelper.show(context, "Error", msg, arrayListOf(okAction))
    }
}
