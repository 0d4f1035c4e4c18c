/*
 * Supplies ViewPager pages that show each cached photo bitmap, optionally followed by one extra
 * page for adding a photo. getCount decides whether that extra page exists, and instantiateItem
 * chooses for each position between a photo page, a live add page and an inert placeholder, so
 * both rely on the same photos, showAddButton, readOnly and maxPhotos values. Assigning photos
 * notifies the pager, and because every item reports POSITION_NONE, all pages are rebuilt. Taps go
 * to addPhotoListener or photoClickListener, and the tapped view is then briefly disabled.
 */
package com.norretec.sortlypro.tabbar.item.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ThemeColors
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.TouchImageView

class PhotoPagerAdapter(
    private val context: Context,
    private val fitImages: Boolean,
    private val readOnly: Boolean,
    photoList: ArrayList<PhotosCache>,
    var showAddButton: Boolean = true
) : PagerAdapter() {

    /**
     * Drawables and tints are loaded once per adapter and reused by every page it instantiates.
     */
    private val addPhotoWhiteBorder = ContextCompat.getDrawable(context, R.drawable.add_photo_white_border)
    private val addPhotoOutline = ContextCompat.getDrawable(context, R.drawable.add_photo_border_outline)
    private val tintEnabled = ColorStateList.valueOf(ThemeColors.palette.accentColor)
    private val tintDisabled = ColorStateList.valueOf(ThemeColors.palette.whiteColor())
    var addPhotoListener: (() -> Unit)? = null
    var photoClickListener: ((Int) -> Unit)? = null
    /**
     * Assigning a new list calls notifyDataSetChanged, and together with getItemPosition this
     * recreates every page instead of shifting the existing ones.
     */
    var photos: ArrayList<PhotosCache> = photoList
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // Blocks repeated taps on the view for a short moment
    private fun disableTemporarily(view: View) {
        view.isEnabled = false
        // The view is re-enabled 300 ms later by EnableViewRunnable. The Handler binds to the
        // looper of the calling thread, which for click callbacks is the main thread.
        Handler().postDelayed(EnableViewRunnable(view), 300)
    }

    private fun getScaleType(): ImageView.ScaleType {
        return if (fitImages) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
    }

    override fun getItemPosition(item: Any): Int {
        // Reporting every page as gone makes the pager destroy and re-instantiate all pages on
        // each data change, so each page is rebuilt from the current photos and flags.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.image_preview_layout, container, false)
        val imageView = view.findViewById<TouchImageView>(R.id.previewImageView)
        val addPhotoPreviewLayout = view.findViewById<RelativeLayout>(R.id.add_photo_preview)
        val addPhotoImageView = addPhotoPreviewLayout.findViewById<ImageView>(R.id.img_camera)
        val addPhotoTextView = addPhotoPreviewLayout.findViewById<TextView>(R.id.addPhotoTextView)
        val imgContainer = addPhotoPreviewLayout.findViewById<RelativeLayout>(R.id.imgContainer)
        // When fitImages is true, whole images are shown (FIT_CENTER) on black with a white border
        // and white text, and zoom is left as the layout sets it. When false, images are cropped
        // to fill (CENTER_CROP) on pale grey with accent colours, and zoom is turned off.
        imageView.scaleType = getScaleType()
        addPhotoImageView.scaleType = getScaleType()
        val tintList: ColorStateList
        if (!fitImages) {
            imageView.setZoomMode(TouchImageView.ZoomMode.DISABLE, fitImages)
            // setting background color for layout
            addPhotoPreviewLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.pale_grey))
            // set background as camera container
            imgContainer.background = addPhotoOutline
            // Set TextStyle65 for add camera text view
            ViewStyles.applyTextStyle(addPhotoTextView, TextStyle.TextStyle65)
            // Set add photo text view color
            addPhotoTextView.setTextColor(ThemeColors.palette.accentColor)
            tintList = tintEnabled
        } else {
            // setting background color for layout
            addPhotoPreviewLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
            // set background as camera container
            imgContainer.background = addPhotoWhiteBorder
            // Set TextStyle25 for add camera text view
            ViewStyles.applyTextStyle(addPhotoTextView, TextStyle.TextStyle25)
            // Set add photo text view color
            addPhotoTextView.setTextColor(ThemeColors.palette.whiteColor())
            tintList = tintDisabled
        }
        // Apply color tint to the camera icon
        addPhotoImageView.imageTintList = tintList
        // There are three outcomes: a live add page, a photo page, or an inert placeholder.
        // Example with maxPhotos above 2, two photos, showAddButton true and not read-only:
        // getCount is 3, positions 0 and 1 show photos and position 2 is the live add page. With
        // no photos and showAddButton false, getCount is 1 and that single page falls through to
        // the placeholder.
        if (showAddButton || photos.size != 0) {
            if (photos.size == position && canAddPhoto() && !readOnly) {
                if (showAddButton) {
                    addPhotoPreviewLayout.visibility = View.VISIBLE
                    addPhotoTextView.visibility = View.VISIBLE
                    addPhotoPreviewLayout.setOnClickListener { addPhotoListener?.invoke(); disableTemporarily(it) }
                    container.addView(view)
                    return view
                }
            } else {
                addPhotoPreviewLayout.visibility = View.GONE
                // Here position indexes photos directly, because getCount only counts a page past
                // the last photo when the add-page branch above takes it.
                imageView.setImageBitmap(photos[position].image)
                imageView.setOnClickListener {
                    // The lambda captures this page's position, which stays current because every
                    // data change rebuilds the pages.
                    photoClickListener?.invoke(position)
                    disableTemporarily(it)
                }
                container.addView(view)
                return view
            }
        } else {
            addPhotoPreviewLayout.visibility = View.VISIBLE
        }
        // In the placeholder, the add layout keeps its background and icon but hides its text and
        // ignores taps.
        addPhotoTextView.visibility = View.INVISIBLE
        addPhotoPreviewLayout.apply {
            isClickable = false
            isEnabled = false
            setOnClickListener(null)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (`object` as? RelativeLayout)?.let { container.removeView(it) }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by their own root view, which is what instantiateItem returns.
        return view == obj
    }

    override fun getCount(): Int {
        // One extra page is counted only when another photo is allowed and either the add button
        // is wanted or the list is empty. For example, 0 photos with showAddButton false still
        // gives 1 page, so the pager is not blank.
        var adaptorCount = photos.size
        if (canAddPhoto()) {
            if (showAddButton || photos.size == 0) {
                adaptorCount += 1
            }
        }
        return adaptorCount
    }

    private fun canAddPhoto(): Boolean {
        // Returns false once the list reaches maxPhotos or when the adapter is read-only.
        return photos.size < AlphaValues.ViewTypeCodes.maxPhotos && !readOnly
    }

    /**
     * Holds the view until the delayed post runs and re-enables it.
     */
    private class EnableViewRunnable(private val view: View) : Runnable {
        override fun run() {
            view.isEnabled = true
        }
    }

}
