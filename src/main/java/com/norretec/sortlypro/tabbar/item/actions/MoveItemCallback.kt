/*
 * Turns a destination-picker result into a call to NodeActions.beginMoveSelection, passing the
 * chosen id and flag along with the stored nodes, node and callback.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.content.Context
import com.norretec.sortlypro.objectlayer.model.Node
import java.lang.ref.WeakReference

internal class MoveItemCallback(private val nodeActions: WeakReference<NodeActions>,
                               private val context: Context,
                               private val nodes: java.util.ArrayList<Node>,
                               private val node: Node?,
                               private val callback: ((Boolean) -> Unit)?) : (Long?, Boolean) -> Unit {
    override fun invoke(p1: Long?, p2: Boolean) = moveItem(p1, p2)
    fun moveItem(destinationId: Long?, flag: Boolean) {
        val actions = nodeActions.get()
        // Nothing happens, and the callback is never called, when NodeActions has been collected
        // or no destination id was chosen.
        if (actions != null && destinationId != null) {
            actions.beginMoveSelection(context, nodes, destinationId, node, callback, flag)
        }
    }
}
