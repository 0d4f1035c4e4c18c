/*
 * Lets the user gather photos for an item, either by shooting with a CameraView or by picking from
 * LibraryFragment, and then hands them on. onCreate clears SelectionManager's pending caches,
 * wires the controls and shows the camera tab. Each shot's file path goes to
 * CameraController.processPhoto, and refreshCount shows the size of the pending caches and
 * switches the button between Next and Skip. The camera view exists only while the camera tab is
 * shown and the activity is resumed; it is torn down on pause or when the library tab is chosen.
 * Permission answers arrive in onRequestPermissionsResult, which restarts the camera or informs
 * the library fragment.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.norretec.sortlypro.R
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.tabbar.item.cameralibrary.camera1.CameraView
import com.norretec.sortlypro.tabbar.item.cameralibrary.fragment.LibraryFragment
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.CameraController
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.FragmentHelper
import com.norretec.sortlypro.utils.PermissionHelper

/**
 * Photos for an item: a camera tab (capture, flash, front/back) and a library tab (LibraryFragment).
 * Taken and picked photos wait in SelectionManager's pending caches. Next (or Skip with none) opens
 * the item form with this screen's extras (KindType, NodeParentID); when opened from the photo
 * preview (isFromPreviewer / isFromNodeInputRedirectedToPreviewScreen) it goes back there instead.
 */
class ChoosePhotosActivity : BaseActivity() {

    private var cameraView: CameraView? = null
    private var cameraContainer: LinearLayout? = null
    private var cameraLayout: View? = null
    private var libraryContainer: FrameLayout? = null
    private var cameraTab: TextView? = null
    private var libraryTab: TextView? = null
    private var nextText: TextView? = null
    private var countText: TextView? = null
    private var flashImage: ImageView? = null
    private var permissionText: TextView? = null
    private var libraryFragment: LibraryFragment? = null
    /**
     * Which tab is shown; onResume and a camera grant start the camera only while this is true.
     */
    private var showingCamera = true
    /**
     * Set when a shot is requested and cleared when its result arrives, so a second tap before
     * then takes no picture.
     */
    private var capturing = false

    /**
     * Read from the shared CameraController instance on each use; it also carries the flash mode
     * and facing that the next CameraView starts with.
     */
    private val controller: CameraController
        get() = CameraController.companion.instance

    /**
     * If either extra is true, proceed goes back to the preview instead of on to the item form.
     */
    private val returnsToPreview: Boolean
        get() = intent.getBooleanExtra("isFromPreviewer", false) ||
                intent.getBooleanExtra("isFromNodeInputRedirectedToPreviewScreen", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_photos)
        // A new round of pictures: what an earlier round left pending has been taken already.
        SelectionManager.INSTANCE.pendingCaches = null
        cameraContainer = findViewById(R.id.cameraContainer)
        cameraLayout = findViewById(R.id.cameraLayout)
        libraryContainer = findViewById(R.id.libraryFrameLayout)
        cameraTab = findViewById(R.id.cameraTabTextView)
        libraryTab = findViewById(R.id.libraryTabTextView)
        nextText = findViewById(R.id.nextTextView)
        countText = findViewById(R.id.photoCountTextView)
        flashImage = findViewById(R.id.flashImageView)
        permissionText = findViewById(R.id.cameraPermissionTextView)

