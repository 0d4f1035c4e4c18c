/*
 * Handles the onboarding dialog's positive button by dismissing the dialog and then running the
 * callback from OnboardingDialog.Companion.show when it is not null. Nothing is logged here.
 */
package com.norretec.sortlypro.utils;

import android.app.Dialog;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class PositiveClickListener implements View.OnClickListener {
    final Function0<Unit> callback;
    final Dialog dialog;

    PositiveClickListener(Dialog dialog, Function0<Unit> callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Function0<Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
