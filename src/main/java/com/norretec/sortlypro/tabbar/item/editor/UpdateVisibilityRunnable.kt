/*
 * Shows or hides the barcode area and its clear button together, based on the company-wide
 * isBarcodeHidden flag, while the fragment still exists.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class UpdateVisibilityRunnable(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    Runnable {
    override fun run() {
        ((this@UpdateVisibilityRunnable.fragmentRef.get()))?.let { fragment ->
            fragment.barcodeLayout?.visibility = if (com.norretec.sortlypro.library.currency.companyStore.isBarcodeHidden) View.GONE else View.VISIBLE
            fragment.clearButton.visibility = if (com.norretec.sortlypro.library.currency.companyStore.isBarcodeHidden) View.GONE else View.VISIBLE
        }
    }

}
