/*
 * Writes each received Boolean into a shared BooleanRef, which MarketingLimitCallback reads later.
 */
package com.norretec.sortlypro.tabbar.item.actions

import kotlin.jvm.internal.Ref

internal class FlagSetterCallback(private val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = setFlag(p1)
    fun setFlag(value: Boolean) {
        flag.element = value
    }
}
