/*
 * Clears the fragment's alert and reports that none is set. Unlike AlertLambda, it queues no
 * refresh.
 */
package com.norretec.sortlypro.tabbar.item.editor

import java.lang.ref.WeakReference

internal class ClearAlertLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    () -> Unit {
    override fun invoke() {
        val fragment = this@ClearAlertLambda.fragmentRef.get()
        fragment?.setAlert(null)
        fragment?.notifyAlertChanged(false)
    }

}
