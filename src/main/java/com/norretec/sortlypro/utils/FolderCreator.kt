package com.norretec.sortlypro.utils

import android.content.Context
import android.os.Bundle

/**
 * Starts a new folder: the item and folder form, in folder mode (KindType false), under the
 * folder given as NodeParentID.
 */
object FolderCreator {

    @JvmStatic
    fun show(context: Context, args: Bundle?) {
        val bundle = Bundle(args ?: Bundle())
        bundle.putBoolean("KindType", false)
        ActivityLauncher.instance.openItemEditor(context, bundle, null)
    }
}
