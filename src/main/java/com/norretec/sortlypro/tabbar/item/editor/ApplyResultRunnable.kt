/*
 * Builds the view for one custom field and fills in at most one kind of value: a scanned barcode,
 * an alert, an attachment or a dropdown choice, tried in that order. Unlike most sibling runnables
 * it holds the fragment strongly. It reads the shared Ref holders at run time, so values set after
 * construction are seen. Barcode, alert and attachment results are also stored in the fragment's
 * per-tag maps, keyed by the view's tagLong.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.content.Context
import com.norretec.sortlypro.objectlayer.model.Attachment
import com.norretec.sortlypro.objectlayer.model.Alert
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue as CustomFieldValue
import com.norretec.sortlypro.objectlayer.model.CustomField2 as CustomField
import com.norretec.sortlypro.objectlayer.model.Record as DropdownOption
import kotlin.jvm.internal.Ref

internal class ApplyResultRunnable(
    private val fragment: AddItemOrFolderFragment,
    private val context: Context,
    private val field: CustomField,
    private val value: CustomFieldValue,
    private val updateAlert: Boolean,
    private val alertRef: Ref.ObjectRef<*>,
    private val updateAttachment: Boolean,
    private val attachmentRef: Ref.ObjectRef<*>,
    private val updateDropdown: Boolean,
    private val optionRef: Ref.ObjectRef<*>,
    private val options: ArrayList<DropdownOptionItem>
) : Runnable {
    override fun run() {
        val view = fragment.createAttributeView(context, field, value)
        // A null view means nothing is stored or bound.
        if (view != null) {
            val name = value.getAttachmentName() ?: ""
            val type = value.getScannerCodeType() ?: ""
            // Both strings must be non-empty. A null from either getter becomes empty, which rules
            // out the barcode branch.
            val hasBarcodeData = name.isNotEmpty() && type.isNotEmpty()
            // This branch takes priority over the others, even when an alert, attachment or option
            // was also requested.
            if (field.label == com.norretec.sortlypro.objectlayer.cloud.AttributeType.scanner.rawValue && hasBarcodeData) {
                val row = com.norretec.sortlypro.tabbar.attribute.AttributeRow(type, name)
                // The same row goes into both maps under the view's tag.
                fragment.barcodeRows[view.tagLong] = row
                fragment.barcodeRowsByTag[view.tagLong] = row
                view.bindValue(row)
            } else if (updateAlert && alertRef.element as Alert? != null) {
                fragment.alertsByTag[view.tagLong] = alertRef.element as Alert
                view.alert = alertRef.element as Alert
            } else if (updateAttachment && attachmentRef.element as Attachment? != null) {
                fragment.attachmentsByTag[view.tagLong] = attachmentRef.element as Attachment
                view.attachment = attachmentRef.element as Attachment
                view.setAttachmentState(false)
            } else if (updateDropdown) {
                view.currentDropdownOption = optionRef.element as DropdownOption?
                view.dropdownOptions = options
                view.setDropdownOption(optionRef.element as DropdownOption?)
            }
        }
    }

}
