/*
 * Handles the answer from the Quick Move confirmation dialog. A confirm starts the move on
 * ioExecutor through ItemMover. When the move completes, it either hands the still-open dialog to
 * QuickActionHandler.showDialog, or dismisses the dialog and reports 0L through onResult. A cancel
 * dismisses the dialog and reports 0L at once. Successful moves are also logged as a ScanMove
 * analytics event.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import android.content.Context
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.item.actions.ItemMover
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.alert.ActionDialogView

internal class MoveItemsCallback(
    private val node: Node?,
    private val force: Boolean,
    private val activity: Activity,
    private val target: Node?,
    private val moveId: Long,
    private val flag: Boolean,
    private val context: Context,
    private val actionView: ActionDialogView,
    private val onResult: ((Long) -> Unit)?,
    private val moveFlag: Boolean
) : (Boolean, DialogHelper?) -> Unit {

    override fun invoke(confirm: Boolean, dialog: DialogHelper?) {
        if (confirm) {
            ioExecutor.execute {
                // When node is null and force is false, no move starts, and neither the dialog nor
                // onResult is touched.
                if (node != null || force) {
                    ItemMover.INSTANCE.moveItem(
                        activity,
                        target,
                        node,
                        moveId,
                        true,
                        { success: Boolean ->
                            if (success && flag) {
                                // The dialog stays up for the follow-up view only when the move
                                // succeeded and flag is set. A failed move dismisses it even when
                                // flag is set.
                                QuickActionHandler.showDialog(context, target, dialog, actionView, onResult)
                            } else {
                                dialog?.dismiss()
                                onResult?.invoke(0L)
                            }
                            if (success) {
                                syncPreferences.trackEvent(AnalyticsScreen.Item, AnalyticsEvent2.ScanMove, null)
                            }
                        },
                        moveFlag
                    )
                }
            }
        } else {
            dialog?.dismiss()
            onResult?.invoke(0L)
        }
    }
}
