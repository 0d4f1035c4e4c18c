/*
 * Shows a cloud-password screen in one of the PasswordAction modes, with ResetPassword,
 * ChangePassword, VerifyPassword and SoftLogout handled here. onCreate reads the stored email and
 * the mode from the intent, then sets the title, message, toolbar buttons and field hint for that
 * mode. In verify modes the cancel button asks whether to sign out. In SoftLogout mode the action
 * button checks the input and calls userSession.login. On success it stores a new bearer token,
 * schedules a sync and shows a dialog that closes the screen.
 */
package com.norretec.sortlypro.startup.cloudPasswordManagement

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.isValidEmail
import com.norretec.sortlypro.library.currency.DeviceInfo
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.getScreenOrientation
import com.norretec.sortlypro.library.currency.hideKeyboard
import com.norretec.sortlypro.library.currency.logoutUser
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.library.currency.userSession
import com.norretec.sortlypro.network.AuthCredentials
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.ViewStateUtils
import java.lang.ref.WeakReference

class CloudPasswordMgmtActivity : BaseActivity() {


    /**
     * Stays SoftLogout when the intent has no "forSoftLogout" extra; labels, hint and both toolbar
     * handlers branch on it.
     */
    private var mode = PasswordAction.SoftLogout
    /**
     * Copied from companyStore.email; shown in the reset message and format-checked before login.
     */
    private var userEmail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = getScreenOrientation()
        setContentView(R.layout.activity_mgmt_pasword_cloud)

