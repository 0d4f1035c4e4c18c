package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.tabbar.attribute.AttributeValueView
import java.lang.ref.WeakReference

/**
 * Stores a boolean attribute value under its attribute id, then lets the view decide whether the
 * form counts as changed.
 */
internal class BooleanValueCallback(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : (
    Long,
    Boolean?,
    AttributeValueView,
) -> Unit {
    override fun invoke(
        id: Long,
        value: Boolean?,
        view: AttributeValueView
    ) {
        val fragment = ref.get()
        // The value map only holds non-null values, so a null value removes the entry
        if (value != null) fragment?.valueMap?.put(id, value) else fragment?.valueMap?.remove(id)
        fragment?.markUnsavedChanges(view.shouldMarkHasUnsavedChanges)
    }
}
