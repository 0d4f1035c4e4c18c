/*
 * Shows either a password-reset form or a subscription-expired notice, picked once in onCreate and
 * kept in showsForgotPassword, which onBackPressed reads again later. In the form state, a valid
 * email is posted as {"user":{"email":...}} to the user-password endpoint through the user
 * session. The answer comes back through a callback that holds the screen only weakly and moves to
 * the UI thread. There onResetResult hides the spinner and shows either the error or a
 * confirmation whose Okay button closes the screen.
 */
package com.norretec.sortlypro.startup.forgotorsubscriptionexpired;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.ErrorCode;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.utils.AlertAction;
import com.norretec.sortlypro.utils.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Two states in one screen, chosen by the Boolean extra "ContainerVisibilityKey": true shows the
 * forgot-password form (from sign-in and session expired), false or missing shows the
 * subscription-expired notice that Home opens on "SubscriptionExpiredNotification".
 */
public final class ForgotPasswordActivity extends BaseActivity {
    /**
     * Set once in onCreate from the intent. It picks which container is visible, which listeners
     * are wired and whether back does anything.
     */
    private boolean showsForgotPassword;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_forgot_password);
        showsForgotPassword = getIntent().getBooleanExtra("ContainerVisibilityKey", false);
        findView(R.id.forgotPasswordContainer).setVisibility(showsForgotPassword ? View.VISIBLE : View.GONE);
        findView(R.id.subscriptionExpiredContainer).setVisibility(showsForgotPassword ? View.GONE : View.VISIBLE);
        // Only the visible container's views get listeners, so the hidden side's buttons stay
        // unwired.
        if (showsForgotPassword) {
            findView(R.id.resetPasswordButton).setOnClickListener(view -> sendResetRequest());
            findView(R.id.backToLoginTextView).setOnClickListener(view -> finish());
        } else {
            ((TextView) findView(R.id.subscriptionExpiredMessageTv)).setText(ErrorCode.subscriptionExpired.message());
            ((TextView) findView(R.id.upgradeMessageTv)).setText(AppHelpersKt.buildUpgradeMessage());
            findView(R.id.subscriptionLogoutTextView).setOnClickListener(view -> AppHelpersKt.logoutUser(this));
        }
    }

    /**
     * An expired subscription can only be left by signing out; the form goes back as usual.
     */
    @Override
    public void onBackPressed() {
        // In the notice state nothing is called, so back is swallowed and the screen stays.
        if (showsForgotPassword) {
            super.onBackPressed();
        }
    }

    private void sendResetRequest() {
        AppHelpersKt.hideKeyboard(this);
        // The address is trimmed before validation, so the same trimmed string is checked, sent
        // and named in the confirmation.
        final String email = StringUtilsKt.getTextValue((EditText) findView(R.id.emailEditText)).trim();
        if (!StringUtilsKt.isValidEmail(email)) {
            showMessage("Error", "Not a valid email");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("user", new JSONObject().put("email", email));
        } catch (JSONException e) {
            // JSONException is checked; with a fixed key and a validated string it is rethrown
            // unchecked rather than handled.
            throw new IllegalStateException(e);
        }
        // Loading disables the reset button, so no second request can start until onResetResult
        // clears it.
        setLoading(true);
        // The request only holds the activity weakly; if the screen is gone when the answer comes,
        // the answer is dropped.
        final WeakReference<ForgotPasswordActivity> reference = new WeakReference<>(this);
        AppHelpersKt.getUserSession().fetch(false, true, 1, ApiEndpoint.UserPassword.getRawValue(), body,
                (String url, JSONObject response, ApiError error) -> {
                    ForgotPasswordActivity activity = reference.get();
                    if (activity != null) {
                        // runOnUiThread moves the view work onto the UI thread, and the captured
                        // email lets the message name the address that was sent.
                        activity.runOnUiThread(() -> activity.onResetResult(email, error));
                    }
                    return Unit.INSTANCE;
                });
    }

    private void onResetResult(String email, ApiError error) {
        setLoading(false);
        // Only a null error counts as success; any error keeps the form open with its message.
        if (error != null) {
            showMessage("Error", error.getMessage());
            return;
        }
        ArrayList<AlertAction> actions = CollectionsKt.arrayListOf(new AlertAction("Okay", AlertAction.ActionType.Done, action -> {
            finish();
            return Unit.INSTANCE;
        }));
        DialogHelper.AlertDialogHelper.show(this, "Email Sent",
                "We have sent instructions to reset your password to " + email + ".", actions);
    }

    /**
     * Used both when the request starts and when it ends, so the spinner and the button always
     * change together.
     */
    private void setLoading(boolean loading) {
        findView(R.id.forgotPasswordProgressBar).setVisibility(loading ? View.VISIBLE : View.GONE);
        findView(R.id.resetPasswordButton).setEnabled(!loading);
    }
}
