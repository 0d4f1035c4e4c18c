package com.norretec.sortlypro.utils

import android.app.Dialog

/**
 * The dialogs that are open now. Screens add a dialog when they show it and remove it when it is
 * dismissed, so that a second dialog is not stacked over one that is showing.
 */
object DialogTracker {

    @JvmStatic
    val dialogs: MutableList<Dialog> = ArrayList()

    @JvmStatic
    fun isDialogShowing(): Boolean = dialogs.any { it.isShowing }

    /** Dismisses the dialog added last, which takes itself off the list through its listener. */
    @JvmStatic
    fun dismissCurrentDialog() {
        val dialog = dialogs.lastOrNull() ?: return
        dialogs.remove(dialog)
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
