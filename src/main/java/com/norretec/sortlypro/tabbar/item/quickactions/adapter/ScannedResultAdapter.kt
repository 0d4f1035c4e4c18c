/*
 * Shows a list of nodes as rows with a thumbnail, name, label, quantity, value, location path,
 * tags, notes, folder count and first custom attribute. onBindViewHolder styles a row and hides
 * its optional sections, then tags the row's view with its node. It computes the thumbnail,
 * location name and folder totals on ioExecutor and applies them on the UI thread. Every UI-thread
 * callback first checks that the view's tag is still the same node, so results that arrive after
 * the row is recycled are dropped. A second background step looks up the first custom attribute's
 * value, and taps are passed to onItemClickListener.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.styleKeyValue
import com.norretec.sortlypro.library.currency.currencyFormat
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.cloud.customAttributeCloudIdsCache
import com.norretec.sortlypro.objectlayer.extensions.countOfFoldersUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.countOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.totalValueOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt
import com.norretec.sortlypro.objectlayer.journal.ImageKt
import com.norretec.sortlypro.objectlayer.journal.attributeValues
import com.norretec.sortlypro.objectlayer.journal.firstCA
import com.norretec.sortlypro.objectlayer.journal.fullLocationName
import com.norretec.sortlypro.objectlayer.journal.hasTemporarySID
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.isItem
import com.norretec.sortlypro.objectlayer.journal.sortedTagsArray
import com.norretec.sortlypro.objectlayer.journal.thumbnail
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles

/**
 * nodeList is kept by reference, and getItemCount reads its current size, so changes to the list
 * appear only after the caller notifies the adapter.
 */
