/*
 * Opens MoveActivity so the user can pick a destination for one node, then moves the node there.
 * It loads the shared ItemSelectionState singleton with the node and its parent, registers a
 * selection handler, and then starts the activity. The handler closes both screens, runs onDone on
 * the main thread after 500 ms, and calls QuickActionHandler.moveToFolder on ioExecutor.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.journal.parent
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.item.MoveActivity
import com.norretec.sortlypro.tabbar.item.actions.ItemSelectionState
import java.lang.ref.WeakReference

internal class OpenMoveActivityTask(
    private val node: Node,
    private val context: Context,
    private val handlerRef: WeakReference<QuickActionHandler>,
    private val onDone: (() -> Unit)?,
    private val action: QuickAction2,
    private val callback: ((Long) -> Unit)?
) : Runnable {

    override fun run() {
        val parent = node.parent
        
        // If the context is not an Activity, the task ends silently and no callback runs.
        val act = context as? Activity ?: return
        act.runOnUiThread {
            // The reset comes first, so no selection left over from an earlier use carries into
            // this one.
            ItemSelectionState.INSTANCE.reset()
            ItemSelectionState.INSTANCE.setCurrentItem(parent)
            ItemSelectionState.INSTANCE.setSelectionMode(true)
            ItemSelectionState.INSTANCE.setSelectedItems(arrayListOf(node))
            ItemSelectionState.INSTANCE.setOnSelectionChanged { moveActivity: AppCompatActivity, sourceActivity: AppCompatActivity?, destination: Node? ->
                val quickActionHandler = handlerRef.get()
                moveActivity.onBackPressed()
                sourceActivity?.finish()
                Handler(Looper.getMainLooper()).postDelayed({ onDone?.invoke() }, 500L)
                ioExecutor.execute {
                    quickActionHandler?.moveToFolder(act, action, node, destination?.localId, destination == null, callback)
                }
            }
            context.startActivity(Intent(act, MoveActivity::class.java))
            act.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }
}
