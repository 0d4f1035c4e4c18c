/*
 * Shows a Quick Tags confirmation dialog and reports the choice through a Boolean callback whose
 * return value is ignored.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.alert.ActionDialogView

internal class ShowQuickTagsDialogTask(
    private val context: Context,
    private val action: QuickAction2?,
    private val node: Node?,
    private val callback: ((Boolean) -> Boolean)?
) : Runnable {

    override fun run() {
        val actionView = ActionDialogView(context, ActionDialogView.AccessoryViewType.Confirmation, action, node)
        val dialog = DialogHelper.AlertDialogHelper.show(context, "Quick Tags", null, view = actionView)
        val buttons = arrayListOf(
            AlertAction("CANCEL", AlertAction.ActionType.Cancel) {
                // The flag is the reverse of the move dialog's: here true means cancelled, and
                // Confirm passes false.
                callback?.invoke(true)
                dialog.dismiss()
            },
            AlertAction("CONFIRM", AlertAction.ActionType.Done) {
                callback?.invoke(false)
                // Confirm closes the dialog through dismissAfter, while Cancel dismisses it at
                // once. Unlike the move dialog, this one never calls setCancelable.
                dialog.dismissAfter()
            }
        )
        dialog.setActions(buttons)
    }
}
