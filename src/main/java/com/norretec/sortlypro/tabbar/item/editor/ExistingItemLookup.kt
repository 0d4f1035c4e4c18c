/*
 * Adapts the fragment's findExistingItem to a function type and returns its check result for a
 * value and attribute; the fragment is held strongly, not weakly.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.scanview.ExistingItemCheck

internal class ExistingItemLookup(
    private val fragment: AddItemOrFolderFragment
) : (
    String?,
    Node?,
) -> ExistingItemCheck {
    override fun invoke(
        value: String?,
        attribute: Node?
    ): ExistingItemCheck = fragment.findExistingItem(value, attribute)
}
