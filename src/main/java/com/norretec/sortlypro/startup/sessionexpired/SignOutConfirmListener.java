/*
 * Yes-button handler for the sign-out confirmation; when the dialog invokes it, it logs the user
 * out with whatever activity the weak reference still holds.
 */
package com.norretec.sortlypro.startup.sessionexpired;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.utils.AlertAction;

import java.lang.ref.WeakReference;

final class SignOutConfirmListener extends Lambda implements Function1 {
    final WeakReference activityRef;

    SignOutConfirmListener(WeakReference weakReference) {
        super(1);
        this.activityRef = weakReference;
    }

    public final void onDismissed(AlertAction alertAction) {
        AppHelpersKt.logoutUser((Activity) this.activityRef.get());
    }

    /**
     * Function1 entry point: casts the argument to AlertAction and returns Unit to meet the
     * Function1 contract.
     */
    @Override
    public Object invoke(Object obj) {
        onDismissed((AlertAction) obj);
        return Unit.INSTANCE;
    }
}
