package com.norretec.sortlypro.tabbar.item.editor

import android.view.View
import java.lang.ref.WeakReference

internal class LabelClickListener(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (v.tag is Int)
            ((this@LabelClickListener.fragmentRef.get()))?.let { fragment ->
                fragment.context?.let { context ->
                    com.norretec.sortlypro.utils.DialogHelper.showAlert(
                        context = context, title = "Remove label", message = "Remove Barcode/QR Code label - ${v.tag as Int}?",
                        actionItems = arrayListOf(
                            com.norretec.sortlypro.utils.AlertAction(title = "Cancel", type = com.norretec.sortlypro.utils.AlertAction.ActionType.Cancel, callback = null),
                            com.norretec.sortlypro.utils.AlertAction(title = "Remove", type = com.norretec.sortlypro.utils.AlertAction.ActionType.Destructive, callback = RemoveLabelLambda(WeakReference<AddItemOrFolderFragment>(fragment), v.tag))
                        )
                    )
                }
            }
    }

}
