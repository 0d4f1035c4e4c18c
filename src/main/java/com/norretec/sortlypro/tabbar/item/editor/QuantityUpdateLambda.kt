/*
 * Applies a stepper change to a fixed base amount and writes the result into the fragment's
 * quantity field.
 */
package com.norretec.sortlypro.tabbar.item.editor

import com.norretec.sortlypro.image.getTextValue
import java.lang.ref.WeakReference

internal class QuantityUpdateLambda(private val fragmentRef: WeakReference<AddItemOrFolderFragment>, private val fragment: AddItemOrFolderFragment, private val amount: Double) :
    (Long, com.norretec.sortlypro.utils.QuantityDirection) -> Unit {
    override fun invoke(step: Long, updateType: com.norretec.sortlypro.utils.QuantityDirection) {
        ((this@QuantityUpdateLambda.fragmentRef.get()))?.let { fragment ->
            val count = if (updateType == com.norretec.sortlypro.utils.QuantityDirection.Decrease) -step.toDouble() else step.toDouble()
            val newValue = amount + count
            // Refreshes only when the formatted new value differs from the field's current text,
            // and before that text is replaced.
            if (fragment.quantityFormat.format(newValue) != fragment.quantityField.getTextValue())
                fragment.refreshValues()
            // toLong truncates toward zero, so 2.7 is written as "2".
            fragment.quantityField.setText("${newValue.toLong()}")
        }
    }

}
