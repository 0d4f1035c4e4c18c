package com.norretec.sortlypro.utils.alert

import android.content.Context
import android.widget.LinearLayout
import android.widget.Switch
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles

/**
 * Alert accessory of a move: a switch "keep the item with 0 quantity", off at first, that
 * reports each change.
 */
class KeepZeroOptionView(
    context: Context,
    label: String,
    private val onChanged: (Boolean) -> Unit
) : LinearLayout(context) {

    val keepZeroSwitch: Switch = Switch(context)

    init {
        orientation = VERTICAL
        keepZeroSwitch.text = label
        ViewStyles.applyTextStyle(keepZeroSwitch, TextStyle.Description)
        keepZeroSwitch.isChecked = false
        keepZeroSwitch.setOnCheckedChangeListener { _, isChecked -> onChanged(isChecked) }
        addView(keepZeroSwitch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
