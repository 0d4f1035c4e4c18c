package com.norretec.sortlypro.utils

import android.view.View
import android.view.ViewGroup

object ViewStateUtils {

    /**
     * Enables or disables a view and every view inside it, dimming what is disabled (used to lock
     * a form while its request runs).
     */
    @JvmStatic
    fun setLoading(view: View?, enabled: Boolean) {
        view ?: return
        view.alpha = if (enabled) AlphaValues.enabledAlpha else AlphaValues.disabledAlpha
        setEnabledTree(view, enabled)
    }

    private fun setEnabledTree(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setEnabledTree(view.getChildAt(i), enabled)
            }
        }
    }
}
