/*
 * Drops a tracked SweetAlertDialog from DialogTracker.dialogs once it is dismissed.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.content.DialogInterface
import cn.pedant.SweetAlert.SweetAlertDialog
import com.norretec.sortlypro.utils.DialogTracker

internal class DuplicateDismissListener(
    private val dialog: SweetAlertDialog
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        // Uses the dialog given at construction; the di argument is ignored.
        DialogTracker.dialogs.remove(dialog)
    }
}
