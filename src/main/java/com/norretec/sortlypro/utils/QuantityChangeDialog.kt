package com.norretec.sortlypro.utils

import android.content.Context
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norretec.sortlypro.image.truncateWithEllipsis
import com.norretec.sortlypro.library.currency.restrictToMaxValue
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles

/**
 * "Change Qty": shows the current quantity and a number field. Add and Remove change the
 * quantity by the number; Set makes the number the new quantity. Every choice is reported as an
 * amount and a direction, e.g. Set 7 on 10 reports (3, Decrease). Setting the current value
 * reports nothing. A Remove below zero is refused as the quick actions' quantity screen refuses it
 * (QuantityChangeHandler), and the dialog stays open. The dialog opens when the object is created.
 */
class QuantityChangeDialog(
    private val context: Context,
    private val name: String?,
    private val currentQuantity: Long,
    private val onChange: (Long, QuantityDirection) -> Unit
) {
    private val amountEditText = EditText(context)
    private val dialog: DialogHelper

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val currentTextView = TextView(context)
        currentTextView.text = "Current quantity: $currentQuantity"
        ViewStyles.applyTextStyle(currentTextView, TextStyle.Description)
        amountEditText.inputType = InputType.TYPE_CLASS_NUMBER
        amountEditText.hint = "Quantity"
        amountEditText.restrictToMaxValue()
        layout.addView(currentTextView)
        layout.addView(amountEditText)

        val actions = arrayListOf(
            AlertAction("CANCEL", AlertAction.ActionType.Cancel) { dialog.dismiss() },
            AlertAction("REMOVE", AlertAction.ActionType.Destructive) { remove() },
            AlertAction("ADD", AlertAction.ActionType.Done) { report(QuantityDirection.Increase); dialog.dismiss() },
            AlertAction("SET", AlertAction.ActionType.Done) { setQuantity(); dialog.dismiss() }
        )
        // Given after show, the buttons do not close the dialog themselves: each one does but a
        // refused Remove.
        dialog = DialogHelper.show(context, "Change Quantity", null, ArrayList(), layout)
        dialog.setActions(actions)
        amountEditText.visibility = View.VISIBLE
    }

    private fun enteredAmount(): Long? = amountEditText.text?.toString()?.trim()?.toLongOrNull()

    private fun report(direction: QuantityDirection) {
        val amount = enteredAmount() ?: return
        if (amount > 0) {
            onChange(amount, direction)
        }
    }

    private fun remove() {
        val amount = enteredAmount()
        if (amount != null && amount > currentQuantity) {
            DialogHelper.show(
                context,
                "Unable to subtract the quantity for \"" + name.truncateWithEllipsis() + "\" by \"" + amount + "\"",
                "Updated quantity should be greater than or equal to 0",
                listOf(AlertAction("GOT IT", AlertAction.ActionType.Done, null))
            )
            return
        }
        report(QuantityDirection.Decrease)
        dialog.dismiss()
    }

    private fun setQuantity() {
        val newQuantity = enteredAmount() ?: return
        if (newQuantity > currentQuantity) {
            onChange(newQuantity - currentQuantity, QuantityDirection.Increase)
        } else if (newQuantity < currentQuantity) {
            onChange(currentQuantity - newQuantity, QuantityDirection.Decrease)
        }
    }
}
