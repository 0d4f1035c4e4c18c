/*
 * Shows the quick action types as rows that reuse the saved-action row layout with the detail and
 * remove views hidden. A tap goes through onTypeChosen either to a collector or straight to
 * finish. A quantity is asked through a QuantityFragment stacked in quickActionFrameLayout, tags
 * through the tag picker opened by ActivityLauncher, and a folder through MoveActivity, with
 * ItemSelectionState carrying the answer back. Each collector ends in finish, which reports the
 * QuickAction2 and then calls close. close always calls the dismiss callback, so every chosen
 * action is followed by a dismiss as well.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.tabbar.item.MoveActivity
import com.norretec.sortlypro.tabbar.item.actions.ItemSelectionState
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction2
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.FragmentHelper
import com.norretec.sortlypro.utils.QuantityDirection

/**
 * Lists the quick action types. Choosing one collects what it needs (a quantity, tags or a
 * folder), then hands the finished QuickAction2 to the selection callback and closes the list.
 */
class QuickActionPickerFragment : Fragment() {

    /**
     * Receives the finished action; the arguments after the type are the folder id, tag names and
     * quantity, and a given action sets at most one of them.
     */
    private var selectionCallback: ((QuickAction2) -> Unit)? = null
    /**
     * Called on every close, including the one that follows a selection.
     */
    private var dismissCallback: (() -> Unit)? = null

    /** The types offered; quickMove is chosen on the scanner screen itself. */
    private val types = listOf(
        QuickAction.moveToItemsFolder, QuickAction.moveAfterScan,
        QuickAction.quantityAdd, QuickAction.setQuantity, QuickAction.quantityEdit,
        QuickAction.addTags, QuickAction.removeTags, QuickAction.setTags,
        QuickAction.edit, QuickAction.clone, QuickAction.delete
    )

    fun setSelectionCallback(callback: (QuickAction2) -> Unit) {
        selectionCallback = callback
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_action_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.quick_action)
        view.findViewById<TextView>(R.id.toolbarSelect)?.visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.toolbarCancel)?.setOnClickListener { close() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.quickActionPickerRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = TypesAdapter()
    }

    /**
     * Any type not listed here finishes at once with no folder, tags or quantity, for example
     * delete or moveAfterScan.
     */
    private fun onTypeChosen(type: QuickAction) {
        when (type) {
            QuickAction.quantityAdd, QuickAction.setQuantity -> askQuantity(type)
            QuickAction.addTags, QuickAction.removeTags, QuickAction.setTags -> askTags(type)
            QuickAction.move -> askFolder()
            else -> finish(QuickAction2(type, null, null, null))
        }
    }

    /** quantityAdd offers increase and decrease; a decrease is saved as quantitySubtract. */
    private fun askQuantity(type: QuickAction) {
        // Without an AppCompatActivity host nothing opens and the list stays on screen.
        val activity = activity as? AppCompatActivity ?: return
        val fragment = QuantityFragment()
        fragment.setActionType(type)
        // For example, quantityAdd confirmed as a Decrease of 3 gives quantitySubtract with
        // quantity 3. setQuantity keeps its type whatever the direction.
        fragment.setOnQuantityConfirmed { quantity, direction ->
            val chosen = if (type == QuickAction.quantityAdd && direction == QuantityDirection.Decrease) QuickAction.quantitySubtract else type
            finish(QuickAction2(chosen, null, null, quantity))
        }
        FragmentHelper.companion.addFragmentWithTransition(activity, R.id.quickActionFrameLayout, fragment)
    }

    private fun askTags(type: QuickAction) {
        val context = context ?: return
        val bundle = Bundle()
        bundle.putBoolean("IsSelection", true)
        // True for addTags and removeTags, false for setTags.
        bundle.putBoolean("mandatesSelection", type != QuickAction.setTags)
        ActivityLauncher.instance.openTagPicker(context, bundle, { tags: ArrayList<Tag> ->
            val names = ArrayList<String>()
            // Tags with a null name are dropped, so three tags of which one is unnamed give two
            // names.
            tags.mapNotNullTo(names) { it.name }
            finish(QuickAction2(type, null, names, null))
        }, null)
    }

    private fun askFolder() {
        val context = context ?: return
        ItemSelectionState.INSTANCE.reset()
        ItemSelectionState.INSTANCE.setOnSelectionChanged { moveActivity: AppCompatActivity, sourceActivity: AppCompatActivity?, folder: Node? ->
            moveActivity.onBackPressed()
            sourceActivity?.finish()
            // A null folder becomes moveToItemsFolder with no id; a chosen folder becomes move
            // with its localId.
            val type = if (folder == null) QuickAction.moveToItemsFolder else QuickAction.move
            finish(QuickAction2(type, folder?.localId, null, null))
        }
        startActivity(android.content.Intent(context, MoveActivity::class.java))
    }

    private fun finish(action: QuickAction2) {
        // The callback runs before close, so the owner gets the action before the dismiss.
        selectionCallback?.invoke(action)
        close()
    }

    private fun close() {
        if (isAdded) {
            activity?.supportFragmentManager?.popBackStack()
        }
        dismissCallback?.invoke()
    }

    /**
     * One row per entry in types, 11 rows in all. Each row's tap passes the type captured when the
     * row was bound.
     */
    private inner class TypesAdapter : RecyclerView.Adapter<TypeViewHolder>() {
        override fun getItemCount(): Int = types.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.saved_quick_action_item_view, parent, false)
            return TypeViewHolder(view)
        }

        override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
            val type = types[position]
            holder.iconView.setImageResource(type.iconName)
            holder.titleView.text = type.actionName
            holder.detailView.visibility = View.GONE
            holder.removeView.visibility = View.GONE
            holder.itemView.setOnClickListener { onTypeChosen(type) }
        }
    }

    private class TypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(R.id.actionIconImageView)
        val titleView: TextView = view.findViewById(R.id.actionTitleTextView)
        val detailView: TextView = view.findViewById(R.id.actionDetailTextView)
        val removeView: ImageView = view.findViewById(R.id.removeActionImageView)
    }
}
