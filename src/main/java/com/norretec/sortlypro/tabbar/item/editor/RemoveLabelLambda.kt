/*
 * Removes the label whose number was stored as the view tag. The cast runs only when the fragment
 * still exists, and it throws if the tag is not a Number.
 */
package com.norretec.sortlypro.tabbar.item.editor

import java.lang.ref.WeakReference

internal class RemoveLabelLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>, private val tag: Any?) :
    (com.norretec.sortlypro.utils.AlertAction) -> Unit {
    override fun invoke(action: com.norretec.sortlypro.utils.AlertAction) {
        ((this@RemoveLabelLambda.fragmentRef.get()))?.removeLabel((this@RemoveLabelLambda.tag as Number).toInt())
    }

}
