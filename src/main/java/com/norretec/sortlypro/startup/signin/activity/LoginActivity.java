package com.norretec.sortlypro.startup.signin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.startup.forgotorsubscriptionexpired.ForgotPasswordActivity;
import com.norretec.sortlypro.startup.signup.SignUpActivity;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.utils.OnboardingDialog;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * Sign in with email and password. UserSession.login stores the token, then loads the company,
 * the user's role and the subscription; only when all of them arrived does Home open.
 */
public final class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        findView(R.id.loginButton).setOnClickListener(view -> login());
        findView(R.id.signUpTextView).setOnClickListener(view -> startActivity(new Intent(this, SignUpActivity.class)));
        findView(R.id.forgotPasswordTextView).setOnClickListener(view -> {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            intent.putExtra("ContainerVisibilityKey", true);
            startActivity(intent);
        });
    }

    /**
     * Checks the fields before any request is sent: the email must be valid and the password not
     * blank, otherwise a message is shown and the screen stays.
     */
    private void login() {
        AppHelpersKt.hideKeyboard(this);
        String email = StringUtilsKt.getTextValue((EditText) findView(R.id.emailEditText)).trim();
        String password = StringUtilsKt.getTextValue((EditText) findView(R.id.passwordEditText));
        if (!StringUtilsKt.isValidEmail(email)) {
            showMessage("Error", "Not a valid email");
            return;
        }
        if (StringsKt.isBlank(password)) {
            showMessage("Error", getString(R.string.password_error));
            return;
        }
        setLoading(true);
        // The answer may come after the screen is gone; it is then dropped.
        final WeakReference<LoginActivity> reference = new WeakReference<>(this);
        AppHelpersKt.getCompanyStore().login(email, password, (success, message) -> {
            LoginActivity activity = reference.get();
            if (activity != null) {
                activity.runOnUiThread(() -> activity.onLoginResult(success, message));
            }
            return Unit.INSTANCE;
        });
    }

    private void onLoginResult(boolean success, String message) {
        setLoading(false);
        if (success) {
            AppHelpersKt.getPreferencesStore().setOnboardingStep(OnboardingDialog.OnboardingMode.LoginWelcome);
            goToHome();
        } else {
            showMessage("Error", message != null ? message : "Network issue. Try again!");
        }
    }

    private void setLoading(boolean loading) {
        findView(R.id.loginProgressBar).setVisibility(loading ? View.VISIBLE : View.GONE);
        findView(R.id.loginButton).setEnabled(!loading);
    }
}
