package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import android.os.Handler
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction

/**
 * MOVE of the confirm dialog for copyCount units of one item: closes the pickers and moves the
 * units under node on the I/O executor, merging them into an identical sibling there (ItemMover).
 * keepZero keeps the item at quantity 0 when all its units are moved.
 */
internal class MoveNodeAction(
    private val activity: Activity,
    private val copyNode: Node?,
    private val node: Node?,
    private val copyCount: Long,
    private val moveActivity: Activity,
    private val sourceActivity: Activity?,
    private val onCompleted: ((Boolean) -> Unit)?,
    private val keepZero: Boolean
) : (AlertAction) -> Unit {

    override fun invoke(action: AlertAction) {
        moveActivity.finish()
        // The screen above the picker is closed a moment after the picker starts finishing.
        Handler().postDelayed({ sourceActivity?.finish() }, 100)
        ioExecutor.execute {
            ItemMover.INSTANCE.moveItem(activity, copyNode, node, copyCount, node == null, onCompleted, keepZero)
        }
    }
}
