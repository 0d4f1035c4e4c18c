/*
 * Decides how many units of a node a quick move carries and whether the item is kept at zero
 * quantity, then hands the move to the handler's moveItemsSuccess. The handler is held weakly and
 * is looked up again inside deferred callbacks, so a handler that has been discarded ends the flow
 * without a move. Multi-unit moves under the Ask Me setting get a PartialMoveOptionsFragment to
 * pick the quantity. Otherwise the stored setting fixes the count, and the zero-quantity setting
 * decides the keep flag, possibly through a confirm dialog.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import android.content.Context
import android.support.v7.app.AppCompatActivity
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.library.analytics.SettingsStore
import com.norretec.sortlypro.library.currency.preferencesStore
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.tabbar.item.quickactions.fragments.PartialMoveOptionsFragment
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.FragmentHelper
import com.norretec.sortlypro.utils.alert.KeepZeroOptionView
import java.lang.ref.WeakReference

internal class MoveTask constructor(
    private val handlerRef: WeakReference<QuickActionHandler>,
    private val activity: Activity,
    private val quantity: Long,
    private val node: Node,
    private val callback: ((Long) -> Unit)?,
    private val totalQuantity: Long,
    private val quickAction: QuickAction2?,
    private val context: Context,
    private val destination: Node?,
    private val quantityFlag: Boolean
) : Runnable {
    /**
     * Move-handling flow.
     * If Settings Store is set to Ask Me, show fragment for answer, otherwise base the quantity
     * on that result and then move (or move without).
     */
    override fun run() {
        // Unless the handler is still alive and the activity is an AppCompatActivity, run returns
        // without calling the callback.
        val ref = handlerRef.get()
        if (ref != null && activity is AppCompatActivity) {
            val moveOption = preferencesStore.quickMoveQuantityOption

            // Only moves of more than one unit under Ask Me get the picker. Ask Me with a quantity
            // of 0 or 1 falls through to the fixed-count branch below.
            if (quantity > 1 && moveOption == SettingsStore.QuickMoveQuantityMode.AskMe.value) {
                val frg = FragmentHelper.companion.findFragmentByTag(activity, PartialMoveOptionsFragment.companion.getTAG())
                // If a picker with this tag is already attached, return, so repeated runs do not
                // stack a second one.
                if (frg != null && frg is PartialMoveOptionsFragment && frg.isAdded) {
                    return
                }

                // The confirm callback reads the handler through its own weak reference, so a
                // handler discarded while the picker is open gets no move.
                val quickActionHandlerRef = WeakReference(ref)
                val fragment = PartialMoveOptionsFragment().apply {
                    item = node
                    setTitle("Quick Move")
                    // Cancelling reports totalQuantity to the callback, not 0 as the other exits
                    // do.
                    setCancelCallback {
                        callback?.invoke(totalQuantity)
                    }
                    // The lambda's quantity shadows the task's field. A non-null choice is stored
                    // on quickAction and moved. A null choice leaves the callback uncalled.
                    setConfirmCallback { quantity, keepInLocation ->
                        quickActionHandlerRef.get()?.let {
                            if (quantity != null) {
                                quickAction?.quantity = quantity
                                it.moveItemsSuccess(
                                    this@MoveTask.context,
                                    quickAction,
                                    node,
                                    quantity,
                                    destination,
                                    quantityFlag,
                                    true,
                                    callback,
                                    keepInLocation
                                )
                            }
                        }
                    }
                }

                FragmentHelper.companion.addFragmentWithTransition(activity, R.id.quickActionFrameLayout, fragment)
            } else {
                // priorItemCount stays true only when itemCount equals the whole quantity, so the
                // move takes every unit and the zero-quantity question applies. Under One, a
                // quantity of 5 gives itemCount 1 and false, while a quantity of 1 gives 1 and
                // true. Under All, 5 gives 5 and true. Any mode with 0 gives 0 and false.
                var priorItemCount = true
                var itemCount: Long = when (moveOption) {
                    SettingsStore.QuickMoveQuantityMode.One.value,
                    SettingsStore.QuickMoveQuantityMode.AskMe.value -> {
                        if (quantity >= 1) {
                            if (quantity != 1L) {
                                priorItemCount = false
                            }
                            1
                        } else {
                            priorItemCount = false
                            0
                        }
                    }
                    SettingsStore.QuickMoveQuantityMode.All.value -> {
                        if (quantity > 0) quantity else {
                            priorItemCount = false
                            0
                        }
                    }
                    else -> {
                        priorItemCount = false
                        0
                    }
                }

                quickAction?.quantity = itemCount

                if (priorItemCount) {
                    val option = preferencesStore.keepItemWith0QtyOption
                    when {
                        // KeepZeroOptionView writes each change into keepOption, and CONFIRM reads
                        // it when tapped, so the last choice before confirming is used. CANCEL
                        // reports 0.
                        option == SettingsStore.ZeroQtyOption.AskMe.value -> {
                            var keepOption = false
                            val actions = arrayListOf(
                                AlertAction("CANCEL", AlertAction.ActionType.Cancel) {
                                    callback?.invoke(0)
                                },
                                AlertAction("CONFIRM", AlertAction.ActionType.Done) {
                                    // The handler is looked up again at tap time because the
                                    // dialog can outlive it. If the handler is gone, CONFIRM does
                                    // nothing.
                                    val h = handlerRef.get()
                                    h?.moveItemsSuccess(
                                        context,
                                        quickAction,
                                        node,
                                        itemCount,
                                        destination,
                                        quantityFlag,
                                        true,
                                        callback,
                                        keepOption
                                    )
                                }
                            )

                            // A null destination is shown as "Items Folder", and a destination
                            // without a name shows empty quotes. For example, moving 1 of Box to
                            // Shelf reads: Move 1 "Box" to "Shelf".
                            val destName = if (destination != null) {
                                destination.name?.truncateWithEllipsis() ?: ""
                            } else {
                                "Items Folder"
                            }
                            val msg = "Move $itemCount " + "\"" + (node.name?.truncateWithEllipsis() ?: "") + "\" to \"" +
                                    "$destName" + "\""

                            val msgLayout = KeepZeroOptionView(context, "Keep with 0 quantity?") {
                                keepOption = it
                            }
                            DialogHelper.show(context, msg, null, actions, msgLayout)
                        }
                        // Always passes true, keeping the item at zero quantity. Any other stored
                        // value passes false without asking.
                        option == SettingsStore.ZeroQtyOption.Always.value -> {
                            ref.moveItemsSuccess(
                                context,
                                quickAction,
                                node,
                                itemCount,
                                destination,
                                quantityFlag,
                                true,
                                callback,
                                true
                            )
                        }
                        else -> {
                            ref.moveItemsSuccess(
                                context,
                                quickAction,
                                node,
                                itemCount,
                                destination,
                                quantityFlag,
                                true,
                                callback,
                                false
                            )
                        }
                    }
                } else {
                    // Partial or zero moves call moveItemsSuccess without a keep argument.
                    ref.moveItemsSuccess(
                        context,
                        quickAction,
                        node,
                        itemCount,
                        destination,
                        quantityFlag,
                        true,
                        callback
                    )
                }
            }
        }
    }
}
