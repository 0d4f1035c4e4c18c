/*
 * Callback a list row calls when tapped, with its position and view.
 */
package com.norretec.sortlypro.tabbar.more.fragment.model

import android.view.View

interface ItemClickListener {
    fun onItemClick(position: Int, mainView: View)
}
