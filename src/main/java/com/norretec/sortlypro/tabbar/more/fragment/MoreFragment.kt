/*
 * Hosts the More tab's list. When its view is created it adds the lazily built MoreFragmentList
 * into the activity's frameLayoutContainer. Later refreshes are posted with a short delay and
 * reach that list only while this fragment still exists.
 */
package com.norretec.sortlypro.tabbar.more.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norretec.sortlypro.R
import com.norretec.sortlypro.utils.FragmentHelper
import java.lang.ref.WeakReference

class MoreFragment : Fragment() {

    /**
     * Holds the fragment weakly so a pending post does not keep it alive; if it is gone when run
     * executes, the update is skipped.
     */
    private class ShowListRunnable(private val viewRef: WeakReference<MoreFragment>,
                                   private val reloadFullList: Boolean) : Runnable {
        override fun run() {
            viewRef.get()?.let {
                val currentFragment = it.listFragment
                currentFragment?.updateList(reloadFullList)
            }
        }
    }


    // region Properties

    // Fragment to show it with list of items
    private val listFragment by lazy {
        MoreFragmentList().apply {
            // Screens chosen from the list replace the container's content with slide animations.
            this.setOnAddFragment { fragmentToAdd -> FragmentHelper.companion.replaceFragmentWithAnimations(activity as AppCompatActivity, R.id.frameLayoutContainer, fragmentToAdd, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right) }
        }
    }

    // endregion

    // region Fragment Helper Actions

    private fun showFragment(fragment: Fragment) {
        FragmentHelper.companion.addFragmentWithoutBackStack(activity as AppCompatActivity, R.id.frameLayoutContainer, fragment)
    }

    // endregion

    // region Actions

    fun postListUpdate(reloadFullList: Boolean) {
        val action = ShowListRunnable(WeakReference(this), reloadFullList)
        // Runs 200 ms later on the calling thread's looper; Handler() with no arguments needs a
        // thread that has one, such as the main thread.
        Handler().postDelayed(action, 200L)
    }

    // endregion

    // region Fragment Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.showFragment(this.listFragment)
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    // endregion

}