class ScannedResultAdapter(private val context: Context, private val nodeList: ArrayList<Node>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the tapped node and the position it had when the row was bound. While this is null,
     * taps do nothing.
     */
    var onItemClickListener: ((Node, Int) -> Unit)? = null
    val activity : Activity
        get() {
            // The context is cast on every access, so a context that is not an Activity throws
            // ClassCastException. runOnUiThread and fullLocationName both depend on this cast.
            return context as Activity
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.scanned_result_item_view, parent, false)
        return ScannedItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return nodeList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ScannedItemViewHolder, so this check passes for
        // every row.
        if (holder is ScannedItemViewHolder) {
            ViewStyles.applyTextStyle(holder.sIdTextView, TextStyle.TextStyle47)
            ViewStyles.applyTextStyle(holder.titleTextView, TextStyle.TextStyle24)
            ViewStyles.applyTextStyle(holder.itemValueTextView, TextStyle.TextStyle48)
            ViewStyles.applyTextStyle(holder.priceValueTextView, TextStyle.TextStyle49)
            ViewStyles.applyTextStyle(holder.pathValueTextView, TextStyle.TextStyle4)
            ViewStyles.applyTextStyle(holder.tagsValueTextView, TextStyle.TextStyle4)
            ViewStyles.applyTextStyle(holder.noteValueTextView, TextStyle.TextStyle4)
            holder.firstCAVTextView?.let { ViewStyles.applyTextStyle(it, TextStyle.TextStyle4) }

            // A recycled holder may still show the sections of a previous node. They are hidden
            // here because the later steps only ever make them visible.
            holder.tagsLayout?.setVisibility(View.GONE)
            holder.notesLayout?.setVisibility(View.GONE)
            holder.folderLayout?.setVisibility(View.GONE)
            holder.firstCAVLayout?.setVisibility(View.GONE)

            val node = nodeList[position]
            // The node is stored as the tag so that the async callbacks can detect recycling by
            // reference identity (!==), not by equality.
            holder.itemView.tag = node

            ioExecutor.execute {
                val imageAttachment = node.thumbnail
                val imageBitmap: Bitmap? = if (imageAttachment != null) ImageKt.loadImage(imageAttachment) else null

                val fullLocationName = node.fullLocationName(activity, R.color.dark)
                // These are var because, for items, the UI-thread block replaces them with the
                // node's own quantity and price times quantity.
                var quantity = node.countOfItemsUnderFolder()
                var totalItemValue = node.totalValueOfItemsUnderFolder()
                val folderCountOfFolder = node.countOfFoldersUnderFolder()
                val tagsList = node.sortedTagsArray

                activity.runOnUiThread {
                    // If the holder was rebound to another node while the work ran, these results
                    // are discarded.
                    if (holder.itemView.tag !== node) return@runOnUiThread
                    // A null bitmap clears the image here, and the else branch below then sets the
                    // generic icon.
                    holder.imageView?.setImageBitmap(imageBitmap)
                    holder.pathValueTextView?.text = fullLocationName
                    if (imageBitmap != null) {
                        holder.imageView?.setPadding(0, 0, 0, 0)
                        holder.imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                        holder.imageView?.setImageBitmap(imageBitmap)
                    } else {
                        // Without a thumbnail, the generic icon is drawn padded on the item or
                        // folder background.
                        val padding = activity.resources.getDimensionPixelOffset(R.dimen.dp_20)
                        holder.imageView?.let { ViewStyles.updateBGColor(it, node.isItem) }
                        holder.imageView?.setPadding(padding, padding, padding, padding)
                        holder.imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                        holder.imageView?.setImageResource(R.drawable.item_generic_list)
                    }
                    holder.titleTextView?.text = node.name
                    val sIdSring = node.label
                    // The label is shown only when it is non-empty and the node does not have a
                    // temporary SID. Otherwise its view is hidden.
                    if (sIdSring != null && sIdSring.isNotEmpty() && !node.hasTemporarySID) {
                        holder.sIdTextView?.let { item ->
                            item.visibility = View.VISIBLE
                            item.text = sIdSring
                        }
                    } else {
                        holder.sIdTextView?.visibility = View.GONE
                    }
                    if (tagsList.isNotEmpty()) {
                        holder.tagsLayout?.setVisibility(View.VISIBLE)
                        // The tags are joined with commas, so tags a and b give the value "a, b"
                        // after the "Tags: " key.
                        holder.tagsValueTextView?.text = styleKeyValue("Tags: ", tagsList.joinToString(", "))
                    }
                    if (node.notes != null && node.notes.toString().length > 0) {
                        holder.notesLayout?.setVisibility(View.VISIBLE)
                        holder.noteValueTextView?.text = styleKeyValue("Notes: ", node.notes ?: "")
                    }

                    holder.pathValueTextView?.let { ViewStyles.setVisibility(it, fullLocationName != null, false) }

                    // The path gets one line when both tags and notes are visible and two lines
                    // otherwise.
                    if (holder.tagsLayout?.visibility == View.VISIBLE && holder.notesLayout?.visibility == View.VISIBLE) {
                        holder.pathValueTextView?.maxLines = 1
                    } else {
                        holder.pathValueTextView?.maxLines = 2
                    }
                    holder.pathValueTextView?.text = fullLocationName
                    val totalQuantity = node.quantity
                    // For an item with a positive quantity of 5, the text becomes "5 Qty". Folders
                    // keep the count of items under them and show it without a suffix.
                    if (node.isItem && totalQuantity != null && totalQuantity > 0) {
                        quantity = totalQuantity.toInt()
                    }
                    holder.itemValueTextView?.let { item ->
                        item.text = if (node.isItem) "$quantity Qty" else "$quantity"
                    }
                    val price = node.price
                    // For an item, the value is price times quantity, so a price of 2.5 with a
                    // quantity of 4 gives 10.0. A null quantity counts as 0.
                    if (node.isItem && price != null && price > 0)
                    {  totalItemValue = price * (node.quantity ?: 0L)  }
                    // If the price is positive but the quantity is null, the price row is still
                    // shown, with the formatted value 0. Otherwise it is made INVISIBLE, not GONE,
                    // so it keeps its space.
                    if ((price != null && price > 0) || totalItemValue != 0.0) {
                        holder.centerLayoutContainer?.setVisibility(View.VISIBLE)
                        holder.priceLayout?.setVisibility(View.VISIBLE)
                        holder.priceValueTextView?.text = currencyFormat.format(totalItemValue).toString()
                    }else{
                        holder.centerLayoutContainer?.setVisibility(View.VISIBLE)
                        holder.priceLayout?.setVisibility(View.INVISIBLE)
                    }
                    // The folder count is shown only for folders that contain at least one
                    // subfolder.
                    if (node.isFolder && folderCountOfFolder > 0) {
                        holder.folderLayout?.setVisibility(View.VISIBLE)
                        holder.folderValueTextView?.text = "$folderCountOfFolder"
                    }
                    // This runs after the visibility steps above and overrides them, hiding the
                    // whole center block when both quantity and value are zero.
                    if (quantity == 0 && totalItemValue == 0.0) {
                        holder.centerLayoutContainer?.setVisibility(View.GONE)
                    }
                    // The callback may receive null. The field's defaultValue is used as the label
                    // shown before the value.
                    node.firstCA { customField ->
                        val customFieldName = customField?.defaultValue
                       if (customField != null && customFieldName != null) {
                           // The cloud id cache and attribute values are read on ioExecutor, not
                           // on the UI thread where this callback runs.
                           ioExecutor.execute {
                               val customAttributeCloudIdCache = node.customAttributeCloudIdsCache()
                               val attributeValues = node.attributeValues
                               // This picks the first attribute value whose attributeId, mapped
                               // through the cache, equals the custom field's remoteId. If there
                               // is no match, the row stays hidden.
                               val foundIndex = attributeValues.indexOfFirst { version ->
                                   version.let { customAttributeCloudIdCache[it.attributeId] == customField.remoteId } == true
                               }
                               if (foundIndex != -1) {
                                   val customFiekdNameValue = attributeValues[foundIndex]
                                   // A null or blank string leaves the row hidden, and only
                                   // non-blank text is posted to the UI thread.
                                   CustomAttributeValueKt.getStringValueAsync(customFiekdNameValue) { customFieldValue ->
                                       // Ensure this block has a non-null string. The value can
                                       // arrive on a worker thread, so the row is shown on the UI
                                       // thread.
                                       if (customFieldValue?.isNotBlank() == true) {
                                           activity.runOnUiThread {
                                               if (holder.itemView.tag !== node) return@runOnUiThread
                                               holder.firstCAVLayout?.setVisibility(View.VISIBLE)
                                               holder.firstCAVTextView?.text = styleKeyValue("$customFieldName: ", customFieldValue)
                                           }
                                       }

                                   }
                               }
                           }
                        } else {
                            // The row is hidden only if the holder still shows this node.
                            activity.runOnUiThread { if (holder.itemView.tag === node) holder.firstCAVLayout?.setVisibility(View.GONE) }
                        }
                    }

                    // Item click listener
                    holder.itemDetailLayout?.setOnClickListener {
                        // The position is the value captured at bind time, not one read when the
                        // tap happens.
                        onItemClickListener?.invoke(node, position)
                    }
                }
            }
        }
    }

    /**
     * Each subview is looked up once per holder. Every field is nullable, so an id missing from
     * the layout gives null, and the safe calls in onBindViewHolder skip it.
     */
    private inner class ScannedItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView? = itemView.findViewById(R.id.itemImageView)
        val titleTextView: TextView? = itemView.findViewById(R.id.itemTitleTextView)
        private val totalQuantityTextView: TextView? = itemView.findViewById(R.id.totalQuantityTextView)
        val itemValueTextView: TextView? = itemView.findViewById(R.id.itemValueTextView)
        val priceValueTextView: TextView? = itemView.findViewById(R.id.priceValueTextView)
        val pathValueTextView: TextView? = itemView.findViewById(R.id.pathValueTextView)
        val sIdTextView: TextView? = itemView.findViewById(R.id.sIdTextView)
        val itemDetailLayout: RelativeLayout? = itemView.findViewById(R.id.itemDetailParentLayout)
        val priceLayout: LinearLayout? = itemView.findViewById(R.id.priceLayout)
        val centerLayoutContainer: RelativeLayout? = itemView.findViewById(R.id.centerLayoutContainer)

        val tagsLayout: LinearLayout? = itemView.findViewById(R.id.tagsLayout)
        val tagsValueTextView: TextView? = itemView.findViewById(R.id.tagsValueTextView)

        val notesLayout: LinearLayout? = itemView.findViewById(R.id.notesLayout)
        val noteValueTextView: TextView? = itemView.findViewById(R.id.noteValueTextView)

        val folderLayout: LinearLayout? = itemView.findViewById(R.id.folderLayout)
        val folderValueTextView: TextView? = itemView.findViewById(R.id.folderValueTextView)

        val firstCAVLayout: LinearLayout? = itemView.findViewById(R.id.firstCAVLayout)
        val firstCAVTextView : TextView? = itemView.findViewById(R.id.firstCAVTextView)
    }

}
