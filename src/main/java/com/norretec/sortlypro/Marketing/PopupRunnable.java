/*
 * Runs on the IO executor. It counts the current entries through NodeExtensionsKt and then passes
 * the count to bindPopup, but only if the weakly held popup activity still exists.
 */
package com.norretec.sortlypro.Marketing;

import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Node;

import java.lang.ref.WeakReference;

final class PopupRunnable implements Runnable {
    final WeakReference reference;

    PopupRunnable(WeakReference reference) {
        this.reference = reference;
    }

    @Override
    public final void run() {
        int currentCount = NodeExtensionsKt.currentEntriesCount(Node.companion);
        MarketingPopupViewActivity activity = (MarketingPopupViewActivity) this.reference.get();
        if (activity != null) {
            activity.bindPopup(currentCount);
        }
    }
}
