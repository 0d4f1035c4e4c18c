/*
 * Shows the three quick-move preferences from preferencesStore and writes each change back the
 * moment it happens. There is no Done: the select button is hidden and cancel only closes the
 * sheet. Each radio button is bound separately through bindOption and stores its value only when
 * it becomes checked. close pops the back stack only while the fragment is added, but it runs the
 * flag callback in every case, so the owner learns of the close even after detachment.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.analytics.SettingsStore
import com.norretec.sortlypro.library.currency.preferencesStore

/**
 * Quick-move settings: how much of an item a quick move takes (one, all, ask), whether an item
 * moved out whole stays behind with 0 (always, never, ask), and whether a move is confirmed
 * first. Each choice is saved at once; the flag callback runs when the sheet closes.
 */
class AddActionSheetFragment : Fragment() {

    /**
     * Set by the owner before the sheet is shown; while it is null, closing only pops the back
     * stack.
     */
    private var flagCallback: (() -> Unit)? = null

    fun setFlagCallback(callback: () -> Unit) {
        flagCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_action_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.quick_move_settings)
        view.findViewById<TextView>(R.id.toolbarSelect)?.visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.toolbarCancel)?.setOnClickListener { close() }

        // The stored value is compared with each mode's value. If it matches none of them, no
        // quantity button starts checked.
        val quantityOption = preferencesStore.quickMoveQuantityOption
        bindOption(view, R.id.quantityOneRadioButton, quantityOption == SettingsStore.QuickMoveQuantityMode.One.value) {
            preferencesStore.setQuickMoveQuantityOption(SettingsStore.QuickMoveQuantityMode.One.value)
        }
        bindOption(view, R.id.quantityAllRadioButton, quantityOption == SettingsStore.QuickMoveQuantityMode.All.value) {
            preferencesStore.setQuickMoveQuantityOption(SettingsStore.QuickMoveQuantityMode.All.value)
        }
        bindOption(view, R.id.quantityAskRadioButton, quantityOption == SettingsStore.QuickMoveQuantityMode.AskMe.value) {
            preferencesStore.setQuickMoveQuantityOption(SettingsStore.QuickMoveQuantityMode.AskMe.value)
        }

        // Same pattern as the quantity group: the stored option decides which of the three buttons
        // starts checked.
        val zeroOption = preferencesStore.keepItemWith0QtyOption
        bindOption(view, R.id.zeroAlwaysRadioButton, zeroOption == SettingsStore.ZeroQtyOption.Always.value) {
            preferencesStore.setKeepItemWith0QtyOption(SettingsStore.ZeroQtyOption.Always.value)
        }
        bindOption(view, R.id.zeroNeverRadioButton, zeroOption == SettingsStore.ZeroQtyOption.Never.value) {
            preferencesStore.setKeepItemWith0QtyOption(SettingsStore.ZeroQtyOption.Never.value)
        }
        bindOption(view, R.id.zeroAskRadioButton, zeroOption == SettingsStore.ZeroQtyOption.AskMe.value) {
            preferencesStore.setKeepItemWith0QtyOption(SettingsStore.ZeroQtyOption.AskMe.value)
        }

        // Starts from the stored flag, and every toggle is saved at once.
        val confirmSwitch = view.findViewById<Switch>(R.id.confirmMoveSwitch)
        confirmSwitch.isChecked = preferencesStore.isQuickMoveConfirmation
        confirmSwitch.setOnCheckedChangeListener { _, checked -> preferencesStore.setQuickMoveConfirmation(checked) }
    }

    /**
     * isChecked is set before the listener is attached, so showing the saved choice does not write
     * it back. A button turning off saves nothing; only the button turning on stores its value,
     * for example going from One to All stores All once.
     */
    private fun bindOption(view: View, id: Int, checked: Boolean, onChosen: () -> Unit) {
        val button = view.findViewById<RadioButton>(id)
        button.isChecked = checked
        button.setOnCheckedChangeListener { _, isChecked -> if (isChecked) onChosen() }
    }

    /**
     * Pops one back-stack entry while added, then calls the flag callback whether or not the pop
     * happened.
     */
    private fun close() {
        if (isAdded) {
            activity?.supportFragmentManager?.popBackStack()
        }
        flagCallback?.invoke()
    }
}
