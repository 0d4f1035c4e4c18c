/*
 * Collects name, email and password for a new account, checks them locally, then posts
 * {"user":{name,email,password}} to the registration endpoint. When registration succeeds, it
 * chains straight into the company store's login with the same email and password. The
 * registration error and the login result both end in onResult. That method returns to the UI
 * thread, stops the spinner, and either shows an error or records the sign-up-complete analytics
 * and invokes the callback. The owner supplies the callback through setCallback; while it is
 * unset, a success only records analytics.
 */
package com.norretec.sortlypro.startup.signup.pages;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.image.StringUtilsKt;
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2;
import com.norretec.sortlypro.library.analytics.AnalyticsScreen;
import com.norretec.sortlypro.library.analytics.AnalyticsTracker;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.style.AppConfig;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.base.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Sign-up step 1: the account. It registers name, email and password, then signs in with them
 * (token, company, role and subscription, as the sign-in screen does) and calls the callback,
 * which shows step 2.
 */
public final class FirstPageFragment extends BaseFragment {
    /**
     * Invoked only after registration and sign-in both succeed; while it is null, nothing follows
     * a success.
     */
    private Function0<Unit> callback;

    public final void setCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up_first_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.signUpButton).setOnClickListener(button -> register());
        // These events fire on every view creation, so a recreated view counts as another page
        // load.
        AppHelpersKt.getSyncPreferences().trackEvent(AnalyticsScreen.SignUp, AnalyticsEvent2.SignUpPageLoaded, null);
        AppHelpersKt.getReportStore().trackEvent(AnalyticsTracker.AnalyticsEvent.viewedRegistrationPage, null);
    }

    private void register() {
        // A tap that arrives while the fragment has no activity is ignored, since there is nowhere
        // to show messages.
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        AppHelpersKt.hideKeyboard(activity);
        String name = StringUtilsKt.getTextValue((EditText) findView(R.id.nameEditText)).trim();
        final String email = StringUtilsKt.getTextValue((EditText) findView(R.id.emailEditText)).trim();
        // The password is not trimmed, so spaces are sent as typed and count toward the length
        // check.
        final String password = StringUtilsKt.getTextValue((EditText) findView(R.id.passwordEditText));
        // The checks run in the order name, email, blank password, length; only the first failure
        // is shown.
        if (StringsKt.isBlank(name)) {
            activity.showMessage("Error", "Please enter your name");
            return;
        }
        if (!StringUtilsKt.isValidEmail(email)) {
            activity.showMessage("Error", "Not a valid email");
            return;
        }
        if (StringsKt.isBlank(password)) {
            activity.showMessage("Error", getString(R.string.password_error));
            return;
        }
        // With the minimum of 8 from AppConfig, a 7-character password stops here and an
        // 8-character one passes.
        if (password.length() < AppConfig.values.getMinPasswordLength()) {
            activity.showMessage("Error", getString(R.string.password_length_error));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("user", new JSONObject().put("name", name).put("email", email).put("password", password));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setLoading(true);
        // A weak reference lets the fragment be collected if it goes away while the request is in
        // flight.
        final WeakReference<FirstPageFragment> reference = new WeakReference<>(this);
        AppHelpersKt.getUserSession().fetch(false, true, 1, ApiEndpoint.Registration.getRawValue(), body,
                (String url, JSONObject response, ApiError error) -> {
                    FirstPageFragment fragment = reference.get();
                    // If the fragment was collected, neither the error path nor the login runs, so
                    // a registration that succeeded gets no follow-up sign-in.
                    if (fragment == null) {
                        return Unit.INSTANCE;
                    }
                    if (error != null) {
                        fragment.onResult(false, error.getMessage());
                    } else {
                        // Signs in with the credentials just registered, so step 2 starts with a
                        // session; the login's result goes through onResult like a registration
                        // error does.
                        AppHelpersKt.getCompanyStore().login(email, password, (success, message) -> {
                            fragment.onResult(success, message);
                            return Unit.INSTANCE;
                        });
                    }
                    return Unit.INSTANCE;
                });
    }

    private void onResult(final boolean success, final String message) {
        // A result that arrives after the fragment left its activity is dropped, and the spinner
        // stays as it was.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            setLoading(false);
            if (!success) {
                // The activity is looked up again inside the posted block, because the fragment
                // may have detached between posting and running.
                BaseActivity baseActivity = getBaseActivity();
                if (baseActivity != null) {
                    baseActivity.showMessage("Error", message != null ? message : "Network issue. Try again!");
                }
                return;
            }
            // The tracker calls come before the callback, so completion is recorded even when no
            // callback is set.
            AppHelpersKt.getSyncPreferences().trackEvent(AnalyticsScreen.SignUp, AnalyticsEvent2.SignUpComplete, null);
            AppHelpersKt.getReportStore().trackEvent(AnalyticsTracker.AnalyticsEvent.signUpCompleted, null);
            if (callback != null) {
                callback.invoke();
            }
        });
    }

    /**
     * The null check covers a result that lands after the view is gone; the button is only touched
     * once the spinner was found.
     */
    private void setLoading(boolean loading) {
        View progressBar = findView(R.id.signUpProgressBar);
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            findView(R.id.signUpButton).setEnabled(!loading);
        }
    }
}
