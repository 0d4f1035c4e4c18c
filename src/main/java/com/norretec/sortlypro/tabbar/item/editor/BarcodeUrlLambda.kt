/*
 * Forwards a scanned URL string to the fragment's lookupUrl, doing nothing if the fragment has
 * been collected.
 */
package com.norretec.sortlypro.tabbar.item.editor

import java.lang.ref.WeakReference

internal class BarcodeUrlLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) : (String) -> Unit {
    override fun invoke(qrURL: String) {
        ((this@BarcodeUrlLambda.fragmentRef.get()))?.lookupUrl(qrURL)
    }

}
