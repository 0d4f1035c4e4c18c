package com.norretec.sortlypro.utils;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Reverses the registration made when the dialog was shown. It removes the dialog from the tracker
 * and nulls the owner's reference: the AccountNoticeDialog's field when there is an owner, else
 * the onboarding dialog's single-dialog guard, so that show can run again.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {

    DialogDismissListener(Dialog dialog, AccountNoticeDialog owner) {
        this.dialog = dialog;
        this.owner = owner;
    }

    DialogDismissListener(Dialog dialog) {
        this(dialog, null);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (owner != null) {
            DialogTracker.getDialogs().remove(dialog);
            AccountNoticeDialog.setDialog(owner, (Dialog)null);
        } else {
            OnboardingDialog.setCurrentDialog((Dialog) null);
            DialogTracker.getDialogs().remove(this.dialog);
        }
    }

    final Dialog dialog;
    final AccountNoticeDialog owner;
}
