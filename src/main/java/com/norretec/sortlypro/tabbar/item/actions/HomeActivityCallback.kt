/*
 * Forwards a Boolean result to the given HomeActivity's onItemActionCompleted, so the activity can
 * act as a completion callback.
 */
package com.norretec.sortlypro.tabbar.item.actions

import com.norretec.sortlypro.tabbar.home.HomeActivity

internal class HomeActivityCallback(private val activity: HomeActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = notifyHome(p1)
    fun notifyHome(success: Boolean) {
        activity.onItemActionCompleted(success)
    }
}
