/*
 * Finishes a Quick Move by reporting QuickActionHandler.delayMs to onResult. If the given dialog
 * holds an ActionDialogView, it is dismissed and the result is sent at once. Otherwise a new
 * dialog with no buttons and the Success accessory is shown, and the result is sent only after
 * that dialog dismisses itself.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.alert.ActionDialogView

internal class ShowMoveDialogTask(
    private val dialog: DialogHelper?,
    private val onResult: ((Long) -> Unit)?,
    private val context: Context,
    private val action: QuickAction2?,
    private val node: Node?
) : Runnable {

    override fun run() {
        val actionView = dialog?.getContentView() as? ActionDialogView
        // A null dialog and a dialog whose content view is not an ActionDialogView both take this
        // path.
        if (dialog == null || actionView == null) {
            dialog?.dismiss()
            val moveActionView = ActionDialogView(context, ActionDialogView.AccessoryViewType.Success, action, node)
            val moveDialog = DialogHelper.AlertDialogHelper.show(
                context,
                "Quick Move",
                null,
                ArrayList(),
                moveActionView
            )
            moveActionView.refresh()
            moveDialog.dismissAfter {
                onResult?.invoke(QuickActionHandler.delayMs)
            }
        } else {
            dialog.dismiss()
            onResult?.invoke(QuickActionHandler.delayMs)
        }
    }
}
