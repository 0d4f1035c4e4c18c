/*
 * Looks up the attachment of one custom field value and, if one is found, adds it to the
 * fragment's attachmentValues and flags a change. A null value, a null attachment or a collected
 * fragment ends it with no effect.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue as CustomFieldValue
import java.lang.ref.WeakReference

internal class LinkItemRunnable(private val value: CustomFieldValue?, private val fragmentRef: WeakReference<AddItemOrFolderFragment>) :
    Runnable {
    override fun run() {
        value?.let { ff ->
            CustomAttributeValueKt.getAttachment(ff)?.let { attachment ->
                ((this@LinkItemRunnable.fragmentRef.get()))?.attachmentValues?.add(attachment)
                ((this@LinkItemRunnable.fragmentRef.get()))?.notifyChanged(true)
            }
        }
    }

}
