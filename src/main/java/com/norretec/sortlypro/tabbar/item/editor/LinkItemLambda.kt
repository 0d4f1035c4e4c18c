/*
 * Handles the confirmed removal of an attachment from a field view. It clears the fragment's
 * record of the attachment first. An attachment with a non-zero localId then queues
 * LinkItemRunnable for the matching field value, while one with localId 0 has its file path
 * deleted. In both cases the view is notified afterwards.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt
import com.norretec.sortlypro.objectlayer.model.Attachment
import com.norretec.sortlypro.utils.AlertAction
import java.lang.ref.WeakReference

internal class LinkItemLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>, private val fragment: AddItemOrFolderFragment, private val attachment: Attachment, private val tagLong: Long, private val view: com.norretec.sortlypro.tabbar.attribute.AttributeValueView) :
    (AlertAction) -> Unit {
    override fun invoke(action: AlertAction) {
        ((this@LinkItemLambda.fragmentRef.get()))?.let { fragment ->
            fragment.attachmentsByTag[this@LinkItemLambda.tagLong] = null
            fragment.setAttachmentRef(null)
            if (this@LinkItemLambda.attachment.localId != 0L) {
                // Takes the first attribute value whose id maps to this view's tag in
                // attributeIds. The result is null if none matches or attributeValues is null.
                val value = fragment.attributeValues?.filter { fragment.attributeIds[it.localId] == this@LinkItemLambda.tagLong }?.firstOrNull { true }
                com.norretec.sortlypro.library.currency.ioExecutor.execute(LinkItemRunnable(value, WeakReference<AddItemOrFolderFragment>(fragment)))
            } else {
                AttachmentDaoKt.deleteFilePath(this@LinkItemLambda.attachment)
            }
            // Runs on both branches and does not wait for the queued runnable.
            this@LinkItemLambda.view.notifyDateChanged()
        }
    }

}
