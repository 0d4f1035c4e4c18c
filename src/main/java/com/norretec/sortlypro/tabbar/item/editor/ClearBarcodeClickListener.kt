/*
 * On tap, hides the barcode area and then clears its value on the weakly held fragment. Nothing
 * happens if the fragment is gone.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class ClearBarcodeClickListener(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = this@ClearBarcodeClickListener.fragmentRef.get()
        fragment?.setBarcodeVisible(false)
        fragment?.clearBarcodeValue()
    }

}
