/*
 * Hides the photo layout, then passes the shared selection's cached photos to the fragment,
 * refreshing values first when there are any.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class ShowLayoutRunnable(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    Runnable {
    override fun run() {
        val fragment = this@ShowLayoutRunnable.fragmentRef.get()
        fragment?.photoLayout?.visibility = View.GONE
        // A null cache is treated as an empty list, so showCachedPhotos is never given null.
        val photosCache = com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager.INSTANCE.photosCacheList ?: arrayListOf()
        if (photosCache.isNotEmpty())
            fragment?.refreshValues()
        fragment?.showCachedPhotos(photosCache)
    }

}
