package com.norretec.sortlypro.utils

import android.content.Context
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.widget.TextView

object TextViewStyler {

    /** Gives the text the colour resource colorRes and, with underline, underlines it (a link). */
    @JvmStatic
    fun style(context: Context?, textView: TextView?, colorRes: Int, underline: Boolean) {
        if (context == null || textView == null) return
        textView.setTextColor(ContextCompat.getColor(context, colorRes))
        textView.paintFlags = if (underline) {
            textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }
}
