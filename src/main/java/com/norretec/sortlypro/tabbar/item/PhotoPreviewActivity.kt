/*
 * Shows a list of photo cache entries from SelectionManager full screen, as a swipeable ViewPager
 * and a horizontal thumbnail strip. Both adapters are given the same selectedImageList, so every
 * removal or swap on it is followed by notifying both of them. Footer buttons switch between
 * rearrange, delete and save modes; each mode flips its own flag and rebuilds the thumbnail
 * adapter. Tapping a page hides or shows the toolbar and footer with height animations. Done
 * writes the list back to SelectionManager and runs an ActivityLauncher callback before the screen
 * closes.
 */
package com.norretec.sortlypro.tabbar.item

import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.pedant.SweetAlert.SweetAlertDialog
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.saveImageToExternalStorage
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.getScreenOrientation
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.tabbar.item.adapter.PhotoPagerAdapter
import com.norretec.sortlypro.tabbar.item.adapter.PhotoPreviewAdapter
import com.norretec.sortlypro.tabbar.item.cameralibrary.ChoosePhotosActivity
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogTracker
import com.norretec.sortlypro.utils.PermissionHelper
import java.lang.ref.WeakReference
import java.util.Collections

class PhotoPreviewActivity : BaseActivity() {
    /**
     * Lazy, so the height is read once, at the first hideChrome, and that value is reused by every
     * later showChrome as the height to grow back to.
     */
    private val toolbarHeight: Int by lazy { toolbar?.height ?: 0 }
    private val footerContainerHeight: Int by lazy { footerContainer?.height ?: 0 }
    /**
     * Built on first use and attached to the thumbnail strip only while rearrange mode is on.
     */
    private val itemTouchHelperAdapter: ItemTouchHelper by lazy { ItemTouchHelper(itemTouchCallback) }

    private var closeImageView: TextView? = null
    private var titleTextView: TextView? = null
    private var doneTextView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var viewPager: ViewPager? = null
    private var toolbar: Toolbar? = null
    private var footerContainer: LinearLayout? = null
    private var rearrangeContainer: LinearLayout? = null
    private var deleteContainer: LinearLayout? = null
    private var saveContainer: LinearLayout? = null
    private var infoLayout: LinearLayout? = null
    private var previewInfoTextView: TextView? = null
    private var rearrangeTextView: TextView? = null
    private var deleteTextView: TextView? = null
    private var saveTextView: TextView? = null
    private var transparentView: View? = null

    private var pagerAdapter: PhotoPagerAdapter? = null
    private var recyclerAdapter: PhotoPreviewAdapter? = null

    /**
     * Picks the source list in loadPhotos (pendingCaches when true, photosCacheList otherwise) and
     * where finishPreview writes the result back to.
     */
    private var fromChoosePhotos = false
    /**
     * Set by the permission result so the onResume that follows the system dialog skips appending
     * pending photos again. It is cleared at the end of every onResume.
     */
    private var permissionsRequested = false
    private var hasCachedPhotos = false
    private var rearranging = false
    private var deleting = false
    private var saving = false

    /**
     * The same instance is handed to both adapters, so changes made here are seen by the pager and
     * the strip without copying.
     */
    private var selectedImageList = ArrayList<PhotosCache>()

    private var chromeVisible = true // Keeps track of toolbar and footer are visible or not
    private var updateAllowed = true // Keeps track whether image update is allowed or not
    /**
     * Keeps true only when the intent has no extras; when extras exist, onCreate reads it with a
     * default of false.
     */
    private var fromPreviewer = true

