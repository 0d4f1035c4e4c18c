package com.norretec.sortlypro.tabbar.item.quickactions

import android.os.Bundle
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.getScreenOrientation
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.tabbar.item.quickactions.fragments.PartialMoveOptionsFragment
import com.norretec.sortlypro.utils.FragmentHelper

/**
 * First step of moving one item: how many of its units to move, and whether the item stays at 0
 * (PartialMoveOptionsFragment). The item and the answers come and go through QuickActionsState:
 * the choice goes to onMove, a cancel to onCompleted.
 */
class PartialMoveActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = getScreenOrientation()
        setContentView(R.layout.activity_partial_move)
        val fragment = PartialMoveOptionsFragment()
        fragment.setItem(QuickActionsState.currentItem)
        fragment.setConfirmCallback { quantity: Long?, keepZero: Boolean ->
            QuickActionsState.onMove?.invoke(quantity, keepZero)
        }
        fragment.setCancelCallback {
            QuickActionsState.onCompleted?.invoke()
        }
        FragmentHelper.companion.addFragmentWithoutBackStack(this, R.id.partialMoveFrameLayout, fragment)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }
}
