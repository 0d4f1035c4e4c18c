/*
 * Lets a user whose session has expired re-enter the password for the email stored in the company
 * store, or sign out instead. onCreate inflates the layout, and onStart calls setupViews to style
 * labels, attach the password listeners and wire the toolbar Logout and Verify buttons plus the
 * bottom verify bar. Typing re-checks the password silently to enable Verify, while losing focus
 * runs checks that also show field errors. verifyPassword calls the session login; its callback
 * returns to the UI thread through helper runnables and static access$ bridges, holding the
 * activity only weakly.
 */
package com.norretec.sortlypro.startup.sessionexpired;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.library.currency.DeviceInfo;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.network.AuthCredentials;
import com.norretec.sortlypro.startup.forgotorsubscriptionexpired.ForgotPasswordActivity;
import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.Typography;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.utils.AlertAction;
import com.norretec.sortlypro.utils.AlphaValues;
import com.norretec.sortlypro.utils.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class SessionExpiredActivity extends BaseActivity {
    /**
     * Per-activity cache from view id to View, created on the first findView call.
     */
    private HashMap viewCache7;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_session_expired);
    }

    /**
     * setupViews runs on each onStart, after the layout inflated in onCreate is in place.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupViews();
    }

    /**
     * Back is swallowed, so the screen is left only through the success dialog or by signing out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Gaining focus clears the field error; losing focus runs the error-showing validation and
     * uses its result to enable or disable Verify.
     */
    private final void attachFocusListener(EditText editText) {
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // The cast result is used without a null check, so the layout must contain
                        // passwordTextInputLayout.
                        TextInputLayout textInputLayout = (TextInputLayout) SessionExpiredActivity.this.findView(R.id.passwordTextInputLayout);
                        textInputLayout.setErrorEnabled(false);
                    } else {
                        SessionExpiredActivity activity = SessionExpiredActivity.this;
                        SessionExpiredActivity.access$setVerifyEnabled(activity, SessionExpiredActivity.access$validatePasswordField(activity));
                    }
                }
            });
        }
    }

    /**
     * Asks before signing out. Cancel carries a null handler, and Yes calls
     * SignOutConfirmListener, which holds this activity only through a weak reference.
     */
    private final void confirmLogout() {
        WeakReference weakReference = new WeakReference(this);
        ArrayList actions = CollectionsKt.arrayListOf(new AlertAction[]{new AlertAction("Cancel", AlertAction.ActionType.Cancel, null), new AlertAction("Yes", AlertAction.ActionType.Done, new SignOutConfirmListener(weakReference))});
        DialogHelper.AlertDialogHelper.show((Context) this, "Confirm", "Do you want to sign out?\nNOTE: All the local data will be removed, so that you can sign in to another cloud account.", actions);
    }

    /**
     * Sets the toolbar title, relabels the cancel slot as Logout and the select slot as Verify,
     * then routes their clicks to confirmLogout and verifyPassword through the access$ bridges.
     */
    private final void setupToolbar() {
        TextView textView = (TextView) findView(R.id.toolbarTitle);
        if (textView != null) {
            textView.setText(getString(R.string.session_expired));
        }
        textView = (TextView) findView(R.id.toolbarCancel);
        if (textView != null) {
            textView.setText(getString(R.string.logout_str));
        }
        textView = (TextView) findView(R.id.toolbarSelect);
        if (textView != null) {
            textView.setText(getString(R.string.verify));
        }
        textView = (TextView) findView(R.id.toolbarCancel);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SessionExpiredActivity.access$onLogoutClicked(SessionExpiredActivity.this);
                }
            });
        }
        textView = (TextView) findView(R.id.toolbarSelect);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SessionExpiredActivity.access$onVerifyClicked(SessionExpiredActivity.this);
                }
            });
        }
    }

    /**
     * Hides the soft keyboard and clears focus from the password field; if the field had focus,
     * this also fires the focus listener's validation.
     */
    private final void dismissKeyboard() {
        AppHelpersKt.hideKeyboard((Activity) this);
        EditText editText = (AppCompatEditText) findView(R.id.passwordEditText);
        if (editText != null) {
            editText.clearFocus();
        }
    }

    /**
     * Compares the length with the configured minimum. With a minimum of 8, a 7-character password
     * fails and an 8-character one passes; spaces count toward the length.
     */
    private final boolean isPasswordLengthValid(String str) {
        return str.length() >= AppConfig.values.getMinPasswordLength();
    }

    /**
     * Passes the flag to the progress overlay's visibility and dims and disables both toolbar
     * buttons. Clearing the flag restores both to full alpha and enabled without rechecking the
     * password.
     */
    private final void setLoading(boolean z) {
        RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.progressBarRootView);
        if (relativeLayout != null) {
            ViewStyles.setVisibility((View) relativeLayout, z, false, 2, null);
        }
        float y = z ? AlphaValues.getDisabledAlpha() : AlphaValues.getEnabledAlpha();
        TextView textView = (TextView) findView(R.id.toolbarCancel);
        if (textView != null) {
            textView.setAlpha(y);
        }
        textView = (TextView) findView(R.id.toolbarCancel);
        if (textView != null) {
            textView.setEnabled(!z);
        }
        textView = (TextView) findView(R.id.toolbarSelect);
        if (textView != null) {
            textView.setAlpha(y);
        }
        textView = (TextView) findView(R.id.toolbarSelect);
        if (textView != null) {
            textView.setEnabled(!z);
        }
    }

    /**
     * Toggles Verify in both places it appears, the toolbar button and the bottom layout, using
     * the enabled or disabled alpha so the state is visible.
     */
    private final void setVerifyEnabled(boolean z) {
        float y = z ? AlphaValues.getEnabledAlpha() : AlphaValues.getDisabledAlpha();
        TextView textView = (TextView) findView(R.id.toolbarSelect);
        if (textView != null) {
            textView.setAlpha(y);
        }
        textView = (TextView) findView(R.id.toolbarSelect);
        if (textView != null) {
            textView.setEnabled(z);
        }
        LinearLayout linearLayout = (LinearLayout) findView(R.id.bottomLayout);
        if (linearLayout != null) {
            linearLayout.setAlpha(y);
        }
        linearLayout = (LinearLayout) findView(R.id.bottomLayout);
        if (linearLayout != null) {
            linearLayout.setEnabled(z);
        }
    }

    /**
     * On each text change, the watcher switches the field to the active input typeface once it
     * holds text and clears any shown error. It enables Verify only when isPasswordValid passes,
     * and that check shows no error. The watcher holds the activity weakly.
     */
    private final void watchPasswordField(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private final WeakReference<SessionExpiredActivity> activityRef = new WeakReference<>(SessionExpiredActivity.this);

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                SessionExpiredActivity activity = activityRef.get();
                if (activity != null) {
                    int length = sequence != null ? sequence.length() : 0;
                    // When the field is emptied, its current typeface is set again, so it stays as
                    // it was.
                    editText.setTypeface(length > 0 ? Typography.instance.inputValueActive().getTypeface() : editText.getTypeface());
                    TextInputLayout textInputLayout = (TextInputLayout) activity.findView(R.id.passwordTextInputLayout);
                    textInputLayout.setErrorEnabled(false);
                    SessionExpiredActivity.access$setVerifyEnabled(activity, SessionExpiredActivity.access$isPasswordValid(activity));
                }
            }
        });
    }

    /**
     * Hides the keyboard, then checks the stored email and then the password field. Only when both
     * pass does it show the loading overlay and call login with the email, the typed password and
     * the device info JSON.
     */
    private final void verifyPassword() {
        dismissKeyboard();
        String email = AppHelpersKt.getCompanyStore().getEmail();
        // An invalid stored email stops here with an Error message; the password is not checked
        // and no request is sent.
        if (!StringUtilsKt.isValidEmail(email)) {
            showMessage("Error", "Not a valid email");
        } else if (validatePasswordField()) {
            AppCompatEditText appCompatEditText = (AppCompatEditText) findView(R.id.passwordEditText);
            String textValue = StringUtilsKt.getTextValue((EditText) appCompatEditText);
            setLoading(true);
            final WeakReference weakReference = new WeakReference(this);
            // The login callback takes the response text, the JSON body and an ApiError. All UI
            // changes go through runOnUiThread, so they run on the main thread whichever thread
            // delivers the result.
            final class AuthenticateCallback extends Lambda implements Function3 {
                AuthenticateCallback() {
                    super(3);
                }

                @Override
                public Object invoke(Object first, Object second, Object third) {
                    onResult((String) first, (JSONObject) second, (ApiError) third);
                    return Unit.INSTANCE;
                }

                public final void onResult(String response, JSONObject json, ApiError error) {
                    // If the activity has been collected, the whole result is ignored, including
                    // the session flag, token and sync updates below.
                    SessionExpiredActivity activity = (SessionExpiredActivity) weakReference.get();
                    if (activity != null) {
                        final WeakReference reference = new WeakReference<>(activity);
                        // Loading is turned off before the branch, so it ends on both the error
                        // path and the success path.
                        activity.runOnUiThread(new HideProgressRunnable(reference));
                        if (error != null) {
                            String message = error.getMessage();
                            activity.runOnUiThread(new ShowErrorRunnable(reference, message));
                            // On error the session stays marked expired and the credentials are
                            // unchanged.
                            return;
                        }
                        AppHelpersKt.getCompanyStore().setSessionExpired(false);
                        String accessToken;
                        if (json != null) {
                            // A missing JSON body or a missing access_token leaves accessToken
                            // null, and the stored credentials are kept.
                            accessToken = AppHelpersKt.optStringOrDefault(json, "access_token", null);
                        } else {
                            accessToken = null;
                        }
                        // Store the new token only when it differs from the current one
                        if (accessToken != null) {
                            AuthCredentials credentials = AppHelpersKt.getUserSession().getCredentials();
                            if (!Intrinsics.areEqual(credentials != null ? (Object) credentials.getAccessToken() : null, (Object) accessToken)) {
                                // The replacement credentials use the token type bearer.
                                AppHelpersKt.getUserSession().setCredentials(new AuthCredentials(accessToken, "bearer"));
                            }
                        }
                        // Sync is scheduled only on success, after any token update.
                        AppHelpersKt.scheduleSyncStart();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                SessionExpiredActivity innerActivity = (SessionExpiredActivity) reference.get();
                                if (innerActivity != null) {
                                    // Handles the success dialog's Okay button by finishing this
                                    // activity.
                                    final class FinishOnConfirm extends Lambda implements Function1 {
                                        FinishOnConfirm() {
                                            super(1);
                                        }

                                        @Override
                                        public Object invoke(Object action) {
                                            onConfirmed((AlertAction) action);
                                            return Unit.INSTANCE;
                                        }

                                        public final void onConfirmed(AlertAction action) {
                                            SessionExpiredActivity.this.finish();
                                        }
                                    }
                                    ArrayList actions = CollectionsKt.arrayListOf(new AlertAction[]{new AlertAction("Okay",
                                            AlertAction.ActionType.Done, new FinishOnConfirm())});
                                    DialogHelper.AlertDialogHelper.show((Context) innerActivity, "Success", "Password verification success!", actions);
                                }
                            }
                        });
                    }
                }
            }
            // Loading stays on from here until the callback posts HideProgressRunnable.
            AppHelpersKt.getUserSession().login(email, textValue, DeviceInfo.INSTANCE.buildDeviceJson(), new AuthenticateCallback());
        }
    }

    /**
     * Shows the reason for failure on the text input layout. Blank text, including text of only
     * spaces, gives password_error; text shorter than the minimum gives password_length_error.
     * Returns true only when neither applies, and never clears an existing error itself.
     */
    private final boolean validatePasswordField() {
        AppCompatEditText appCompatEditText = (AppCompatEditText) findView(R.id.passwordEditText);
        String textValue = StringUtilsKt.getTextValue((EditText) appCompatEditText);
        if (StringsKt.isBlank((CharSequence) textValue)) {
            TextInputLayout textInputLayout = (TextInputLayout) findView(R.id.passwordTextInputLayout);
            textInputLayout.setError(getString(R.string.password_error));
            return false;
        } else if (isPasswordLengthValid(textValue)) {
            return true;
        } else {
            TextInputLayout textInputLayout2 = (TextInputLayout) findView(R.id.passwordTextInputLayout);
            textInputLayout2.setError(getString(R.string.password_length_error));
            return false;
        }
    }

    /**
     * Runs the same checks as validatePasswordField without touching the error display, so it
     * suits per-keystroke use.
     */
    private final boolean isPasswordValid() {
        AppCompatEditText appCompatEditText = (AppCompatEditText) findView(R.id.passwordEditText);
        String textValue = StringUtilsKt.getTextValue((EditText) appCompatEditText);
        if (StringsKt.isBlank((CharSequence) textValue) || !isPasswordLengthValid(textValue)) {
            return false;
        }
        return true;
    }

    /**
     * Sets up the screen for onStart and leaves Verify disabled. A tap on the main container hides
     * the keyboard, the forgot-password text opens ForgotPasswordActivity, and the bottom layout
     * acts like the toolbar Verify button.
     */
    private final void setupViews() {
        setupToolbar();
        TextView textView = (TextView) findView(R.id.sessionExpiredTitleTextView);
        if (textView != null) {
            ViewStyles.applyTextStyle(textView, TextStyle.TextStyle94);
        }
        textView = (TextView) findView(R.id.pleaseEnterPasswordTitleTv);
        if (textView != null) {
            ViewStyles.applyTextStyle(textView, TextStyle.TextStyle107);
        }
        textView = (TextView) findView(R.id.forgotPasswordText);
        if (textView != null) {
            ViewStyles.applyTextStyle(textView, TextStyle.TextStyle95);
        }
        textView = (TextView) findView(R.id.verifyTextView);
        if (textView != null) {
            ViewStyles.applyTextStyle(textView, TextStyle.TextStyle20);
        }
        EditText editText = (AppCompatEditText) findView(R.id.passwordEditText);
        if (editText != null) {
            watchPasswordField(editText);
        }
        editText = (AppCompatEditText) findView(R.id.passwordEditText);
        if (editText != null) {
            attachFocusListener(editText);
        }
        // Verify starts disabled; the watcher or the focus listener enables it once the password
        // passes.
        setVerifyEnabled(false);
        RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.norretecMainContainer);
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SessionExpiredActivity.access$dismissKeyboard(SessionExpiredActivity.this);
                }
            });
        }
        textView = (TextView) findView(R.id.forgotPasswordText);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SessionExpiredActivity.access$onForgotPasswordClicked(SessionExpiredActivity.this);
                }
            });
        }
        LinearLayout linearLayout = (LinearLayout) findView(R.id.bottomLayout);
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SessionExpiredActivity.access$onVerifyClicked(SessionExpiredActivity.this);
                }
            });
        }
    }

    /**
     * Opens ForgotPasswordActivity with ContainerVisibilityKey set to true and helper-added launch
     * flags, using the left slide animations.
     */
    private final void openForgotPassword() {
        Intent intent = new Intent((Context) this, ForgotPasswordActivity.class);
        intent.putExtra("ContainerVisibilityKey", true);
        AppHelpersKt.addLaunchFlags(intent);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Returns the cached view for the id, or looks it up with findViewById and stores it; a stored
     * null reads back as a miss and is looked up again.
     */
    @Override
    public View findView(int i) {
        if (this.viewCache7 == null) {
            this.viewCache7 = new HashMap();
        }
        View view = (View) this.viewCache7.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache7.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Static bridges let the listener classes and HideProgressRunnable call this activity's
     * private methods.
     */
    public static final void access$dismissKeyboard(SessionExpiredActivity sessionExpiredActivity) {
        sessionExpiredActivity.dismissKeyboard();
    }

    public static final boolean access$isPasswordValid(SessionExpiredActivity sessionExpiredActivity) {
        return sessionExpiredActivity.isPasswordValid();
    }

    public static final void access$onForgotPasswordClicked(SessionExpiredActivity sessionExpiredActivity) {
        sessionExpiredActivity.openForgotPassword();
    }

    public static final void access$onLogoutClicked(SessionExpiredActivity sessionExpiredActivity) {
        sessionExpiredActivity.confirmLogout();
    }

    public static final void access$onVerifyClicked(SessionExpiredActivity sessionExpiredActivity) {
        sessionExpiredActivity.verifyPassword();
    }

    public static final void access$setLoading(SessionExpiredActivity sessionExpiredActivity, boolean z) {
        sessionExpiredActivity.setLoading(z);
    }

    public static final void access$setVerifyEnabled(SessionExpiredActivity sessionExpiredActivity, boolean z) {
        sessionExpiredActivity.setVerifyEnabled(z);
    }

    public static final boolean access$validatePasswordField(SessionExpiredActivity sessionExpiredActivity) {
        return sessionExpiredActivity.validatePasswordField();
    }
}
