package com.norretec.sortlypro.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object ImageLoader {

    /** Loads the image file at path into imageView, scaled to width x height when both are set. */
    @JvmStatic
    @JvmOverloads
    fun load(context: Context, imageView: ImageView, path: String?, width: Int = 0, height: Int = 0) {
        var options = RequestOptions().centerCrop()
        if (width > 0 && height > 0) {
            options = options.override(width, height)
        }
        Glide.with(context).load(path).apply(options).into(imageView)
    }
}
