package com.norretec.sortlypro.tabbar.item

/**
 * One row of a selectable list, e.g. a company user: id, title (name) and description (email).
 */
class RowItem(val id: Long?, val title: String?, val description: String?)
