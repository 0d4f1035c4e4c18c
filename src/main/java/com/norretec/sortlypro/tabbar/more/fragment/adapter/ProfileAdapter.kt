/*
 * Turns a fixed list of ListItem values into two kinds of RecyclerView rows, chosen by each item's
 * ItemLayout. The view type is the enum's ordinal; onCreateViewHolder maps it back to a layout,
 * and onBindViewHolder tells the two apart by holder class. Each bind sets every visual property
 * of a row again, because holders are recycled between items.
 */
package com.norretec.sortlypro.tabbar.more.fragment.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.tabbar.more.fragment.model.IconType
import com.norretec.sortlypro.tabbar.more.fragment.model.ItemClickListener
import com.norretec.sortlypro.tabbar.more.fragment.model.ItemLayout
import com.norretec.sortlypro.tabbar.more.fragment.model.ListItem

/**
 * Draws ListItem rows: a header shows its title only; a row shows its icon, its title and, at the
 * right, its value text or a chevron. A tap goes to the row's listener, else to the adapter's.
 */
class ProfileAdapter(
        private val context: Context,
        private val items: List<ListItem>,
        private val listener: ItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    /**
     * Ties view types to the order of ItemLayout's constants: Header is 0 and Row is 1. Any type
     * other than Header's ordinal gets the row layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].layout.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == ItemLayout.Header.ordinal) {
            HeaderViewHolder(inflater.inflate(R.layout.header_view_layout, parent, false))
        } else {
            RowViewHolder(inflater.inflate(R.layout.more_list_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderViewHolder) {
            holder.headerText.text = item.title
            return
        }
        // Safe because onCreateViewHolder only ever creates HeaderViewHolder or RowViewHolder.
        val row = holder as RowViewHolder
        // A null iconRes hides the icon with GONE and skips setImageResource, so the recycled
        // image is never shown.
        row.iconView.visibility = if (item.iconRes != null) View.VISIBLE else View.GONE
        item.iconRes?.let { row.iconView.setImageResource(it) }
        // A null iconTintRes sets the tint to null, clearing any tint left from the holder's
        // previous item.
        row.iconView.imageTintList = item.iconTintRes?.let { ColorStateList.valueOf(ContextCompat.getColor(context, it)) }
        row.titleView.text = item.title
        // Null colours fall back to dark grey for the title and steel for the value, so recycled
        // rows never keep an earlier item's colour.
        row.titleView.setTextColor(ContextCompat.getColor(context, item.titleColorRes ?: R.color.dark_grey_text_color))
        row.valueView.text = item.value
        row.valueView.setTextColor(ContextCompat.getColor(context, item.valueColorRes ?: R.color.steel))
        // TextView shows only the value and ImageView only the chevron; a null iconType hides
        // both.
        row.valueView.visibility = if (item.iconType == IconType.TextView) View.VISIBLE else View.GONE
        row.arrowView.visibility = if (item.iconType == IconType.ImageView) View.VISIBLE else View.GONE
        // The row's own listener wins over the adapter's. If both are null, the click listener is
        // set to null, which removes any listener from the holder's previous item.
        val clickListener = item.clickListener ?: listener
        // adapterPosition is read at tap time rather than bind time, so it reflects later moves;
        // it is RecyclerView.NO_POSITION (-1) if the item has been removed.
        row.itemView.setOnClickListener(clickListener?.let { target ->
            View.OnClickListener { view -> target.onItemClick(row.adapterPosition, view) }
        })
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headerText: TextView = view.findViewById(R.id.header_text_view)
    }

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.rowIconImageView)
        val titleView: TextView = view.findViewById(R.id.rowTitleTextView)
        val valueView: TextView = view.findViewById(R.id.rowValueTextView)
        val arrowView: ImageView = view.findViewById(R.id.rowArrowImageView)
    }
}
