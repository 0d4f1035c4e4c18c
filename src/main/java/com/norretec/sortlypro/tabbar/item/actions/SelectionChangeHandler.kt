package com.norretec.sortlypro.tabbar.item.actions

import android.content.Context
import android.support.v7.app.AppCompatActivity
import com.norretec.sortlypro.objectlayer.model.Node
import java.lang.ref.WeakReference

/**
 * Answer of the destination picker (MoveActivity, or MoveSearchActivity above it). A part of one
 * item (copyCount set) is confirmed with showMoveConfirm, anything else with showMoveNodesConfirm.
 * A null destination is the top-level Items folder.
 */
internal class SelectionChangeHandler(
    private val nodeActions: WeakReference<NodeActions>,
    private val copyCount: Long?,
    private val nodes: ArrayList<Node>,
    private val onCompleted: ((Boolean) -> Unit)?,
    private val closeQuickActions: Boolean,
    private val context: Context
) : (AppCompatActivity, AppCompatActivity?, Node?) -> Unit {

    override fun invoke(moveActivity: AppCompatActivity, sourceActivity: AppCompatActivity?, destination: Node?) {
        val actions = nodeActions.get() ?: return
        val count = copyCount
        val single = nodes.firstOrNull()
        if (count != null && nodes.size == 1 && single != null) {
            actions.showMoveConfirm(moveActivity, sourceActivity, single, destination, count, onCompleted, closeQuickActions)
        } else {
            actions.showMoveNodesConfirm(context, moveActivity, sourceActivity, nodes, destination, onCompleted)
        }
    }
}
