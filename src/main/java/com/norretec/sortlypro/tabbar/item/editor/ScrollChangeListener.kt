/*
 * Reports the view's new vertical scroll offset to the fragment on each scroll change; horizontal
 * and old offsets are ignored.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class ScrollChangeListener(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : View.OnScrollChangeListener {
    override fun onScrollChange(
        v: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        ref.get()?.setScrollPosition(scrollY)
    }
}
