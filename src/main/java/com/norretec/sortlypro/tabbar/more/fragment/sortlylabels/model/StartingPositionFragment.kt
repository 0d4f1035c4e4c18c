/*
 * Lets the user pick a starting position on a label sheet from a two-column grid, and hands the
 * choice to a callback set by the caller. The adapter's select listener stores the latest
 * position. That position goes to the callback only when the user leaves through the navigation
 * icon, home or done. If the user never selects a position, or if no callback was set beforehand,
 * nothing is reported.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.norretec.sortlypro.R
import com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.startingposition.StartingPositionAdapter
import java.lang.ref.WeakReference

class StartingPositionFragment: Fragment() {

    private var adapter: StartingPositionAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set from outside through setPositionCallback; while it is null, a selection is dropped on
     * exit.
     */
    private var positionCallback: ((Int) -> Unit)? = null

    /**
     * Null until the adapter reports a selection; each later selection overwrites the earlier one.
     */
    private var selectedPosition: Int? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        setupToolbar(view)
        bindViews(view)

    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_starting_position)
        (context as AppCompatActivity).setSupportActionBar(toolbar)
        (context as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setTitleTextAppearance(context, R.style.ToolbarStyle)

        toolbar.title = getString(R.string.txt_starting_position)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
                // Runs after the back press and only when a position was selected.
                selectedPosition?.let {
                    positionCallback?.invoke(it)
                }
            }
        })
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view_starting_position)

        val bundle = arguments
        bundle?.let {
            // Missing keys read as 0, so the adapter would then receive -1 as its start.
            val labelsStartFromSheet = it.getInt("labelsStartFromSheet")
            // Without an arguments bundle no grid is set up, and the list stays without an
            // adapter.
            setupGrid(labelsStartFromSheet, it.getInt("labelsPerSheet"))
        }
    }

    private fun setupGrid(start: Int, labelsPerSheet: Int) {
        val gridLayoutManager = GridLayoutManager(context, 2)
        recyclerView?.layoutManager = gridLayoutManager
        // Passes one less than the argument, so a labelsStartFromSheet of 3 becomes 2.
        adapter = StartingPositionAdapter(context as Activity, start - 1, labelsPerSheet)
        recyclerView?.adapter = adapter

        bindAdapterCallback()
    }

    private fun bindAdapterCallback() {
        // The listener writes selectedPosition only while the weak reference still returns the
        // fragment.
        val weakFragment = WeakReference(this)
        adapter?.onSelectListener = { sheet ->
            if (weakFragment.get() != null) {
                selectedPosition = sheet
            }
        }
    }

    fun setPositionCallback(callback: ((position: Int) -> Unit)?) {
        positionCallback = callback
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Home and done behave like the toolbar's navigation icon.
            android.R.id.home, R.id.action_done -> {
                activity?.onBackPressed()
                selectedPosition?.let {
                    positionCallback?.invoke(it)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_starting_postion, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is not cleared first, so these items are added to any that are already there.
        inflater?.inflate(R.menu.tag_menu, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
