/*
 * Feeds a RecyclerView with a tag list plus one add cell: tags show as rows that can be removed
 * when editable, and the extra cell starts tag adding. getItemCount, getItemViewType and
 * onCreateViewHolder agree on three cell kinds derived from the same tags list, and
 * onBindViewHolder wires clicks according to editable. Removing a tag changes the shared tags list
 * in place and then calls onTagRemoved, while taps on the add cell call onAddClicked.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.library.currency.hideKeyboard
import com.norretec.sortlypro.utils.AlphaValues

class TagListAdapter(val context: Context, var tags: ArrayList<Tag>, var editable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    class AddTagHolder (view: View):RecyclerView.ViewHolder(view) {
        val addTagsView: TextView = itemView.findViewById(R.id.add_tags)
    }

    class TagHolder (view: View):RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = itemView.findViewById(R.id.tagNameTextView)
        val clearImageView: ImageView = itemView.findViewById(R.id.tagClearImageView)
    }

    class AddIconHolder (view: View):RecyclerView.ViewHolder(view) {
        val addImageView: TextView = itemView.findViewById(R.id.addImageView)
    }

    var onAddClicked: (() ->Unit)? = null
    var onTagRemoved: (() -> Unit)? = null

    private fun setupItemClick(holder: RecyclerView.ViewHolder) {
        // When editable, a tap hides the keyboard, which needs context to be an Activity, and then
        // calls onAddClicked; otherwise the listener is cleared so a recycled cell keeps no old
        // click.
        holder.itemView.setOnClickListener(if (editable) View.OnClickListener { hideKeyboard(context as Activity); onAddClicked?.invoke() } else null)
    }

    fun getTagsText(): String? {
        // Joins names with commas and skips null names, so Red, null, Blue gives "Red, Blue"; an
        // empty list returns null.
        return if (tags.isNotEmpty()) tags.mapNotNull { it.name }.joinToString(", ") else null
    }

    // One extra cell for adding tags, except when read-only and tags exist
    override fun getItemCount(): Int {
        // For example, editable with 3 tags gives 4 cells, read-only with 3 tags gives 3, and an
        // empty list gives 1 either way.
        return tags.size + (if (!editable && tags.isNotEmpty()) 0 else 1)
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)

        return when {
            // With no tags, the only cell is the add-tags prompt; otherwise the cell after the
            // last tag is the add icon.
            tags.isEmpty() -> AlphaValues.viewTypeCodes.addTagType
            position == tags.size -> AlphaValues.viewTypeCodes.addIconType
            else -> AlphaValues.viewTypeCodes.tagType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AddTagHolder -> {
                holder.addTagsView.text = context.getString(R.string.add_tags)
                setupItemClick(holder)
            }
            is TagHolder -> with(holder) {
                ViewStyles.applyTextStyle(nameTextView, TextStyle.TextStyle70)
                nameTextView.text = tags[position].name
                if (editable) {
                    clearImageView.visibility = View.VISIBLE
                    clearImageView.setOnClickListener {
                        // Removes by the position captured at bind time; notifyDataSetChanged then
                        // rebinds the shown rows so the remaining listeners pick up their new
                        // positions.
                        tags.removeAt(position)
                        notifyDataSetChanged()
                        onTagRemoved?.invoke()
                    }
                } else {
                    clearImageView.visibility = View.GONE
                    clearImageView.setOnClickListener(null)
                }
            }
            else -> setupItemClick(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            AlphaValues.viewTypeCodes.addTagType ->  AddTagHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_add_tag_layout, parent, false))
            AlphaValues.viewTypeCodes.tagType -> TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.tag_item_layout, parent, false))
            else -> AddIconHolder(LayoutInflater.from(parent.context).inflate(R.layout.add_tag_icon_layout, parent, false))
        }
    }
}
