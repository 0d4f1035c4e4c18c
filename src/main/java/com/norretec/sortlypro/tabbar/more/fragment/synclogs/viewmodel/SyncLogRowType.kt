package com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel

/**
 * Row kinds of the sync log lists; value is the adapter view type.
 */
enum class SyncLogRowType(val value: Int) {
    Header(0),
    Row(1),
    Failure(2)
}
