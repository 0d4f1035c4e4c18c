/*
 * Builds the view-options table as one flat list of header and selectable rows read from a private
 * ViewSettings object, and rebuilds the whole list after every tap so each row's marked state
 * follows that object. Row callbacks only change this object. ViewSettings' current instance, the
 * stored descriptions choice and the broadcast are touched only when Done runs applySettings,
 * which also finishes the host activity. setViewSettings affects the first table only if it is
 * called before onViewCreated, because the rows are first built there from whatever viewSettings
 * holds.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.preferencesStore
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.ItemOptionsStore
import com.norretec.sortlypro.tabbar.item.adapter.OptionsRowAdapter

/**
 * Item view options: sort key with its direction, list or grid, which nodes to show and whether
 * descriptions show. The rows edit a copy of the settings; Done makes the copy the current
 * settings, hands the descriptions choice to the preferences store (the next start's
 * default reads it) and tells the item lists (ItemViewOptionUpdatedNotification). Cancel drops it.
 */
class ItemOptionsFragment : Fragment() {

    /**
     * Starts as a copy taken when the fragment is constructed, so edits made here leave the
     * current settings untouched until setInstance in applySettings.
     */
    private var viewSettings: ViewSettings = ViewSettings.copyOf(ViewSettings.getCurrent())
    /**
     * Null until onViewCreated, so refreshRows does nothing before the view exists.
     */
    private var adapter: OptionsRowAdapter? = null

    /**
     * Stores the given object itself, not a copy, so later row taps change the caller's instance.
     */
    fun setViewSettings(settings: ViewSettings) {
        viewSettings = settings
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_item_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.toolbarTitle)
        val cancel = view.findViewById<TextView>(R.id.toolbarCancel)
        val done = view.findViewById<TextView>(R.id.toolbarSelect)
        ViewStyles.applyTextStyle(title, TextStyle.Title)
        title.text = getString(R.string.view_options)
        cancel.setOnClickListener { activity?.onBackPressed() }
        done.setOnClickListener { applySettings() }

        val recyclerView = view.findViewById<RecyclerView>(R.id.itemOptionsRecyclerView)
        val rowAdapter = OptionsRowAdapter(view.context, buildRows())
        adapter = rowAdapter
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = rowAdapter
    }

    /**
     * Gives the adapter a newly built list and redraws every row. The selected flag of each row is
     * fixed when the row is built, so a rebuild is the only way a tap shows.
     */
    private fun refreshRows() {
        adapter?.setTableRow(buildRows())
        adapter?.notifyDataSetChanged()
    }

    private fun header(title: String) =
        NodeViewOptionTableRow(NodeViewType.Header, null, null, title, null, null, null, null)

    /**
     * A radio row whose selected flag the caller computes at build time. For example, tapping Grid
     * while List is marked sets layout to Grid, and the rebuilt list marks Grid and unmarks List.
     */
    private fun choice(title: String, selected: Boolean, onSelected: () -> Unit) =
        NodeViewOptionTableRow(
            NodeViewType.Row, R.drawable.radio_inactive, R.drawable.radio_active, title, selected, false, null
        ) { _: Int, _: NodeViewOptionTableRow ->
            onSelected()
            refreshRows()
        }

    /**
     * Row order is the SORT BY header, one row per SortKey, then VIEW AS with 2 rows, SHOW with 3
     * rows and DESCRIPTIONS with 1 row. The positions of every row after the sort rows depend on
     * how many SortKey values exist.
     */
    private fun buildRows(): ArrayList<NodeViewOptionTableRow> {
        val rows = ArrayList<NodeViewOptionTableRow>()
        rows.add(header("SORT BY"))
        for (key in ViewSettings.SortKey.values()) {
            rows.add(with(NodeViewOptionTableRow.Companion) { createOptionRow(key.title, key, viewSettings) { _: Int, row: NodeViewOptionTableRow ->
                // A new key keeps the direction shown; the direction toggles of the selected row
                // change the same SortOption.
                val direction = row.currentSortOption?.sortMode ?: ViewSettings.Direction.Ascending
                // With no current sort option on the tapped row, the direction falls back to
                // Ascending. The old SortOption is replaced whole, so only the key taken from this
                // row remains.
                viewSettings.sortOption = ViewSettings.SortOption(key, direction)
                refreshRows()
            } })
        }
        rows.add(header("VIEW AS"))
        rows.add(choice("List", viewSettings.layout == ViewSettings.Layout.List) { viewSettings.layout = ViewSettings.Layout.List })
        rows.add(choice("Grid", viewSettings.layout == ViewSettings.Layout.Grid) { viewSettings.layout = ViewSettings.Layout.Grid })
        rows.add(header("SHOW"))
        rows.add(choice("Items and Folders", viewSettings.filter == AppConfig.FilterMode.All) { viewSettings.filter = AppConfig.FilterMode.All })
        rows.add(choice("Items", viewSettings.filter == AppConfig.FilterMode.Items) { viewSettings.filter = AppConfig.FilterMode.Items })
        rows.add(choice("Folders", viewSettings.filter == AppConfig.FilterMode.Folders) { viewSettings.filter = AppConfig.FilterMode.Folders })
        rows.add(header("DESCRIPTIONS"))
        // A checkbox row that flips isActive on each tap, so two taps bring back the starting
        // value.
        rows.add(
            NodeViewOptionTableRow(
                NodeViewType.Row, R.drawable.blue_checkbox_unselected, R.drawable.blue_checkbox_selected,
                "Show descriptions", viewSettings.isActive, false, null
            ) { _: Int, _: NodeViewOptionTableRow ->
                viewSettings.isActive = !viewSettings.isActive
                refreshRows()
            }
        )
        return rows
    }

    /**
     * Returns without applying anything when the fragment has no context.
     */
    private fun applySettings() {
        val context = context ?: return
        ViewSettings.setInstance(viewSettings)
        // Only the descriptions flag is stored in preferencesStore. Sort, layout and filter go
        // through setInstance alone.
        preferencesStore.setShowNorretecId(viewSettings.isActive)
        ItemOptionsStore.INSTANCE.clear()
        LocalBroadcastManager.getInstance(context.applicationContext)
            .sendBroadcast(Intent("ItemViewOptionUpdatedNotification"))
        // The slide-down transition is set right after finish so that it applies to this activity
        // closing.
        activity?.finish()
        activity?.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }
}
