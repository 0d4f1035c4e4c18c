/*
 * Binds a list of QuickAction2 into saved_quick_action_item_view rows, taking the icon and name
 * from the action's type and a detail line from detailText. setQuickActionsList only swaps the
 * list and does not notify, so the owner must call a notify method afterwards. Both click
 * callbacks are read at click time, so they may be set after binding. They report adapterPosition
 * rather than the bound position, so a row shifted by a removal reports where it is now.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction2

/**
 * Rows of the saved quick actions: icon, action name and what it applies (folder, tags or
 * quantity). A tap on the row reports its position through onItemClick, the remove icon through
 * onActionClick.
 */
class QuickActionsAdapter(
    private val context: Context,
    private var quickActionsList: ArrayList<QuickAction2>
) : RecyclerView.Adapter<QuickActionsAdapter.ActionViewHolder>() {

    /**
     * Receives the position of the row whose remove icon was tapped; the position is -1 when the
     * row has no current adapter position.
     */
    var onActionClick: ((Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null

    fun setQuickActionsList(list: ArrayList<QuickAction2>) {
        quickActionsList = list
    }

    override fun getItemCount(): Int = quickActionsList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.saved_quick_action_item_view, parent, false)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val action = quickActionsList[position]
        val type = action.actionType
        holder.iconView.setImageResource(type.iconName)
        holder.titleView.text = type.actionName
        holder.detailView.text = detailText(action)
        // An empty detail hides the line. This happens for a move with no folder name, or for any
        // type that detailText does not list.
        holder.detailView.visibility = if (holder.detailView.text.isEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.adapterPosition) }
        holder.removeView.setOnClickListener { onActionClick?.invoke(holder.adapterPosition) }
    }

    /**
     * For example, tags ["a", "b"] give "a, b", a quantity of 5 gives "5" and moveToItemsFolder
     * always gives "Items". A missing folder, tag list or quantity gives "".
     */
    private fun detailText(action: QuickAction2): String {
        return when (action.actionType) {
            QuickAction.move -> action.folder?.name ?: ""
            QuickAction.moveToItemsFolder -> "Items"
            QuickAction.addTags, QuickAction.removeTags, QuickAction.setTags -> action.tags?.joinToString(", ") ?: ""
            QuickAction.quantityAdd, QuickAction.quantitySubtract, QuickAction.setQuantity -> action.quantity?.toString() ?: ""
            else -> ""
        }
    }

    class ActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.actionIconImageView)
        val titleView: TextView = view.findViewById(R.id.actionTitleTextView)
        val detailView: TextView = view.findViewById(R.id.actionDetailTextView)
        val removeView: ImageView = view.findViewById(R.id.removeActionImageView)
    }
}
