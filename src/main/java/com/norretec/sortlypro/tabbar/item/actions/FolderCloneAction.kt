/*
 * Finishes a folder duplication. It closes the progress dialog held in dialogRef, starts a sync,
 * reports success through onDone and records the clone with three analytics stores. As a () ->
 * Unit it can be handed over as a completion callback, and invoke only forwards to
 * duplicateFolder. dialogRef is the same holder that DuplicateProgressTask fills.
 */
package com.norretec.sortlypro.tabbar.item.actions

import android.app.Activity
import cn.pedant.SweetAlert.SweetAlertDialog
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsParam
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.library.currency.syncPreferences
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

internal class FolderCloneAction(
    private val weakActivity: WeakReference<Activity>,
    private val activity: Activity,
    private val dialogRef: Ref.ObjectRef<SweetAlertDialog?>,
    private val onDone: ((Boolean) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        duplicateFolder()
    }

    private fun duplicateFolder() {
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so onDone
        // below may fire before the dialog closes. If the weak activity has been collected,
        // nothing is dismissed.
        weakActivity.get()?.runOnUiThread {
            if (!activity.isFinishing) {
                try {
                    dialogRef.element?.dismiss()
                } catch (e: Exception) {
                }
            }
        }
        scheduleSyncStart()
        // onDone is always passed true; this method has no failure path.
        onDone?.invoke(true)
        dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.Cloned, null,
            JSONObject().put("type", "Duplicated folder with contents"))
        syncPreferences.trackEvent(AnalyticsScreen.Item, AnalyticsEvent2.Clone,
            JSONObject().put(AnalyticsParam.DuplicateAs.value, "Folder_with_content"))
        reportStore.trackEvent(AnalyticsTracker.AnalyticsEvent.clonedFolder, null)
    }
}
