/*
 * Runs a camera preview while the activity is resumed and turns the first usable barcode into a
 * result for the caller. startCamera builds a CameraView whose detections reach onBarcodeScanned
 * on the UI thread. onBarcodeScanned picks a type and then either delivers through finishWith or,
 * for a code already held, stops the camera behind an alert until GOT IT starts it again. The
 * handled flag is shared by these paths. It is set before delivering or alerting, and while it is
 * set later detections and camera starts do nothing.
 */
package com.norretec.sortlypro.tabbar.scanview

import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.BarcodeFormatMapper
import com.norretec.sortlypro.image.BarcodeType
import com.norretec.sortlypro.library.currency.getBarcodeValue
import com.norretec.sortlypro.objectlayer.label.NorretecLabel
import com.norretec.sortlypro.tabbar.attribute.AttributeRow
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.tabbar.item.cameralibrary.camera1.CameraView
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.CameraController
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.PermissionHelper

/**
 * Scans one code with the camera and answers through ActivityLauncher's callbacks: a search
 * (IsForSearch), a scannable custom field (IsForScannableCustomAttribute) or an item's code / label
 * slot (openScanner). A code that another item already holds (invokeCheckExisting) is reported and
 * not linked; scanning then goes on.
 */
class ScanViewActivity : BaseActivity() {

    private var cameraView: CameraView? = null
    private var cameraContainer: LinearLayout? = null
    private var scanRectView: RelativeLayout? = null
    private var permissionText: TextView? = null
    /**
     * True from the moment a code is delivered or the already-linked alert opens; startCamera and
     * onBarcodeScanned return at once while it is set.
     */
    private var handled = false

    /**
     * Read from the intent on each access; it selects both the title and the search branch in
     * onBarcodeScanned.
     */
    private val forSearch: Boolean
        get() = intent.getBooleanExtra("IsForSearch", false)

    private val forCustomAttribute: Boolean
        get() = intent.getBooleanExtra("IsForScannableCustomAttribute", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_view)
        cameraContainer = findViewById(R.id.scanCameraContainer)
        scanRectView = findViewById(R.id.scanRectView)
        permissionText = findViewById(R.id.cameraPermissionTextView)
        findViewById<TextView>(R.id.closeTextView).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.scanTitleTextView).text = getString(if (forSearch) R.string.scan_to_search else R.string.scan_code)
    }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    override fun onPause() {
        // The camera is released on every pause and rebuilt by startCamera in onResume.
        stopCamera()
        super.onPause()
    }

    private fun startCamera() {
        // A non-null cameraView means a camera is already running, so a second onResume or a
        // permission result adds no second view.
        if (cameraView != null || handled) return
        // Without a true answer from the permission helper the camera is not started here;
        // onRequestPermissionsResult starts it once the permission is granted.
        if (!PermissionHelper.instance.requestCameraPermission(this)) return
        permissionText?.visibility = View.GONE
        val controller = CameraController.companion.instance
        val view = CameraView(this, controller.flashMode, controller.cameraFacing)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        view.setScanMode(true)
        view.addCallback(object : CameraView.Callback() {
            override fun onBarcodeDetected(barcode: FirebaseVisionBarcode) {
                // Detections are moved to the UI thread, where handled and the views are read and
                // written.
                runOnUiThread { onBarcodeScanned(barcode) }
            }
        })
        cameraContainer?.addView(view)
        cameraView = view
        view.start()
        // The scan window is known once laid out.
        Handler().postDelayed({
            val rect = Rect()
            scanRectView?.getGlobalVisibleRect(rect)
            cameraView?.setScanRect(rect)
        }, 300)
    }

    private fun stopCamera() {
        cameraView?.stop()
        cameraContainer?.removeAllViews()
        cameraView = null
    }

    private fun onBarcodeScanned(barcode: FirebaseVisionBarcode) {
        if (handled) return
        // displayValue is preferred over rawValue; a barcode with neither, or a blank one, is
        // ignored and scanning goes on.
        val raw = barcode.displayValue ?: barcode.rawValue ?: return
        if (raw.isBlank()) return
        // A value that NorretecLabel.parse accepts is typed as NorretecLabel whatever its barcode
        // format; otherwise the format mapper decides, and a format it maps to null is skipped.
        val type = if (with(NorretecLabel.Companion) { parse(raw) } != null) BarcodeType.NorretecLabel else BarcodeFormatMapper.toBarcodeFormat(barcode) ?: return
        val value = getBarcodeValue(barcode, raw)
        val row = AttributeRow(type.raw, value)
        // Searches are delivered before the existing-code check, so a code that is already linked
        // can still be searched for.
        if (forSearch) {
            finishWith { ActivityLauncher.instance.invokeSearchCallback(row) }
            return
        }
        // A null check result, or one without an existingNode, lets the code through to delivery.
        val existing = ActivityLauncher.instance.invokeCheckExisting(value, null)?.existingNode
        if (existing != null) {
            showAlreadyLinked(existing.name)
            return
        }
        if (forCustomAttribute) {
            finishWith { ActivityLauncher.instance.invokeScanResultCallback(row) }
        } else {
            finishWith { ActivityLauncher.instance.invokeProductCallback(value, type.raw, null) }
        }
    }

    /** Scanning stops while the alert is up and resumes after it. */
    private fun showAlreadyLinked(name: String?) {
        // Setting handled before the alert keeps detections already queued on the UI thread from
        // delivering while the alert is up.
        handled = true
        stopCamera()
        val message = "This code is already linked to \"" + (name ?: "") + "\"."
        val okAction = AlertAction("GOT IT", AlertAction.ActionType.Done) {
            // handled must be cleared before startCamera, which returns at once while it is set.
            handled = false
            startCamera()
        }
        DialogHelper.show(this, "Code already in use", message, arrayListOf(okAction))
    }

    private fun finishWith(deliver: () -> Unit) {
        // handled stays true through finish, so a queued detection cannot deliver a second result.
        handled = true
        stopCamera()
        deliver()
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera's entry is read, and a result without it (index -1) is ignored;
        // getOrNull treats a grant array shorter than the permission list as a denial.
        val index = permissions.indexOf(android.Manifest.permission.CAMERA)
        if (index < 0) return
        if (grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            permissionText?.visibility = View.VISIBLE
            Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_LONG).show()
        }
    }
}
