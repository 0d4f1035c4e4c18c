/*
 * Tells the user that quantity quick actions do not apply to folders. The alert has one button,
 * GOT IT, which reports 0L to the callback, as the other alert tasks here do.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class ShowQuantityNotApplicableTask(
    private val callback: ((Long) -> Unit)?,
    private val context: Context
) : Runnable {

    override fun run() {
        val confirmAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            callback?.invoke(0L)
        }
        DialogHelper.AlertDialogHelper.show(
            context,
            "Action Not Applicable!",
            "You can't apply quantity action(s) to a folder.",
            arrayListOf(confirmAction)
        )
    }
}
