/*
 * Like NegativeResultCallback, any alert action invocation reports false to the optional callback.
 */
package com.norretec.sortlypro.tabbar.item.actions

import com.norretec.sortlypro.utils.AlertAction

internal class NegativeResultCallbackAlt(private val callback: ((Boolean) -> Unit)?) : (AlertAction) -> Unit {
    override fun invoke(p1: AlertAction) = onCancelled(p1)
    fun onCancelled(action: AlertAction) {
        callback?.invoke(false)
    }
}
