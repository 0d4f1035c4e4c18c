/*
 * Collects a company name, an industry and an optional referral code. Once the name is non-blank,
 * it posts {"company":{name,business_type}} to the company-currency update endpoint, adding
 * referral_code when one was typed. The answer returns together with the values captured at send
 * time. onSaved moves to the UI thread and stops the spinner, then shows the message on error. On
 * success it stores name and industry in the company store, records three analytics events, sets
 * the signup-welcome onboarding step and invokes the callback.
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
import com.norretec.sortlypro.library.analytics.AnalyticsParam;
import com.norretec.sortlypro.library.analytics.AnalyticsScreen;
import com.norretec.sortlypro.library.analytics.AnalyticsTracker;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ApiEndpoint;
import com.norretec.sortlypro.network.ApiError;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.base.fragment.BaseFragment;
import com.norretec.sortlypro.utils.OnboardingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Sign-up step 2: the business. It saves the company name and industry on the signed-in company
 * (the referral code goes along), then calls the callback, which opens Home.
 */
public final class SecondPageFragment extends BaseFragment {
    /**
     * Invoked only after the company details were saved; while it is null, a success ends after
     * the local updates.
     */
    private Function0<Unit> callback;

    public final void setCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up_second_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.finishSignUpButton).setOnClickListener(button -> saveDetails());
    }

    private void saveDetails() {
        // A tap that arrives while the fragment has no activity is ignored, since there is nowhere
        // to show messages.
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        AppHelpersKt.hideKeyboard(activity);
        final String companyName = StringUtilsKt.getTextValue((EditText) findView(R.id.companyNameEditText)).trim();
        // Industry is not checked, so an empty field is sent as an empty business_type and stored
        // as it is.
        final String industry = StringUtilsKt.getTextValue((EditText) findView(R.id.industryEditText)).trim();
        final String referralCode = StringUtilsKt.getTextValue((EditText) findView(R.id.referralCodeEditText)).trim();
        if (StringsKt.isBlank(companyName)) {
            activity.showMessage("Error", "Please enter your company name");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("company", new JSONObject().put("name", companyName).put("business_type", industry));
            // An empty referral code leaves the key out of the request, while the analytics event
            // below still receives the empty string.
            if (!referralCode.isEmpty()) {
                body.put("referral_code", referralCode);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setLoading(true);
        // A weak reference lets the fragment be collected while the request is in flight; the
        // answer is then dropped.
        final WeakReference<SecondPageFragment> reference = new WeakReference<>(this);
        AppHelpersKt.getUserSession().fetch(true, true, 2, ApiEndpoint.UpdateCompanyCurrency.getRawValue(), body,
                (String url, JSONObject response, ApiError error) -> {
                    SecondPageFragment fragment = reference.get();
                    if (fragment != null) {
                        // The captured values travel with the result, so what gets stored
                        // afterwards is exactly what was sent, even if the fields were edited
                        // while waiting.
                        fragment.onSaved(companyName, industry, referralCode, error);
                    }
                    return Unit.INSTANCE;
                });
    }

    private void onSaved(final String companyName, final String industry, final String referralCode, final ApiError error) {
        // A result that arrives after the fragment left its activity is dropped, and nothing is
        // stored locally.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            setLoading(false);
            if (error != null) {
                BaseActivity baseActivity = getBaseActivity();
                if (baseActivity != null) {
                    baseActivity.showMessage("Error", error.getMessage());
                }
                return;
            }
            // The local store changes only after the server accepted the request, so an error
            // leaves the stored company name and industry untouched.
            AppHelpersKt.getCompanyStore().setCompanyName(companyName);
            AppHelpersKt.getCompanyStore().setBusinessType(industry);
            // A JSONException here is rethrown unchecked, which would stop the block before the
            // onboarding step and the callback run.
            try {
                JSONObject properties = new JSONObject()
                        .put(AnalyticsParam.Referral.getValue(), referralCode)
                        .put(AnalyticsParam.Industry.getValue(), industry);
                AppHelpersKt.getSyncPreferences().trackEvent(AnalyticsScreen.SignUp, AnalyticsEvent2.ReferralCode, properties);
                AppHelpersKt.getSyncPreferences().trackEvent(AnalyticsScreen.SignUp, AnalyticsEvent2.RegistrationFinished, null);
                AppHelpersKt.getReportStore().trackEvent(AnalyticsTracker.AnalyticsEvent.signUpCompanyName,
                        new JSONObject().put("name", companyName));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // The onboarding step is stored before the callback runs, so whatever the callback
            // opens already finds the signup-welcome step set.
            AppHelpersKt.getPreferencesStore().setOnboardingStep(OnboardingDialog.OnboardingMode.SignupWelcome);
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
            findView(R.id.finishSignUpButton).setEnabled(!loading);
        }
    }
}
