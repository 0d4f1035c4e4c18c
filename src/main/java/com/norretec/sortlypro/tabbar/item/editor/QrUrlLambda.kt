/*
 * Passes a scanned QR URL to the fragment's lookupUrl, the same as BarcodeUrlLambda.
 */
package com.norretec.sortlypro.tabbar.item.editor

import java.lang.ref.WeakReference

internal class QrUrlLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) : (String) -> Unit {
    override fun invoke(qrURL: String) {
        ((this@QrUrlLambda.fragmentRef.get()))?.lookupUrl(qrURL)
    }

}
