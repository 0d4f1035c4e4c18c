package com.norretec.sortlypro.startup.cloudPasswordManagement

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.ResourceIds.ViewIds
import com.norretec.sortlypro.image.isValidEmail
import com.norretec.sortlypro.library.currency.DeviceInfo
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.gridSpanCount
import com.norretec.sortlypro.library.currency.hideKeyboard
import com.norretec.sortlypro.library.currency.scheduleObjectLayerP
import com.norretec.sortlypro.library.currency.userSession
import com.norretec.sortlypro.network.AuthCredentials
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.ViewStateUtils
import java.lang.ref.WeakReference

/**
 * Password screen whose title, labels and toolbar depend on mode, which comes from the
 * "forSoftLogout" intent extra.
 */
class CloudPasswordMgmtActivity : BaseActivity() {


    private var mode = PasswordAction.SoftLogout
    private var userEmail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = gridSpanCount
        setContentView(R.layout.activity_mgmt_pasword_cloud)

        // Must run first: the next two calls read mode and userEmail set here.
        scheduleRatePrompt()
        disableAutofill()
        applyStatusBarStyle()
    }

    /**
     * Without super, system back does nothing; the toolbar cancel is the only way out, and in
     * verify modes it asks to sign out.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    private fun isPasswordLongEnough(text: String) = text.length >= AppConfig.values.minPasswordLength()

    private fun setupToolbar(cancel: String, action: String) {
        findViewById<TextView>(ViewIds.toolbarIconCancel)?.text = cancel
        findViewById<TextView>(ViewIds.toolbarIconCancel)?.setOnClickListener { handleBackRequest() }

        findViewById<TextView>(ViewIds.toolbarAction)?.text = action
        findViewById<TextView>(ViewIds.toolbarAction)?.setOnClickListener { submitAction() }
    }

    private fun scheduleRatePrompt() {
        this.userEmail = companyStore.getUserEmail()

        intent?.extras?.getString("forSoftLogout")?.let {
            // A missing extra keeps SoftLogout; an unknown name makes valueOf throw
            // IllegalArgumentException.
            this.mode = PasswordAction.valueOf(it)
        }
    }

    private fun disableAutofill() {
        when (mode) {

            PasswordAction.ResetPassword -> {

                findViewById<TextView>(ViewIds.toolbarTitle).text = "Reset Password"

                findViewById<TextView>(ViewIds.messageLabel).text = "Reset Password for ".plus(userEmail).plus("!")

                setupToolbar(cancel = "Cancel", action = "Reset")

            }
            PasswordAction.ChangePassword -> {

                findViewById<TextView>(ViewIds.toolbarTitle).text = "Change Password"

                findViewById<TextView>(ViewIds.messageLabel).text = "Update your password below."

                setupToolbar(cancel = "Cancel", action = "Change")

            }
            // Both verify modes turn cancel into "Logout", which leads to the sign-out
            // confirmation.
            PasswordAction.VerifyPassword, PasswordAction.SoftLogout -> {

                findViewById<TextView>(ViewIds.toolbarTitle).text = "Verify Password"

                findViewById<TextView>(ViewIds.messageLabel).text = "Please enter your cloud password to proceed."

                setupToolbar(cancel = "Logout", action = "Verify")

            }
        }
        dataStore.remember(tag = TAG)
    }

    private fun applyStatusBarStyle() {
        val hintText = when (mode) {

            PasswordAction.VerifyPassword, PasswordAction.SoftLogout -> "Enter Password"
            else -> "New Password"

        }
        findViewById<AppCompatEditText>(ViewIds.passwordEditText)?.hint = hintText
    }

    private fun handleBackRequest() {
        when (mode) {

            PasswordAction.VerifyPassword, PasswordAction.SoftLogout -> showSignOutConfirm()
            else -> finish()

        }
    }

    private fun showSignOutConfirm() {
        // The dialog handler holds the activity only weakly; if it was collected, logOut receives
        // null.
        val weakSelf = WeakReference<CloudPasswordMgmtActivity>(this)
        val actions = ArrayList<AlertAction>()

        actions.add(AlertAction(label = "Cancel", action = AlertAction.ActionType.Cancel, handler = null))
        actions.add(AlertAction(label = "Yes", action = AlertAction.ActionType.Done, handler = {
            com.norretec.sortlypro.library.currency.logOut(weakSelf.get())
        }))

        DialogHelper.AlertDialogHelper.show(
            this,
            "Confirm",
            "Do you want to sign out?\nNOTE: All the local data will be removed, so that you can sign in to another cloud account.",
            actions)
    }

    private fun submitAction() {
        hideKeyboard(context = this)
        when (mode) {

            PasswordAction.SoftLogout -> verifyCredentials()
            else -> {}

        }
    }

    private fun verifyCredentials() {
        // The email check uses the value read in onCreate, but the request re-reads it from
        // companyStore.
        if (userEmail?.isValidEmail() != true) return showMessage("Error", "Not a valid email")
        if (!validatePasswordField()) return

        val email = companyStore.getUserEmail()
        // Trimmed here and in validatePasswordField, so surrounding spaces are neither counted nor
        // sent.
        val password = findViewById<AppCompatEditText>(ViewIds.passwordEditText).text.toString().trim()

        findViewById<ProgressBar>(ViewIds.cloudPswdProgressBar)?.visibility = View.VISIBLE
        // Set back to true in the callback on both error and success.
        ViewStateUtils.setLoading(findViewById<LinearLayout>(ViewIds.mainLayout), false)

        val weakSelf = WeakReference<CloudPasswordMgmtActivity>(this)

        // The callback may arrive off the main thread, so every view change goes through
        // runOnUiThread.
        userSession.authenticate(email, password, DeviceInfo.buildDeviceJson(), { _, json, apiError ->

            runOnUiThread {
                findViewById<ProgressBar>(ViewIds.cloudPswdProgressBar)?.visibility = View.GONE
                ViewStateUtils.setLoading(findViewById<LinearLayout>(ViewIds.mainLayout), true)
            }

            run {
                // If the activity is gone, the whole result is dropped, including saving the
                // token.
                weakSelf.get()?.let { safeSelf ->
                    if (apiError != null) {

                        val errorMsg = apiError.message
                        runOnUiThread {
                            safeSelf.showMessage("Error", errorMsg)
                        }

                    } else {
                        companyStore.setSyncing(syncing = false)

                        val accessToken = json?.optString("access_token")
                        accessToken?.let {
                            // Credentials are saved only when the returned token differs from the
                            // current one.
                            if (it != userSession.currentCredentials()?.accessToken) {
                                userSession.saveCredentials(AuthCredentials(accessToken = it, tokenType = "bearer"))
                            }
                        }

                        scheduleObjectLayerP()

                        runOnUiThread {
                            val actions = ArrayList<AlertAction>()

                            actions.add(AlertAction(label = "Okay", action = AlertAction.ActionType.Done, handler = {
                                safeSelf.finish()
                            }))

                            DialogHelper.AlertDialogHelper.show(safeSelf, "Success", "Password verification success!", actions)
                        }
                    }
                }
            }
        })
    }

    private fun validatePasswordField(): Boolean {
        val text = findViewById<AppCompatEditText>(ViewIds.passwordEditText).text.toString().trim()

        // Blank is checked before length so an empty field gets "Password Required" rather than
        // the length message.
        if (text.isBlank()) {
            showMessage("Password Required", getString(R.string.password_error))
            return false

        } else if (!isPasswordLongEnough(text)) {
            showMessage("Attention!", "Password should be at least 8 letters long")
            return false

        } else {
            return true
        }
    }

    companion object {

        private var TAG = "CloudPasswordMgmtActivity"
    }
}
