/*
 * Shows an Access Denied alert when the user tries a folder move they may not perform. Its only
 * button, GOT IT, reports 0L to the callback, the same value the cancel and failure paths send.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class ShowMoveDeniedTask(
    private val callback: ((Long) -> Unit)?,
    private val context: Context
) : Runnable {

    override fun run() {
        val deniedAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            callback?.invoke(0L)
        }
        DialogHelper.AlertDialogHelper.show(
            context,
            "Access Denied!",
            "You don't have permission to move this folder. Please contact your manager.",
            arrayListOf(deniedAction)
        )
    }
}
