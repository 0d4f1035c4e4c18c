package com.norretec.sortlypro.tabbar.item.quickactions

import com.norretec.sortlypro.objectlayer.model.Node

/**
 * Hands the item to move and the answer callbacks to PartialMoveActivity, which is started by
 * an Intent and so cannot take them as arguments.
 */
object QuickActionsState {
    var currentItem: Node? = null
    var onCompleted: (() -> Unit)? = null
    var onMove: ((Long?, Boolean) -> Unit)? = null

    fun reset() {
        currentItem = null
        onCompleted = null
        onMove = null
    }
}
