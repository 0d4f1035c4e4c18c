package com.norretec.sortlypro.tabbar.more.fragment.model

/**
 * What a row shows at its right end: its value text, or a chevron.
 */
enum class IconType {
    TextView,
    ImageView
}
