package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import android.content.Context
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsHelper
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.currency.getIoExecutor
import com.norretec.sortlypro.library.currency.getSyncPreferences
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.item.actions.ItemMover
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.alert.ActionDialogView
import kotlin.jvm.functions.Function2

internal class MoveItemsCallback(
    private val node: Node?,
    private val force: Boolean,
    private val activity: Activity,
    private val target: Node,
    private val moveId: Long,
    private val flag: Boolean,
    private val context: Context,
    private val actionView: ActionDialogView,
    private val onResult: ((Any?) -> Unit)?,
    private val moveFlag: Boolean
) : Function2<Boolean, DialogHelper?, Unit> {

    /**
     * A declined confirmation closes the dialog and reports 0L, the same result a failed move
     * reports.
     */
    override fun invoke(confirm: Boolean, dialog: DialogHelper?) {
        if (confirm) {
            getIoExecutor().execute {
                // With no node and force false, nothing runs: the dialog stays open and onResult
                // is not called.
                if (node != null || force) {
                    ItemMover.moveItem(
                        activity,
                        target,
                        node,
                        moveId,
                        true,
                        { success ->
                            if (success && flag) {
                                QuickActionHandler.showDialog(context, target, dialog, actionView, onResult)
                            } else {
                                dialog?.dismiss()
                                onResult?.invoke(0L)
                            }
                            // The analytics event is recorded only for a successful move, even
                            // when no follow-up dialog is shown.
                            if (success) {
                                AnalyticsHelper.trackEvent(getSyncPreferences(), AnalyticsScreen.Item, AnalyticsEvent2.ScanMove)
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