        // Must run first, because disableAutofill and applyStatusBarStyle choose their text from
        // the mode and email set here.
        scheduleRatePrompt()
        disableAutofill()
        applyStatusBarStyle()
    }

    /**
     * Left empty, so the hardware back button neither closes the screen nor offers sign-out; the
     * toolbar buttons are the only way out.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Inclusive comparison: a trimmed password exactly the configured minimum length passes.
     */
    private fun isPasswordLongEnough(text: String) = text.length >= AppConfig.values.minPasswordLength

    /**
     * Lookups are null-safe, so a layout missing either toolbar view just skips its label and
     * listener.
     */
    private fun setupToolbar(cancel: String, action: String) {
        findViewById<TextView>(R.id.toolbarIconCancel)?.text = cancel
        findViewById<TextView>(R.id.toolbarIconCancel)?.setOnClickListener { handleBackRequest() }

        findViewById<TextView>(R.id.toolbarAction)?.text = action
        findViewById<TextView>(R.id.toolbarAction)?.setOnClickListener { submitAction() }
    }

    private fun scheduleRatePrompt() {
        this.userEmail = companyStore.email

        intent?.extras?.getString("forSoftLogout")?.let {
            // valueOf throws IllegalArgumentException unless the extra matches a constant name
            // exactly, so "softLogout" would crash onCreate.
            this.mode = PasswordAction.valueOf(it)
        }
    }

    /**
     * Sets the title, message and toolbar labels for the current mode, then logs the screen under
     * TAG; the reset message concatenates userEmail, so a null email prints as "null".
     */
    private fun disableAutofill() {
        when (mode) {

            PasswordAction.ResetPassword -> {

                findViewById<TextView>(R.id.toolbarTitle).text = "Reset Password"

                findViewById<TextView>(R.id.messageLabel).text = "Reset Password for ".plus(userEmail).plus("!")

                setupToolbar(cancel = "Cancel", action = "Reset")

            }
            PasswordAction.ChangePassword -> {

                findViewById<TextView>(R.id.toolbarTitle).text = "Change Password"

                findViewById<TextView>(R.id.messageLabel).text = "Update your password below."

                setupToolbar(cancel = "Cancel", action = "Change")

            }
            // Both verify modes share labels, and their cancel button reads "Logout".
            PasswordAction.VerifyPassword, PasswordAction.SoftLogout -> {

                findViewById<TextView>(R.id.toolbarTitle).text = "Verify Password"

                findViewById<TextView>(R.id.messageLabel).text = "Please enter your cloud password to proceed."

                setupToolbar(cancel = "Logout", action = "Verify")

            }
        }
        dataStore.logScreen(TAG)
    }

    private fun applyStatusBarStyle() {
        // Verify modes ask for the existing password; the change and reset modes ask for a new
        // one.
        val hintText = when (mode) {

            PasswordAction.VerifyPassword, PasswordAction.SoftLogout -> "Enter Password"
            else -> "New Password"

        }
        findViewById<AppCompatEditText>(R.id.passwordEditText)?.hint = hintText
    }

    /**
     * In verify modes, cancelling means signing out; other modes just close the screen.
     */
    private fun handleBackRequest() {
        when (mode) {

            PasswordAction.VerifyPassword, PasswordAction.SoftLogout -> showSignOutConfirm()
            else -> finish()

        }
    }

    private fun showSignOutConfirm() {
        // Weak reference keeps the dialog's Yes closure from holding the activity; logoutUser
        // receives null if it has been collected.
        val weakSelf = WeakReference<CloudPasswordMgmtActivity>(this)
        val actions = ArrayList<AlertAction>()

        actions.add(AlertAction("Cancel", AlertAction.ActionType.Cancel, null))
        actions.add(AlertAction("Yes", AlertAction.ActionType.Done, {
            logoutUser(weakSelf.get())
        }))

        DialogHelper.AlertDialogHelper.show(
            this,
            "Confirm",
            "Do you want to sign out?\nNOTE: All the local data will be removed, so that you can sign in to another cloud account.",
            actions)
    }

    /**
     * Only SoftLogout sends a request; in other modes the button only hides the keyboard.
     */
    private fun submitAction() {
        hideKeyboard(this)
        when (mode) {

            PasswordAction.SoftLogout -> verifyCredentials()
            else -> {}

        }
    }

    private fun verifyCredentials() {
        // Email format is checked before the password, and either failure shows a message and
        // returns before the progress bar appears.
        if (userEmail?.isValidEmail() != true) return showMessage("Error", "Not a valid email")
        if (!validatePasswordField()) return

        val email = companyStore.email
        val password = findViewById<AppCompatEditText>(R.id.passwordEditText).text.toString().trim()

        findViewById<ProgressBar>(R.id.cloudPswdProgressBar)?.visibility = View.VISIBLE
        // false disables the form while the request runs; the callback passes true to re-enable
        // it.
        ViewStateUtils.setLoading(findViewById<LinearLayout>(R.id.mainLayout), false)

        val weakSelf = WeakReference<CloudPasswordMgmtActivity>(this)

        // The callback's view changes are wrapped in runOnUiThread, and the spinner is hidden and
        // the form re-enabled on both success and error.
        userSession.login(email, password, DeviceInfo.INSTANCE.buildDeviceJson(), { _, json, apiError ->

            runOnUiThread {
                findViewById<ProgressBar>(R.id.cloudPswdProgressBar)?.visibility = View.GONE
                ViewStateUtils.setLoading(findViewById<LinearLayout>(R.id.mainLayout), true)
            }

            run {
                // If the activity was collected, only the spinner reset runs: no error message,
                // token update or sync.
                weakSelf.get()?.let { safeSelf ->
                    if (apiError != null) {

                        val errorMsg = apiError.message
                        runOnUiThread {
                            safeSelf.showMessage("Error", errorMsg)
                        }

                    } else {
                        // Order on success: clear the syncing flag, update the token, then
                        // scheduleSyncStart, so the sync sees the new credentials.
                        companyStore.setSyncing(false)

                        val accessToken = json?.optString("access_token")
                        accessToken?.let {
                            // A null json skips this; an unchanged token keeps the existing
                            // credentials object.
                            if (it != userSession.credentials?.accessToken) {
                                userSession.credentials = AuthCredentials(it, "bearer")
                            }
                        }

                        scheduleSyncStart()

                        runOnUiThread {
                            val actions = ArrayList<AlertAction>()

                            actions.add(AlertAction("Okay", AlertAction.ActionType.Done, {
                                safeSelf.finish()
                            }))

                            DialogHelper.AlertDialogHelper.show(safeSelf, "Success", "Password verification success!", actions)
                        }
                    }
                }
            }
        })
    }

    /**
     * Blank is checked before length, so empty input gets "Password Required" rather than the
     * length warning; each failure shows one message and returns false.
     */
    private fun validatePasswordField(): Boolean {
        val text = findViewById<AppCompatEditText>(R.id.passwordEditText).text.toString().trim()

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
