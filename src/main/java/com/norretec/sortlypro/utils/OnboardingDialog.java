/*
 * Shows a single modal onboarding dialog whose image, texts, buttons and analytics event all come
 * from an OnboardingMode: two welcome modes and Done. Companion.show first calls createDialog,
 * which creates and displays the dialog and then records it in DialogTracker's list and in the
 * static currentDialog. Only after that does show style the views, set their visibility and text
 * for the mode, and attach the button listeners. The static currentDialog is the shared state that
 * blocks a second dialog, because show does nothing while it is non-null.
 */
package com.norretec.sortlypro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.AnalyticsTracker;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.ViewStyles;

public final class OnboardingDialog {
    private static Dialog currentDialog;
    public static final Companion companion = new Companion(null);

    /**
     * Each mode chooses the dialog's content. SignupWelcome and LoginWelcome share the image,
     * texts and event, and differ only in their button titles and in whether the negative button
     * shows.
     */
    public enum OnboardingMode {
        SignupWelcome,
        LoginWelcome,
        Done;

        public final int getImage() {
            switch (this) {
                case SignupWelcome:
                case LoginWelcome:
                    return R.drawable.onboarding_welcome;
                case Done:
                    return R.drawable.onboarding_done;
                // This branch can't be reached with the three constants. It only guards a constant
                // that is added without a branch here.
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final String getTitle() {
            switch (this) {
                case SignupWelcome:
                case LoginWelcome:
                    return "Welcome to Stashbook";
                case Done:
                    return "Congratulations!";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Empty for both welcome modes, and show hides the subtitle view for them anyway.
         */
        public final String getSubtitle() {
            switch (this) {
                case SignupWelcome:
                case LoginWelcome:
                    return "";
                case Done:
                    return "You’ve just created your first entry.";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final String getQuestion() {
            switch (this) {
                case SignupWelcome:
                case LoginWelcome:
                    return "Can we show you how to add your first item?";
                case Done:
                    return "Check out the fastest way to get set up?";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Displayed in the view with id questionTextView. It is empty for Done, and show hides
         * that view in Done mode.
         */
        public final String getDescription() {
            switch (this) {
                case SignupWelcome:
                case LoginWelcome:
                    return "Create folders to group items together. Add items to capture your inventory photos and details.";
                case Done:
                    return "";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final String getPositiveButtonTitle() {
            switch (this) {
                case SignupWelcome:
                case Done:
                    return "GOT IT";
                case LoginWelcome:
                    return "SHOW ME HOW";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Only LoginWelcome displays the negative button, so the empty titles are never visible.
         */
        public final String getNegativeButtonTitle() {
            switch (this) {
                case SignupWelcome:
                case Done:
                    return "";
                case LoginWelcome:
                    return "Not now";
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final boolean isSignupWelcome() {
            return ((OnboardingMode) this) == SignupWelcome;
        }

        public final boolean isLoginWelcome() {
            return ((OnboardingMode) this) == LoginWelcome;
        }

        /**
         * Covers both welcome modes. show uses it to hide the pro tip and the subtitle.
         */
        public final boolean isWelcome() {
            return isSignupWelcome() || isLoginWelcome();
        }

        public final boolean isDone() {
            return ((OnboardingMode) this) == Done;
        }

        /**
         * show reports this event as soon as the dialog is built, before the user taps anything.
         */
        public final AnalyticsTracker.AnalyticsEvent getEvent() {
            switch (this) {
                case SignupWelcome:
                case LoginWelcome:
                    return AnalyticsTracker.AnalyticsEvent.onboardingWelcomeScreenShown;
                case Done:
                    return AnalyticsTracker.AnalyticsEvent.firstEntryCreated;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Holds the dialog most recently created by createDialog, or null before the first one. show
     * treats any non-null value as already showing.
     */
    public static final Dialog getCurrentDialog() {
        return currentDialog;
    }

    public static final void setCurrentDialog(Dialog dialog) {
        currentDialog = dialog;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Checks only that currentDialog is non-null, not Dialog.isShowing. Nothing in this class
         * sets it back to null, so later show calls stay no-ops until something calls
         * setCurrentDialog(null).
         */
        private final boolean isDialogShowing() {
            return OnboardingDialog.getCurrentDialog() != null;
        }

        // Shows the onboarding dialog for the given mode unless one is already visible.
        public final void show(Context context, OnboardingMode onboardingMode, final Function0<Unit> onPositiveClick, final Function0<Unit> onNegativeClick) {
            if (!isDialogShowing()) {
                final Dialog createDialog = createDialog(context);
                // createDialog returns null when the context is null, not an Activity, or a
                // finishing Activity, and then nothing is shown or tracked.
                if (createDialog != null) {
                    // The content view is already set inside createDialog, so these lookups search
                    // the onboarding_welcome_done_view layout.
                    ImageView imageView = (ImageView) createDialog.findViewById(R.id.dialogImageView);
                    TextView titleTextView = (TextView) createDialog.findViewById(R.id.titleTextView);
                    TextView subTitleTextView = (TextView) createDialog.findViewById(R.id.subTitleTextView);
                    TextView descriptionTextView = (TextView) createDialog.findViewById(R.id.questionTextView);
                    TextView noteDescTv = (TextView) createDialog.findViewById(R.id.noteDescTv);
                    View separatorView = createDialog.findViewById(R.id.belowView);
                    LinearLayout learnMoreLayout = (LinearLayout) createDialog.findViewById(R.id.learnMoreLayout);
                    LinearLayout proTipContainer = (LinearLayout) createDialog.findViewById(R.id.proTipLLayout);
                    TextView positiveTextView = (TextView) createDialog.findViewById(R.id.gotItTextView);
                    TextView negativeButton = (TextView) createDialog.findViewById(R.id.noThanksTextView);
                    AnalyticsTracker.trackEvent(AppHelpersKt.getReportStore(), onboardingMode.getEvent(), null, 2, null);
                    TextStyle titleStyle = TextStyle.TextStyle46;
                    ViewStyles.applyTextStyle(titleTextView, titleStyle);
                    TextStyle subTitleStyle = TextStyle.TextStyle14;
                    ViewStyles.applyTextStyle(subTitleTextView, subTitleStyle);
                    TextStyle descriptionStyle = TextStyle.TextStyle45;
                    ViewStyles.applyTextStyle(descriptionTextView, descriptionStyle);
                    TextStyle positiveStyle = TextStyle.TextStyle11;
                    ViewStyles.applyTextStyle(positiveTextView, positiveStyle);
                    TextStyle negativeStyle = TextStyle.TextStyle17;
                    ViewStyles.applyTextStyle(negativeButton, negativeStyle);
                    // 8 is View.GONE and 0 is View.VISIBLE. For example, Done gives 8, which hides
                    // the separator and description, while LoginWelcome gives 0.
                    final int doneVisibility = onboardingMode.isDone() ? 8 : 0;
                    // The negative button appears only for LoginWelcome. SignupWelcome and Done
                    // offer the positive button alone.
                    if (onboardingMode.isDone() || onboardingMode.isSignupWelcome()) {
                        negativeButton.setVisibility(8);
                    } else {
                        negativeButton.setVisibility(0);
                    }
                    separatorView.setVisibility(doneVisibility);
                    descriptionTextView.setVisibility(doneVisibility);
                    // This is the inverse of the welcome check, so the pro tip and subtitle show
                    // only for Done.
                    final int welcomeVisibility = onboardingMode.isWelcome() ? 8 : 0;
                    proTipContainer.setVisibility(welcomeVisibility);
                    // The learn-more section is hidden in every mode.
                    learnMoreLayout.setVisibility(8);
                    subTitleTextView.setVisibility(welcomeVisibility);
                    imageView.setImageResource(onboardingMode.getImage());
                    titleTextView.setText(onboardingMode.getTitle());
                    subTitleTextView.setText(onboardingMode.getSubtitle());
                    descriptionTextView.setText(onboardingMode.getDescription());
                    positiveTextView.setText(onboardingMode.getPositiveButtonTitle());
                    negativeButton.setText(onboardingMode.getNegativeButtonTitle());
                    // Colors "Pro Tip: " over its 9 characters with the label color. A space and
                    // the protip_desc string follow in the body color.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("Pro Tip: ");
                    int length = "Pro Tip: ".length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ThemeColors.palette.getProTipLabelColor()), 0, length, 0);
                    // The click listeners are attached inside these checks, after the pro tip text
                    // is set. The context can't be null here, because createDialog returned a
                    // dialog.
                    if (context != null) {
                        String string = context.getString(R.string.protip_desc);
                        if (string != null) {
                            SpannableString spannableString = new SpannableString(string);
                            spannableString.setSpan(new ForegroundColorSpan(ThemeColors.palette.getProTipBodyColor()), 0, string.length(), 0);
                            spannableStringBuilder.append((CharSequence) " ");
                            spannableStringBuilder.append((CharSequence) spannableString);
                            noteDescTv.setText(spannableStringBuilder);
                            // Each listener dismisses createDialog before running its callback,
                            // and only the negative one also logs the skip.
                            final View.OnClickListener positiveClickListener = new PositiveClickListener(createDialog, onPositiveClick);
                            final View.OnClickListener negativeClickListener = new NegativeClickListener(createDialog, onNegativeClick);
                            positiveTextView.setOnClickListener(positiveClickListener);
                            negativeButton.setOnClickListener(negativeClickListener);
                        }
                    }
                }
            }
        }

        /**
         * Returns a dialog that is already on screen and registered, or null. show depends on
         * this, filling in the views after the dialog is displayed.
         */
        private final Dialog createDialog(Context context) {
            if (context == null) {
                return null;
            }
            // A non-Activity context is set to null so the cast below yields null and the method
            // returns null instead of throwing.
            if (!(context instanceof Activity)) {
                context = null;
            }
            Activity activity = (Activity) context;
            if (activity != null) {
                // Skips a finishing activity, where adding a dialog window can fail.
                if (activity.isFinishing()) {
                    return null;
                }
                Dialog dialog = new Dialog(activity);
                // 1 is Window.FEATURE_NO_TITLE. Android requires window features to be requested
                // before setContentView.
                dialog.requestWindowFeature(1);
                // Neither the back key nor an outside touch closes the dialog, so the user leaves
                // it through its buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.onboarding_welcome_done_view);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent (color 0) background with 20-pixel corner radius. On API 22
                    // and above the window is also clipped to that rounded outline.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(20.0f);
                    gradientDrawable.setColor(0);
                    window.setBackgroundDrawable(gradientDrawable);
                }
                if (Build.VERSION.SDK_INT >= 22 && window != null) {
                    window.setClipToOutline(true);
                }
                dialog.show();
                // After the dialog is shown it gets its dismiss listener, goes into
                // DialogTracker's list, and becomes currentDialog, which blocks further show
                // calls.
                dialog.setOnDismissListener(new DialogDismissListener(dialog));
                DialogTracker.getDialogs().add(dialog);
                setCurrentDialog(dialog);
                return dialog;
            }
            return null;
        }
    }
}
