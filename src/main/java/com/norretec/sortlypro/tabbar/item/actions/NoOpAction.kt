/*
 * Singleton zero-argument function that does nothing when invoked.
 */
package com.norretec.sortlypro.tabbar.item.actions

internal object NoOpAction  : () -> Unit {
    override fun invoke() = doNothing()
    fun doNothing() {}
}
