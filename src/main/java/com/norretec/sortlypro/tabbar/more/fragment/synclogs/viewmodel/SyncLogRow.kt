package com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel

/**
 * One row of a sync log list: a header title, or an entry (a Session or a SyncLogEntry) with its
 * click handler, which gets the entry and the row's position.
 */
class SyncLogRow(
        val title: String? = null,
        val type: SyncLogRowType,
        val entry: Any? = null,
        val onClick: ((Any?, Int) -> Unit)? = null
)
