/*
 * Shows the device photo library as a thumbnail grid, lets the user pick photos from one album at
 * a time, and hands decoded copies of the picks to the rest of the app. After the view is created
 * it checks storage permission; only when that is granted does loadAlbums attach LibraryViewModel,
 * whose album list selects the first album and whose media list fills the grid. The current
 * selection lives in the SelectionManager singleton and is shared with ImageAdapter. Pressing done
 * decodes the selected media on a background task, appends the results to SelectionManager's
 * pending caches, clears the selection and notifies the host through the listener properties.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.fragment

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.PopupType
import com.norretec.sortlypro.image.PopupWindowExtensionsKt
import com.norretec.sortlypro.image.decodeFileOriented
import com.norretec.sortlypro.library.currency.logDebugMessage
import com.norretec.sortlypro.library.currency.screenWidth
import com.norretec.sortlypro.library.currency.systemDisplayMetrics
import com.norretec.sortlypro.tabbar.item.cameralibrary.adapter.AlbumAdapter
import com.norretec.sortlypro.tabbar.item.cameralibrary.adapter.ImageAdapter
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager
import com.norretec.sortlypro.tabbar.item.cameralibrary.model.Album
import com.norretec.sortlypro.tabbar.item.cameralibrary.model.Media
import com.norretec.sortlypro.tabbar.item.cameralibrary.viewmodels.LibraryViewModel
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.PermissionHelper
import java.lang.ref.WeakReference

/**
 * Fragment host for the library grid; the host reacts through the three listener properties, and
 * other screens call loadAlbums, onPermissionGranted, resetSelection or cancelLoading.
 */
class LibraryFragment : Fragment() {

    private var enableGalleryPermissionText: TextView? = null
    private var galleryAccessLayout: RelativeLayout? = null
    private var tempLayout: RelativeLayout? = null

    private var closeButton: TextView? = null

    private var skipText: TextView? = null
    private var titleText: TextView? = null

    private var albumRecyclerView: RecyclerView? = null
    private var doneText: TextView? = null
    /**
     * Grid adapter over the photos list, not the album list, despite its name.
     */
    private var albumAdapter: ImageAdapter? = null
    private var noAlbumText: TextView? = null

    /**
     * Kept so that cancelLoading can stop a decode that is still running.
     */
    private var loadTask: PhotoLoadTask? = null
    private var viewModel: LibraryViewModel? = null
    /**
     * Album whose media fill the grid; it stays null until the first non-empty album list arrives
     * or the user picks one.
     */
    private var selectedAlbum: Album? = null

    /**
     * Both lists are cleared and refilled in place and never replaced, so the adapters built from
     * them keep the same instances.
     */
    private val photos = arrayListOf<Media>()
    private val albums = arrayListOf<Album>()

    /**
     * Fallback title for an album with no name.
     */
    private val defaultTitle = ""

    /**
     * Receives view-type codes from AlphaValues, for example the gallery permission code when the
     * enable-permission text is tapped.
     */
    var selectionListener: ((Int) -> Unit)? = null
    var onPhotosLoadedListener: (() -> Unit)? = null
    /**
     * Receives true when camera permission is already held on skip, and false once done has
     * started decoding.
     */
    var permissionListener: ((Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_library, container, false)

        // This view is looked up again in initViews, and the second lookup replaces this one.
        doneText = rootView.findViewById(R.id.txt_skip)
        galleryAccessLayout = rootView.findViewById(R.id.relativeLayout_gallery_access)
        enableGalleryPermissionText = rootView.findViewById(R.id.txt_enable_gallery_permission)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        setupRecyclerView()

        checkStoragePermission()
        logDebugMessage(TAG)
    }

