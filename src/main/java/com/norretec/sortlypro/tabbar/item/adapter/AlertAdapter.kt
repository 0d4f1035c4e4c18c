/*
 * Builds the editor for one alert as a RecyclerView list: a header row with the threshold controls
 * and the recipient toggles, selectable person rows, and a footer with a remove action. All edit
 * state lives in the adapter's fields. The init block seeds these fields from an existing Alert,
 * and the view holders read them when binding and write them back from listeners, dialogs and
 * pickers. Each change to a toggle or to the person selection reports validity through
 * validityCallback. Callers set the callbacks before the list binds and read the public fields
 * afterwards to build the result.
 */
package com.norretec.sortlypro.tabbar.item.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.splitNonEmpty
import com.norretec.sortlypro.library.currency.restrictToMaxValue
import com.norretec.sortlypro.library.currency.showKeyboard
import com.norretec.sortlypro.objectlayer.journal.AlertType
import com.norretec.sortlypro.objectlayer.journal.ComparisonOperator
import com.norretec.sortlypro.objectlayer.journal.IntervalUnit
import com.norretec.sortlypro.objectlayer.model.Alert
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.RowItem
import com.norretec.sortlypro.utils.DialogTracker
import com.norretec.sortlypro.utils.ItemType
import com.norretec.sortlypro.utils.TypedItem
import java.lang.ref.WeakReference

/**
 * The constructor's alertType and alertMethod are only fallbacks, because the init block replaces
 * them with values matched from alert whenever alert holds a known type or method. The view type
 * of each entry in tableRows decides which holder shows it.
 */
