package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.norretec.sortlypro.R
import com.norretec.sortlypro.tabbar.item.MoveActivity

/**
 * Posted to the UI thread once the selection state is set: opens the destination picker, sliding
 * up.
 */
internal class ShowProgressRunnable(
    private val context: Context,
    private val activity: Activity
) : Runnable {

    override fun run() {
        if (activity.isFinishing) {
            return
        }
        context.startActivity(Intent(context, MoveActivity::class.java))
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }
}