    private fun initViews(view: View) {
        closeButton = view.findViewById(R.id.img_toolbar_close)
        // Replaces the done view found in onCreateView with the toolbar one, and every later
        // reference uses it.
        doneText = view.findViewById(R.id.txt_toolbar_done)
        titleText = view.findViewById(R.id.titleTxt)
        skipText = view.findViewById(R.id.txt_skip)
        albumRecyclerView = view.findViewById(R.id.album_recyclerview)
        noAlbumText = view.findViewById(R.id.noAlbumTxt)
        tempLayout = view.findViewById(R.id.tempView)
        tempLayout?.visibility = View.VISIBLE
        galleryAccessLayout?.visibility = View.GONE

        enableGalleryPermissionText?.setOnClickListener {
            selectionListener?.invoke(AlphaValues.ViewTypeCodes.galleryPermissionCode)
        }
        doneText?.setOnClickListener { onDoneClick() }
        closeButton?.setOnClickListener {
            activity?.onBackPressed()
        }
        titleText?.setOnClickListener { onTitleClick() }
        skipText?.setOnClickListener { onSkipClick() }
    }

    private fun onDoneClick() {
        finishWithPhotos()
    }

    private fun onAlbumChosen(album: Album) {
        updateSelectedAlbum(album)
    }

    private fun onSelectionChanged(isLimit: Boolean) {
        refreshSelection(isLimit)
    }

    /**
     * The title and the media observation are set up before selectedAlbum is assigned. A null
     * album leaves the title as it is but still clears the selection.
     */
    private fun updateSelectedAlbum(album: Album?) {
        album?.let {
            setAlbumTitle(it.name ?: defaultTitle)
        }
        selectedAlbum = album
    }