        findViewById<TextView>(R.id.closeTextView).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.captureImageView).setOnClickListener { capture() }
        findViewById<ImageView>(R.id.switchCameraImageView).setOnClickListener { controller.switchCamera(cameraView) }
        flashImage?.setOnClickListener { controller.toggleFlash(cameraView) }
        countText?.setOnClickListener { openPreview() }
        nextText?.setOnClickListener { proceed() }
        cameraTab?.setOnClickListener { showCamera() }
        libraryTab?.setOnClickListener { showLibrary() }

        val fragment = LibraryFragment()
        // The fragment gets the same extras this screen was opened with.
        fragment.arguments = intent.extras
        // A storage permission request from the fragment goes through this activity, so its answer
        // lands in onRequestPermissionsResult below.
        fragment.selectionListener = { PermissionHelper.instance.requestStoragePermissions(this) }
        // Photos picked in the library finish the screen the same way Next does.
        fragment.onPhotosLoadedListener = { proceed() }
        fragment.permissionListener = { cameraAllowed: Boolean -> if (cameraAllowed) showCamera() }
        libraryFragment = fragment
        FragmentHelper.companion.addFragmentWithoutBackStack(this, R.id.libraryFrameLayout, fragment)
        // The camera tab is the starting tab; without camera permission yet, startCamera only asks
        // for it.
        showCamera()
    }

    override fun onResume() {
        super.onResume()
        // The count may have changed while another screen, such as the photo preview, was on top.
        refreshCount()
        // onPause destroyed the camera view, so it is built again here when the camera tab is
        // showing.
        if (showingCamera) startCamera()
    }

    override fun onPause() {
        // The camera is released before the activity pauses, and the next onResume builds it
        // again.
        stopCamera()
        super.onPause()
    }

    private fun showCamera() {
        showingCamera = true
        cameraLayout?.visibility = View.VISIBLE
        libraryContainer?.visibility = View.GONE
        cameraTab?.isSelected = true
        libraryTab?.isSelected = false
        startCamera()
    }

    private fun showLibrary() {
        showingCamera = false
        // The camera is released while the library is shown.
        stopCamera()
        cameraLayout?.visibility = View.GONE
        libraryContainer?.visibility = View.VISIBLE
        cameraTab?.isSelected = false
        libraryTab?.isSelected = true
        // Albums load at once only when storage access is already granted; otherwise they load
        // after the grant, through onPermissionGranted.
        if (PermissionHelper.instance.requestStoragePermissions(this)) {
            libraryFragment?.loadAlbums()
        }
    }

    private fun startCamera() {
        // A live camera view is kept as it is, so repeated calls from onResume, showCamera and a
        // permission grant build only one view.
        if (cameraView != null) return
        // Without camera permission nothing is built; a later grant reaches
        // onRequestPermissionsResult, which calls this again.
        if (!PermissionHelper.instance.requestCameraPermission(this)) return
        permissionText?.visibility = View.GONE
        // A new view is built each time, opened with the flash mode and facing the controller
        // holds.
        val view = CameraView(this, controller.flashMode, controller.cameraFacing)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        view.addCallback(object : CameraView.Callback() {
            override fun onPictureTaken(camera: CameraView, data: String?) {
                onPhotoTaken(data)
            }
        })
        cameraContainer?.addView(view)
        cameraView = view
        view.start()
    }

    private fun stopCamera() {
        // Nulling the field lets the next startCamera build a fresh view.
        cameraView?.stop()
        cameraContainer?.removeAllViews()
        cameraView = null
    }

    private fun capture() {
        val camera = cameraView ?: return
        if (capturing) return
        capturing = true
        camera.takePicture()
    }

    private fun onPhotoTaken(path: String?) {
        capturing = false
        // A failed shot (null path) only frees the capture button.
        if (path == null) return
        // The callback's flag decides whether the max-photos Toast is shown; the callback is
        // wrapped in runOnUiThread, so the Toast and the count views are touched on the UI thread
        // whatever thread answers.
        controller.processPhoto(path) { limitReached ->
            runOnUiThread {
                if (limitReached) {
                    Toast.makeText(this, getString(R.string.max_photos_desc), Toast.LENGTH_LONG).show()
                }
                refreshCount()
            }
        }
    }

    private fun refreshCount() {
        // With no pending list the count is 0, so the count is hidden and the button reads Skip;
        // with 3 pending photos it shows 3 and Next.
        val count = SelectionManager.INSTANCE.pendingCaches?.size ?: 0
        countText?.text = count.toString()
        countText?.visibility = if (count > 0) View.VISIBLE else View.INVISIBLE
        nextText?.text = getString(if (count > 0) R.string.txt_next else R.string.skip)
    }

    private fun openPreview() {
        // The count is redrawn when the preview answers, because photos may have changed there.
        ActivityLauncher.instance.openPhotoPreview(this) { refreshCount() }
    }

    /**
     * Next / Skip: back to the photo preview (which takes the pending photos itself), or on to the
     * item form with the same extras, the pending photos becoming the form's photos.
     */
    private fun proceed() {
        // Going back to the preview leaves the pending photos where they are, for the preview to
        // take.
        if (!returnsToPreview) {
            SelectionManager.INSTANCE.mergePending()
            ActivityLauncher.instance.openItemEditor(this, intent.extras, null)
        }
        // Runs on both paths, just before this screen closes.
        SelectionManager.INSTANCE.setEnabled(true)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (i in permissions.indices) {
            // getOrNull counts a missing result as denied, as happens with an empty grant array
            // when the request is interrupted.
            val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            when (permissions[i]) {
                Manifest.permission.CAMERA -> if (granted) {
                    // A grant that arrives after the user moved to the library tab does not start
                    // the camera.
                    if (showingCamera) startCamera()
                } else {
                    permissionText?.visibility = View.VISIBLE
                    Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_LONG).show()
                }
                Manifest.permission.READ_EXTERNAL_STORAGE -> if (granted) {
                    libraryFragment?.onPermissionGranted()
                } else {
                    // On denial the fragment is told to show its gallery-access view, and a Toast
                    // explains the denial.
                    libraryFragment?.showGalleryAccess()
                    Toast.makeText(this, getString(R.string.storage_permission_denied), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