    /**
     * Keeps the thumbnail strip's highlighted item in step with the page shown in the pager.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        private val activityRef: WeakReference<PhotoPreviewActivity> = WeakReference<PhotoPreviewActivity>(this@PhotoPreviewActivity)

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Marks the new page in the strip and scrolls the strip to it. A full rebind then redraws
        // both the old and the new highlight.
        override fun onPageSelected(position: Int) {
            val activity = activityRef.get()
            activity?.recyclerAdapter?.setSelectedPosition(position)
            activity?.recyclerView?.scrollToPosition(position)
            activity?.recyclerAdapter?.notifyDataSetChanged()
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Allows dragging thumbnails in all four directions. Swipe flags are 0, so swiping never
     * removes an item and onSwiped stays empty.
     */
    private val itemTouchCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
        private val activityRef: WeakReference<PhotoPreviewActivity> = WeakReference<PhotoPreviewActivity>(this@PhotoPreviewActivity)

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            var dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Dims the thumbnail being dragged, but only in rearrange mode; clearView restores
            // full alpha when the drag ends.
            if (viewHolder is PhotoPreviewAdapter.ThumbViewHolder && rearranging)
                viewHolder.thumbImageView.alpha = AlphaValues.draggingAlpha
        }

        // Swaps two photos in the shared list, moves the thumbnail, and refreshes the pager so its
        // page order follows. Each accepted move is logged as an analytics event.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val activity = activityRef.get()
            val fromPos = viewHolder.adapterPosition
            val toPos = target.adapterPosition
            val dataArrayList = activity?.recyclerAdapter?.getPhotos()
            // A move whose target index equals the list size is skipped. For example, with 3
            // photos a drop on position 3, one past the last photo, leaves the list unchanged.
            if (dataArrayList == null || toPos != dataArrayList.size) {
                Collections.swap(dataArrayList, fromPos, toPos)
                activity?.recyclerAdapter?.notifyItemMoved(fromPos, toPos)
                activity?.pagerAdapter?.notifyDataSetChanged()
                dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.PhotoRearranged, null, null)
            }
            // Returns true in every case, including when the move was skipped.
            return true
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (viewHolder is PhotoPreviewAdapter.ThumbViewHolder && rearranging) {
                viewHolder.thumbImageView.alpha = AlphaValues.enabledAlpha
            }
        }
    }

    /**
     * Fixes the orientation, then turns off the translucent status bar so it can be painted solid
     * black.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = getScreenOrientation()
        setContentView(R.layout.activity_photo_preview)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)

        // The three flags are read only when extras are present; otherwise they keep their field
        // defaults.
        if (intent.extras != null) {
            fromChoosePhotos = intent.getBooleanExtra("IsFromChoosePhotosActivity", false)
            updateAllowed = intent.getBooleanExtra("UpdateAllowed", true)
            fromPreviewer = intent.getBooleanExtra("isFromPreviewer", false)
        }

        // Views must be bound before loadPhotos, which attaches adapters to the pager and the
        // strip.
        bindViews()
        loadPhotos()
    }

    /**
     * Any denied permission shows a toast. Marking the request here lets the next onResume tell
     * that it only followed the permission dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsRequested = true
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            Toast.makeText(this, getString(R.string.storage_permission_denied), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * When the screen was not opened from ChoosePhotos, pendingCaches are appended to the list on
     * each resume, including the first one right after onCreate, so they follow whatever
     * loadPhotos loaded. The footer is recomputed every time.
     */
    override fun onResume() {
        super.onResume()
        if (!fromChoosePhotos && !permissionsRequested) {
            val photos = SelectionManager.INSTANCE.pendingCaches
            selectedImageList.addAll(photos ?: arrayListOf())
            pagerAdapter?.notifyDataSetChanged()
            recyclerAdapter?.notifyDataSetChanged()
        }
        updateFooter()
        permissionsRequested = false
    }

    /**
     * Looks up every view once, applies the shared text style to the four footer labels, and wires
     * the toolbar and footer clicks.
     */
    private fun bindViews() {
        closeImageView = findViewById<TextView>(R.id.toolbarCloseImageView)
        titleTextView = findViewById<TextView>(R.id.toolbarTitleTextView)
        doneTextView = findViewById<TextView>(R.id.toolbarDoneTextView)
        recyclerView = findViewById<RecyclerView>(R.id.photoPreviewRecyclerView)
        viewPager = findViewById<ViewPager>(R.id.photoPreviewViewPager)
        toolbar = findViewById<Toolbar>(R.id.photoPreviewToolbar)
        footerContainer = findViewById<LinearLayout>(R.id.footerContainer)
        rearrangeContainer = findViewById<LinearLayout>(R.id.rearrangeContainer)
        deleteContainer = findViewById<LinearLayout>(R.id.deleteContainer)
        saveContainer = findViewById<LinearLayout>(R.id.saveContainer)
        rearrangeTextView = findViewById<TextView>(R.id.rearrangeTextView)
        deleteTextView = findViewById<TextView>(R.id.deleteTextView)
        saveTextView = findViewById<TextView>(R.id.saveTextView)
        infoLayout = findViewById<LinearLayout>(R.id.infoLayout)
        previewInfoTextView = findViewById<TextView>(R.id.previewInfoTextView)
        transparentView = findViewById<View>(R.id.transparentView)

        titleTextView?.text = getString(R.string.photo_preview_title)
        doneTextView?.text = getString(R.string.done)

        previewInfoTextView?.let { ViewStyles.applyTextStyle(it, TextStyle.TextStyle25) }
        rearrangeTextView?.let { ViewStyles.applyTextStyle(it, TextStyle.TextStyle25) }
        deleteTextView?.let { ViewStyles.applyTextStyle(it, TextStyle.TextStyle25) }
        saveTextView?.let { ViewStyles.applyTextStyle(it, TextStyle.TextStyle25) }

        setClickListeners()

        dataStore.logScreen("PhotoPreviewActivity")
    }

    /**
     * A null source list is treated as empty.
     */
    private fun loadPhotos() {
        selectedImageList.addAll(if (fromChoosePhotos) SelectionManager.INSTANCE.pendingCaches ?: arrayListOf() else SelectionManager.INSTANCE.photosCacheList ?: arrayListOf())
        updateFooterLayout()
        hasCachedPhotos = SelectionManager.INSTANCE.remainingCount > 0

        // The pager is built over the same list as the strip; setupRecyclerView also attaches the
        // click listeners for both adapters.
        pagerAdapter = PhotoPagerAdapter(this, true, fromChoosePhotos, selectedImageList, updateAllowed)
        viewPager?.setAdapter(pagerAdapter)
        viewPager?.addOnPageChangeListener(pageChangeListener)

        setupRecyclerView()
    }

    /**
     * Called again on every mode toggle. Each call makes a fresh adapter and layout manager, so
     * the new adapter starts with no mode set and the strip's scroll position resets. Listeners
     * are attached again to the new adapter.
     */
    private fun setupRecyclerView() {
        recyclerAdapter = PhotoPreviewAdapter(fromChoosePhotos, selectedImageList, updateAllowed)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = recyclerAdapter

        attachListeners()
    }

    private fun attachListeners() {
        val activityRef: WeakReference<PhotoPreviewActivity> = WeakReference(this)

        // Toggle chromes to get FullScreen mode
        pagerAdapter?.photoClickListener = {
            activityRef.get()?.toggleChrome()
        }

        // PagerAdapter listener
        pagerAdapter?.addPhotoListener = {
            activityRef.get()?.openChoosePhotos()
        }

        // RecyclerAdapter listeners
        recyclerAdapter?.itemClickListener = { position ->
            activityRef.get()?.recyclerAdapter?.setSelectedPosition(position)
            activityRef.get()?.recyclerAdapter?.notifyDataSetChanged()
            activityRef.get()?.viewPager?.currentItem = position
        }

        // Removes the photo at the tapped index from allCaches, matched by equality, and from the
        // shared list.
        recyclerAdapter?.editClickListener = {
            activityRef.get()?.run {
                val photoCache = selectedImageList[it]
                SelectionManager.INSTANCE.allCaches?.removeAll { cache -> cache == photoCache }
                selectedImageList.removeAt(it)
                // When the last photo goes, delete mode always ends up off. If it was off, the
                // flag is set to true and the toggle turns it back to false; if it was on, the
                // toggle turns it off.
                if (selectedImageList.isEmpty()) {
                    if (!deleting) {
                        deleting = true
                    }
                    triggerDeleteMode()
                }

                // Both adapters are refreshed after the removal. The footer disappears once the
                // list is empty.
                recyclerAdapter?.notifyDataSetChanged()
                pagerAdapter?.notifyDataSetChanged()
                updateFooterLayout()
            }
        }

        // The bitmap is saved only when the permission helper returns true. Otherwise nothing is
        // saved for this tap, and the permission result is handled in onRequestPermissionsResult.
        recyclerAdapter?.bitmapClickListener = {
            if (PermissionHelper.instance.requestStoragePermissions(this)) {
                activityRef.get()?.notifySaveResult(it)
            }
        }

        recyclerAdapter?.addClickListener = {
            activityRef.get()?.openChoosePhotos()
        }
    }

    /**
     * Each footer button first turns off whichever other mode is active, then toggles its own. For
     * example, with delete on, tapping rearrange turns delete off and rearrange on. Tapping the
     * active mode's own button turns it off.
     */
    private fun setClickListeners() {
        val activityRef: WeakReference<PhotoPreviewActivity> = WeakReference(this)
        closeImageView?.setOnClickListener { activityRef.get()?.onBackPressed() }
        doneTextView?.setOnClickListener { activityRef.get()?.finishPreview() }
        rearrangeContainer?.setOnClickListener {
            if (activityRef.get()?.deleting == true) {
                activityRef.get()?.triggerDeleteMode()
            } else if (activityRef.get()?.saving == true) {
                activityRef.get()?.triggerSaveMode()
            }
            activityRef.get()?.triggerRearrangeMode()
        }
        deleteContainer?.setOnClickListener {
            if (activityRef.get()?.rearranging == true) {
                activityRef.get()?.triggerRearrangeMode()
            } else if (activityRef.get()?.saving == true) {
                activityRef.get()?.triggerSaveMode()
            }
            activityRef.get()?.triggerDeleteMode()
        }
        saveContainer?.setOnClickListener {
            if (activityRef.get()?.rearranging == true) {
                activityRef.get()?.triggerRearrangeMode()
            } else if (activityRef.get()?.deleting == true) {
                activityRef.get()?.triggerDeleteMode()
            }
            activityRef.get()?.triggerSaveMode()
        }
    }

    /**
     * Hands the list instance itself to SelectionManager and runs the matching callback.
     * onBackPressed then also leaves any active mode before the screen closes.
     */
    private fun finishPreview() {
        if (fromChoosePhotos) {
            SelectionManager.INSTANCE.pendingCaches = selectedImageList
            ActivityLauncher.instance.invokeAndClearPhotoCallback()
        } else {
            SelectionManager.INSTANCE.photosCacheList = selectedImageList
            ActivityLauncher.instance.invokeAndClearUpdateCallback()
        }

        onBackPressed()
    }

    /**
     * Toggles download mode on a freshly built strip adapter. The info banner is shown only while
     * saving, and the button label switches between done and save.
     */
    private fun triggerSaveMode() {
        saving = !saving
        setupRecyclerView()
        val save: String?
        if (saving) {
            save = getString(R.string.done)
            previewInfoTextView?.text = getString(R.string.preview_save_msg)
            recyclerAdapter?.setDownloadMode(saving)
            recyclerAdapter?.notifyDataSetChanged()
        } else {
            save = getString(R.string.save_to_photos)
            recyclerAdapter?.setDownloadMode(saving)
            recyclerAdapter?.notifyDataSetChanged()
        }
        infoLayout?.let { ViewStyles.setVisibility(it, saving, false) }
        saveTextView?.text = save
    }

    private fun triggerDeleteMode() {
        deleting = !deleting
        setupRecyclerView()
        val delete: String?
        if (deleting) {
            delete = getString(R.string.done)
            previewInfoTextView?.text = getString(R.string.preview_delete_msg)
            recyclerAdapter?.setDeleteMode(deleting)
            recyclerAdapter?.notifyDataSetChanged()
        } else {
            delete = getString(R.string.delete)
            recyclerAdapter?.setDeleteMode(deleting)
            recyclerAdapter?.notifyDataSetChanged()
        }
        infoLayout?.let { ViewStyles.setVisibility(it, deleting, false) }
        deleteTextView?.text = delete
    }

    /**
     * Shows a progress dialog, saves the bitmap directly in this method, then turns the same
     * dialog into a success or error alert. A null bitmap or an empty result path counts as a
     * failure. The dialog becomes cancelable only once the result is shown.
     */
    private fun notifySaveResult(bitmap: Bitmap?) {
        val progressDialog = WeakReference(this).get()?.showProgressDialog()
        val resultPath = if (bitmap != null) saveImageToExternalStorage(bitmap) else null
        if (resultPath.isNullOrEmpty()) {
            progressDialog?.changeAlertType(SweetAlertDialog.ERROR_TYPE)
            progressDialog?.setContentText(getString(R.string.could_not_save_photo_to_library))
        } else {
            progressDialog?.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
            progressDialog?.setContentText(getString(R.string.save_photo_to_library))
            progressDialog?.setConfirmText("Okay")
        }
        progressDialog?.setCancelable(true)
    }

    /**
     * Besides the swap mode flag, drag handling is attached only while rearranging; passing null
     * detaches the helper from the strip.
     */
    private fun triggerRearrangeMode() {
        rearranging = !rearranging
        setupRecyclerView()
        val rearrange: String?
        if (rearranging) {
            rearrange = getString(R.string.done)
            previewInfoTextView?.text = getString(R.string.preview_rearrange_msg)
            recyclerAdapter?.setSwapMode(rearranging)
            recyclerAdapter?.notifyDataSetChanged()
            itemTouchHelperAdapter.attachToRecyclerView(recyclerView)
        } else {
            rearrange = getString(R.string.rearrange)
            recyclerAdapter?.setSwapMode(rearranging)
            recyclerAdapter?.notifyDataSetChanged()
            itemTouchHelperAdapter.attachToRecyclerView(null)
        }
        infoLayout?.let { ViewStyles.setVisibility(it, rearranging, false) }
        rearrangeTextView?.text = rearrange
    }

    /**
     * When fromPreviewer is set, SelectionManager is disabled before ChoosePhotos opens. Otherwise
     * an extra flag marks that the picker was reached from the preview screen.
     */
    private fun openChoosePhotos() {
        if (fromPreviewer) {
            SelectionManager.INSTANCE.setEnabled(false)
        }

        val bundle = Bundle()
        bundle.putBoolean("isFromPreviewer", fromPreviewer)
        if (!fromPreviewer) {
            bundle.putBoolean("isFromNodeInputRedirectedToPreviewScreen", true)
        }
        val intent = Intent(this, ChoosePhotosActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Shown as a non-cancelable spinner and added to DialogTracker. The dismiss listener removes
     * it from the tracker again.
     */
    private fun showProgressDialog(): SweetAlertDialog {
        val progressDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        progressDialog.progressHelper.barColor = ContextCompat.getColor(this, R.color.colorPrimary)
        progressDialog.setCancelable(false)
        progressDialog.show()
        progressDialog.setOnDismissListener({ DialogTracker.dialogs.remove(progressDialog) })

        DialogTracker.dialogs.add(progressDialog)

        return progressDialog
    }

    /**
     * Sizes the footer from the photo count. For example, 0 hides it, 1 shows delete and save with
     * weight sum 2, and 3 also shows rearrange with weight sum 3.
     */
    private fun updateFooterLayout() {
        val selectedCount = selectedImageList.size
        if (selectedCount == 0) {
            footerContainer?.setVisibility(View.GONE)
        } else {
            // Count is greater than 1
            // Show rearrange button and set footer weight sum to 3
            // In other case hide rearrange button and set footer weight sum to 2
            val weightSum = if (selectedCount > 1) {
                rearrangeContainer?.setVisibility(View.VISIBLE)
                3f
            } else {
                rearrangeContainer?.setVisibility(View.GONE)
                2f
            }

            showFooter(weightSum)
        }
    }

    /**
     * Also makes the toolbar, the done button, and the delete and save buttons visible again,
     * undoing the read-only layout set by updateFooter.
     */
    private fun showFooter(weightSum: Float) {
        footerContainer?.setVisibility(View.VISIBLE)
        footerContainer?.setWeightSum(weightSum)
        toolbar?.setVisibility(View.VISIBLE)
        doneTextView?.setVisibility(View.VISIBLE)
        deleteContainer?.setVisibility(View.VISIBLE)
        saveContainer?.setVisibility(View.VISIBLE)
    }

    private fun toggleChrome() {
        if (chromeVisible) {
            hideChrome()
        } else {
            showChrome()
        }
    }

    /**
     * Shrinks the toolbar and footer to zero height rather than hiding them, while the strip, info
     * banner and overlay are hidden at once.
     */
    private fun hideChrome() {
        chromeVisible = false
        animateHeight(toolbar, toolbarHeight, 0)
        animateHeight(footerContainer, footerContainerHeight, 0)
        recyclerView?.setVisibility(View.GONE)
        infoLayout?.setVisibility(View.GONE)
        transparentView?.setVisibility(View.GONE)
    }

    private fun showChrome() {
        chromeVisible = true
        animateHeight(toolbar, 0, toolbarHeight)
        animateHeight(footerContainer, 0, footerContainerHeight)

        val activityRef: WeakReference<PhotoPreviewActivity> = WeakReference(this)
        // The strip and overlay come back 50 ms after the height animations start. The info banner
        // returns only if one of the three modes is still active.
        Handler().postDelayed({
            activityRef.get()?.recyclerView?.setVisibility(View.VISIBLE)
            activityRef.get()?.transparentView?.setVisibility(View.VISIBLE)
            if (activityRef.get()?.rearranging == true || activityRef.get()?.deleting == true || activityRef.get()?.saving == true) {
                activityRef.get()?.infoLayout?.setVisibility(View.VISIBLE)
            }
        }, 50)
    }

    /**
     * Sets the view's layout height on every animation frame, using ValueAnimator's default
     * duration. After a run, the height stays a fixed pixel value.
     */
    private fun animateHeight(view: View?, from: Int, to: Int) {
        val slideAnimator = ValueAnimator.ofInt(from, to)

        slideAnimator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int

            // Update Height
            val layoutParams = view?.layoutParams
            layoutParams?.height = value
            view?.layoutParams = layoutParams
        }

        slideAnimator.start()
    }

    /**
     * In read-only mode, done is hidden and the footer holds only the save button, with weight sum
     * 1. Otherwise the footer follows the photo count.
     */
    private fun updateFooter() {
        if (!updateAllowed) {
            // Hide done button
            doneTextView?.visibility = View.INVISIBLE
            // Show footer
            footerContainer?.setVisibility(View.VISIBLE)
            footerContainer?.setWeightSum(1f)
            deleteContainer?.setVisibility(View.GONE)
            rearrangeContainer?.setVisibility(View.GONE)
            saveContainer?.setVisibility(View.VISIBLE)
        } else {
            // Update footer
            updateFooterLayout()
        }
    }

    /**
     * Leaves at most one active mode, checked in the order delete, save, rearrange, then runs the
     * normal back handling.
     */
    override fun onBackPressed() {
        if (deleting) {
            triggerDeleteMode()
        } else if (saving) {
            triggerSaveMode()
        } else if (rearranging) {
            triggerRearrangeMode()
        }
        super.onBackPressed()
    }

    companion object
}