    private fun setAlbumTitle(title: String) {
        titleText?.text = title
        // viewModel is null until loadAlbums has run, so before that these calls do nothing and
        // only the title text changes. LiveData ignores a second observe call with the same owner
        // and observer, so picking another album does not stack observers.
        viewModel?.observe(this)
        viewModel?.setBucketName(title)
        viewModel?.getMedia()?.observe(this, photosObserver)
    }
    /**
     * Refreshes the grid only after an album is chosen; a null emission leaves the current photos
     * in place.
     */
    private val photosObserver = Observer<List<Media>> { media ->
        if (media != null) {
            photos.clear()
            photos.addAll(media)
            if (selectedAlbum != null) {
                albumAdapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * The first non-empty list picks its first album, and later lists keep the user's choice. An
     * empty or null list makes the title INVISIBLE, so it keeps its layout space, and shows the
     * no-album text.
     */
    private val albumsObserver = Observer<List<Album>> { albums ->
        if (albums != null && albums.isNotEmpty()) {
            this.titleText?.visibility = View.VISIBLE
            this.noAlbumText?.visibility = View.GONE
            this.albums.clear()
            this.albums.addAll(albums)
            albumAdapter?.notifyDataSetChanged()

            if (selectedAlbum == null) {
                updateSelectedAlbum(albums.firstOrNull())
            }
        } else {
            this.titleText?.visibility = View.INVISIBLE
            this.noAlbumText?.visibility = View.VISIBLE
        }
    }

    /**
     * Hitting the limit only shows the dialog and leaves the done button as it is. In both
     * branches the grid is redrawn so the selection marks match SelectionManager.
     */
    private fun refreshSelection(isLimit: Boolean) {
        if (isLimit) {
            showMaxPhotosDialog()
        } else {
            val count = SelectionManager.INSTANCE.selectedImages?.size ?: 0
            updateDoneButton(count)
        }
        albumAdapter?.notifyDataSetChanged()
    }

    private fun onTitleClick() {
        showAlbumPopup()
    }

    private fun loadPhotosAsync(completion: (ArrayList<PhotosCache>) -> Unit) {
        // Decodes the current selection; a task stopped through cancelLoading never calls
        // completion, since AsyncTask skips onPostExecute after cancel.
        loadTask = PhotoLoadTask(SelectionManager.INSTANCE.selectedImages) { result ->
            completion(result)
        }
        loadTask?.execute()
    }

    private fun onSkipClick() {
        requestCameraAccess()
    }

    /**
     * Callers must run only while the fragment is attached, because a null activity makes this
     * cast throw.
     */
    private fun getHostActivity(): Activity = activity as Activity

    private fun requestCameraAccess() {
        activity?.let { host ->
            val isFromPreviewer = arguments?.getBoolean("isFromPreviewer") ?: false
            val granted = PermissionHelper.instance.hasPermission(host, Manifest.permission.CAMERA)
            if (granted) {
                permissionListener?.invoke(true)
            } else {
                // Without camera permission, the item editor is opened unless the screen came from
                // the previewer. The screen is closed either way.
                if (!isFromPreviewer)
                    ActivityLauncher.instance.openItemEditor(host, arguments, null)
                host.onBackPressed()
            }
        }
    }

    private fun finishWithPhotos() {
        // The weak reference lets the fragment be collected while decoding runs; in that case the
        // caches are still appended, but the reset and the listener are skipped.
        val weakSelf = WeakReference(this@LibraryFragment)
        loadPhotosAsync { photosCache ->
            val strongSelf = weakSelf.get()
            // An empty result, such as an empty selection or a failed decode of every item, leaves
            // the pending caches and the selection untouched, yet the loaded listener still fires.
            if (photosCache.isNotEmpty()) {
                val cache = SelectionManager.INSTANCE.pendingCaches ?: arrayListOf()
                cache.addAll(photosCache)
                SelectionManager.INSTANCE.pendingCaches = cache
                strongSelf?.resetSelection()
            }
            strongSelf?.onPhotosLoadedListener?.invoke()
        }
        // Runs at once, before decoding finishes, because execute returns without waiting.
        permissionListener?.invoke(false)
    }

    private fun setupRecyclerView() {
        albumAdapter = ImageAdapter(photos)

        val density = systemDisplayMetrics.density
        // The thumbnail size is scaled by density to pixels, and the column count is the screen
        // width divided by it, truncated. For example, 1080 px / (100 × 3.0) = 3.6 gives 3
        // columns. A thumbnail wider than the screen gives 0, which GridLayoutManager rejects, so
        // the size must fit the screen.
        val size = ThumbnailSize.getSize() * density

        val screen = screenWidth
        val itemValue = (screen / size).toInt()

        val layoutManager = GridLayoutManager(getHostActivity(), itemValue, LinearLayoutManager.VERTICAL,  false)
        albumRecyclerView?.layoutManager = layoutManager
        albumRecyclerView?.adapter = albumAdapter

        bindAdapterListener()
    }

    private fun bindAdapterListener() {
        val weakSelf = WeakReference(this@LibraryFragment)
        // The adapter reports true when a tap would pass the photo limit.
        albumAdapter?.onSelectionListener = { isLimit ->
            val strongSelf = weakSelf.get()
            strongSelf?.onSelectionChanged(isLimit)
        }
    }

    private fun showMaxPhotosDialog() {
        DialogHelper.AlertDialogHelper.show(context, getString(R.string.max_photos_title),
                getString(R.string.max_photos_desc), AlertAction.factory.okayActions)
    }

    private fun showAlbumPopup() {
        val weakSelf = WeakReference(this@LibraryFragment)

        val inflater : LayoutInflater = LayoutInflater.from(getHostActivity())
        val popUpWindow = inflater.inflate(R.layout.sort_pop_up_window, null)

        // The popup is fixed at 700 px high, spans the width and takes focus.
        val window = PopupWindow(popUpWindow, ViewGroup.LayoutParams.MATCH_PARENT, 700, true)

        // Get a ref to the RecyclerView in the popUpLayout
        val popUpItemLayoutView : RecyclerView = popUpWindow.findViewById(R.id.popUpItemLayout)


        // Grab the width of the layout and adjust its width to match match_parent
        val containerLayout = popUpItemLayoutView.layoutParams
        containerLayout.width = ViewGroup.LayoutParams.MATCH_PARENT
        popUpItemLayoutView.layoutParams = containerLayout


        // This local adapter lists albums and hides the grid adapter field of the same name inside
        // this method.
        val albumAdapter = AlbumAdapter(getHostActivity(), albums, selectedAlbum)
        val layoutManager : RecyclerView.LayoutManager = LinearLayoutManager(getHostActivity())

        popUpItemLayoutView.layoutManager = layoutManager
        popUpItemLayoutView.adapter = albumAdapter

        window.isOutsideTouchable = true
        // Together with the outside-touch flag, setting a background lets a tap outside close the
        // popup.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        PopupWindowExtensionsKt.show(window, PopupType.DropDown, titleText, 0, 0, Gravity.TOP or Gravity.START)

        // The popup is closed after the choice is applied.
        albumAdapter.onItemClickListener = { selectedAlbum ->
            weakSelf.get()?.onAlbumChosen(selectedAlbum)
            window.dismiss()
        }
    }

    /**
     * Without the permission the placeholder stays visible and nothing loads; the gallery access
     * prompt appears only when loadAlbums itself is called.
     */
    private fun checkStoragePermission() {
        hideGalleryAccess()
        activity?.let { host ->
            val granted = PermissionHelper.instance.hasPermission(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
            if (granted)
                loadAlbums()
        }
    }

    private fun hideGalleryAccess(){
        tempLayout?.visibility = View.VISIBLE
        galleryAccessLayout?.visibility = View.GONE
    }

    /**
     * Does nothing while the fragment is detached, since getString needs a context. With nothing
     * selected the label reads skip when no pending caches exist and next otherwise; with three
     * selected it reads "Select (3)". The button stays enabled in every case.
     */
    private fun updateDoneButton(selectedCount: Int) {
        context?.let { context ->
            if (isAdded) {
                if (selectedCount == 0) {
                    val cache = SelectionManager.INSTANCE.pendingCaches
                    val count = cache?.size ?: 0
                    doneText?.text = getString(if (count == 0) R.string.skip else R.string.txt_next)
                    doneText?.isEnabled = true

                } else {
                    doneText?.text = "Select ($selectedCount)"
                    doneText?.isEnabled = true
                }
                doneText?.alpha = AlphaValues.enabledAlpha
            }
        }
    }

    fun cancelLoading() {
        loadTask?.cancel(true)
    }

    /**
     * Called after done succeeds, so pending caches are usually non-empty and the label switches
     * to next.
     */
    fun resetSelection() {
        SelectionManager.INSTANCE.selectedImages = null
        albumAdapter?.notifyDataSetChanged()
        updateDoneButton(0)
    }

    /**
     * Hides the placeholder and shows the gallery access prompt when permission is missing.
     * Otherwise, ViewModelProviders returns the same view model for this fragment on repeated
     * calls, and the album observer fills the list.
     */
    fun loadAlbums() {
        if (!PermissionHelper.instance.hasPermission(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showGalleryAccess()
            return
        }
        val photosCache = SelectionManager.INSTANCE.selectedImages

        updateDoneButton(photosCache?.size ?: 0)

        galleryAccessLayout?.visibility = View.GONE
        tempLayout?.visibility = View.GONE

        viewModel = ViewModelProviders.of(this).get(LibraryViewModel::class.java)
        viewModel?.observe(this)
        viewModel?.getAlbums()?.observe(this, albumsObserver)
    }

    fun onPermissionGranted() {
        hideGalleryAccess()
        activity?.let { host ->
            if (PermissionHelper.instance.requestStoragePermissions(getHostActivity())) {
                loadAlbums()
            }
        }
    }
    fun showGalleryAccess() {
        galleryAccessLayout?.visibility = View.VISIBLE
        tempLayout?.visibility = View.GONE
    }

    companion object {
        private val TAG = "LibraryFragment"
    }

    /**
     * Decodes media files off the main thread into PhotosCache entries holding only the oriented
     * bitmap.
     */
    class PhotoLoadTask(
            private val photos: List<Media>?,
            private val completionBlock: (ArrayList<PhotosCache>) -> Unit
    ) : AsyncTask<String, Void, ArrayList<PhotosCache>>() {

        override fun doInBackground(vararg params: String?): ArrayList<PhotosCache> {
            val result = arrayListOf<PhotosCache>()
            // A null selection decodes nothing and returns an empty list.
            val images = photos ?: arrayListOf<Media>()
            for (photo in images) {
                // A cancel is noticed between files, so a running task stops after the current
                // file.
                if (isCancelled) {
                    break
                }
                // Media with a null path, or a file that fails to decode, is skipped, so the
                // result can be shorter than the input.
                photo.path?.let { path ->
                    decodeFileOriented(path)?.let {
                        result.add(PhotosCache(null, null, it))
                    }
                }
            }
            return result
        }

        override fun onPostExecute(result: ArrayList<PhotosCache>) {
            // Runs on the main thread, so the completion block may touch views.
            completionBlock(result)
        }
    }
}
