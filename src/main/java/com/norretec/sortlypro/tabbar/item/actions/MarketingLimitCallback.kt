/*
 * Checks the company subscription's item limit on ioExecutor before cloning or moving a node. If
 * there is no subscription, the callback gets false. Otherwise node.allowsCloning is checked
 * against the allowed total. If it passes, the shared BooleanRef chooses between
 * NodeActions.moveWithProgress and cloneFolderWithoutContents. If it fails, the callback gets
 * false and an upsell popup shows the returned count.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import android.content.Context
import com.norretec.sortlypro.Marketing.MarketingPopupViewActivity
import com.norretec.sortlypro.Marketing.UpsellStyle
import com.norretec.sortlypro.library.analytics.SubscriptionKt
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.extensions.allowsCloning
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.AlertAction
import kotlin.jvm.internal.Ref
import java.lang.ref.WeakReference

internal class MarketingLimitCallback(private val callback: ((Boolean) -> Unit)?,
                                     private val node: Node,
                                     private val flag: Ref.BooleanRef,
                                     private val ref: WeakReference<Context>,
                                     private val context: Context) : (AlertAction) -> Unit {
    override fun invoke(p1: AlertAction) = checkMarketingLimit(p1)
    fun checkMarketingLimit(action: AlertAction) {
        ioExecutor.execute{
            val subscription = companyStore.subscription
            if (subscription == null) {
                callback?.invoke(false)
                return@execute
            }
            val allowedTotal = SubscriptionKt.getAllowedTotalItems(subscription)
            // A null allowed total means no cap, which is expressed here as Int.MAX_VALUE.
            val limit = allowedTotal ?: Int.MAX_VALUE
            val (allowed, count)= node.allowsCloning(limit)
            if (allowed) {
                if (flag.element) {
                    // If the activity behind the weak reference has been collected, the task ends
                    // without calling the callback at all.
                    val activity = ref.get() as? Activity ?: return@execute
                    NodeActions.moveWithProgress(activity, node, callback)
                } else {
                    NodeActions.cloneFolderWithoutContents(node, callback)
                }
            } else {
                // False is reported on the I/O thread before the popup is posted. The popup needs
                // the UI thread and is skipped when context is not an Activity.
                callback?.invoke(false)
                val activity = context as? Activity

                activity?.runOnUiThread{
                    MarketingPopupViewActivity.Companion.show(context, UpsellStyle.valueOf("entries"), count)
                }
            }
        }
    }
}
