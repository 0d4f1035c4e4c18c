package com.norretec.sortlypro.utils;

import android.app.Dialog;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Clears the single-dialog guard so show can run again, then drops this dialog from the
     * tracker.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        OnboardingDialog.setCurrentDialog((Dialog) null);
        DialogTracker.instance.getDialogs().remove(this.dialog);
    }
}
