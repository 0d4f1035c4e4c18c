/*
 * Shows a Quick Move confirmation dialog and passes the user's choice, along with the dialog, to a
 * callback. Cancel passes false and dismisses the dialog here. Confirm passes true and leaves the
 * dialog open, so the callback decides whether to dismiss it or reuse it.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.alert.ActionDialogView

internal class ConfirmMoveDialogTask(
    private val context: Context,
    private val action: QuickAction2?,
    private val node: Node?,
    private val callback: (Boolean, DialogHelper?) -> Unit
) : Runnable {

    override fun run() {
        val actionView = ActionDialogView(context, ActionDialogView.AccessoryViewType.Confirmation, action, node)
        val dialog = DialogHelper.AlertDialogHelper.show(context, "Quick Move", null, view = actionView)
        dialog.setCancelable(false)
        
        val buttons = arrayListOf(
            AlertAction("CANCEL", AlertAction.ActionType.Cancel) {
                callback(false, dialog)
                dialog.dismiss()
            },
            AlertAction("CONFIRM", AlertAction.ActionType.Done) {
                // There is no dismiss here, because after a confirm the callback takes over the
                // dialog, for example to swap in a follow-up view.
                callback(true, dialog)
            }
        )
        dialog.setActions(buttons)
    }
}
