package com.norretec.sortlypro.tabbar.attribute

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.getBarcodePlaceholderRes
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.utils.Images
import java.lang.ref.WeakReference

/**
 * Header view of a code search for a code that is not a Norretec label: the barcode image and the
 * scanned value under it.
 */
class SearchScannableLabelView(context: Context) : LinearLayout(context) {

    private val codeImageView: ImageView?
        get() = findViewById(R.id.codeImageView)

    private val codeTextView: TextView?
        get() = findViewById(R.id.codeTextView)

    init {
        inflate(context, R.layout.search_scannable_label_view, this)
    }

    fun setUpSearchScannableLabelView(code: AttributeRow) {
        ViewStyles.applyTextStyle(codeTextView, TextStyle.TextStyle4)
        codeTextView?.text = code.text()
        // The image is generated in the background; a null bitmap shows the placeholder of the
        // code's type.
        val reference = WeakReference(this)
        Images.generateCodeBitmap(code.value, code.type) { bitmap: Bitmap? ->
            val view = reference.get()
            if (bitmap != null) {
                view?.codeImageView?.setImageBitmap(bitmap)
            } else {
                view?.codeImageView?.setImageResource(getBarcodePlaceholderRes(code.type))
            }
        }
    }
}
