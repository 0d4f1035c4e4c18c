/*
 * Asks for confirmation before removing a numbered barcode/QR label. Only the Remove action calls
 * back into the fragment, through RemoveLabelLambda; Cancel has no handler.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class LabelClickListener(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Views whose tag is not an Int are ignored, as are taps when the fragment is gone or has
        // no context. The Int tag appears in the message, e.g. "label - 3?", and is later passed
        // to removeLabel.
        if (v.tag is Int)
            ((this@LabelClickListener.fragmentRef.get()))?.let { fragment ->
                fragment.context?.let { context ->
                    com.norretec.sortlypro.utils.DialogHelper.show(
                        context, "Remove label", "Remove Barcode/QR Code label - ${v.tag as Int}?",
                        arrayListOf(
                            com.norretec.sortlypro.utils.AlertAction("Cancel", com.norretec.sortlypro.utils.AlertAction.ActionType.Cancel, null),
                            com.norretec.sortlypro.utils.AlertAction("Remove", com.norretec.sortlypro.utils.AlertAction.ActionType.Destructive, RemoveLabelLambda(WeakReference<AddItemOrFolderFragment>(fragment), v.tag))
                        )
                    )
                }
            }
    }

}