internal class AlertAdapter(private val context: Context, private val tableRows: ArrayList<TypedItem>,
                            var alertType: AlertType?,
                            private var alertMethod: ComparisonOperator?,
                            var alert: Alert?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is handed to FooterViewHolder when the footer is created, so it must be set before that
     * happens; footers that already exist keep the old value.
     */
    var removeAction: (() -> Unit)? = null
    /**
     * Receives the new expanded state each time the header's manual-selection icon is tapped.
     */
    var expandCallback: ((Boolean) -> Unit)? = null
    /**
     * Kept on the adapter so the state survives header rebinds; it starts collapsed.
     */
    private var expanded = false
    /**
     * Raw text of the quantity field, written by the header's TextWatcher; it stays null until a
     * watcher sees a change.
     */
    var quantityInput: String? = null
    /**
     * One-shot flag. The first header bind either focuses the quantity field and opens the
     * keyboard, or opens the interval picker; clearing the flag stops later rebinds from doing it
     * again.
     */
    private var needsFocusKeyboard = true
    /**
     * Ids of the manually chosen person rows, stored as strings. The init block seeds them from
     * alert.description and toggleSelection changes them; outside code can only read the list.
     */
    var selectedOwnerIds = arrayListOf<String>()
        private set

    /**
     * Callback fired when the alert becomes valid or invalid.
     * Valid = any selector toggle is checked OR at least one person is selected.
     */
    var validityCallback: ((Boolean) -> Unit)? = null

    /**
     * Text shown in whichever value field is visible. It holds the number for quantity alerts and
     * a "number unit(s)" string for date alerts, and it is "0" when there is no threshold.
     */
    private var displayValue: String = ""
    /**
     * Used only in init to build the date text.
     */
    private var displayUnit: IntervalUnit? = null

    /**
     * Set from the alert and by the interval picker's Done button.
     */
    var quantityValue: Long? = null
    var quantityUnit: IntervalUnit? = null
    /**
     * The four recipient toggles are seeded in init and flipped by the header's text views; any
     * one of them being true makes the alert valid.
     */
    var toggleSelf = false
    var toggleOwners = false
    var toggleAdmin = false
    var toggleMembers = false
    /**
     * The comparison label the header shows. It is replaced by the comparison menu, by the
     * before/after radios and by setQuantityText.
     */
    var quantityDescription: String? = null
    /**
     * Read only while binding, so a change takes effect only when the holders are bound again.
     */
    var editable: Boolean = true

    init {
        // A null alert or an unknown raw type gives null here, and the constructor's alertType is
        // then kept.
        val matchedType = AlertType.values().find { it.rawValue == alert?.type }
        alertType = matchedType ?: alertType
        // A stored method that matches no operator falls back to LessThan.
        alertMethod = ComparisonOperator.values().find { it.rawValue == alert?.thresholdMethod } ?: ComparisonOperator.LessThan
        // A new alert gets a default that suits its type: LessThan for quantity alerts and Before
        // for all others.
        if (alert == null) alertMethod = if (alertType == AlertType.Quantity) ComparisonOperator.LessThan else ComparisonOperator.Before
        quantityValue = alert?.thresholdValue
        val unit = alert?.thresholdInterval
        // The unit is looked up only for an existing alert; an unknown raw interval leaves
        // quantityUnit null.
        if (alert != null && unit != null) {
            quantityUnit = IntervalUnit.values().find { it.rawValue == unit }
        }
        // A new alert starts with the self toggle on, so it counts as valid from the start.
        toggleSelf = if (alert == null) true else alert?.isTriggered == true
        // These flags come from substrings of the title: a title containing both "owners" and
        // "admins" turns on two toggles.
        toggleOwners = if (alert?.title?.contains("owners") == true) true else false
        toggleAdmin = if (alert?.title?.contains("admins") == true) true else false
        toggleMembers = if (alert?.title?.contains("members") == true) true else false
        quantityDescription = alertMethod?.description
        // Without a threshold the shown value is "0", which the date branch of bindView later
        // swaps for a default text.
        displayValue = quantityValue?.toString() ?: "0"
        displayUnit = quantityUnit
        // This checks the alert's stored type, not the constructor's. For example, value 3 with a
        // unit whose description is D gives "3 D(s)".
        if (matchedType == AlertType.Date && displayUnit != null) {
            displayValue = "$displayValue ${displayUnit?.description ?: ""}(s)"
        }
        // The split pieces replace the list, and blank pieces are dropped so that no empty id
        // counts as a selection.
        alert?.description?.splitNonEmpty()?.let { list ->
            selectedOwnerIds.clear()
            selectedOwnerIds.addAll(list.filter { it.isNotBlank() })
        }
    }

    /**
     * True if ANY of: owners, admins, members, self toggle is on, or at least one person manually selected.
     */
    private fun hasAnySelection(): Boolean =
        toggleSelf || toggleOwners || toggleAdmin || toggleMembers || selectedOwnerIds.isNotEmpty()

    /**
     * Called after the header binds, after each toggle restyle and after each row selection
     * change.
     */
    private fun notifyValidity() {
        validityCallback?.invoke(hasAnySelection())
    }

    /**
     * The int comes from the entry's ItemType and must match the values that onCreateViewHolder
     * checks.
     */
    override fun getItemViewType(position: Int): Int {
        val typedItem = tableRows[position]
        return typedItem.type.value
    }

    override fun getItemCount() = tableRows.size

    /**
     * The header's icon listener is installed again on every bind. Any type that is neither header
     * nor row is bound as a footer.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val typedItem = tableRows[position]
        if (viewType == ItemType.Header.value) {
            val headerHolder = (holder as? HeaderViewHolder)
            headerHolder?.bindView(editable)
            headerHolder?.rootView?.findViewById<ImageView>(R.id.selectPeopleManuallyIv)?.setOnClickListener {
                expanded = !expanded
                headerHolder.setFolderIcon(expanded)
                expandCallback?.invoke(expanded)
            }
        } else if (viewType == ItemType.Row.value) {
            (holder as? ItemViewHolder)?.bindRow(typedItem.item)
        } else {
            val footerHolder = (holder as? FooterViewHolder)
            footerHolder?.bindRemove(editable)
        }
    }

    /**
     * Header and footer types get their own layouts, and every other type gets the person-row
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == ItemType.Header.value -> {
                val parentView = LayoutInflater.from(context).inflate(R.layout.alert_header_view, parent, false)
                HeaderViewHolder(parentView)
            }
            (viewType == ItemType.Footer.value) -> {
                val view = LayoutInflater.from(context).inflate(R.layout.alert_footer_view, parent, false)
                // removeAction is captured at this moment.
                FooterViewHolder(view, removeAction)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.alert_item_view, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    /**
     * Inner class, so it reads and writes the adapter's fields directly.
     */
    inner class HeaderViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        /**
         * Wires two pickers: a count from 1 to 100 and a unit. Done writes the chosen text, value
         * and unit back to the field and the adapter. The listeners are attached even when the
         * show step is skipped.
         */
        private fun setupDayWeekDialog(dialog: Dialog) {
            val numberPicker: NumberPicker? = dialog.findViewById(R.id.numberPicker)
            val numberPickerCenter: NumberPicker? = dialog.findViewById(R.id.numberPickerCenter)
            val doneTextView: TextView? = dialog.findViewById(R.id.doneTextView)
            val cancelTextView: TextView? = dialog.findViewById(R.id.cancelTextView)
            val list = arrayOf("Day(s)", "Week(s)", "Month(s)")
            // Holds "1" to "100", so picker index n stands for the value n + 1.
            val g2Items = Array(100) { (it + 1).toString() }
            configurePicker(numberPicker, g2Items)
            configurePicker(numberPickerCenter, list)
            // These defaults apply if the user presses Done without moving a wheel: "1" and the
            // first unit.
            var selectedValue = g2Items[0]
            var selectedUnit = list[0]
            var selectedPosUnit = 0

            var quantityText = selectedValue
            numberPicker?.setOnValueChangedListener { picker: NumberPicker, old: Int, new: Int ->
                selectedValue = g2Items[new]
                quantityText = selectedValue
            }
            numberPickerCenter?.setOnValueChangedListener { picker: NumberPicker, old: Int, new: Int ->
                selectedUnit = list[new]
                selectedPosUnit = new
            }
            // For example, value index 6 with unit index 1 gives "7 Week(s)", quantityValue 7 and
            // quantityUnit Week.
            doneTextView?.setOnClickListener {
                val g2Value = "$selectedValue $selectedUnit"
                rootView.findViewById<AppCompatEditText>(R.id.dayOrWeekValueTv)?.setText(g2Value)
                displayValue = g2Value
                quantityValue = quantityText.toLongOrNull()
                // Positions follow the order of the list: 0 is Day, 1 is Week, 2 is Month.
                quantityUnit = when (selectedPosUnit) {
                    0 -> IntervalUnit.Day
                    1 -> IntervalUnit.Week
                    2 -> IntervalUnit.Month
                    else -> IntervalUnit.Day
                }
                dialog.dismiss()
            }
            cancelTextView?.setOnClickListener {
                dialog.dismiss()
            }

            // If another tracked dialog is already showing, this one is neither shown nor tracked.
            if (DialogTracker.isDialogShowing()) return

            dialog.show()
            // Removing the dialog on dismiss keeps the tracker from reporting it as showing
            // forever.
            dialog.setOnDismissListener {
                DialogTracker.dialogs.remove(dialog)
            }
            DialogTracker.dialogs.add(dialog)
        }

        /**
         * maxValue is set before displayedValues, so with the default minValue of 0 the range has
         * exactly items.size entries, which NumberPicker requires of its displayed values. The
         * wheel does not wrap past its ends.
         */
        private fun configurePicker(picker: NumberPicker?, items: Array<String>) {
            picker?.maxValue = items.size - 1
            picker?.wrapSelectorWheel = false
            picker?.displayedValues = items
            picker?.value = 0
        }

        /**
         * Does nothing when the sheet was not shown. Each option dismisses the sheet, then writes
         * its label to the title field and to quantityDescription.
         */
        private fun setupComparisonMenu() {
            val dialog = createComparisonSheet() ?: return
            val headerTv: TextView? = dialog.findViewById(R.id.headerTv)
            val g2Btn: Button? = dialog.findViewById(R.id.greaterThanButton)
            val lessThanButton: Button? = dialog.findViewById(R.id.lessThanButton)
            val greaterThanEqualButton: Button? = dialog.findViewById(R.id.greaterThanOrEqualButton)
            val lessThanEqualButton: Button? = dialog.findViewById(R.id.lessThanOrEqualButton)

            ViewStyles.applyTextStyle(headerTv, TextStyle.TextStyle22)
            ViewStyles.applyTextStyle(g2Btn, TextStyle.TextStyle52)
            ViewStyles.applyTextStyle(lessThanButton, TextStyle.TextStyle52)
            ViewStyles.applyTextStyle(greaterThanEqualButton, TextStyle.TextStyle52)
            ViewStyles.applyTextStyle(lessThanEqualButton, TextStyle.TextStyle52)

            g2Btn?.setOnClickListener {
                dialog.dismiss()
                setQuantityText(R.string.greater_than)
            }
            lessThanButton?.setOnClickListener {
                dialog.dismiss()
                setQuantityText(R.string.less_than)
            }
            greaterThanEqualButton?.setOnClickListener {
                dialog.dismiss()
                setQuantityText(R.string.greater_than_or_equal)
            }
            lessThanEqualButton?.setOnClickListener {
                dialog.dismiss()
                setQuantityText(R.string.less_than_or_equal)
            }
        }

        /**
         * The sheet cannot be cancelled, so only an option or the cancel button closes it. It
         * returns null, without showing, while another tracked dialog is up.
         */
        private fun createComparisonSheet(): BottomSheetDialog? {
            val view = View.inflate(rootView.context, R.layout.method_type_layout, null)
            val dialog = BottomSheetDialog(view.context)
            dialog.setCancelable(false)
            dialog.setContentView(view)
            val color = ContextCompat.getColor(view.context, android.R.color.transparent)
            (view.parent as? ViewGroup)?.setBackgroundColor(color)
            if (DialogTracker.isDialogShowing()) return null
            dialog.show()
            dialog.setOnDismissListener {
                DialogTracker.dialogs.remove(dialog)
            }
            DialogTracker.dialogs.add(dialog)

            // The cancel button is wired only after the sheet has been shown and tracked.
            val cancelButton: Button = view.findViewById(R.id.menuCancelButton)
            ViewStyles.applyTextStyle(cancelButton, TextStyle.TextStyle19)
            cancelButton.setOnClickListener { dialog.dismiss() }
            return dialog
        }

        /**
         * Builds a full-width dialog anchored at the bottom, with no dimming (dimAmount 0) and no
         * dismissal on outside touch, then hands it to setupDayWeekDialog to wire up and show.
         */
        private fun showDatePickerDialog() {
            val dialog = Dialog(rootView.context, R.style.DialogSlideAnim)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_date_picker)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val window = dialog.window
            val wlp = window?.attributes
            wlp?.dimAmount = 0.0f
            // This assignment replaces every window flag with FLAG_DIM_BEHIND alone.
            wlp?.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dialog.window?.attributes = wlp
            dialog.setCanceledOnTouchOutside(false)
            setupDayWeekDialog(dialog)
        }

        /**
         * Kept so the previous watcher can be removed on rebind; otherwise every bind would add
         * one more watcher to the same field.
         */
        private var quantityWatcher: TextWatcher? = null

        private fun setupQuantityWatcher() {
            rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText)?.restrictToMaxValue()
            quantityWatcher?.let { rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText)?.removeTextChangedListener(it) }
            quantityWatcher = object : TextWatcher {
                // The adapter is held weakly, so once the adapter has been collected the writes
                // below are skipped.
                private val wAdapter = WeakReference(this@AlertAdapter)
                override fun afterTextChanged(text: Editable?) = Unit

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Keeps the raw text and the shown value. quantityValue is not updated from typing.
                    wAdapter.get()?.quantityInput = text?.toString()
                    wAdapter.get()?.displayValue = text?.toString() ?: ""
                }
            }
            rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText)?.addTextChangedListener(quantityWatcher)
        }

        /**
         * Applies the styles, shows the section for the alert type, runs the first-bind focus or
         * picker, fills in the values, radio and toggles, reports validity, then attaches the
         * listeners and sets the enabled states from editable.
         */
        fun bindView(editable: Boolean) {
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.alert_me_title), TextStyle.TextStyle22)
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.alert_will_be_sent_title), TextStyle.TextStyle22)
            ViewStyles.applyTextStyle(rootView.findViewById<AppCompatEditText>(R.id.quantityValueTitle), TextStyle.TextStyle27)
            ViewStyles.applyTextStyle(rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText), TextStyle.TextStyle27)
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.selfTextView), TextStyle.TextStyle55)
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.ownersTextView), TextStyle.TextStyle55)
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.adminTextView), TextStyle.TextStyle55)
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.memberTextView), TextStyle.TextStyle55)
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.or_title), TextStyle.TextStyle56)
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.select_people_manually_title), TextStyle.TextStyle27)

            // Quantity alerts show the comparison and number section; all other types show the
            // before/after and interval section.
            if (alertType == AlertType.Quantity) {
                rootView.findViewById<LinearLayout>(R.id.dateOrWeekParentLayout)?.visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lessThanParentLayout)?.visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.alert_me_title)?.setText(R.string.alert_me_when_quantity_is)
            } else {
                rootView.findViewById<LinearLayout>(R.id.lessThanParentLayout)?.visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.dateOrWeekParentLayout)?.visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.alert_me_title)?.setText(R.string.alert_me)
            }
            val lessThan = quantityDescription
            if (alertType == AlertType.Quantity) {
                if (needsFocusKeyboard) {
                    needsFocusKeyboard = false
                    rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText)?.requestFocus()
                    showKeyboard(context as? Activity)
                }
                val quantity = displayValue
                // Only an existing alert is prefilled. On the first bind this happens before any
                // watcher exists, so quantityInput stays null until the user types.
                if (alert != null) {
                    rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText).setText(quantity)
                    rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText).setSelection(quantity.length)
                }
            } else {
                if (needsFocusKeyboard) {
                    needsFocusKeyboard = false
                    showDatePickerDialog()
                }
                // A value starting with "0", as for a new alert, shows "1 day(s)". Only the text
                // changes; quantityValue and quantityUnit are left as they are.
                val quantity = if (displayValue.startsWith("0")) "1 day(s)" else displayValue
                rootView.findViewById<AppCompatEditText>(R.id.dayOrWeekValueTv).setText(quantity)
            }
            // Any description other than Before's, including a quantity operator's, checks the
            // After radio.
            if (lessThan == ComparisonOperator.Before.description) {
                rootView.findViewById<RadioButton>(R.id.beforeButton)?.isChecked = true
            } else {
                rootView.findViewById<RadioButton>(R.id.afterButton)?.isChecked = true
            }
            // Only toggles that are on get restyled here; toggles that are off keep the look the
            // layout gives them.
            if (toggleSelf) applyToggleStyle(toggleSelf, rootView.findViewById(R.id.selfTextView))
            if (toggleOwners) applyToggleStyle(toggleOwners, rootView.findViewById(R.id.ownersTextView))
            if (toggleAdmin) applyToggleStyle(toggleAdmin, rootView.findViewById(R.id.adminTextView))
            if (toggleMembers) applyToggleStyle(toggleMembers, rootView.findViewById(R.id.memberTextView))
            setQuantityText(null, lessThan)
            setupQuantityWatcher()
            // Validity is reported once all state has been shown, so the caller sees the starting
            // result.
            notifyValidity()

            // Only the radio that becomes checked writes a value; the unchecked callback of the
            // other radio is ignored.
            rootView.findViewById<RadioButton>(R.id.beforeButton)?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    quantityDescription = ComparisonOperator.Before.description
                }
            }
            rootView.findViewById<RadioButton>(R.id.afterButton)?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    quantityDescription = ComparisonOperator.After.description
                }
            }
            rootView.findViewById<AppCompatEditText>(R.id.quantityValueTitle)?.setOnClickListener { setupComparisonMenu() }
            rootView.findViewById<AppCompatEditText>(R.id.dayOrWeekValueTv)?.setOnClickListener { showDatePickerDialog() }
            // Each tap flips the flag and restyles the view, and the restyle also reports
            // validity.
            rootView.findViewById<TextView>(R.id.selfTextView)?.setOnClickListener {
                toggleSelf = !toggleSelf
                applyToggleStyle(toggleSelf, rootView.findViewById(R.id.selfTextView))
            }
            rootView.findViewById<TextView>(R.id.ownersTextView)?.setOnClickListener {
                toggleOwners = !toggleOwners
                applyToggleStyle(toggleOwners, rootView.findViewById(R.id.ownersTextView))
            }
            rootView.findViewById<TextView>(R.id.adminTextView)?.setOnClickListener {
                toggleAdmin = !toggleAdmin
                applyToggleStyle(toggleAdmin, rootView.findViewById(R.id.adminTextView))
            }
            rootView.findViewById<TextView>(R.id.memberTextView)?.setOnClickListener {
                toggleMembers = !toggleMembers
                applyToggleStyle(toggleMembers, rootView.findViewById(R.id.memberTextView))
            }

            // Disabling the views blocks taps while leaving the listeners attached.
            rootView.findViewById<AppCompatEditText>(R.id.dayOrWeekValueTv)?.isEnabled = editable
            rootView.findViewById<RadioButton>(R.id.beforeButton)?.isEnabled = editable
            rootView.findViewById<RadioButton>(R.id.afterButton)?.isEnabled = editable
            rootView.findViewById<AppCompatEditText>(R.id.quantityValueTitle)?.let { it.isEnabled = editable }
            rootView.findViewById<TextView>(R.id.selfTextView)?.isEnabled = editable
            rootView.findViewById<TextView>(R.id.ownersTextView)?.isEnabled = editable
            rootView.findViewById<TextView>(R.id.adminTextView)?.isEnabled = editable
            rootView.findViewById<TextView>(R.id.memberTextView)?.isEnabled = editable
            rootView.findViewById<ImageView>(R.id.selectPeopleManuallyIv)?.let {
                it.isEnabled = editable
            }
            rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText)?.isEnabled = editable
            rootView.findViewById<AppCompatEditText>(R.id.quantityValueEditText)?.isClickable = editable
        }

        /**
         * The drawables and colours come from the getters on every call, and each call ends by
         * reporting validity.
         */
        private fun applyToggleStyle(selected: Boolean, v: TextView?) {
            if (selected) {
                v?.background = syncButtonDrawable
                v?.setTextColor(whiteColor)
            } else {
                v?.background = borderDrawable
                v?.setTextColor(darkColor)
            }
            notifyValidity()
        }

        /**
         * The expanded state shows the close icon and the collapsed state shows the open icon.
         */
        fun setFolderIcon(isExpanded: Boolean) {
            val resId = if (isExpanded) R.drawable.icn_folder_close else R.drawable.icn_folder_open
            rootView.findViewById<ImageView>(R.id.selectPeopleManuallyIv)?.setImageResource(resId)
        }

        /**
         * A resource id takes priority over text. quantityDescription is read back from the field,
         * so it always equals the exact shown text, such as the localized string for
         * R.string.less_than.
         */
        private fun setQuantityText(resId: Int? = null, text: String? = null) {
            if (resId == null) {
                rootView.findViewById<AppCompatEditText>(R.id.quantityValueTitle)?.setText(text.toString())
            } else {
                rootView.findViewById<AppCompatEditText>(R.id.quantityValueTitle)?.setText(resId)
            }
            quantityDescription = rootView.findViewById<AppCompatEditText>(R.id.quantityValueTitle)?.text?.toString()
        }
    }

    /**
     * One selectable person row, matched against selectedOwnerIds by the string form of its id.
     */
    private inner class ItemViewHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView) {

        private var rowItem: RowItem? = null

        /**
         * Tapping the check icon and tapping the whole row both toggle the selection.
         */
        fun bindRow(list: RowItem?) {
            ViewStyles.applyTextStyle(rowView.findViewById<TextView>(R.id.title_text_view), TextStyle.TextStyle24)
            ViewStyles.applyTextStyle(rowView.findViewById<TextView>(R.id.desc_text_view), TextStyle.TextStyle58)
            rowItem = list
            rowView.findViewById<TextView>(R.id.title_text_view)?.text = list?.title
            rowView.findViewById<TextView>(R.id.desc_text_view)?.text = list?.description
            refreshCheckIcon()

            rowView.findViewById<ImageView>(R.id.icn_check)?.setOnClickListener {
                toggleSelection()
            }
            itemView.setOnClickListener {
                toggleSelection()
            }
        }

        /**
         * INVISIBLE keeps the icon's space, so the row layout does not shift.
         */
        private fun refreshCheckIcon() {
            val id = rowItem?.id?.toString()
            val isSelected = selectedOwnerIds.any { it == id }
            if (isSelected) {
                rowView.findViewById<ImageView>(R.id.icn_check)?.visibility = View.VISIBLE
                rowView.findViewById<ImageView>(R.id.icn_check)?.setImageResource(R.drawable.checkmark_success)
            } else {
                rowView.findViewById<ImageView>(R.id.icn_check)?.visibility = View.INVISIBLE
            }
        }

        /**
         * Removes the id if it is present and adds it otherwise; a missing or blank id is never
         * added. Each change reports validity.
         */
        private fun toggleSelection() {
            val id = rowItem?.id?.toString()
            val isSelected = selectedOwnerIds.any { it == id }
            if (isSelected) {
                rowView.findViewById<ImageView>(R.id.icn_check)?.visibility = View.INVISIBLE
                // Removes the first matching entry only.
                selectedOwnerIds.remove(id)
            } else {
                rowView.findViewById<ImageView>(R.id.icn_check)?.visibility = View.VISIBLE
                rowView.findViewById<ImageView>(R.id.icn_check)?.setImageResource(R.drawable.checkmark_success)
                if (id != null && id.isNotBlank()) {
                    selectedOwnerIds.add(id)
                }
            }
            notifyValidity()
        }
    }

    /**
     * action is the removeAction value captured when this holder was created.
     */
    private inner class FooterViewHolder(private val rootView: View, val action: (() -> Unit)?) : RecyclerView.ViewHolder(rootView) {

        fun bindRemove(editable: Boolean) {
            ViewStyles.applyTextStyle(rootView.findViewById<TextView>(R.id.remove_alert_title), TextStyle.TextStyle57)
            rootView.findViewById<TextView>(R.id.remove_alert_title)?.setOnClickListener { action?.invoke() }
            rootView.findViewById<TextView>(R.id.remove_alert_title)?.isEnabled = editable
        }
    }

    /**
     * These four getters resolve against context on every access instead of caching the result.
     */
    private val syncButtonDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.sync_button_background)

    private val whiteColor: Int
        get() = ContextCompat.getColor(context, android.R.color.white)

    private val borderDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.alert_border_uselectable)

    private val darkColor: Int
        get() = ContextCompat.getColor(context, R.color.dark)
}
