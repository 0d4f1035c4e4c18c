package com.norretec.sortlypro.tabbar.item.quickactions

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.norretec.sortlypro.R
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.tabbar.item.quickactions.fragments.QuickActionScanFragment
import com.norretec.sortlypro.utils.FragmentHelper

/**
 * Quick actions screen: hosts QuickActionScanFragment in quickActionFrameLayout (the extras,
 * such as NodeParentID, become its arguments); the pickers and result lists it opens stack on
 * top in the same container.
 */
class QuickActionActivity : BaseActivity() {

    private var scanFragment: QuickActionScanFragment? = null
    private var cameraChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_action)
        val existing = supportFragmentManager.findFragmentById(R.id.quickActionFrameLayout) as? QuickActionScanFragment
        if (existing != null) {
            scanFragment = existing
            return
        }
        val fragment = QuickActionScanFragment()
        fragment.arguments = intent.extras ?: Bundle()
        scanFragment = fragment
        FragmentHelper.companion.addFragmentWithoutBackStack(this, R.id.quickActionFrameLayout, fragment)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Asks for the camera once; with the permission already given it starts scanning.
        if (!cameraChecked) {
            cameraChecked = true
            scanFragment?.startScanIfPermitted()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val cameraIndex = permissions.indexOf(android.Manifest.permission.CAMERA)
        if (cameraIndex < 0) return
        if (grantResults.getOrNull(cameraIndex) == PackageManager.PERMISSION_GRANTED) {
            scanFragment?.startScanIfPermitted()
        } else {
            Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_LONG).show()
        }
    }
}
