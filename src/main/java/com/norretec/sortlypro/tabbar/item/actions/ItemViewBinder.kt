/*
 * Binds one node to a row of optional views in two phases. On whatever thread runs it, it loads
 * the thumbnail bitmap, location text, folder counts, total value and tags. It then posts a block
 * to dispatchOnUIThread that writes these into the views, skipping any view that is null. For an
 * item with a positive quantity or price, the node's own values replace the folder-wide count and
 * total.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.styleKeyValue
import com.norretec.sortlypro.library.currency.currencyFormat
import com.norretec.sortlypro.library.currency.dispatchOnUIThread
import com.norretec.sortlypro.objectlayer.extensions.countOfFoldersUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.countOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.totalValueOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.journal.ImageKt
import com.norretec.sortlypro.objectlayer.journal.fullLocationName
import com.norretec.sortlypro.objectlayer.journal.hasTemporarySID
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.journal.sortedTagsArray
import com.norretec.sortlypro.objectlayer.journal.thumbnail
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.ViewStyles

internal class ItemViewBinder(private val node: Node,
                             private val context: Context,
                             private val imageView: ImageView?,
                             private val nameView: TextView?,
                             private val labelView: TextView?,
                             private val tagsLayout: LinearLayout?,
                             private val tagsText: TextView?,
                             private val notesLayout: LinearLayout?,
                             private val notesText: TextView?,
                             private val locationView: TextView?,
                             private val quantityView: TextView?,
                             private val valueLayout: RelativeLayout?,
                             private val valueRowLayout: LinearLayout?,
                             private val valueText: TextView?,
                             private val counterLayout: LinearLayout?,
                             private val counterText: TextView?) : Runnable {
    override fun run() {
        val thumbnail = node.thumbnail
        // With no thumbnail no load is attempted, and the null bitmap selects the placeholder
        // branch on the UI thread.
        val bitmap = if (thumbnail != null) {
            ImageKt.loadImage(thumbnail)
        } else {
            null
        }
        val location = node.fullLocationName(context, R.color.dark)
        // These are vars because the UI block overrides them for items with a positive quantity or
        // price.
        var itemCount = node.countOfItemsUnderFolder()
        var totalValue = node.totalValueOfItemsUnderFolder()
        var folderCount = node.countOfFoldersUnderFolder()
        val tags = node.sortedTagsArray
        val image = bitmap
        // Data is loaded off the main thread, views are updated on the handler
        dispatchOnUIThread.post {
            if (image != null) {
                // Padding is cleared so the photo fills the view, undoing any dp_20 inset the
                // placeholder branch set on this view earlier.
                imageView?.setPadding(0, 0, 0, 0)
                imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView?.setImageBitmap(image)
            } else {
                // The placeholder gets a dp_20 inset on every side and FIT_CENTER scaling, and its
                // background colour depends on whether the node is an item.
                val dimensionPixelOffset = context.resources.getDimensionPixelOffset(R.dimen.dp_20)
                imageView?.let { ViewStyles.updateBGColor(it, node.isItem) }
                imageView?.setPadding(
                    dimensionPixelOffset,
                    dimensionPixelOffset,
                    dimensionPixelOffset,
                    dimensionPixelOffset
                )
                imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView?.setImageResource(R.drawable.item_generic_list)
            }
            nameView?.setText(node.name)
            val lbl = node.label
            // The label is shown only when it is non-empty and the node's SID is not temporary;
            // otherwise it is GONE and takes no space.
            if (lbl != null && lbl.isNotEmpty() && !node.hasTemporarySID) {
                labelView?.visibility = View.VISIBLE
                labelView?.text = lbl
            } else {
                labelView?.visibility = View.GONE
            }
            // The tags and notes layouts are only ever made visible here and never hidden, so
            // without tags or notes they keep whatever visibility the view already had.
            if (tags.isNotEmpty()) {
                tagsLayout?.visibility = View.VISIBLE
                    tagsText?.text = styleKeyValue("Tags: ", tags.joinToString(", "))
            }
            if (node.notes != null && node.notes.toString().isNotEmpty()) {
                notesLayout?.visibility = View.VISIBLE
                notesText?.text = styleKeyValue("Notes: ", node.notes?:"")
            }
            locationView?.let{ ViewStyles.setVisibility(it, location != null, true) }
            // When both the tags and notes rows are showing, location is capped to one line;
            // otherwise it may wrap to two.
            if (tagsLayout?.visibility == View.VISIBLE &&
                notesLayout?.visibility == View.VISIBLE) {
                locationView?.maxLines = 1
            } else {
                locationView?.maxLines = 2
            }
            locationView?.setText(location)
            var quantity = node.quantity
            var isItem = node.isItem
            if (isItem) {
                // For an item, a positive quantity replaces the folder item count: quantity 3
                // shows "3 Qty". A folder shows the bare count, such as "12".
                if (quantity != null && quantity > 0) {
                    itemCount = quantity.toInt()
                }
            }
            quantityView?.setText(if (isItem) "$itemCount Qty" else itemCount.toString() + "")
            var price = node.price
            // For a priced item the value is price times quantity: price 2.5 with quantity 4 gives
            // 10.0, and a null quantity gives 0.0.
            if (node.isItem && price != null && price > 0) {
                totalValue = price * (node.quantity?:0).toDouble()
            }
            // When there is no value the row is INVISIBLE rather than GONE, so it keeps its space
            // in the layout.
            if ((price != null && price > 0) || totalValue != 0.0) {
                valueLayout?.visibility = View.VISIBLE
                valueRowLayout?.visibility = View.VISIBLE
                valueText?.setText("" + currencyFormat.format(totalValue))
            } else {
                valueRowLayout?.visibility = View.INVISIBLE
            }

            // The counter appears only for folders with at least one subfolder, and it is never
            // hidden here.
            if (node.isFolder) {
                if (folderCount > 0) {
                    counterLayout?.visibility = View.VISIBLE
                    counterText?.setText(folderCount.toString() + "")
                }
            }
            // This check runs last so it overrides the VISIBLE set above. For example, an item
            // priced 5 with quantity 0 and an item count of 0 has its whole value layout removed.
            if (itemCount == 0 && totalValue == 0.0)  {
                valueLayout?.visibility = View.GONE
            }
        }

    }
}
