package com.norretec.sortlypro.tabbar.more.fragment.model

/**
 * A section header (title only) or a row.
 */
enum class ItemLayout {
    Header,
    Row
}
