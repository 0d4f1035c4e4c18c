package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.library.analytics.AnalyticsTracker
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.reportStore
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.JournalSync
import com.norretec.sortlypro.objectlayer.journal.captureOldValues
import com.norretec.sortlypro.objectlayer.journal.logJournal
import com.norretec.sortlypro.objectlayer.journal.recordNodeUpdate
import com.norretec.sortlypro.objectlayer.journal.updateQuantityDeltaIfNeeded
import com.norretec.sortlypro.objectlayer.model.EntityCache
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper
import org.json.JSONObject

/**
 * Handles the result of the quantity dialog for one node, applying the chosen operation to the
 * node's quantity.
 */
internal class QuantityChangeHandler(
	private val callback: ((Long) -> Unit)?,
	private val activity: Activity?,
	private val bitmap: Bitmap?,
	private val node: Node,
	private val op: QuickActionHandler.QuantityOp,
	private val context: Context
) : (Boolean, Long?, DialogHelper?) -> Unit {
	override fun invoke(canceled: Boolean, n: Long?, data: DialogHelper?) {
		if (n != null && !canceled) {
			// Checked before any background work, so an entry above the maximum changes nothing
			// and goes through postCallback instead of the callback.
			if (n > AppConfig.values.maxNumericValue) {
				data?.dismiss()
				QuickActionHandler.postCallback(activity, bitmap, node, callback)
				return
			}
			ioExecutor.execute {
				val oldQuantity = this.node.quantity ?: 0L
				// Signed change of the quantity, recorded only when the quantity is actually updated
				var delta: Long? = null
				val newQuantity: Long
				// Old values are captured before any field changes, so the journal and transaction
				// can record the difference.
				JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, this.node)
				with(Transaction.Companion) { captureOldValues(this@QuantityChangeHandler.node) }
				val operation = this@QuantityChangeHandler.op
				if (operation == QuickActionHandler.QuantityOp.add) {
					newQuantity = oldQuantity + n
					// Rechecked because a valid n can still push the total over the limit: with
					// maximum M, old 3 plus n = M - 1 gives M + 2, and nothing is saved.
					if (newQuantity > AppConfig.values.maxNumericValue) {
						data?.dismiss()
						QuickActionHandler.postCallback(this.activity, this.bitmap, this.node, this.callback)
						return@execute
					}
					delta = n
					this.node.quantity = newQuantity
				} else if (operation == QuickActionHandler.QuantityOp.subtract) {
					newQuantity = oldQuantity - n
					// Zero is allowed. Old 5 minus 7 gives -2, which shows the alert and saves
					// nothing; the callback then waits for the button tap.
					if (newQuantity >= 0) {
						delta = -n
						this.node.quantity = newQuantity
					} else {
						val activity = this.activity
						activity?.runOnUiThread {
							val actions = listOf(
								AlertAction("GOT IT", AlertAction.ActionType.Done) {
									this.callback?.invoke(0L)
								}
							)
							DialogHelper.show(
								context,
								"Unable to subtract the quantity for \"" + this.node.name.truncateWithEllipsis() +
									"\" by \"" + n + "\"",
								"Updated quantity should be greater than or equal to 0",
								actions
							)
						}
						return@execute
					}
				} else if (operation !== QuickActionHandler.QuantityOp.set
					&& operation !== QuickActionHandler.QuantityOp.edit
				) {
					// Any other operation keeps the quantity and records no delta, but the node is
					// still saved and journaled.
					newQuantity = oldQuantity
				} else {
					// Signed difference, e.g. old 10 set to 4 gives -6.
					delta = n - oldQuantity
					newQuantity = n
					this.node.quantity = newQuantity
				}
				delta?.let { this.node.updateQuantityDeltaIfNeeded(it) }
				this.node.saveToPersistentStoreAndLogJournal(ChangeKind.Update, null, null, null, null)
				with(Transaction.Companion) { recordNodeUpdate(this@QuantityChangeHandler.node) }
				scheduleSyncStart()
				// Setting the same value still saves, but no analytics event is sent.
				if (oldQuantity != newQuantity) {
					val change = if (oldQuantity > newQuantity) {
						"decrease"
					} else {
						"increase"
					}
					reportStore.trackEvent(
						AnalyticsTracker.AnalyticsEvent.changedQuantity,
						JSONObject().put("change", change)
					)
				}
				this.callback?.invoke(0L)
			}
			return
		}
		// Canceled or empty input: the callback gets 0 and nothing is written.
		callback?.invoke(0L)
		data?.dismiss()
	}
}
