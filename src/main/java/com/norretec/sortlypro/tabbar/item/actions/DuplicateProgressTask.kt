/*
 * Builds the non-cancelable "Duplicating..." progress dialog and stores it in the shared
 * dialogRef, so FolderCloneAction can dismiss it later. It also registers the dialog with
 * DialogTracker until DuplicateDismissListener removes it.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import cn.pedant.SweetAlert.SweetAlertDialog
import com.norretec.sortlypro.utils.DialogTracker
import kotlin.jvm.internal.Ref

internal class DuplicateProgressTask(
    private val dialogRef: Ref.ObjectRef<SweetAlertDialog?>,
    private val activity: Activity
) : Runnable {

    override fun run() {
        dialogRef.element = SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE)
        dialogRef.element?.setCancelable(false)
        dialogRef.element?.setTitleText("Duplicating...")
        try {
            // show is skipped for a finishing activity, and any exception it throws is swallowed.
            // The dialog is still given a listener and tracked below either way.
            if (!activity.isFinishing) {
                dialogRef.element?.show()
            }
        } catch (e: Exception) {
        }
        val dialog = dialogRef.element
        if (dialog != null) {
            dialog.setOnDismissListener(DuplicateDismissListener(dialog))
            DialogTracker.dialogs.add(dialog)
        }
    }
}
