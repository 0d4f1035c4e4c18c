package com.norretec.sortlypro.tabbar.more.fragment.model

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes

/**
 * One row of the More, Profile and Help lists. The colours, when set, replace the row's default
 * title, value and icon colours.
 */
class ListItem(
        @DrawableRes val iconRes: Int?,
        val title: String?,
        val value: String?,
        val layout: ItemLayout,
        val iconType: IconType?,
        @ColorRes val titleColorRes: Int? = null,
        @ColorRes val valueColorRes: Int?,
        @ColorRes val iconTintRes: Int?,
        val clickListener: ItemClickListener?
)
