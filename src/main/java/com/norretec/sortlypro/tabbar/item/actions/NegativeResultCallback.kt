/*
 * Reports false to the optional callback whenever the alert action fires, whichever action it is.
 */
package com.norretec.sortlypro.tabbar.item.actions

import com.norretec.sortlypro.utils.AlertAction

internal class NegativeResultCallback(private val callback: ((Boolean) -> Unit)?) : (AlertAction) -> Unit {
    override fun invoke(p1: AlertAction) = onDismissed(p1)
    fun onDismissed(action: AlertAction) {
        callback?.invoke(false)
    }
}
