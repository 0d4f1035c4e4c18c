/*
 * LabelView draws a preview of a label. bind works out a layout name from the label's format, size
 * and includeChoices, inflates that layout, and then fills in its views. The view getters search
 * by ID on every access, so they return views from whichever layout is currently inflated, or null
 * before any layout is inflated. The QR bitmap arrives through a callback. For folders, the total
 * value is computed on ioExecutor and then posted back through the Activity's UI thread.
 */
package com.norretec.sortlypro.tabbar.attribute

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.BarcodeType
import com.norretec.sortlypro.library.currency.currencyFormat
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.extensions.totalValueOfItemsUnderFolder
import com.norretec.sortlypro.objectlayer.journal.isFolder
import com.norretec.sortlypro.objectlayer.label.NorretecLabel
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.utils.Images
import java.lang.ref.WeakReference

/**
 * This view is created only from code, and it has no child views until bind inflates one of the
 * layouts.
 */
class LabelView
    (context: Context) : RelativeLayout(context) {
    // Each getter looks the view up again instead of caching it, because bind replaces all
    // children. It returns null when the inflated layout has no view with this ID.
    private val circleImageView: ImageView?
        get() = findViewById(
                R.id.circleImageView)

    private val titleView: TextView?
        get() = findViewById(R.id.titleTextView)

    private val choicesView: TextView?
        get() = findViewById(R.id.tv_includeChoices)

    private val sideBar: View?
        get() = findViewById(R.id.sideBar)

    private val qrTopTextView: TextView?
        get() = findViewById(R.id.qrTopTextView)

    private val qrCodeImageView: ImageView?
        get() = findViewById(R.id.qrcodeImageView)

    // Turns a file name into a resource ID by name, so "icon_l_3" is looked up as
    // "@drawable/icon_l_3". getIdentifier returns 0 for an unknown name, which gives null here,
    // and callers then leave the existing image in place.
    private fun loadDrawable(filename: String): Drawable? {
        var id = 0
        val drawableName = "@drawable/$filename"
        id = this.resources.getIdentifier(drawableName, null, context.packageName)
        return if (id > 0) ContextCompat.getDrawable(context, id) else null
    }

    // A null includeChoices counts as false. node is optional, and without it the non-pre formats
    // show "UNKNOWN" as the title and have no price, weight or notes to show.
    fun bind(label: NorretecLabel, node: Node? = null) {

        val version = label.format
        val labelSize = label.labelSize
        val includeChoices = (label.includeChoices ?: 0) > 0
        val layoutType = resolveLayoutName(version, labelSize, includeChoices)

        // Each call replaces the earlier layout with the chosen one before any of the views above
        // can be found.
        removeAllViews()
        inflateLayout(layoutType)

        val qrImageView = qrCodeImageView
        // The padding is in pixels and stays while the code is being generated. A successful
        // callback sets it back to zero so the bitmap fills the view.
        qrImageView?.setPadding(18, 18, 18, 18)

        Images.generateCodeBitmap(label.source, BarcodeType.QR_CODE.raw) {
            if (it != null) {
                qrImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                qrImageView?.setPadding(0, 0, 0, 0)
                qrImageView?.setImageBitmap(it)
            } else {
                // When no bitmap is produced, a bundled placeholder QR image is shown.
                qrImageView?.setImageResource(R.drawable.img_qr_code)
            }
        }

        val styleKey = label.styleKey.orEmpty()
        // Drops the first five characters of the style key and upper-cases the rest, so "abcdeqr"
        // gives "QR". A key of five characters or fewer gives an empty type.
        val type = if (styleKey.length > 5) styleKey.substring(5).uppercase() else ""
                // Legacy labels return early from this block, so they never reach the circle icon
                // or the choices text below.
                if (label.format == NorretecLabel.Version.legacyPre) {
                    titleView?.text = label.title
                    qrTopTextView?.text = type
                    val color = label.colorHex
                    // Color.parseColor throws on text it can't parse, including the empty string
                    // used when colorHex is null. Control then falls through to the brand colour.
                    // A value such as " #FF0000 " is trimmed, parsed and applied, and the method
                    // returns.
                    try {
                        sideBar?.setBackgroundColor(Color.parseColor(color?.trim()?:""))
                        return

                    } catch (e: Exception) {
                        // no need to do anything
                    }

                    sideBar?.setBackgroundColor(ContextCompat.getColor(context, R.color.norretec_brand))
                    return

                }
                when {
                    // This branch covers every format except pre, since legacyPre has already
                    // returned above.
                    label.format != NorretecLabel.Version.pre -> {
                        titleView?.text = label.title
                        titleView?.text =node?.name?:"UNKNOWN"
                        val circleDraw = loadDrawable("icon_l_${label.colorIndex ?: 0}")
                        if (circleDraw != null) {
                            circleImageView?.setImageDrawable(circleDraw)
                        }

                        qrTopTextView?.text = type

                        val folderPrice = node?.price ?: 0.0
                        val itemWeight = node?.weight ?: 0.0
                        val model = node?.cloneSource

                        // The branches are checked in order: flags 1, 2, 4, then 8, and the first
                        // match wins. For example, a label with flags 1 and 4 and a node priced
                        // 0.0 skips the price branch and shows the notes instead.
                        when {
                            label.isPostWithFlag1 && folderPrice > 0.0 -> choicesView?.text = "${currencyFormat.format(folderPrice)} "
                            label.isPostWithFlag2 && model != null -> choicesView?.text = "$model"
                            label.isPostWithFlag4 -> choicesView?.text = "${node?.notes?:""} "
                            label.isPostWithFlag8-> {
                                when {
                                    // When neither inner case matches, for example an item with
                                    // zero weight or a null node, choicesView keeps the text from
                                    // the inflated layout.
                                    node != null && node.isItem && itemWeight > 0.0 -> choicesView?.text = "${currencyFormat.format(itemWeight)} "
                                    node != null && node.isFolder -> {
                                        // The folder total is computed in the background and shown on the UI thread
                                        val viewReference = WeakReference(this)
                                        ioExecutor.execute {
                                            val labelViewReference = WeakReference(viewReference.get())
                                            val totalValue: Double = node.totalValueOfItemsUnderFolder()
                                            (context as? Activity)?.runOnUiThread {
                                                // If the view has been garbage collected, the update
                                                // is skipped. If context is not an Activity, nothing
                                                // is posted at all.
                                                val labelView = labelViewReference.get() ?: return@runOnUiThread
                                                when (totalValue > 0.0) {
                                                    true -> labelView.choicesView?.text = "${currencyFormat.format(totalValue)} "
                                                    else -> labelView.choicesView?.text = ""
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else -> choicesView?.text = ""
                        }


                    }
                    else -> {
                        val circleDraw = loadDrawable("icon_l_${label.colorIndex ?: 0}")
                        if (circleDraw != null) {
                            circleImageView?.setImageDrawable(circleDraw)
                        }
                        titleView?.text = label.title
                        qrTopTextView?.text = type
                        choicesView?.text = ""
                    }
                }
    }

    // Each pair of sizes shares one layout. For example, legacyPre with "S2" gives "LegacyS1", and
    // any other format with "L2" and includeChoices true gives "L1WithNotes". A null or unknown
    // size falls back to "LegacyL1" or "L1".
    private fun resolveLayoutName(version: NorretecLabel.Version?, labelSize: String?, includeChoices: Boolean?): String {
        return when{
            version == NorretecLabel.Version.legacyPre -> {
                when(labelSize){
                    "M1", "M2" -> "LegacyM1"
                    "S1", "S2" -> "LegacyS1"
                    else->"LegacyL1"
                }
            }
            else -> {
                when(labelSize){
                    "L1","L2" -> if(includeChoices == true) "L1WithNotes" else "L1"
                    "M1","M2" -> "M1"
                    "S1","S2" -> "S1"
                    "X1", "X2" -> "XS1"
                    else-> "L1"
                }

            }
        }
    }

    // Inflates the chosen resource and attaches it to this view. Every name that resolveLayoutName
    // returns has a case here. A name with no case inflates nothing, which leaves the view empty
    // and makes every getter return null.
    private fun inflateLayout(layoutType:String){
        when(layoutType){
            "L1WithNotes" -> inflate(context, R.layout.layout_l_one_with_note, this)
            "L1" ->  inflate(context, R.layout.layout_l_one, this)
            "M1" -> inflate(context, R.layout.layout_m_one, this)
            "S1" -> inflate(context, R.layout.layout_s_one, this)
            "XS1" -> inflate(context, R.layout.layout_xs_one, this)
            "LegacyL1" -> inflate(context, R.layout.layout_legacy_l_one, this)
            "LegacyM1" -> inflate(context, R.layout.layout_legacy_m_one, this)
            "LegacyS1" -> inflate(context, R.layout.layout_legacy_s_one, this)
            else ->{}
        }
    }

    companion object {}

}
