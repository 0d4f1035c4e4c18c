/*
 * Stores edited text for an attribute in the fragment's value map and marks unsaved changes when
 * the view asks for it.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.tabbar.attribute.AttributeValueView
import java.lang.ref.WeakReference

internal class TextValueCallback(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : (
    Long,
    String,
    AttributeValueView,
) -> Unit {
    override fun invoke(
        id: Long,
        value: String,
        view: AttributeValueView
    ) {
        val fragment = ref.get()
        val existingRow = fragment?.rowMap?.get(id)
        // When the text matches the stored row's value, the row object itself is kept and rebound
        // to the view in place of the raw string.
        if (existingRow != null && existingRow.value == value) {
            fragment?.valueMap?.put(id, existingRow)
            view.bindValue(existingRow)
        } else {
            fragment?.valueMap?.put(id, value)
        }
        fragment?.markUnsavedChanges(view.shouldMarkHasUnsavedChanges)
    }
}
