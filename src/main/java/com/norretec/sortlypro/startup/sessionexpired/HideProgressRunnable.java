/*
 * Posted to the UI thread when a login attempt ends; turns off the session-expired screen's
 * loading state if the weakly held activity still exists.
 */
package com.norretec.sortlypro.startup.sessionexpired;

import java.lang.ref.WeakReference;

final class HideProgressRunnable implements Runnable {
    final WeakReference activityRef;

    HideProgressRunnable(WeakReference weakReference) {
        this.activityRef = weakReference;
    }

    @Override
    public final void run() {
        SessionExpiredActivity sessionExpiredActivity = (SessionExpiredActivity) this.activityRef.get();
        if (sessionExpiredActivity != null) {
            SessionExpiredActivity.access$setLoading(sessionExpiredActivity, false);
        }
    }
}
