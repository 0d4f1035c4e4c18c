package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.objectlayer.journal.moveToFolder
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.DialogHelper

internal class ScanMoveCallback(
    private val node: Node?,
    private val destination: Node?,
    private val context: Context,
    private val quickAction: QuickAction2?,
    private val quantityFlag: Boolean,
    private val callback: ((Long) -> Unit)?
) : (Boolean, DialogHelper?) -> Unit {
    /**
     * Carries out the scan move event if it succeeded, else dismisses the dialog.
     * @param b if the scan move succeeded
     * @param dialog the dialog for modifying the current view if necessary
     */
    override fun invoke(b: Boolean, dialog: DialogHelper?) = ioExecutor.execute {
        when {
            b -> {
                node?.moveToFolder(destination)
                QuickActionHandler.finishMove(context, quickAction, node, quantityFlag, destination, dialog, callback)
                syncPreferences.trackEvent(AnalyticsScreen.Folder, AnalyticsEvent2.ScanMove, null)
            }
            else -> {
                dialog?.dismiss()
                callback?.invoke(0)
            }
        }
    }
}
