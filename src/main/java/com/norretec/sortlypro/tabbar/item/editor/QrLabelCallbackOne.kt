/*
 * Asks the fragment to pick a QR label for an item guid, code and node; the picked label goes into
 * slot 1, then the form updates and redisplays.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.model.Node

internal class QrLabelCallbackOne(
    private val fragment: AddItemOrFolderFragment
) : (
    String?,
    String?,
    Node?,
) -> Unit {
    override fun invoke(
        itemGuid: String?,
        code: String?,
        node: Node?
    ) {
        fragment.pickQrLabel(itemGuid, code, node) { result ->
            fragment.labelMap[1] = result
            fragment.updateAfterQr()
            fragment.refreshDisplay()
        }
    }
}
