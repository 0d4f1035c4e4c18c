package com.norretec.sortlypro.tabbar.shared

import android.content.Context
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.DialogHelper

/**
 * Alert shown when a folder is to be added in a folder at the deepest level (maxFolderLevel):
 * folders nest at most maxFolderLevel + 1 deep. level is the level of the folder on screen (null
 * at the top). "See Plans" hands the tapped action's index to the caller.
 */
class FolderLimitChecker(private val context: Context) {

    var level: Int? = null

    fun show(onPlans: (Int) -> Unit) {
        val depth = (level ?: -1) + 2
        val actions = arrayListOf(
            AlertAction("GOT IT", AlertAction.ActionType.Cancel, null),
            AlertAction("SEE PLANS", AlertAction.ActionType.Done) { onPlans(1) }
        )
        DialogHelper.show(
            context,
            "Folder Limit Reached",
            "Folders can be nested up to ${maxFolderLevel + 1} levels deep. This folder would be at level $depth.",
            actions
        )
    }

    companion object {
        /** Deepest level a folder may sit at; level 0 is the top (NodeHelpers maxAllowedFolderLevelToMove). */
        const val maxFolderLevel = 4

        /** True when a folder added in a folder at this level (null at the top) would be too deep. */
        @JvmStatic
        fun isLimitReached(level: Int?): Boolean = level != null && level >= maxFolderLevel
    }
}
