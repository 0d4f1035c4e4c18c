/*
 * Applies an optional alert to a weakly held fragment, records whether one is set, then queues a
 * refresh on the IO executor.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.objectlayer.model.Alert
import java.lang.ref.WeakReference

internal class AlertLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>) : (Alert?) -> Unit {
    override fun invoke(alert: Alert?) {
        val fragment = this@AlertLambda.fragmentRef.get()
        fragment?.setAlert(alert)
        fragment?.notifyAlertChanged(alert != null)
        // This is queued even when the fragment was collected; the runnable then does nothing.
        com.norretec.sortlypro.library.currency.ioExecutor.execute(AlertRefreshRunnable(alert, fragment))
    }

}
