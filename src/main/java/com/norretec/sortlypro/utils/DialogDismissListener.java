package com.norretec.sortlypro.utils;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Reverses the registration made when the dialog was shown. It removes the dialog from the tracker
 * and nulls the owner's reference.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {

    DialogDismissListener(Dialog dialog, AccountNoticeDialog owner) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogTracker.instance.getDialogs().remove(dialog);
        AccountNoticeDialog.setDialog(owner, (Dialog)null);
    }

    final Dialog dialog;
    final AccountNoticeDialog owner;
}
