/*
 * Runnable that, when run, passes DialogHelper.show a message refusing tag changes on the scanned
 * folder or item, together with a single Done action.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions

import android.content.Context
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

internal class PermissionDeniedTags(
	private val callback: ((Long) -> Unit)?,
	private val context: Context
) : Runnable {
	override fun run() {
		val actions = listOf(
			AlertAction(
				"GOT IT",
				AlertAction.ActionType.Done
			) {
				// The Done action reports 0L to the callback, and is skipped when no callback was
				// given.
				this.callback?.invoke(0L)
			}
		)
		DialogHelper.show(
			this.context,
			"You do not have permissions to add/remove tags to/from the scanned folder or item.",
			"Please contact your manager",
			actions
		)
	}
}
