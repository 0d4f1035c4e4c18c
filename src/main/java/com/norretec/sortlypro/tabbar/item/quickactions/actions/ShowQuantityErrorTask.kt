/*
 * Shows an alert saying the quantity of a node could not be updated, with the node named in the
 * title. Its GOT IT button reports 0L to the callback.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class ShowQuantityErrorTask(
    private val callback: ((Long) -> Unit)?,
    private val activity: Activity,
    private val node: Node?
) : Runnable {

    override fun run() {
        val confirmAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            callback?.invoke(0L)
        }
        // The name goes through truncateWithEllipsis to keep the title short. A null node passes a
        // null name to it.
        val message = "Unable to update the quantity for \"${node?.name.truncateWithEllipsis()}\""
        DialogHelper.AlertDialogHelper.show(
            activity,
            message,
            "Please contact your manager",
            arrayListOf(confirmAction)
        )
    }
}
