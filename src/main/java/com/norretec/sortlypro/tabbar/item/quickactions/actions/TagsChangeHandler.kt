package com.norretec.sortlypro.tabbar.item.quickactions.actions

import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.objectlayer.extensions.updateTags
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.JournalSync
import com.norretec.sortlypro.objectlayer.journal.captureOldValues
import com.norretec.sortlypro.objectlayer.journal.logJournal
import com.norretec.sortlypro.objectlayer.journal.recordNodeUpdate
import com.norretec.sortlypro.objectlayer.model.EntityCache
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Transaction

internal class TagsChangeHandler(
	private val callback: ((Long) -> Unit)?,
	private val node: Node,
	private val op: QuickActionHandler.TagOp,
	private val tags: MutableList<String>,
	private val selected: ArrayList<String>
) : (Boolean) -> Boolean {
	/**
	 * Returns true when not canceled, meaning the update was queued. The callback fires at once
	 * either way, before the background save finishes.
	 */
	override fun invoke(canceled: Boolean): Boolean {
		val callback = this.callback
		var handled = false
		if (!canceled) {
			handled = true
			ioExecutor.execute {
				JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, this.node)
				with(Transaction.Companion) { captureOldValues(this@TagsChangeHandler.node) }
				val operation = this@TagsChangeHandler.op
				if (operation == QuickActionHandler.TagOp.add) {
					// Selected tags are appended as they are, so one already present appears
					// twice. The passed list itself is changed.
					this.tags.addAll(this.selected)
					// Stored as one string joined by comma and space, e.g. ["red", "big"] becomes
					// "red, big".
					this.node.cloneSource = this.tags.joinToString(", ")
				} else if (operation == QuickActionHandler.TagOp.remove) {
					val updatedTags = this.tags.filter { !this.selected.contains(it) }
					if (updatedTags.isNotEmpty())
						// Removing every tag, or setting none, stores null rather than an empty
						// string.
						this.node.cloneSource = updatedTags.joinToString(", ")
					else this.node.cloneSource = null
				} else if (operation === QuickActionHandler.TagOp.set) {
					if (this.selected.isNotEmpty())
						this.node.cloneSource = this.selected.joinToString(", ")
					else this.node.cloneSource = null
				}
				this.node.updateTags()
				this.node.saveToPersistentStoreAndLogJournal(ChangeKind.Update, null, null, null, null)
				with(Transaction.Companion) { recordNodeUpdate(this@TagsChangeHandler.node) }
				scheduleSyncStart()
			}
		}
		callback?.invoke(0L)
		return handled
	}
}
