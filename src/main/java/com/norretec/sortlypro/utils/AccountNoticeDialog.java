/*
 * Builds and shows a non-cancelable account notice dialog over an Activity, then styles its views
 * and wires its buttons. The constructor must run showDialog before bindViews, because bindViews
 * reads the dialog field that showDialog fills. Without an Activity that is still running, the
 * field stays null and every binding step is skipped. A shown dialog is registered in
 * DialogTracker. DialogDismissListener later removes it from the tracker and clears the field
 * through setDialog.
 */
package com.norretec.sortlypro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.common.Constants;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.library.currency.AppHelpersKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccountNoticeDialog {

    /**
     * Null until showDialog builds a dialog, and reset to null by setDialog on dismiss; the click
     * handlers read it when clicked, so a cleared field just skips the dismiss call.
     */
    private Dialog dialog;
    private final Context context;

    public static final Factory factory = new Factory(null);

    /**
     * The order matters: swapping these two calls would make every lookup in bindViews see a null
     * dialog and leave the views unstyled and without listeners.
     */
    public AccountNoticeDialog(Context context) {
      this.context = context;
      showDialog();
      bindViews();
    }

    /**
     * Static setter so DialogDismissListener can clear the owner's private field once the dialog
     * is dismissed.
     */
    public static final void setDialog(AccountNoticeDialog owner, Dialog dialog) {
        owner.dialog = dialog;
    }

    private void bindViews() {
        // Each lookup yields null when no dialog was built, and every later step checks for null,
        // so a missing dialog or view just skips its styling or listener.
        ImageView closeView = dialog != null ? (ImageView) dialog.findViewById(R.id.closeImageView) : null;
        TextView titleView = dialog != null ? (TextView) dialog.findViewById(R.id.accountTitleTextView) : null;
        TextView norretecTitleView = dialog != null ? (TextView) dialog.findViewById(R.id.titleNorretecTextView) : null;
        TextView descriptionView = dialog != null ? (TextView) dialog.findViewById(R.id.descriptionTextView) : null;
        TextView descriptionBelowView = dialog != null ? (TextView) dialog.findViewById(R.id.descriptionBelowTextView) : null;
        Button accountVerificationView = dialog != null ? (Button) dialog.findViewById(R.id.downloadButton) : null;

        if (titleView != null) ViewStyles.applyTextStyle(titleView, TextStyle.TextStyle109);
        if (norretecTitleView != null) ViewStyles.applyTextStyle(norretecTitleView, TextStyle.TextStyle110);
        if (descriptionView != null) ViewStyles.applyTextStyle(descriptionView, TextStyle.TextStyle111);
        if (descriptionBelowView != null) ViewStyles.applyTextStyle(descriptionBelowView, TextStyle.TextStyle112);
        if (accountVerificationView != null) ViewStyles.applyTextStyle(accountVerificationView, TextStyle.TextStyle20);

        if (descriptionBelowView != null) {
            // Dismisses the dialog first, then opens the website link in a browser.
            descriptionBelowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Dialog access$getDialog = dialog;
                    if (access$getDialog != null) {
                        access$getDialog.dismiss();
                    }
                    AppHelpersKt.openUrlInBrowser(context, Constants.Links.website.getUrl());
                }
            });
        }

        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Dialog access$getDialog = AccountNoticeDialog.this.dialog;
                    if (access$getDialog != null) {
                        access$getDialog.dismiss();
                    }
                }
            });
        }

        if (accountVerificationView != null) {
            // Dismisses the dialog, then sends the user to the Play Store address taken from
            // AlphaValues.ViewTypeCodes.
            accountVerificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Dialog access$getDialog = dialog;
                    if (access$getDialog != null) {
                        access$getDialog.dismiss();
                    }
                    AppHelpersKt.redirectToPlayStore(context, AlphaValues.ViewTypeCodes.getPlayStoreUrl());
                }
            });
        }
    }

    private void showDialog() {
        // A context that is not an Activity becomes null here, so no dialog is built at all.
        Activity activity = (Activity) (!(context instanceof Activity) ? null : context);

        if (activity != null) {
            // Building a dialog on a finishing Activity is skipped, which leaves the field null.
            if (activity.isFinishing()) {
                return;
            }

            dialog = new Dialog((Context) activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Back presses and outside taps cannot close it, so only the three bound controls
            // dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.account_notice_layout);

            Window window = dialog.getWindow();

            // Set dialog rounded corners.
            GradientDrawable drawable = new GradientDrawable();
            // A transparent shape with a 20-pixel corner radius becomes the window background, and
            // the content supplies its own visible colours.
            drawable.setCornerRadius(20f);
            drawable.setColor(Color.TRANSPARENT);
            if (window != null) {
                window.setBackgroundDrawable((Drawable) drawable);
            }


            // Window.setClipToOutline exists only from API 22, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (window != null) {
                    window.setClipToOutline(true);
                }
            }

            // If another tracked dialog is showing, this returns with the dialog built and
            // assigned but neither shown, given a dismiss listener, nor added to the tracker.
            if (DialogTracker.isDialogShowing()) {
                return;
            }

            if (dialog != null) {
                dialog.show();
            }

            if (dialog != null) {
                // The listener undoes the next step and the field assignment when the dialog
                // closes.
                dialog.setOnDismissListener(new DialogDismissListener(dialog, this));
            }

            if (dialog != null) {
                DialogTracker.getDialogs().add(dialog);
            }
        }
    }

    public static final class Factory {
        private Factory() {}

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context gives null instead of a dialog instance.
         */
        public final AccountNoticeDialog create(Context context) {
            if (context != null) {
                return new AccountNoticeDialog(context);
            }
            return null;
        }
    }
}
