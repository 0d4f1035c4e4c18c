package com.norretec.sortlypro.tabbar.item.actions

import android.content.DialogInterface
import android.support.design.widget.BottomSheetDialog
import com.norretec.sortlypro.utils.DialogTracker

/**
 * Untracks the options sheet once it is dismissed, so another sheet may open.
 */
internal class SheetDismissListener(
    private val sheet: BottomSheetDialog
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        DialogTracker.dialogs.remove(sheet)
    }
}
