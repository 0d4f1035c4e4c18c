/*
 * Shows labelCount numbered cells and keeps the selected index inside the adapter. A tap repaints
 * only the old and the new cell, then reports the new number using the same 1-based numbering the
 * cells display.
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.startingposition

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norretec.sortlypro.R

/**
 * One cell per label of a sheet, numbered from 1. A tap selects the cell and reports its number
 * (selectedIndex + 1) to onSelectListener; selectedIndex -1 selects none.
 */
class StartingPositionAdapter(private val activity: Activity, private var selectedIndex: Int,
                              private val labelCount: Int) : RecyclerView.Adapter<StartingPositionAdapter.PositionViewHolder>() {

    /**
     * Set by the owner. While it is null, taps only move the highlight.
     */
    var onSelectListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int = labelCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.starting_position_cell, parent, false)
        return PositionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PositionViewHolder, position: Int) {
        // Unselected cells are reset to white with dark text, so a recycled holder never keeps an
        // old highlight.
        val selected = position == selectedIndex
        holder.positionText.text = (position + 1).toString()
        holder.positionText.setTextColor(ContextCompat.getColor(activity, if (selected) R.color.white else R.color.dark_grey_text_color))
        holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, if (selected) R.color.norretec_brand else R.color.white))
        holder.itemView.setOnClickListener {
            val previous = selectedIndex
            // Read at tap time. For example, with selectedIndex 2, tapping the cell showing 5
            // refreshes cells 2 and 4 and reports 5.
            selectedIndex = holder.adapterPosition
            // A previous index of -1 means no cell was selected, so there is nothing to repaint.
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(selectedIndex)
            onSelectListener?.invoke(selectedIndex + 1)
        }
    }

    class PositionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val positionText: TextView = view.findViewById(R.id.positionTextView)
    }
}
