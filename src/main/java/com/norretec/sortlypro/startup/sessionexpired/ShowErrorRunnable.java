/*
 * Runs on the UI thread to show a login error message in an Error dialog on the session-expired
 * screen; does nothing if the weakly held activity is gone.
 */
package com.norretec.sortlypro.startup.sessionexpired;

import java.lang.ref.WeakReference;

final class ShowErrorRunnable implements Runnable {
    final WeakReference activityRef;
    final String message;

    ShowErrorRunnable(WeakReference weakReference, String str) {
        this.activityRef = weakReference;
        this.message = str;
    }

    @Override
    public final void run() {
        SessionExpiredActivity sessionExpiredActivity = (SessionExpiredActivity) this.activityRef.get();
        if (sessionExpiredActivity != null) {
            sessionExpiredActivity.showMessage("Error", this.message);
        }
    }
}
