package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import android.os.Handler
import com.norretec.sortlypro.objectlayer.journal.isItem
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.item.actions.NodeActions
import com.norretec.sortlypro.utils.ActivityLauncher

internal class OpenItemDetailsTask(
    private val node: Node,
    private val context: Context
) : Runnable {

    /**
     * The launch waits 600 ms, then opens the item editor. Its bundle uses the node's item flag,
     * localId and clientVersion.
     */
    override fun run() {
        Handler().postDelayed({
            val bundle = NodeActions.buildNodeBundle(node.isItem, node.localId, node.clientVersion)
            ActivityLauncher.instance.openItemEditor(context, bundle, null)
        }, 600L)
    }
}
