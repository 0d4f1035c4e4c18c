/*
 * Closes out a Quick Move step, then calls the callback with QuickActionHandler.delayMs rather
 * than 0. If the helper holds an open dialog, that dialog is dismissed and the callback runs at
 * once. Otherwise a given action view is shown in a buttonless Quick Move dialog, and the callback
 * waits for that dialog's dismissAfter.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.alert.ActionDialogView

internal class QuickMoveTask(
    private val dialog: DialogHelper?,
    private val callback: ((Long) -> Unit)?,
    private val actionView: ActionDialogView?,
    private val context: Context
) : Runnable {

    /** Dismisses the current dialog, then either invokes the callback or first shows the Quick Move dialog with the action view. */
    override fun run() {
        when {
            dialog?.dialog != null -> {
                dialog?.dismiss()
                callback?.invoke(QuickActionHandler.delayMs)
            }
            actionView != null -> {
                // In this branch the helper is null or holds no open dialog. When the helper is
                // null, this call does nothing.
                dialog?.dismiss()
                val dlg = DialogHelper.show(context, "Quick Move", null, arrayListOf(), actionView)
                actionView.show()
                dlg.dismissAfter {
                    callback?.invoke(QuickActionHandler.delayMs)
                }
            }
            else -> {
                callback?.invoke(QuickActionHandler.delayMs)
            }
        }
    }
}
