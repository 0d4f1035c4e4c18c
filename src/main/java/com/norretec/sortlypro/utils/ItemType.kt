package com.norretec.sortlypro.utils

/**
 * Row kinds of a typed list; value is the RecyclerView view type.
 */
enum class ItemType(val value: Int) {
    Header(0),
    Row(1),
    Footer(2)
}
