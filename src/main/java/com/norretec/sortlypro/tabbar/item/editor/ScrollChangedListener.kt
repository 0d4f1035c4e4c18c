/*
 * The tree-wide scroll event carries no offsets, so it reads scrollY from the fragment's scroll
 * container; with no container, null is passed.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.view.ViewTreeObserver
import java.lang.ref.WeakReference

internal class ScrollChangedListener(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        val fragment = ref.get()
        fragment?.setScrollPosition(fragment?.getScrollContainer()?.scrollY)
    }
}
