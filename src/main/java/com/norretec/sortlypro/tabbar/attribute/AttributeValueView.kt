/*
 * Shows one custom attribute value of an item and turns taps and edits on it into callbacks that
 * carry its tagLong. The public constructor inflates the layout and wires the child views.
 * bindAttribute then reads the attribute's kind to pick the input type, length or number filters,
 * icons and starting value. bindValue switches between a scanned code display and the editable
 * text. Later calls such as setValueText, setDropdownOption, setAttachmentState and the alert
 * setter change state in place. The type, labelText and updateAllowed fields are read across these
 * methods, so updateAllowed has to be set before bindAttribute and bindValue run.
 */
package com.norretec.sortlypro.tabbar.attribute

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.NumberKeyListener
import android.text.style.SubscriptSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.BarcodeType
import com.norretec.sortlypro.image.DateExtensionsKt
import com.norretec.sortlypro.image.getTextValue
import com.norretec.sortlypro.image.isValidEmail
import com.norretec.sortlypro.image.isValidPhoneNumber
import com.norretec.sortlypro.image.isValidUrl
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.formatDecimalSixDigits
import com.norretec.sortlypro.library.currency.getBarcodePlaceholderRes
import com.norretec.sortlypro.objectlayer.cloud.AttributeType as AttributeKind
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt
import com.norretec.sortlypro.objectlayer.journal.extensionFromMime
import com.norretec.sortlypro.objectlayer.label.NorretecLabel
import com.norretec.sortlypro.objectlayer.model.Alert
import com.norretec.sortlypro.objectlayer.model.Attachment
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue
import com.norretec.sortlypro.objectlayer.model.CustomField2 as CustomField
import com.norretec.sortlypro.objectlayer.model.Record
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.editor.DropdownOptionItem
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DatePickerFragment
import com.norretec.sortlypro.utils.FragmentHelper
import com.norretec.sortlypro.utils.Images
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

/**
 * Custom view responsible for drawing an attribute value and handling the various interactions
 * with respect to the respective attribute's type. Each instance is identified by its tagLong.
 */
class AttributeValueView private constructor(context: Context) : RelativeLayout(context) {

    /**
     * Holds the phone length limit, which the last when block of bindAttribute installs as a
     * LengthFilter for phone attributes.
     */
    companion object {
        private val PHONE_FIELD_MAX_LENGTH = 50
    }

    // Tag ---------------------------------------------------------------------------------------//
    var tagLong = 0L
    /**
     * Set by the public constructor; the date picker uses it as its target fragment with request
     * code 100.
     */
    var fragment: Fragment? = null
    /**
     * Kept equal to alert != null by the alert setter; updateWarningIcon and the datetime branch
     * of bindAttribute read it.
     */
    var hasAlert = false
    var alert: Alert? = null
        set(alert) {
            // Sets hasAlert before refreshing the icons, because updateWarningIcon reads hasAlert
            // rather than the new alert.
            field = alert
            this.hasAlert = alert != null
            this.updateWarningIcon()
            this.setAlertIcon(hasAlert)
        }

    /**
     * Read only while binding (bindAttribute, bindValue, isTextLikeType) and by updateWarningIcon.
     * Changing it later does not re-enable the edit text or switch until the next bind.
     */
    var updateAllowed: Boolean = false
    /**
     * A null value means the attachment row is in its pick state. setAttachmentState(true) resets
     * it to null.
     */
    var attachment: Attachment? = null
    var onFileSizeLimitExceed: ((String) -> Unit)? = null
    /**
     * bindAttribute sets this to false for the whole bind and back to true at the end, so text,
     * switch and date callbacks fired during binding see false.
     */
    var shouldMarkHasUnsavedChanges = true
    /**
     * Allows two way binding within dropdowns --
     * current option in the current dropdown.
     */
    var currentDropdownOption: Record? = null
    /**
     * The setter stores a sorted copy ordered by position, with null positions counted as 0.
     * sortedWith is stable, so equal positions keep the caller's order. For example, positions [3,
     * null, 1] become [null, 1, 3].
     */
    var dropdownOptions = arrayListOf<DropdownOptionItem>()
        set(dropdownOptions) {

            val noughtAlgorithm = Comparator {
                    o1: DropdownOptionItem, o2: DropdownOptionItem ->
                (o1.position ?: 0L).compareTo(o2.position ?: 0L)
            }
            // Sorting yields a new list, and wrapping it in an ArrayList gives the field the
            // mutable type it declares.
            val sorted = dropdownOptions.sortedWith(noughtAlgorithm)
            field = ArrayList(sorted)
        }

    /**
     * Stays null until bindAttribute resolves a non-null kind. Until then every type-specific
     * branch below does nothing.
     */
    private var type: AttributeKind? = null
    /**
     * Taken from attribute.format. When not blank it truncates the label and is appended in
     * parentheses.
     */
    private var subtitle: String? = null
    /**
     * Kept after binding so notifySwitchChanged can apply the label as the hint again when the
     * switch text changes.
     */
    private var labelText: SpannableStringBuilder? = null

    // Views -------------------------------------------------------------------------------------//
    private var cardView: CardView? = null
    private var labelContainer: LinearLayout? = null
    /**
     * Replaced with a new instance each time bindValue shows a parsed label.
     */
    private var labelView: LabelView? = null
    private var valueEditText: EditText? = null
    private var textInputLayout: TextInputLayout? = null
    private var firstImageView: ImageView? = null
    private var secondImageView: ImageView? = null
    private var alertImageView: ImageView? = null
    private var switchView: Switch? = null
    private var separatorView: View? = null
    /**
     * Shows the barcode bitmap that bindValue generates for non-label scan values.
     */
    private var scanImageView: ImageView? = null
    private var unlinkImageView: ImageView? = null
    /**
     * Shown only for url attributes while editing, and tied to searchGoogleButtonTapped.
     */
    private var searchButton: Button? = null

