/*
 * Shows a caller-supplied message as the dialog's main text with no second line. A single GOT IT
 * button passes 0 to the optional callback.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class ErrorMessageTask(
    private val callback: ((Long) -> Unit)?,
    private val context: Context,
    private val message: String?
) : Runnable {
    /** Shows the error message dialog */
    override fun run() {
        val okAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            callback?.invoke(0)
        }
        DialogHelper.show(context, message, null, arrayListOf(okAction))
    }
}
