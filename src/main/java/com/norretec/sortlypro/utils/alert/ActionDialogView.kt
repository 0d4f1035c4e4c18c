package com.norretec.sortlypro.utils.alert

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.restrictToMaxValue
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction
import com.norretec.sortlypro.tabbar.item.quickactions.actions.QuickAction2

/**
 * Body of a quick action dialog: what the action does (or did, for Success) to the item, e.g.
 * "Moving 2 of" / "Box" / "to Shelf Folder". For a quantity edit, show() opens a quantity field
 * whose every change goes to the quantity listener.
 */
class ActionDialogView(
    context: Context,
    private val accessoryViewType: AccessoryViewType,
    private val action: QuickAction2?,
    private val node: Node?
) : LinearLayout(context) {

    enum class AccessoryViewType {
        Confirmation,
        Success
    }

    private var onQuantityUpdate: ((Long) -> Unit)? = null
    private val messageTextView: TextView
    private val itemNameTextView: TextView
    private val titleTextView: TextView
    private val quantityLayout: View
    private val quantityEditText: EditText

    init {
        inflate(context, R.layout.action_dialog_view, this)
        orientation = VERTICAL
        messageTextView = findViewById(R.id.actionMessageTextView)
        itemNameTextView = findViewById(R.id.actionItemNameTextView)
        titleTextView = findViewById(R.id.actionTitleTextView)
        quantityLayout = findViewById(R.id.actionQuantityLayout)
        quantityEditText = findViewById(R.id.actionQuantityEditText)
        ViewStyles.applyTextStyle(messageTextView, TextStyle.Description)
        ViewStyles.applyTextStyle(itemNameTextView, TextStyle.Title)
        ViewStyles.applyTextStyle(titleTextView, TextStyle.Description)
        quantityEditText.restrictToMaxValue()
        quantityEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                onQuantityUpdate?.invoke(text?.toString()?.toLongOrNull() ?: 0L)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        refresh()
    }

    fun setOnQuantityUpdate(listener: (Long) -> Unit) {
        onQuantityUpdate = listener
    }

    /** Shows the texts again from the action and the item, e.g. once the item has changed. */
    fun refresh() {
        messageTextView.text = action?.buildMessage(node, action.quantity, accessoryViewType) ?: ""
        itemNameTextView.text = node?.name ?: ""
        val title = action?.buildTitle(node, accessoryViewType)
        titleTextView.text = title ?: ""
        titleTextView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Brings the view up to date; a quantity edit also opens its field, filled with the item's
     * quantity.
     */
    fun show() {
        refresh()
        if (action?.actionType == QuickAction.quantityEdit) {
            quantityLayout.visibility = View.VISIBLE
            quantityEditText.setText((node?.quantity ?: 0L).toString())
            quantityEditText.setSelection(quantityEditText.text.length)
            quantityEditText.requestFocus()
        }
    }
}
