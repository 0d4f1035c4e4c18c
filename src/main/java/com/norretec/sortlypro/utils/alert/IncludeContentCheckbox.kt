/*
 * The label shows through the Description text style, and the parent reads the choice through
 * onChanged or through checkBox.
 */
package com.norretec.sortlypro.utils.alert

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles

/**
 * Alert accessory: a checkbox with a label, unchecked at first, that reports each change.
 */
class IncludeContentCheckbox(
    context: Context,
    label: String,
    private val onChanged: (Boolean) -> Unit
) : LinearLayout(context) {

    val checkBox: CheckBox = CheckBox(context)

    init {
        orientation = VERTICAL
        checkBox.text = label
        ViewStyles.applyTextStyle(checkBox, TextStyle.Description)
        checkBox.isChecked = false
        // The listener is attached after the box is set unchecked, so the starting state is not
        // reported. Later changes reach onChanged, including ones made through checkBox from
        // outside.
        checkBox.setOnCheckedChangeListener { _, isChecked -> onChanged(isChecked) }
        addView(checkBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
