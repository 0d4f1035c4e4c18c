/*
 * Forwards dropdown options for an attribute, with its definition record and view, to the
 * fragment's applyDropdownOptions; does nothing once the weakly held fragment is gone.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.model.Record
import com.norretec.sortlypro.tabbar.attribute.AttributeValueView
import java.lang.ref.WeakReference

internal class DropdownOptionsCallback(
    private val ref: WeakReference<AddItemOrFolderFragment>
) : (
    ArrayList<DropdownOptionItem>,
    Record?,
    AttributeValueView,
) -> Unit {
    override fun invoke(
        dropdownOptions: ArrayList<DropdownOptionItem>,
        definition: Record?,
        view: AttributeValueView
    ) {
        ref.get()?.applyDropdownOptions(dropdownOptions, definition, view)
    }
}
