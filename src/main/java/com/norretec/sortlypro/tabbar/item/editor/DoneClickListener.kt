/*
 * On tap, disables saving and dismisses the form, the same two calls in the same order as
 * CancelClickListener.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class DoneClickListener(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = ref.get()
        fragment?.setSaveEnabled(false)
        fragment?.dismissForm()
    }
}