    // Callbacks ---------------------------------------------------------------------------------//

    var dropdownTapped: ((ArrayList<DropdownOptionItem>, Record?, AttributeValueView) -> Unit)? = null
    /**
     * Each callback receives the view's tagLong and the view itself, so one listener can serve
     * many rows.
     */
    var dateValueDidChange: ((Long, Date?, AttributeValueView) -> Unit)? = null
    var boolValueDidChange: ((Long, Boolean?, AttributeValueView) -> Unit)? = null
    var textValueDidChange: ((Long, String, AttributeValueView) -> Unit)? = null
    var cameraButtonTapped: ((Long, AttributeValueView) -> Unit)? = null
    /**
     * Passes the resolved type so the handler can tell a phone pick from an email pick.
     */
    var contactButtonTapped: ((Long, AttributeValueView, AttributeKind?) -> Unit)? = null
    var searchGoogleButtonTapped: ((Long, AttributeValueView) -> Unit)? = null
    /**
     * Gets the raw edit text; performTypeAction does not check the URL before invoking it.
     */
    var visitPageButtonTapped: ((String, Long, AttributeValueView) -> Unit)? = null
    var unlinkButtonTapped: ((Long, AttributeValueView) -> Unit)? = null
    /**
     * performTypeAction invokes this only with a phone number that passes isValidPhoneNumber.
     */
    var contactActionButtonTapped: ((String, AttributeValueView) -> Unit)? = null
    /**
     * Invoked from performTypeAction when a datetime attribute's icon is tapped.
     */
    var alertButtonTapped: ((Long, AttributeValueView) -> Unit)? = null


    // Attachment callbacks
    var filePickerTapped: ((Long, AttributeValueView) -> Unit)? = null
    var didPickAttachment: ((Attachment, Long, AttributeValueView) -> Unit)? = null
    /**
     * Invoked when the file name text is tapped in the attached state set by
     * setAttachmentState(false).
     */
    var willPreviewAttachment: ((Attachment, Long, AttributeValueView) -> Unit)? = null
    /**
     * Invoked from performTypeAction when an attachment is present. The view does not clear its
     * own attachment on this path; setAttachmentState(true) does that.
     */
    var didTapOnRemoveAttachment: ((Attachment, Long, AttributeValueView) -> Unit)? = null

    // Dropdown callback
    var dropdownValueDidChange: ((Long, Record?, AttributeValueView) -> Unit)? = null

    // Date picker -------------------------------------------------------------------------------//
    private val datePicker by lazy { DatePickerFragment.newInstance() }

    /**
     * Runs before the secondary constructor body, so the views are bound before the tag and
     * fragment are stored. The datePicker above is created lazily on first use and reused for
     * every later tap.
     */
    init {
        // Inflating with this as the root attaches the layout's children here, which lets
        // bindViews find them by id.
        inflate(context, R.layout.attribute_value_container, this)
        // Binds views
        this.bindViews()
    }

    // Access ------------------------------------------------------------------------------------//

    constructor(context: Context, tag: Long, fragment: Fragment): this(context) {
        // Stores the tag both as the boxed View tag and as tagLong, which is the value passed to
        // every callback.
        this.setTag(tag)
        this.tagLong = tag
        this.fragment = fragment
    }

    // Initialization ----------------------------------------------------------------------------//

