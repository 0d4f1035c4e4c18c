/*
 * When run, writes the given text into the fragment's name field, skipping it if the fragment or
 * that field is null.
 */
package com.norretec.sortlypro.tabbar.item.editor

import java.lang.ref.WeakReference

internal class SetTextRunnable(private val fragmentRef: WeakReference<AddItemOrFolderFragment>, private val text: String) :
    Runnable {
    override fun run() {
        ((this@SetTextRunnable.fragmentRef.get()))?.let { fragment ->
            fragment.nameEditText?.setText(this@SetTextRunnable.text)
        }
    }

}
