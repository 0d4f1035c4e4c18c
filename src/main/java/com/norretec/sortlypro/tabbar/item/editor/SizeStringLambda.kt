/*
 * Passes a size string to the fragment's setSizeText, or drops it if the fragment is gone.
 */
package com.norretec.sortlypro.tabbar.item.editor

import java.lang.ref.WeakReference

internal class SizeStringLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    (String) -> Unit {
    override fun invoke(sizeStr: String) {
        ((this@SizeStringLambda.fragmentRef.get()))?.setSizeText(sizeStr)
    }

}