    private fun bindViews() {
        // Wires the edit text watcher, the view references, the icon tints and the default click
        // routing. All of it is done once; bindAttribute and setIconMode later replace some
        // listeners.
        this.valueEditText = findViewById(R.id.attributeValueEditText)
        valueEditText?.addTextChangedListener(object : TextWatcher {

            // The watcher reaches the view through a weak reference, and each callback does
            // nothing once the reference is cleared.
            private val viewRef = WeakReference(this@AttributeValueView)

            override fun afterTextChanged(editable: Editable?) {
                return
            }

            // beforeTextChanged sees the text before the edit, so icon enablement briefly reflects
            // the old value. onTextChanged then recomputes it from the new text through
            // updateValueState.
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                if (viewRef.get() != null) {
                    viewRef.get()?.updateIconEnabled(charSequence.toString())
                }
            }

            // Blank text gets TextStyle67 and any other text gets TextStyle27, on every change
            // including programmatic setText calls.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                when {
                    (charSequence == null || charSequence.isBlank()) ->
                        ViewStyles.applyTextStyle(viewRef.get()?.valueEditText, TextStyle.TextStyle67)
                    else ->
                        ViewStyles.applyTextStyle(viewRef.get()?.valueEditText, TextStyle.TextStyle27)
                }
                // updateValueState also fires textValueDidChange, so every text change, including
                // ones from setText, reaches the listener.
                if (viewRef.get() != null) {
                    viewRef.get()?.updateValueState()
                }
            }
        })
        this.textInputLayout = findViewById(R.id.text_input_layout)
        this.firstImageView = findViewById(R.id.firstImageView)
        this.secondImageView = findViewById(R.id.secondImageView)
        this.alertImageView = findViewById(R.id.alertImageView)
        this.switchView = findViewById(R.id.switchView)
        this.separatorView = findViewById(R.id.sepratorView)
        this.scanImageView = findViewById(R.id.scanImageView)
        this.unlinkImageView = findViewById(R.id.unlinkTextView)
        this.searchButton = findViewById(R.id.searchButtonView)
        this.labelContainer = findViewById(R.id.norretecLabelContainer)
        this.cardView = findViewById(R.id.cardView)

        // Sets tint list programmatically
        firstImageView?.imageTintList = getPlaceHolderColor()
        secondImageView?.imageTintList = getNorretecBlue()
        alertImageView?.imageTintList = getNorretecBlue()

        // All three icons go through performTypeAction, whose effect depends on type. For types
        // with no branch there, a tap does nothing.
        firstImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                performTypeAction()
            }
        })

        secondImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                performTypeAction()
            }
        })

        alertImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                performTypeAction()
            }
        })

        unlinkImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                notifyUnlinkRequested()
            }
        })

        searchButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                notifySearchGoogle()
            }
        })

        // CompoundButton calls this for programmatic isChecked changes too, so bindAttribute's
        // switch assignments also run notifySwitchChanged.
        switchView?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                notifySwitchChanged()
            }
        })
    }

    // Icon state --------------------------------------------------------------------------------//

    private fun updateWarningIcon() {
        // The alert icon shows only when all three hold: companyStore.isTextEnabled() is false,
        // the view is editable or has an alert, and the text is non-empty. If any one fails it is
        // hidden.
        if (!companyStore.isTextEnabled() &&
            (this.updateAllowed || this.hasAlert) &&
            getEditTextValue().isNotEmpty()) {
            this.alertImageView?.visibility = View.VISIBLE
        } else {
            this.alertImageView?.visibility = View.GONE
        }
    }

    /**
     * Only url, phone and email change isEnabled here; other types keep their current enabled
     * state. An enabled icon gets full alpha and blue, and a disabled one only gets the grey tint,
     * with alpha left as it was.
     */
    private fun updateIconEnabled(charSequence: String?) {
        if (this.type == AttributeKind.url) {
            firstImageView?.isEnabled = charSequence != null && charSequence.isValidUrl()
        } else if (this.type == AttributeKind.phone) {
            firstImageView?.isEnabled = charSequence != null && charSequence.isValidPhoneNumber()
        } else if (this.type == AttributeKind.email) {
            firstImageView?.isEnabled = charSequence != null && charSequence.isValidEmail()
        }

        if (firstImageView != null && firstImageView!!.isEnabled) {
            firstImageView?.alpha = AlphaValues.enabledAlpha
            firstImageView?.imageTintList = getNorretecBlue()
        } else {
            firstImageView?.imageTintList = getPlaceHolderColor()
        }
    }

    /**
     * setDropdownOption passes true when the option text is empty. In that mode only the chevron
     * is visible, and taps go through performTypeAction, which opens the picker only for dropdown
     * types. The false mode shows a close button that clears the selection, and its taps invoke
     * dropdownTapped directly.
     */
    private fun setIconMode(dropdown: Boolean) {
        // Without a selected option show the chevron, otherwise show the remove button
        if (dropdown) {
            this.firstImageView?.visibility = View.GONE
            // Removes the listener from bindViews so the hidden icon cannot trigger
            // performTypeAction.
            this.firstImageView?.setOnClickListener(null)
            this.secondImageView?.setImageResource(R.drawable.icn_chevron_right)
            this.secondImageView?.imageTintList = getNorretecBlue()
            this.secondImageView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    performTypeAction()
                }
            })
            this.valueEditText?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    performTypeAction()
                }
            })

        } else {
            this.firstImageView?.visibility = View.VISIBLE
            this.firstImageView?.setImageResource(R.drawable.belvedere_ic_close)
            this.firstImageView?.imageTintList = getNorretecBrand()

            this.secondImageView?.setImageResource(R.drawable.icn_chevron_right)
            this.secondImageView?.imageTintList = getNorretecBlue()

            // With an option selected, tapping the text opens the picker directly with the current
            // option for preselection.
            valueEditText?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dropdownTapped?.invoke(this@AttributeValueView.dropdownOptions,
                        this@AttributeValueView.currentDropdownOption, this@AttributeValueView)
                }
            })
            // The close icon clears the option and reports null through dropdownValueDidChange.
            firstImageView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    notifyDropdownCleared()
                }
            })
            secondImageView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dropdownTapped?.invoke(this@AttributeValueView.dropdownOptions,
                        this@AttributeValueView.currentDropdownOption, this@AttributeValueView)
                }
            })
        }
    }

    // Attribute filters -------------------------------------------------------------------------//

    /**
     * Creates number filter that handles the following constraints:
     * - Only accepting numbers and an optional single decimal point.
     * - Rejects input if greater than max allowed value.
     * - Allows at most two digits after the decimal point.
     */
    private fun installNumberFilter() {
        // The separator is captured when the filter is installed, so a later locale change does
        // not alter which character is accepted or searched for.
        val decimalSymbol = getDecimalSymbol()
        // Integer attributes are parsed as Long and all others as BigDecimal, so only the matching
        // maximum can be exceeded.
        val isInteger = this.type == AttributeKind.integer
        // The NumberKeyListener is installed as an InputFilter, not as the key listener. It uses
        // its filter() method to check the result and getAcceptedChars to strip characters.
        val filter = object : NumberKeyListener() {

            override fun getInputType(): Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

            // Only float_ accepts the locale separator, so for integer attributes super.filter
            // removes any separator from the input.
            override fun getAcceptedChars(): CharArray {
                if (this@AttributeValueView.type == AttributeKind.float_) {
                    return charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', decimalSymbol)
                }
                return charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
            }

            // Following the InputFilter contract, returning "" drops the inserted text and
            // returning a sequence puts it in place of the source range.
            override fun filter(source: CharSequence?, start: Int, end: Int,
                                dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                val inserting = source.toString();
                val value = dest.toString()

                var resultStringBuilder = StringBuilder(value)
                // The source replaces the range dstart..dend, which gives the final text. For
                // example, "12" with "3" typed at index 1 gives "132".
                var resultingString = resultStringBuilder.replace(dstart, dend, inserting).toString()

                // Applies a second replace on the builder when the input is empty, which is the
                // deletion case.
                if (inserting.isEmpty()) {
                    resultingString = resultStringBuilder.replace(dstart, dend, inserting).toString()
                }

                // The defaults are zero, so an empty result (everything deleted) passes the range
                // check and is accepted.
                var currentLongValue = 0L
                var currentFloatValue = BigDecimal.ZERO
                // A result that does not parse is rejected outright. For example, typing a second
                // separator into "1.2" gives "1.2.3", which throws, so "" is returned. An integer
                // of 20 digits overflows Long and is rejected the same way.
                if (!TextUtils.isEmpty(resultingString)) {
                    try {
                        if (isInteger) {
                            currentLongValue = resultingString.toLong()
                        } else {
                            currentFloatValue = BigDecimal(resultingString)
                        }
                    } catch (ex: NumberFormatException) {
                        Log.d("AVC-FILTER", ex.message ?: "")
                        return ""
                    }
                }

                // Over the maximum, the filter returns the destination text being replaced, which
                // leaves the field unchanged. For a plain insertion that range is empty, so the
                // typed characters are dropped; for a replaced selection, the selection is put
                // back.
                if (currentLongValue > AppConfig.AppConfigValues.maxNumericValue ||
                    currentFloatValue > BigDecimal.valueOf(AppConfig.AppConfigValues.maxDecimalValue)) {
                    val consumedChar = value.substring(dstart, dend)
                    return consumedChar
                } else {
                    // Rejects edits that would leave more than two fraction digits. For example,
                    // "12.34" with 5 typed at the end gives "12.345": the fraction has 3 digits
                    // and dstart 5 is past the separator at 2, so it is rejected. Edits before the
                    // separator pass.
                    val index = resultingString.indexOf(decimalSymbol)
                    if (index != -1) {
                        // This local dend shadows the parameter and only records whether any
                        // character follows the separator.
                        val dend = resultingString.length > index + 1
                        if (dend) {
                            val value1 = resultingString.substring(index + 1)
                            if (value1.length > 2 && dstart >= index) {
                                return ""
                            }
                        }
                    }
                }

                // super.filter strips characters outside getAcceptedChars. When it returns null
                // because everything was accepted, source is returned, which has the same effect.
                return super.filter(source, start, end, dest, dstart, dend) ?: source ?: ""
            }
        }

        // Replaces every previous filter on the edit text, including any length filter set earlier
        // in bindAttribute.
        this.valueEditText?.filters = arrayOf<InputFilter>(filter)
    }

    /**
     * Applies the unfocused style to text attributes
     */
    private fun applyTextStyle(){
        // Only plain text attributes switch styles on focus; all other types keep the style
        // applied by the watcher.
        if (this.type == AttributeKind.text) {
            ViewStyles.applyTextStyle(this.valueEditText, TextStyle.TextStyle27)
        }
    }

    /**
     * Applies the focused style to text attributes
     */
    private fun applyFocusStyle() {
        if (this.type == AttributeKind.text) {
            ViewStyles.applyTextStyle(this.valueEditText, TextStyle.FloatingPlaceholder)
        }
    }

    /**
     * Handles button tap and interaction based on chosen type.
     */
    private fun performTypeAction() {
        // Central handler for icon and text taps. The result depends only on type and the current
        // text or attachment, and types without a branch ignore the tap.
        when (this.type) {
            AttributeKind.phone -> {
                val phoneNumber: String = getEditTextValue()
                if (phoneNumber.isValidPhoneNumber()) {
                    this.contactActionButtonTapped?.invoke(phoneNumber, this)
                }
            }
            AttributeKind.url -> {
                this.visitPageButtonTapped?.invoke(getEditTextValue(), tagLong, this)
            }
            AttributeKind.attachment -> {
                // One entry point toggles the attachment: with an attachment it asks to remove it,
                // and without one it opens the file picker.
                if (this.attachment != null) {
                    this.didTapOnRemoveAttachment?.invoke(this.attachment!!, this.tagLong, this)
                } else {
                    this.notifyFilePickerTapped()
                }
            }
            AttributeKind.dropdown -> {
                this.dropdownTapped?.invoke(this.dropdownOptions,
                    this.currentDropdownOption, this@AttributeValueView)
            }
            AttributeKind.email -> {
                val mail = getEditTextValue()
                if (mail.isValidEmail()) {
                    // Opens the system chooser with an ACTION_SEND intent of type message/rfc822
                    // and the address as EXTRA_EMAIL, but only for a valid address. It uses the
                    // view's context to start the activity.
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "message/rfc822"
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(mail))
                    context.startActivity(Intent.createChooser(emailIntent, "Send mail"))
                }
            }
            AttributeKind.datetime -> {
                alertButtonTapped?.invoke(this.tagLong, this@AttributeValueView)
            }
            else -> {
            }
        }
    }

    /**
     * @return File name with extension based on mime type of attachment
     */
    private fun getAttachmentFileName() = "${this.attachment?.fileName ?: ""}.${extensionFromMime(this.attachment?.contentType)}"

    /**
     * @return static decimal symbol for attribute based on locale
     */
    private fun getDecimalSymbol(): Char =
            DecimalFormatSymbols(Locale.getDefault() ?: Locale.US).decimalSeparator

    /**
     * @return value from attribute's edit text.
     */
    private fun getEditTextValue(): String{
        // Returns the edit text's current content as a String; every validation and callback in
        // this class reads the value through it.
        return this.valueEditText?.text.toString()
    }

    /**
     * @return light grey place holder color.
     */
    private fun getPlaceHolderColor(): ColorStateList{
        // These three helpers resolve the colour from the context on each call and wrap it in a
        // single-colour ColorStateList.
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.light_grey_background_color));
    }

    private fun getNorretecBlue(): ColorStateList{
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.norretec_blue));
    }

    private fun getNorretecBrand(): ColorStateList{
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.norretec_brand));
    }

    // Dropdown ----------------------------------------------------------------------------------//

    /**
     * Clears the selected option and notifies the listener
     */
    private fun notifyDropdownCleared() {
        // The view is cleared (empty text, chevron mode) before the listener runs, so the listener
        // sees the already-cleared state.
        this.setDropdownOption(null)
        this.dropdownValueDidChange?.invoke(this.tagLong, null, this@AttributeValueView)
    }

    // Notifications -----------------------------------------------------------------------------//

    private fun notifyUnlinkRequested() {
        this.unlinkButtonTapped?.invoke(this.tagLong, this@AttributeValueView)
    }

    private fun notifyCameraTapped() {
        this.cameraButtonTapped?.invoke(this.tagLong, this@AttributeValueView)
    }

    private fun notifyContactTapped() {
        this.contactButtonTapped?.invoke(this.tagLong, this@AttributeValueView, this@AttributeValueView.type)
    }

    private fun notifySearchGoogle() {
        this.searchGoogleButtonTapped?.invoke(this.tagLong, this@AttributeValueView)
    }

    /**
     * Writes "Checked" or "Not checked" into the edit text, but only once bindAttribute has set
     * labelText. That setText runs the watcher, which fires textValueDidChange with the same words
     * before boolValueDidChange fires.
     */
    private fun notifySwitchChanged() {
        val text: String = if (this.switchView?.isChecked == true) "Checked" else "Not checked"
        if (labelText != null) {
            applyHintAndText(text, labelText!!)
        }
        this.boolValueDidChange?.invoke(this.tagLong, this.switchView?.isChecked, this@AttributeValueView)
    }

    /**
     * Updates icon visibility according
     * to user interaction with edit text in the margin.
     */
    private fun updateValueState() {
        // Do not update value state for drop down types
        if (this.type == AttributeKind.dropdown) return

        // Dropdowns return early above, so setting an option's code never reaches
        // textValueDidChange. For other types the callback fires before the icons are updated.
        val value = getEditTextValue()
        this.textValueDidChange?.invoke(this.tagLong, value, this@AttributeValueView)

        if (this.type == AttributeKind.url){
            firstImageView?.isEnabled = value.isValidUrl()
        } else if (this.type == AttributeKind.phone) {
            firstImageView?.isEnabled = value.isValidPhoneNumber()
        } else if (this.type == AttributeKind.email) {
            firstImageView?.isEnabled = value.isValidEmail()
        } else if (this.type == AttributeKind.datetime) {
            this.updateWarningIcon()
        }

        if (firstImageView != null && firstImageView!!.isEnabled) {
            firstImageView?.alpha = AlphaValues.enabledAlpha
            firstImageView?.imageTintList = getNorretecBlue()
        } else {
            firstImageView?.imageTintList = getPlaceHolderColor()
        }
    }

    private fun notifyFilePickerTapped() {
        this.filePickerTapped?.invoke(this.tagLong, this)
    }

    /**
     * Fires the date callback, then refreshes the warning icon because it depends on whether the
     * text is empty. With the default null the listener is told the date was cleared.
     */
    fun notifyDateChanged(date: Date? = null) {
        this.dateValueDidChange?.invoke(this.tagLong, date, this@AttributeValueView)
        this.updateWarningIcon()
    }

    // Binding -----------------------------------------------------------------------------------//

    /**
     * Sets the value; when the value is not blank the label text is applied to the hint.
     */
    private fun applyHintAndText(value: String?, labelText: SpannableStringBuilder) {
        // A blank value leaves the current hint, which may be the label with its unit, in place.
        // Any non-blank value switches the hint to the label without the unit. The setText call
        // runs the text watcher either way.
        if (value.isNullOrBlank().not()) {
            this.textInputLayout?.hint = labelText
        }
        this.valueEditText?.setText(value)
    }

    /**
     * Generates tel: link
     *
     * @return tel: uri
     */
    fun getTelUri(): String {
        // Prefixes the raw text as is. For example, "5551234" gives "tel:5551234".
        return "tel:" + getEditTextValue()
    }

    /**
     * Updates the current selected option code in the attribute view
     */
    fun setDropdownOption(dropdown: Record?) {
        // A null option, or an option with a null code, shows "" and switches to chevron mode. A
        // non-empty code switches to the close-button mode.
        this.currentDropdownOption = dropdown
        val option = this.currentDropdownOption?.code ?: ""
        this.valueEditText?.setText(option)

        /*
        Switches to show the drop down button if there is no option selected otherwise show the
        remove button
         */
        this.setIconMode(option.isEmpty())
    }

    /**
     * Configures the view for the given attribute and its value.
     */
    fun bindAttribute(attributeValue: CustomAttributeValue?, attribute: CustomField) {
        // Everything below depends on the kind resolved from the attribute. If it is null, nothing
        // is configured and shouldMarkHasUnsavedChanges stays false. The label text starts from
        // attribute.defaultValue, or "" when that is absent.
        this.shouldMarkHasUnsavedChanges = false

        // Retrieves the label text
        var value = attribute.defaultValue ?: ""

        // Configure view according to type
        val attributeType = CustomAttributeKt.getAttributeKind(attribute)

        if (attributeType != null) {
            this.type = attributeType
            this.subtitle = attribute.format

            // Truncation happens only when a subtitle will be appended. If maxLabelLength were 10,
            // "Serial number A" would become "Serial num...".
            if (this.subtitle != null && !this.subtitle!!.isBlank()) {
                if (value.length > AppConfig.AppConfigValues.maxLabelLength) {
                    value = value.substring(0, AppConfig.AppConfigValues.maxLabelLength) + "..."
                }
            }

            val labelText = SpannableStringBuilder(value)
            // When attribute.isVisible is true, a "*" is appended and a SubscriptSpan covers just
            // that last character.
            if (attribute.isVisible) {
                labelText.append("*")
                labelText.setSpan(SubscriptSpan(), labelText.length - 1, labelText.length, 0)
            }

            // A subtitle "net" on label "Weight" gives "Weight* (net)" when isVisible is set.
            if (this.subtitle != null && !this.subtitle!!.isBlank()) {
                labelText.append(" (" + this.subtitle + ")")
            }
            this.labelText = labelText

            // The unit goes only into the hint shown while the field is empty. With unit "kg" the
            // hint reads "Weight* (net) : kg", while labelText stays without it.
            val hintSpannableBuilder = SpannableStringBuilder(labelText)
            val unit = attribute.unit
            if (unit != null && !unit.isBlank()) {
                hintSpannableBuilder.append(" : " + unit)
            }

            ViewStyles.applyTextStyle(this.valueEditText, TextStyle.TextStyle27)
            this.textInputLayout?.hint = hintSpannableBuilder
            textInputLayout?.setHintTextAppearance(R.style.TextInputLayoutHintTextAppearance)

            // Implements proper handling for hint
            val reference = WeakReference(this)
            // Losing focus with blank text shows the hint with the unit again; every other focus
            // change shows the label without it. Focus also switches between the focused and
            // unfocused styles, which only affect text attributes.
            this.valueEditText?.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (!hasFocus && reference.get() != null && reference.get()!!.valueEditText?.text?.isBlank() == true) {
                        reference.get()?.textInputLayout?.hint = hintSpannableBuilder
                    } else if (reference.get() != null) {
                        reference.get()?.textInputLayout?.hint = labelText
                    }

                    if (hasFocus) {
                        reference.get()?.applyFocusStyle()
                    } else {
                        reference.get()?.applyTextStyle()
                    }
                }
            }
            this.valueEditText?.setHintTextColor(getPlaceHolderColor())

            // Allows edit if updateAllowed = true
            this.valueEditText?.isCursorVisible = this.updateAllowed
            // The editing flags come from updateAllowed as it is at bind time; bindValue may
            // override them later.
            this.valueEditText?.isEnabled = this.updateAllowed
            this.switchView?.isEnabled = this.updateAllowed

            // Hide icons
            this.firstImageView?.visibility = View.GONE
            // Every optional control is hidden first, so a view reused for another kind does not
            // keep the icons of the previous kind. Each type's branches then show only what they
            // need.
            this.secondImageView?.visibility = View.GONE
            this.alertImageView?.visibility = View.GONE
            this.switchView?.visibility = View.GONE
            this.separatorView?.visibility = View.GONE
            this.scanImageView?.visibility = View.GONE
            this.unlinkImageView?.visibility = View.GONE
            this.searchButton?.visibility = View.GONE
            this.labelContainer?.visibility = View.GONE

            when (attributeType) {
                AttributeKind.string,
                AttributeKind.text,
                AttributeKind.scanner,
                AttributeKind.phone,
                AttributeKind.url,
                AttributeKind.email -> {
                    // Text-like kinds get a multi-line input limited to maxTextLength. The last
                    // when block leaves that limit in place, because it skips text-like kinds.
                    val inputType = when {
                        (isTextLikeType(attributeType)) -> {
                            this.valueEditText?.filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(AppConfig.AppConfigValues.maxTextLength)
                            )
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        }
                        else -> InputType.TYPE_CLASS_TEXT
                    }
                    this.valueEditText?.inputType = inputType
                    // The initial text for these kinds comes from attributeValue.attachmentName,
                    // or "" when it is absent.
                    val attachment_value: String = attributeValue?.attachmentName ?: ""
                    applyHintAndText(attachment_value,labelText)
                    // Runs while shouldMarkHasUnsavedChanges is false, so the resulting
                    // textValueDidChange can be told apart from a user edit.
                    this.updateValueState()
                    this.applyTextStyle()
                }
                AttributeKind.integer -> {
                    this.valueEditText?.inputType = InputType.TYPE_CLASS_NUMBER
                    // The integer text comes from displayOrder. When it is null the text is left
                    // as it was.
                    val long_value: Long? = attributeValue?.displayOrder
                    if (long_value != null) {
                        applyHintAndText(long_value.toString(), labelText)
                        this.updateValueState()
                    }
                }
                AttributeKind.float_ -> {
                    this.valueEditText?.inputType = InputType.TYPE_CLASS_NUMBER
                    // Limits typed keys to digits and the locale separator; installNumberFilter
                    // later checks the resulting value.
                    this.valueEditText?.keyListener = DigitsKeyListener.getInstance("0123456789" + getDecimalSymbol())
                    val doubleValue: Double? = attributeValue?.numericValue
                    if (doubleValue != null) {
                        // When formatDecimalSixDigits returns null, no text is set.
                        val float_value = formatDecimalSixDigits(doubleValue)
                        if (float_value != null) {
                            applyHintAndText(float_value,labelText)
                            this.updateValueState()
                        }
                    }
                }
                AttributeKind.boolean_ -> {
                    // Setting false first means a reused view that was checked and is rebound as
                    // checked goes false, then true, and fires the listener on each change. The
                    // explicit notifySwitchChanged afterwards makes sure the text and callback run
                    // even when no change happens.
                    this.switchView?.isChecked = false
                    this.switchView?.visibility = View.VISIBLE
                    this.valueEditText?.isCursorVisible = false
                    this.valueEditText?.isEnabled = false
                    this.switchView?.isChecked = attributeValue?.dirty == true
                    this.notifySwitchChanged()

                }
                AttributeKind.datetime -> {
                    this.valueEditText?.isCursorVisible = false
                    // Without focus the field never opens the keyboard, so a tap goes to the click
                    // listener that opens the date picker.
                    this.valueEditText?.setFocusable(false)
                    this.valueEditText?.setClickable(true)
                    val dateObject: Date? = attributeValue?.createdDate
                    if (dateObject != null) {
                        applyHintAndText(DateExtensionsKt.getSimpleDateString(dateObject),labelText)
                        // Fires dateValueDidChange during binding, while
                        // shouldMarkHasUnsavedChanges is false.
                        this.notifyDateChanged(dateObject)
                    }
                    this.updateWarningIcon()
                    this.setAlertIcon(hasAlert)

                    this.valueEditText?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The picker opens only when the context is an AppCompatActivity; in
                            // any other context the tap does nothing.
                            val activity = context as? AppCompatActivity
                            activity?.let {

                                // If a picker tagged "Date Picker" is already added, the tap
                                // returns without showing a second one.
                                val currentFragment = FragmentHelper.companion.findFragmentByTag(it, "Date Picker")
                                if (currentFragment != null && currentFragment is
                                                DatePickerFragment && currentFragment.isAdded) {
                                    return
                                }

                                // Passes the current text under the "Date" key for the picker to
                                // read.
                                val date = Bundle()

                                val dateStr = valueEditText?.getTextValue() ?: ""
                                date.putString("Date", dateStr)
                                datePicker.setTargetFragment(fragment, 100)
                                datePicker.arguments = date
                                datePicker.show(activity.supportFragmentManager, "Date Picker")
                                // The lazy picker is reused, so each tap replaces the listener. A
                                // picked date updates the text and fires notifyDateChanged.
                                datePicker.setDateSelectedListener { dateObject, value ->
                                    applyHintAndText(value,labelText)
                                    notifyDateChanged(dateObject)
                                }
                            }
                        }
                    })
                }

                AttributeKind.attachment -> {
                    this.valueEditText?.isCursorVisible = false
                    this.valueEditText?.setFocusable(false)
                    this.valueEditText?.setClickable(true)
                    // With no attachment the row shows the pick state; with one it shows the file
                    // name and the remove icon.
                    this.setAttachmentState(this.attachment == null)
                    this.valueEditText?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            performTypeAction()
                        }
                    })
                }

                AttributeKind.dropdown -> {
                    this.valueEditText?.isCursorVisible = false
                    this.valueEditText?.setFocusable(false)
                    this.valueEditText?.setClickable(true)
                    this.valueEditText?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            performTypeAction()
                        }
                    })
                }

                else -> {
                }
            }

            // Visual appearance and updating logic
            when (attributeType) {
                // This second pass sets up icons and click targets per kind. The scan, contact and
                // search buttons appear only when updateAllowed is true.
                AttributeKind.scanner -> {
                    // The scan button is only available while editing
                    if (this.updateAllowed) {
                        this.secondImageView?.visibility = View.VISIBLE
                        this.secondImageView?.setImageResource(R.drawable.icon_qr_code)
                        this.secondImageView?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                notifyCameraTapped()
                            }
                        })
                    }
                }
                AttributeKind.phone -> {
                    // The contact button is only available while editing
                    if (this.updateAllowed) {
                        this.secondImageView?.visibility = View.VISIBLE
                        this.secondImageView?.setImageResource(R.drawable.contact)
                        this.secondImageView?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                notifyContactTapped()
                            }
                        })
                    }
                    // The call icon is always shown but is enabled only while the current text is
                    // a valid phone number. TYPE_CLASS_PHONE replaces the text input type set in
                    // the first pass.
                    this.firstImageView?.visibility = View.VISIBLE
                    this.valueEditText?.inputType = InputType.TYPE_CLASS_PHONE
                    this.firstImageView?.setImageResource(R.drawable.ic_call)
                    this.firstImageView?.setEnabled(getEditTextValue().isValidPhoneNumber())
                }
                AttributeKind.url -> {
                    this.secondImageView?.visibility = View.GONE
                    if (this.updateAllowed) {
                        this.searchButton?.visibility = View.VISIBLE
                    }
                    // The link icon's enabled state follows isValidUrl of the current text;
                    // updateValueState keeps it current as the user types.
                    this.firstImageView?.visibility = View.VISIBLE
                    this.valueEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    this.firstImageView?.setImageResource(R.drawable.icon_link)
                    this.firstImageView?.setEnabled(getEditTextValue().isValidUrl())
                }
                AttributeKind.email -> {
                    // The contact button is only available while editing
                    if (this.updateAllowed) {
                        this.secondImageView?.visibility = View.VISIBLE
                        this.secondImageView?.setImageResource(R.drawable.contact)
                        this.secondImageView?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                notifyContactTapped()
                            }
                        })
                    }
                    // The mail icon opens the chooser through performTypeAction only when its
                    // enabled state allows a tap, and that state follows isValidEmail.
                    this.firstImageView?.visibility = View.VISIBLE
                    this.valueEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    this.firstImageView?.setImageResource(R.drawable.icon_mail)
                    this.firstImageView?.setEnabled(getEditTextValue().isValidEmail())

                }

                AttributeKind.attachment -> {
                    // Shows attachment icons
                    this.secondImageView?.visibility = View.GONE
                    this.firstImageView?.visibility = View.VISIBLE
                    this.firstImageView?.setImageResource(R.drawable.icon_attachment)
                }

                AttributeKind.dropdown -> {
                    // Shows chevron
                    this.firstImageView?.visibility = View.GONE
                    // Starts in chevron mode; setDropdownOption later switches between chevron and
                    // close-button modes.
                    this.secondImageView?.visibility = View.VISIBLE
                    this.secondImageView?.setImageResource(R.drawable.icn_chevron_right)
                    this.secondImageView?.imageTintList = getNorretecBlue()
                }

                else -> {
                }
            }

            // This last pass installs length or number filters after the value has been set. They
            // decide what the user can type from then on.
            when (attributeType) {
                AttributeKind.string,
                AttributeKind.scanner,
                AttributeKind.url,
                AttributeKind.email,
                AttributeKind.boolean_,
                AttributeKind.datetime -> {
                    // A string kind that counts as text-like keeps the longer maxTextLength limit
                    // from the first pass.
                    if(isTextLikeType(attributeType).not()) {
                        this.valueEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(AppConfig.AppConfigValues.maxStringLength));
                    }
                }

                AttributeKind.phone -> {
                    this.valueEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(PHONE_FIELD_MAX_LENGTH))
                }
                // Both number kinds get the custom filter, which replaces every other filter.
                AttributeKind.integer, AttributeKind.float_ ->  {
                    this.installNumberFilter()
                }
                else -> {
                    //ignore case
                }
            }

            this.shouldMarkHasUnsavedChanges = true
        }
    }

    /**
     * Text attributes are always text-like. String attributes are text-like only when
     * companyStore.isTextEnabled() is true and the view is read-only. For example, an editable
     * string stays single-line with maxStringLength.
     */
    private fun isTextLikeType(attributeKind: AttributeKind?): Boolean{
        return attributeKind == AttributeKind.text ||
                (companyStore.isTextEnabled() &&
                        !updateAllowed &&
                attributeKind == AttributeKind.string)

    }

    /**
     * Binds value to view. Displays a scanner view if value is populated; otherwise, displays an
     * EditText.
     */
    fun bindValue(scanner: AttributeRow?) {
        // Resets the label container, the scan image, unlink and separator first, so a rebind
        // never shows leftovers from an earlier value.
        this.labelContainer?.removeAllViews()
        this.labelContainer?.visibility = View.GONE

        this.scanImageView?.setImageBitmap(null)
        this.scanImageView?.visibility = View.GONE

        this.unlinkImageView?.visibility = View.GONE
        this.separatorView?.visibility = View.GONE
        // A scan value makes the field read-only whatever updateAllowed is; only the unlink icon
        // follows updateAllowed.
        if (scanner != null) {

            this.cardView?.visibility = View.VISIBLE
            this.valueEditText?.isCursorVisible = false
            this.valueEditText?.isEnabled = false

            val scannerType = BarcodeType.NorretecLabel.raw
            // The value is parsed as a NorretecLabel first. A label display needs both the
            // matching type and a successful parse; anything else shows a barcode image.
            val label = with(NorretecLabel.Companion) { parse(scanner.value) }
            // A LabelView is used only when the type is the Norretec label type and the value
            // parses. Any other value falls back to a barcode image.
            if (scanner.type == scannerType && label != null) {

                this.labelContainer?.visibility = View.VISIBLE

                this.labelView = LabelView(context)
                this.labelView?.bind(label)
                this.labelContainer?.addView(this.labelView)
            } else {

                this.scanImageView?.visibility = View.VISIBLE
                val reference = WeakReference(this)
                // The callback holds the view weakly. A null bitmap falls back to a placeholder
                // drawable chosen for the scan type, and nothing happens once the view is gone.
                Images.generateCodeBitmap(scanner.value, scanner.type) {
                    bitmap: Bitmap? ->
                    if (bitmap != null && reference.get() != null) {
                        reference.get()?.scanImageView?.setImageBitmap(bitmap)
                    } else if (reference.get() != null) {
                        reference.get()?.scanImageView?.setImageResource(getBarcodePlaceholderRes(scanner.type))
                    }
                }
            }
            this.unlinkImageView?.visibility = if (updateAllowed) View.VISIBLE else View.GONE
        } else {
            // Without a scan value the card is hidden and editing follows updateAllowed again.
            this.cardView?.visibility = View.GONE

            this.valueEditText?.isCursorVisible = this.updateAllowed
            this.valueEditText?.isEnabled = this.updateAllowed
        }
    }

    // Attachment support ------------------------------------------------------------------------//

    /**
     * Toggles attachment state between pick and remove
     *
     * @param picked true = clears the attachment and shows the pick state;
     * false = shows the attached file with the remove button. Defaults to true.
     */
    fun setAttachmentState(picked: Boolean = true) {
        // The pick state clears the attachment and the text, so a tap on the text goes through
        // performTypeAction to the file picker. The attached state shows the file name (fileName
        // plus a mime-derived extension, such as "report.pdf") and turns text taps into previews.
        if (picked) {
            this.attachment = null
            this.valueEditText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.valueEditText?.setText("")
            this.firstImageView?.setImageResource(R.drawable.icon_attachment)
            this.firstImageView?.imageTintList = getNorretecBlue()
            this.valueEditText?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    performTypeAction()
                }
            })
        } else {
            this.valueEditText?.setText(getAttachmentFileName())
            this.valueEditText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_attachment, 0, 0, 0);
            this.firstImageView?.setImageResource(R.drawable.belvedere_ic_close)
            this.firstImageView?.imageTintList = getNorretecBrand()
            this.valueEditText?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (this@AttributeValueView.attachment != null) {
                        willPreviewAttachment?.invoke(this@AttributeValueView.attachment!!, this@AttributeValueView.tagLong,
                                this@AttributeValueView)
                    }
                }
            })
        }
    }

    fun setAlertIcon(hasAlert: Boolean) {
        val drawableId = if (hasAlert) R.drawable.alerts_on else R.drawable.alerts_off
        if (hasAlert) {
            // While an alert is set, the icon's tint is removed and it sits on a blue rounded
            // rectangle. The eight radii are x and y pairs for four corners, all 10 px.
            this.alertImageView?.imageTintList = null
            val gd = GradientDrawable()
            gd.setColor(ContextCompat.getColor(context, R.color.norretec_blue))
            gd.cornerRadii = floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f)
            this.alertImageView?.background = gd
        } else {
            // Without an alert the background is removed and the blue tint restored, matching the
            // tint set in bindViews.
            this.alertImageView?.background = null
            this.alertImageView?.imageTintList = getNorretecBlue()
        }
        this.alertImageView?.setImageResource(drawableId)
    }

    /**
     * Sets a value picked from contacts; only applies to phone and email attributes.
     *
     * @param value value set in attributeValue
     */
    fun setContactValue(value: String?) {
        // Contact picks apply only to phone and email attributes; for any other type the value is
        // ignored.
        if (this.type == AttributeKind.phone
            || this.type == AttributeKind.email) {
            this.setValueText(value, true)
        }
    }

    fun setValueText(value: String?, forceUpdate: Boolean = false) {
        // setText already runs the watcher and so updateValueState. forceUpdate calls it once
        // more, which fires textValueDidChange again with the same text.
        this.valueEditText?.setText(value)
        if (forceUpdate) {
            this.updateValueState() // update icon state when text was pre-filled
        }
    }

    /**
     * Always forces the icon and state refresh after setting the text.
     */
    fun setValue(value: String?) {
        this.setValueText(value, true)
    }

}
