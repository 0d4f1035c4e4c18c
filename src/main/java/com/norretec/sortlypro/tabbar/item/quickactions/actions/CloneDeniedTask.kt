/*
 * Shows a dialog telling the user they lack permission to clone the scanned folder or item and
 * should contact their manager. Its one GOT IT button passes 0 to the optional callback.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class CloneDeniedTask(
    private val callback: ((Long) -> Unit)?,
    private val context: Context
) : Runnable {
    /** Runs the permission-denied error dialog */
    override fun run() {
        val okAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            callback?.invoke(0)
        }

        DialogHelper.show(
            context,
            "You do not have permissions to clone the scanned folder or item.",
            "Please contact your manager",
            arrayListOf(okAction)
        )
    }
}
