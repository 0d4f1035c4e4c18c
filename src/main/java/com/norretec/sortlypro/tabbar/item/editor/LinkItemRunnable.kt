package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.helpers.FieldValueHelper
import com.norretec.sortlypro.objectlayer.model.CustomFieldValue
import java.lang.ref.WeakReference

internal class LinkItemRunnable(private val value: CustomFieldValue?, private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    Runnable {
    override fun run() {
        value?.let { ff ->
            FieldValueHelper.attachmentValueFor(ff)?.let { attachment ->
                ((this@LinkItemRunnable.fragmentRef.get()))?.attachmentValues?.add(attachment)
                ((this@LinkItemRunnable.fragmentRef.get()))?.notifyChanged(true)
            }
        }
    }

}
