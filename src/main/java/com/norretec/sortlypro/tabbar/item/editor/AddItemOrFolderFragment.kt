/*
 * Runs the add and edit form for items and folders. onViewCreated binds the views, wires the
 * listeners and calls loadForm. loadForm reads the node, its parent, the custom fields, values,
 * tags, alerts and attachments on ioExecutor, then fills the form on the UI thread. While the user
 * edits, changes gather in the fragment's maps, in quantityAlert and in SelectionManager's photo
 * cache, and hasUnsavedChanges is raised. Other screens are reached through ActivityLauncher,
 * DropDownStore and ItemTabHolder, whose callbacks come back here through weak references.
 * saveForm reads the form on the UI thread, and storeNode writes it on ioExecutor.
 */
package com.norretec.sortlypro.tabbar.item.editor

import android.app.Activity
import android.content.Intent
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.norretec.sortlypro.Marketing.MarketingPopupViewActivity
import com.norretec.sortlypro.Marketing.UpsellStyle
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.getTextValue
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.analytics.SubscriptionKt
import com.norretec.sortlypro.library.currency.companyStore
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.dispatchOnUIThread
import com.norretec.sortlypro.library.currency.getPathFromUri
import com.norretec.sortlypro.library.currency.hideKeyboard
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.library.currency.openDocumentPicker
import com.norretec.sortlypro.library.currency.openUrlInBrowser
import com.norretec.sortlypro.library.currency.restrictToMaxValue
import com.norretec.sortlypro.library.currency.scheduleSyncStart
import com.norretec.sortlypro.library.currency.showDocumentViewer
import com.norretec.sortlypro.library.currency.showKeyboard
import com.norretec.sortlypro.objectlayer.NorretecProDB
import com.norretec.sortlypro.objectlayer.extensions.AttachmentDaoKt
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeDaoKt
import com.norretec.sortlypro.objectlayer.extensions.CustomAttributeValueDaoKt
import com.norretec.sortlypro.objectlayer.extensions.NodeDaoKt
import com.norretec.sortlypro.objectlayer.extensions.createFolder
import com.norretec.sortlypro.objectlayer.extensions.createItem
import com.norretec.sortlypro.objectlayer.extensions.currentEntriesCount
import com.norretec.sortlypro.objectlayer.extensions.getAllNodesMatchFor
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.extensions.update
import com.norretec.sortlypro.objectlayer.extensions.updateAddOns
import com.norretec.sortlypro.objectlayer.extensions.updateTags
import com.norretec.sortlypro.objectlayer.journal.AlertType
import com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeKt
import com.norretec.sortlypro.objectlayer.journal.filePath
import com.norretec.sortlypro.objectlayer.journal.mimeTypeFromFileExtension
import com.norretec.sortlypro.objectlayer.journal.moveFileToRelativePath
import com.norretec.sortlypro.objectlayer.journal.ChangeKind
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt
import com.norretec.sortlypro.objectlayer.journal.JournalSync
import com.norretec.sortlypro.objectlayer.journal.RecordKind
import com.norretec.sortlypro.objectlayer.journal.addOnCacheArray
import com.norretec.sortlypro.objectlayer.journal.alert
import com.norretec.sortlypro.objectlayer.journal.captureOldValues
import com.norretec.sortlypro.objectlayer.journal.logJournal
import com.norretec.sortlypro.objectlayer.journal.recordCreateNode
import com.norretec.sortlypro.objectlayer.journal.recordNodeUpdate
import com.norretec.sortlypro.objectlayer.journal.tagsArray
import com.norretec.sortlypro.objectlayer.label.NorretecLabel
import com.norretec.sortlypro.objectlayer.model.Alert
import com.norretec.sortlypro.objectlayer.model.Attachment
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment
import com.norretec.sortlypro.objectlayer.model.CustomField2
import com.norretec.sortlypro.objectlayer.model.EntityCache
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.model.Record
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.objectlayer.model.Transaction
import com.norretec.sortlypro.objectlayer.relations.NodeRelationsKt
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.attribute.AttributeRow
import com.norretec.sortlypro.tabbar.attribute.AttributeValueView
import com.norretec.sortlypro.tabbar.base.fragment.BaseFragment
import com.norretec.sortlypro.tabbar.item.AlertsActivity
import com.norretec.sortlypro.tabbar.item.CADropDownOptionsActivity
import com.norretec.sortlypro.tabbar.item.DropDownStore
import com.norretec.sortlypro.tabbar.item.actions.ItemTabHolder
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager
import com.norretec.sortlypro.tabbar.scanview.ExistingItemCheck
import com.norretec.sortlypro.utils.ActivityLauncher
import com.norretec.sortlypro.utils.AlertAction
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogHelper
import com.norretec.sortlypro.utils.QuantityDirection
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Date

/**
 * The item or folder form (AddItemOrFolderActivity). Arguments: KindType (true for an item),
 * NodeId (an existing node to view and edit; none for a new one), NodeParentID (the folder a new
 * node goes into) and isFromSearchScreen. Name, quantity, price, notes, tags, photos, two
 * barcode / QR label slots, the custom fields of the company, a quantity alert and date alerts.
 * Done saves (journal, transaction, sync); Add Another saves and clears the form; Cancel asks
 * first when something changed.
 */
class AddItemOrFolderFragment : BaseFragment() {

    // region Arguments and state
    private var isItem = true
    /**
     * Null when the form creates a node; set from the NodeId argument when it edits one.
     */
    private var nodeId: Long? = null
    private var parentId: Long? = null
    private var isFromSearchScreen = false
    /**
     * The stored node being edited, filled in by loadForm; null means a save creates a new node.
     */
    private var node: Node? = null
    /**
     * The depth given to a new node: one more than the parent's sortOrder, so a parent at 2 gives
     * 3. It is 0 when there is no parent.
     */
    private var level = 0

    var nameEditText: EditText? = null
    lateinit var quantityField: EditText
    /**
     * The '#' pattern prints whole numbers only, so a quantity of 12 shows as 12.
     */
    val quantityFormat: NumberFormat = DecimalFormat("#")
    private var priceEditText: EditText? = null
    private var notesEditText: EditText? = null
    var photoLayout: View? = null
    private var photoImageView: ImageView? = null
    private var photoCountTextView: TextView? = null
    var barcodeLayout: View? = null
    /**
     * Bound in bindViews; refreshDisplay and setBarcodeVisible use it, so they must not run before
     * onViewCreated.
     */
    lateinit var clearButton: View
    private var labelOneTextView: TextView? = null
    private var labelTwoTextView: TextView? = null
    private var attributesContainer: LinearLayout? = null
    private var scrollContainer: ScrollView? = null
    private var saveTextView: TextView? = null
    private var sizeTextView: TextView? = null
    private var quantityAlertImageView: ImageView? = null
    private var tagsAdapter: TagListAdapter? = null

    /** The two label slots (1 and 2) of the node. */
    val labelMap = HashMap<Int, QRLabelStruct?>()
    /** Edited custom values by attribute tag (the attribute's local id). */
    val valueMap = HashMap<Long, Any>()
    /** Linked scanner codes by attribute tag. */
    val rowMap = HashMap<Long, AttributeRow>()
    /** Attribute tag of each stored value, by the value's local id. */
    val attributeIds = HashMap<Long, Long>()
    /**
     * The values read for the node in loadForm.
     */
    var attributeValues: List<CustomAttributeValue>? = null
    val attachmentValues = ArrayList<CustomAttributeValueAttachment>()
    val attachmentsByTag = HashMap<Long, Attachment?>()
    val alertsByTag = HashMap<Long, Alert>()
    val barcodeRows = HashMap<Long, AttributeRow>()
    val barcodeRowsByTag = HashMap<Long, AttributeRow>()

    private val fieldsByTag = LinkedHashMap<Long, CustomField2>()
    private val viewsByTag = HashMap<Long, AttributeValueView>()
    /**
     * Raised by markUnsavedChanges and lowered only by loadForm, a finished save and resetAddForm;
     * canHandleBackPress reads it.
     */
    private var hasUnsavedChanges = false
    /**
     * False while a save is running, which also blocks a second Done or Add Another tap.
     */
    private var saveEnabled = true
    private var scrollPosition = 0
    /**
     * The field view waiting for an answer from another screen (web page, scanner, contact, file
     * picker or alert). It is held weakly, so a field that is gone by then is skipped.
     */
    private var pendingView: WeakReference<AttributeValueView>? = null
    private var attachmentRef: Attachment? = null
    /** The attribute tag whose date alert is being edited; null for the quantity alert. */
    private var alertTag: Long? = null
    private var quantityAlert: Alert? = null
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        isItem = args.getBoolean("KindType", true)
        // getLong returns 0 for a missing key, so containsKey separates a missing id (null) from a
        // real one.
        nodeId = if (args.containsKey("NodeId")) args.getLong("NodeId") else null
        parentId = if (args.containsKey("NodeParentID")) args.getLong("NodeParentID") else null
        isFromSearchScreen = args.getBoolean("isFromSearchScreen")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_item_or_folder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupListeners(view)
        loadForm()
    }

    override fun onResume() {
        super.onResume()
        // Photos picked or rearranged elsewhere are in the selection cache.
        dispatchOnUIThread.post(ShowLayoutRunnable(WeakReference(this)))
    }

    private fun bindViews(view: View) {
        val ref = WeakReference(this)
        // One of four titles, chosen by whether a node id was given and whether the kind is an
        // item.
        view.findViewById<TextView>(R.id.toolbarTitle)?.text =
            getString(if (nodeId != null) (if (isItem) R.string.edit_item else R.string.edit_folder) else (if (isItem) R.string.add_item else R.string.add_folder))
        saveTextView = view.findViewById(R.id.toolbarSelect)
        nameEditText = view.findViewById(R.id.nameEditText)
        quantityField = view.findViewById(R.id.quantityEditText)
        quantityField.restrictToMaxValue()
        priceEditText = view.findViewById(R.id.priceEditText)
        notesEditText = view.findViewById(R.id.notesEditText)
        photoLayout = view.findViewById(R.id.photoLayout)
        photoImageView = view.findViewById(R.id.photoImageView)
        photoCountTextView = view.findViewById(R.id.photoCountTextView)
        barcodeLayout = view.findViewById(R.id.barcodeLayout)
        clearButton = view.findViewById(R.id.clearBarcodeTextView)
        labelOneTextView = view.findViewById(R.id.labelOneTextView)
        labelTwoTextView = view.findViewById(R.id.labelTwoTextView)
        attributesContainer = view.findViewById(R.id.attributesContainer)
        scrollContainer = view.findViewById(R.id.scrollContainer)
        sizeTextView = view.findViewById(R.id.sizeTextView)
        quantityAlertImageView = view.findViewById(R.id.quantityAlertImageView)

        // Folders have no quantity, price or quantity alert.
        val itemOnly = if (isItem) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.quantityLayout)?.visibility = itemOnly
        view.findViewById<View>(R.id.priceLayout)?.visibility = itemOnly
        // Adding another is offered only while adding.
        view.findViewById<View>(R.id.addAnotherTextView)?.visibility = if (nodeId == null) View.VISIBLE else View.GONE

        ViewStyles.applyTextStyle(nameEditText, TextStyle.TextStyle27)
        ViewStyles.applyTextStyle(labelOneTextView, TextStyle.TextStyle4)
        ViewStyles.applyTextStyle(labelTwoTextView, TextStyle.TextStyle4)

        // The adapter's add and remove callbacks reach the fragment through a weak reference.
        val tagsRecyclerView = view.findViewById<RecyclerView>(R.id.tagsRecyclerView)
        val adapter = TagListAdapter(view.context, ArrayList(), true)
        adapter.onAddClicked = { ref.get()?.openTagPicker() }
        adapter.onTagRemoved = { ref.get()?.markUnsavedChanges(true) }
        tagsRecyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        tagsRecyclerView?.adapter = adapter
        tagsAdapter = adapter

        dispatchOnUIThread.post(UpdateVisibilityRunnable(ref))
    }

    private fun setupListeners(view: View) {
        val ref = WeakReference(this)
        view.findViewById<TextView>(R.id.toolbarCancel)?.setOnClickListener { activity?.onBackPressed() }
        // Done saves and closes; Add Another saves and keeps the form for the next node.
        saveTextView?.setOnClickListener { saveForm(false) }
        view.findViewById<View>(R.id.addAnotherTextView)?.setOnClickListener { saveForm(true) }
        view.findViewById<View>(R.id.plusImageView)?.setOnClickListener {
            // Steps the quantity up by 1 from its current parsed value.
            QuantityUpdateLambda(ref, this, currentQuantity().toDouble()).invoke(1L, QuantityDirection.Increase)
        }
        view.findViewById<View>(R.id.minusImageView)?.setOnClickListener {
            // The quantity does not go below 0.
            if (currentQuantity() > 0) {
                QuantityUpdateLambda(ref, this, currentQuantity().toDouble()).invoke(1L, QuantityDirection.Decrease)
            }
        }
        quantityAlertImageView?.setOnClickListener { openAlert(null, AlertType.Quantity, quantityAlert) }
        photoLayout?.setOnClickListener { openPhotos() }
        view.findViewById<View>(R.id.scanLabelOneTextView)?.setOnClickListener {
            ActivityLauncher.instance.openScanner(it.context, QrLabelCallbackOne(this), ExistingItemLookup(this), JsonQrLabelCallback(this), null)
        }
        view.findViewById<View>(R.id.scanLabelTwoTextView)?.setOnClickListener {
            ActivityLauncher.instance.openScanner(it.context, QrLabelCallbackTwo(this), ExistingItemLookupTwo(this), JsonQrLabelCallbackTwo(this), null)
        }
        // The slot numbers match the labelMap keys 1 and 2, so one listener class serves both
        // label views.
        labelOneTextView?.tag = 1
        labelTwoTextView?.tag = 2
        labelOneTextView?.setOnClickListener(LabelClickListener(ref))
        labelTwoTextView?.setOnClickListener(LabelClickListener(ref))
        clearButton.setOnClickListener(ClearBarcodeClickListener(ref))
        scrollContainer?.setOnScrollChangeListener(ScrollChangeListener(ref))
        scrollContainer?.viewTreeObserver?.addOnScrollChangedListener(ScrollChangedListener(ref))
        // Counts any text change as an edit, including the setText calls in loadForm and
        // resetAddForm, which is why both lower the flag again afterwards.
        val watcher = object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                ref.get()?.markUnsavedChanges(true)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        }
        nameEditText?.addTextChangedListener(watcher)
        quantityField.addTextChangedListener(watcher)
        priceEditText?.addTextChangedListener(watcher)
        notesEditText?.addTextChangedListener(watcher)
    }

    /** Loads the node, its tags, photos, labels, alerts and custom values, then shows them. */
    private fun loadForm() {
        val ref = WeakReference(this)
        // A detached fragment loads nothing.
        val context = context ?: return
        ioExecutor.execute {
            val fragment = ref.get() ?: return@execute
            // Runs on ioExecutor; nothing below touches views until runOnUiThread.
            val existing = fragment.nodeId?.let { Node.companion.getNodeById(it) }
            // An edited node's parent id comes from its clientVersion; a new node uses the
            // NodeParentID argument.
            val parent = (existing?.clientVersion ?: fragment.parentId)?.let { Node.companion.getNodeById(it) }
            val fields = CustomAttributeDaoKt.getCustomAttributesForNode(CustomField2.Companion)
            val values = if (existing != null) CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, existing.localId) else ArrayList()
            val tags = existing?.tagsArray ?: ArrayList()
            val photos = existing?.addOnCacheArray
            val alert = existing?.alert
            val dateAlerts = HashMap<Long, Alert>()
            for (value in values) {
                // A value's version holds the id of the field it belongs to; values without one
                // are skipped.
                val tag = value.version ?: continue
                CustomAttributeValueKt.getAlert(value)?.let { dateAlerts[tag] = it }
            }
            // Dropdown options, chosen options and attachments are read here, off the UI thread.
            val dropdownOptions = HashMap<Long, List<Record>>()
            val chosenOptions = HashMap<Long, Record?>()
            val attachments = HashMap<Long, Attachment?>()
            for (field in fields) {
                // Each field is matched to its stored value by that id, and the first match is
                // used.
                val value = values.firstOrNull { it.version == field.localId }
                if (CustomAttributeKt.getAttributeKind(field) == com.norretec.sortlypro.objectlayer.cloud.AttributeType.dropdown) {
                    dropdownOptions[field.localId] = ArrayList(CustomAttributeDaoKt.getDropdownOptions(field))
                    if (value != null) {
                        chosenOptions[field.localId] = CustomAttributeValueDaoKt.getDropdownOption(value)
                    }
                } else if (value != null) {
                    // Attachments are read for every non-dropdown field that has a value.
                    attachments[field.localId] = CustomAttributeValueKt.getAttachment(value)?.let { CavAttachmentKt.getAttachment(it) }
                }
            }
            // If the activity is gone, the results are dropped.
            fragment.activity?.runOnUiThread {
                // The fragment may have been released while the database was read.
                val current = ref.get() ?: return@runOnUiThread
                current.node = existing
                current.level = if (parent != null) parent.sortOrder + 1 else 0
                current.attributeValues = values
                current.quantityAlert = alert
                current.alertsByTag.putAll(dateAlerts)
                if (existing != null) {
                    // A stored node's own kind overrides the KindType argument.
                    current.isItem = existing.isItem
                    current.nameEditText?.setText(existing.name)
                    // A missing quantity shows as 0; a new node starts at 1.
                    current.quantityField.setText(current.quantityFormat.format(existing.quantity ?: 0L))
                    existing.price?.let { current.priceEditText?.setText(it.toString()) }
                    current.notesEditText?.setText(existing.notes)
                    current.labelMap[1] = current.labelFrom(existing.labelUrl, existing.labelUrlType)
                    current.labelMap[2] = current.labelFrom(existing.labelUrlExtra, existing.labelUrlExtraType)
                    // A node with photos replaces the shared cache; otherwise the cache keeps what
                    // the photo screens left there.
                    if (photos != null) {
                        SelectionManager.INSTANCE.photosCacheList = photos
                    }
                } else {
                    current.quantityField.setText("1")
                }
                current.tagsAdapter?.tags = ArrayList(tags)
                current.tagsAdapter?.notifyDataSetChanged()
                // alertTag is still null here, so this sets the quantity alert icon.
                current.notifyAlertChanged(alert != null)
                // Filled before bindAttributes, which reads the dropdown options from this map.
                current.dropdownOptionsByTag.clear()
                current.dropdownOptionsByTag.putAll(dropdownOptions)
                current.bindAttributes(context, fields, values, chosenOptions, attachments)
                current.refreshDisplay()
                current.showCachedPhotos(SelectionManager.INSTANCE.photosCacheList ?: ArrayList())
                // Filling the form is not a change by the user.
                current.hasUnsavedChanges = false
                // A new node opens with the keyboard on the name field.
                if (existing == null) {
                    current.nameEditText?.requestFocus()
                    showKeyboard(current.activity, current.nameEditText)
                }
            }
        }
    }

    /** Options of each dropdown field, by field id; read in loadForm. */
    private val dropdownOptionsByTag = HashMap<Long, List<Record>>()

    /** Builds the custom field rows; everything read from the database was read beforehand. */
    private fun bindAttributes(
        context: Context,
        fields: List<CustomField2>,
        values: List<CustomAttributeValue>,
        chosenOptions: Map<Long, Record?>,
        attachments: Map<Long, Attachment?>
    ) {
        // Earlier rows and the lookup maps are cleared, so a rebuild does not add the fields
        // twice.
        attributesContainer?.removeAllViews()
        fieldsByTag.clear()
        viewsByTag.clear()
        val ref = WeakReference(this)
        for (field in fields) {
            // A field with no stored value gets a blank value to bind.
            val value = values.firstOrNull { it.version == field.localId } ?: CustomAttributeValue()
            attributeIds[value.localId] = field.localId
            val kind = CustomAttributeKt.getAttributeKind(field)
            val options = ArrayList<DropdownOptionItem>()
            // Holders shared with the runnables below, which can read or replace the chosen
            // option, alert and attachment.
            val optionRef = Ref.ObjectRef<Record?>()
            if (kind == com.norretec.sortlypro.objectlayer.cloud.AttributeType.dropdown) {
                for (record in dropdownOptionsByTag[field.localId] ?: emptyList()) {
                    options.add(DropdownOptionItem(record, record.code, record.count?.toLong()))
                }
                optionRef.element = chosenOptions[field.localId]
                // Dropdown fields are built by their own runnable, run at once, and skip the
                // general path.
                ApplyDropdownRunnable(ref, field, value, true, optionRef, options).run()
                continue
            }
            val alertRef = Ref.ObjectRef<Alert?>()
            alertRef.element = alertsByTag[field.localId]
            val attachmentRef = Ref.ObjectRef<Attachment?>()
            attachmentRef.element = attachments[field.localId]
            // The two flags tell the runnable whether the field already has an alert and an
            // attachment.
            ApplyResultRunnable(
                this, context, field, value,
                alertRef.element != null, alertRef,
                attachmentRef.element != null, attachmentRef,
                false, optionRef, options
            ).run()
        }
    }
    // endregion

    // region Back handling
    fun canHandleBackPress(): Boolean = hasUnsavedChanges && saveEnabled

    /** Asks before dropping the changes. */
    fun handleBackPress() {
        val context = context ?: return
        val ref = WeakReference(this)
        // Keep Editing has no action; Discard runs CancelClickListener for the fragment if it is
        // still alive.
        val actions = arrayListOf(
            AlertAction(getString(R.string.keep_editing), AlertAction.ActionType.Cancel, null),
            AlertAction(getString(R.string.discard), AlertAction.ActionType.Destructive) {
                ref.get()?.let { fragment -> CancelClickListener(WeakReference(fragment)).onClick(null) }
            }
        )
        DialogHelper.show(context, getString(R.string.discard_changes_title), getString(R.string.discard_changes_message), actions)
    }

    fun onClosing() {
        // Also empties DropDownStore and ItemTabHolder, which hold the callbacks set in
        // applyDropdownOptions and openAlert.
        hideKeyboard(activity)
        DropDownStore.INSTANCE.clear()
        ItemTabHolder.INSTANCE.clear()
    }

    fun setSaveEnabled(enabled: Boolean) {
        saveEnabled = enabled
        saveTextView?.isEnabled = enabled
        // The save button is dimmed while it cannot be used.
        saveTextView?.alpha = if (enabled) AlphaValues.enabledAlpha else AlphaValues.disabledAlpha
    }

    /** Closes the form without asking. */
    fun dismissForm() {
        onClosing()
        SelectionManager.INSTANCE.reset()
        val activity = activity ?: return
        activity.finish()
        activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    fun markUnsavedChanges(changed: Boolean) {
        // Only raises the flag; passing false leaves it as it was.
        if (changed) {
            hasUnsavedChanges = true
        }
    }

    fun notifyChanged(changed: Boolean) {
        markUnsavedChanges(changed)
    }

    fun refreshValues() {
        markUnsavedChanges(true)
    }

    fun setScrollPosition(position: Int?) {
        // A missing position counts as the top, 0.
        scrollPosition = position ?: 0
    }

    fun getScrollContainer(): ScrollView? = scrollContainer
    // endregion

    // region Quantity, photos and tags
    private fun currentQuantity(): Long = quantityField.getTextValue().toLongOrNull() ?: 0L

    private fun openPhotos() {
        val context = context ?: return
        val ref = WeakReference(this)
        // When the preview answers, the photo area is redrawn from the shared cache.
        ActivityLauncher.instance.openPhotoPreview(context) {
            ref.get()?.let { dispatchOnUIThread.post(ShowLayoutRunnable(WeakReference(it))) }
        }
    }

    fun showCachedPhotos(photos: ArrayList<PhotosCache>) {
        photoLayout?.visibility = View.VISIBLE
        // The first cached photo becomes the thumbnail. With none, the add-photo icon and text
        // show; with 3, the plural text for 3 shows.
        val first = photos.firstOrNull()?.image
        if (first != null) {
            photoImageView?.setImageBitmap(first)
        } else {
            photoImageView?.setImageResource(R.drawable.icn_add_photo)
        }
        photoCountTextView?.text = if (photos.isEmpty()) getString(R.string.add_photos) else
            resources.getQuantityString(R.plurals.photo_count, photos.size, photos.size)
    }

    private fun openTagPicker() {
        val context = context ?: return
        val ref = WeakReference(this)
        val bundle = Bundle()
        bundle.putBoolean("IsSelection", true)
        // The picker starts with the current tags; its answer replaces the adapter's list and
        // counts as an edit.
        bundle.putSerializable("SelectedTagList", ArrayList(tagsAdapter?.tags ?: ArrayList()))
        ActivityLauncher.instance.openTagPicker(context, bundle, { tags: ArrayList<Tag> ->
            val fragment = ref.get()
            fragment?.tagsAdapter?.tags = ArrayList(tags)
            fragment?.tagsAdapter?.notifyDataSetChanged()
            fragment?.markUnsavedChanges(true)
        }, null)
    }
    // endregion

    // region Labels
    private fun labelFrom(value: String?, type: String?): QRLabelStruct? {
        // A blank stored value leaves the slot empty.
        if (value.isNullOrBlank()) return null
        val label = with(NorretecLabel.Companion) { parse(value) }
        // The raw value is kept as qrURL whether or not it parses as a label, and a missing code
        // type becomes an empty one.
        return QRLabelStruct(label?.sourceHash, value, label, AttributeRow(type ?: "", value))
    }

    /** A scanned code for a label slot: the value, the code's type and the item that holds it. */
    fun pickQrLabel(value: String?, type: String?, holder: Node?, completion: (QRLabelStruct?) -> Unit) {
        // Built at once from the scanned value and type.
        completion(labelFrom(value, type))
    }

    fun updateAfterQr() {
        markUnsavedChanges(true)
        dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.QrLinked, null, null)
    }

    /** Scan details handed back with a code; a product name fills an empty name field. */
    fun applyJsonResult(payload: JSONObject?) {
        val name = payload?.optString("name")
        // A name the user already typed is kept, and a missing or blank name in the payload
        // changes nothing.
        if (!name.isNullOrBlank() && nameEditText?.getTextValue().isNullOrBlank()) {
            nameEditText?.setText(name)
        }
    }

    fun refreshDisplay() {
        // Each slot shows its value or the no-label text.
        labelOneTextView?.text = labelMap[1]?.qrURL ?: getString(R.string.no_label)
        labelTwoTextView?.text = labelMap[2]?.qrURL ?: getString(R.string.no_label)
        val hasLabel = labelMap.values.any { it != null }
        // The clear button shows only when there is at least one label and the barcode area is
        // visible.
        clearButton.visibility = if (hasLabel && barcodeLayout?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * index is the slot number, 1 or 2.
     */
    fun removeLabel(index: Int) {
        labelMap[index] = null
        markUnsavedChanges(true)
        refreshDisplay()
        dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.QrUnlinked, null, null)
    }

    fun setBarcodeVisible(visible: Boolean) {
        clearButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun clearBarcodeValue() {
        // Clears both slots at once.
        labelMap[1] = null
        labelMap[2] = null
        markUnsavedChanges(true)
        refreshDisplay()
    }

    /**
     * The node other than this one that already holds the code as a label or a scanner value.
     * The scanner asks on the UI thread, so the lookup runs on its own thread and is awaited.
     */
    fun findExistingItem(code: String?, scanning: Node?): ExistingItemCheck {
        // A blank code is not looked up and matches nothing.
        if (code.isNullOrBlank()) return ExistingItemCheck(null)
        val ownId = node?.localId
        var found: Node? = null
        // The thread writes found, and join() waits for it, which also makes that write visible
        // here; the calling thread is blocked in the meantime.
        val lookup = Thread {
            // Matches are turned into nodes, and the first one that is neither this node nor the
            // one being scanned is returned.
            found = Node.companion.getAllNodesMatchFor(code, true)
                .mapNotNull { NodeRelationsKt.getNode(it) }
                .firstOrNull { it.localId != ownId && it.localId != scanning?.localId }
        }
        lookup.start()
        lookup.join()
        return ExistingItemCheck(found)
    }
    // endregion

    // region Custom fields
    /** Builds the view of one custom field, wires its callbacks and adds it to the form. */
    fun createAttributeView(context: Context, field: CustomField2, value: CustomAttributeValue): AttributeValueView? {
        // Each callback holds the fragment weakly, so a view does not keep a closed form alive.
        val ref = WeakReference(this)
        val tag = field.localId
        val view = AttributeValueView(context, tag, this)
        view.updateAllowed = true
        view.textValueDidChange = TextValueCallback(ref)
        view.boolValueDidChange = BooleanValueCallback(ref)
        // A null date leaves valueMap as it was; whether the change counts as an edit depends on
        // the view's shouldMarkHasUnsavedChanges.
        view.dateValueDidChange = { id: Long, date: Date?, changed: AttributeValueView ->
            ref.get()?.let { fragment ->
                if (date != null) fragment.valueMap[id] = date
                fragment.markUnsavedChanges(changed.shouldMarkHasUnsavedChanges)
            }
        }
        view.contactButtonTapped = ContactPickCallback(ref)
        view.contactActionButtonTapped = PhoneCallCallback(ref)
        view.visitPageButtonTapped = { url: String, _: Long, _: AttributeValueView ->
            openUrlInBrowser(context, url)
        }
        view.searchGoogleButtonTapped = { _: Long, pending: AttributeValueView ->
            ref.get()?.setPendingView(WeakReference(pending))
            ActivityLauncher.instance.openWebView(context, null, QrUrlLambda(ref))
        }
        // The scanned row goes into three maps: rowMap rebinds it if the view is built again,
        // valueMap is what the save writes, and barcodeRowsByTag keeps it by field.
        view.cameraButtonTapped = { id: Long, pending: AttributeValueView ->
            ref.get()?.setPendingView(WeakReference(pending))
            ActivityLauncher.instance.openCustomAttributeScanner(context, { row: AttributeRow ->
                ref.get()?.let { fragment ->
                    fragment.rowMap[id] = row
                    fragment.valueMap[id] = row
                    fragment.barcodeRowsByTag[id] = row
                    pending.bindValue(row)
                    fragment.markUnsavedChanges(true)
                }
            }, ExistingItemLookupTwo(this), null)
        }
        // Unlinking stores an empty string, which saveValues passes to CustomAttributeValueKt.set
        // for that field.
        view.unlinkButtonTapped = { id: Long, pending: AttributeValueView ->
            ref.get()?.let { fragment ->
                fragment.rowMap.remove(id)
                fragment.barcodeRowsByTag.remove(id)
                fragment.valueMap[id] = ""
                pending.bindValue(null)
                pending.setValue("")
                fragment.markUnsavedChanges(true)
            }
        }
        view.alertButtonTapped = { id: Long, pending: AttributeValueView ->
            ref.get()?.let { fragment ->
                fragment.setPendingView(WeakReference(pending))
                fragment.openAlert(id, AlertType.Date, fragment.alertsByTag[id])
            }
        }
        view.dropdownTapped = DropdownOptionsCallback(ref)
        // A cleared option is stored as an empty string rather than removed.
        view.dropdownValueDidChange = { id: Long, record: Record?, _: AttributeValueView ->
            ref.get()?.let { fragment ->
                fragment.valueMap[id] = record ?: ""
                fragment.markUnsavedChanges(true)
            }
        }
        // The picked file comes back in onActivityResult, to the view saved here.
        view.filePickerTapped = { _: Long, pending: AttributeValueView ->
            ref.get()?.let { fragment ->
                fragment.setPendingView(WeakReference(pending))
                fragment.activity?.let { openDocumentPicker(it) }
            }
        }
        view.willPreviewAttachment = { attachment: Attachment, _: Long, _: AttributeValueView ->
            attachment.filePath?.let { showDocumentViewer(context, it) }
        }
        // Removal is confirmed first; the Remove action runs LinkItemLambda.
        view.didTapOnRemoveAttachment = { attachment: Attachment, id: Long, pending: AttributeValueView ->
            ref.get()?.let { fragment ->
                val actions = arrayListOf(
                    AlertAction("Cancel", AlertAction.ActionType.Cancel, null),
                    AlertAction("Remove", AlertAction.ActionType.Destructive, LinkItemLambda(ref, fragment, attachment, id, pending))
                )
                DialogHelper.show(context, "Remove attachment?", null, actions)
            }
        }
        view.onFileSizeLimitExceed = SizeStringLambda(ref)
        // Binds the stored value first; a linked scanner row from rowMap is applied after it.
        view.bindAttribute(value, field)
        val row = rowMap[tag]
        if (row != null) view.bindValue(row)
        // fieldsByTag keeps the fields in build order, and resetAddForm reuses that order to
        // rebuild the rows.
        fieldsByTag[tag] = field
        viewsByTag[tag] = view
        attributesContainer?.addView(view)
        return view
    }

    fun applyDropdownOptions(options: ArrayList<DropdownOptionItem>, selected: Record?, view: AttributeValueView) {
        val context = context ?: return
        // The options screen reads its list, selection and answer callback from DropDownStore, so
        // all three are set before it starts.
        DropDownStore.INSTANCE.setNodeList(options)
        DropDownStore.INSTANCE.setSelectedNode(selected)
        DropDownStore.INSTANCE.setOnSelected(DropdownOptionLambda(view, WeakReference(this)))
        startActivity(Intent(context, CADropDownOptionsActivity::class.java))
    }

    fun setPendingView(view: WeakReference<AttributeValueView>) {
        pendingView = view
    }

    /** A link handed back by the web view goes into the field that asked for it. */
    fun lookupUrl(url: String) {
        // If the asking field is gone, the link is dropped but still counts as an edit.
        pendingView?.get()?.setValue(url)
        markUnsavedChanges(true)
    }

    fun openDialer(uri: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(uri)))
    }

    fun setAttachmentRef(attachment: Attachment?) {
        attachmentRef = attachment
    }

    /** A picked file was over the size limit; the limit is shown to the user. */
    fun setSizeText(size: String) {
        // Shown through the file_too_large string with the size text passed in.
        sizeTextView?.visibility = View.VISIBLE
        sizeTextView?.text = getString(R.string.file_too_large, size)
    }
    // endregion

    // region Alerts
    private fun openAlert(tag: Long?, type: AlertType, alert: Alert?) {
        val context = context ?: return
        // Remembered for setAlert and notifyAlertChanged, which use it to tell the quantity alert
        // (null) from a field's date alert.
        alertTag = tag
        val ref = WeakReference(this)
        // ItemTabHolder is emptied, then loaded with the alert type, the current alert, the owner
        // kind and the two callbacks the alerts screen reads.
        ItemTabHolder.INSTANCE.clear()
        ItemTabHolder.INSTANCE.setCurrentFolder(type)
        ItemTabHolder.INSTANCE.setSelectedItem(alert)
        // Node for the quantity alert; CustomAttributeValue for a field's date alert.
        ItemTabHolder.INSTANCE.setListState(if (tag == null) RecordKind.Node else RecordKind.CustomAttributeValue)
        ItemTabHolder.INSTANCE.setOnItemSelected(AlertLambda(ref))
        ItemTabHolder.INSTANCE.setOnDismiss(ClearAlertLambda(ref))
        startActivity(Intent(context, AlertsActivity::class.java))
    }

    /**
     * The alert set (or removed, null) on the quantity or on the date field being edited. A removed
     * alert is deleted by AlertsActivity itself.
     */
    fun setAlert(alert: Alert?) {
        val tag = alertTag
        // With a null tag, the quantity alert is replaced, even by null. With a field tag, the
        // alert is stored, or removed when it is null.
        if (tag == null) {
            quantityAlert = alert
        } else if (alert != null) {
            alertsByTag[tag] = alert
        } else {
            alertsByTag.remove(tag)
        }
    }

    fun notifyAlertChanged(hasAlert: Boolean) {
        val tag = alertTag
        if (tag == null) {
            // The quantity icon shows on or off; a field's view is given its current alert from
            // alertsByTag.
            quantityAlertImageView?.setImageResource(if (hasAlert) R.drawable.alerts_on else R.drawable.alerts_off)
        } else {
            viewsByTag[tag]?.alert = alertsByTag[tag]
        }
    }
    // endregion

    // region Results
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results, a detached fragment and a field that is no longer waiting
        // are all ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val context = context ?: return
        val pending = pendingView?.get() ?: return
        if (requestCode == AlphaValues.viewTypeCodes.contactRequestCode) {
            val uri = data.data ?: return
            val columns = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Email.ADDRESS)
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // The first column the cursor has wins, with phone number before email: a
                    // phone row gives its number and an email row its address; with neither,
                    // nothing is set. use closes the cursor.
                    val index = columns.map { cursor.getColumnIndex(it) }.firstOrNull { it >= 0 } ?: return@use
                    pending.setContactValue(cursor.getString(index))
                }
            }
        } else if (requestCode == documentPickerRequestCode) {
            val path = getPathFromUri(context, data.data) ?: return
            val file = java.io.File(path)
            val attachment = Attachment()
            attachment.fileName = file.nameWithoutExtension
            // The resolver's type is used first; the file extension decides only when there is
            // none.
            attachment.contentType = context.contentResolver.getType(data.data ?: return) ?: file.mimeTypeFromFileExtension()
            attachment.size = file.length()
            // A copy in the app's attachment folder; the upload reads it from there.
            attachment.url = attachment.moveFileToRelativePath(path, false) ?: return
            // Stored under the asking field's tag for saveValues, and shown on that field as a new
            // attachment.
            attachmentsByTag[pending.tagLong] = attachment
            setAttachmentRef(attachment)
            pending.attachment = attachment
            pending.setAttachmentState(false)
            markUnsavedChanges(true)
        }
    }
    // endregion

    // region Saving
    /**
     * Done and Add Another. The name is required. A new node is refused at the plan's entry limit
     * (the entries upsell opens instead). The save runs on the I/O executor.
     */
    private fun saveForm(addAnother: Boolean) {
        val context = context ?: return
        // Surrounding spaces are trimmed, so a name made only of spaces counts as missing.
        val name = nameEditText?.getTextValue()?.trim() ?: ""
        if (name.isEmpty()) {
            DialogHelper.show(context, getString(R.string.name_required_title), getString(R.string.name_required_message))
            return
        }
        // A tap while a save is running stops here, after the name check.
        if (!saveEnabled) return
        setSaveEnabled(false)
        val ref = WeakReference(this)
        // The form is read here, on the UI thread; the limit check answers on the I/O executor.
        val save = saveNode(context.applicationContext, name, addAnother)
        val subscription = companyStore.subscription
        // Only a new node is checked against the limit, and only when a subscription is known;
        // edits always save.
        if (node == null && subscription != null) {
            SubscriptionKt.checkEntriesLimitReached(subscription) { limitReached: Boolean ->
                val fragment = ref.get()
                if (limitReached) {
                    // The count is read before switching to the UI thread. There the button is
                    // re-enabled and the entries upsell opens with the count, and the form stays
                    // as it was.
                    val entriesUsed = Node.companion.currentEntriesCount()
                    fragment?.activity?.runOnUiThread {
                        fragment.setSaveEnabled(true)
                        MarketingPopupViewActivity.Companion.show(fragment.context, UpsellStyle.valueOf("entries"), entriesUsed)
                    }
                } else {
                    ioExecutor.execute(save)
                }
            }
        } else {
            ioExecutor.execute(save)
        }
    }

    /** Reads the form and returns the work that stores it, to run on the I/O executor. */
    private fun saveNode(appContext: Context, name: String, addAnother: Boolean): Runnable {
        val ref = WeakReference(this)
        // An empty or non-whole entry such as 1.5 reads as 0, since currentQuantity parses with
        // toLongOrNull.
        val quantity = currentQuantity()
        // A decimal comma is accepted, so 3,50 is read as 3.5; anything that cannot be parsed
        // stores no price.
        val price = priceEditText?.getTextValue()?.replace(',', '.')?.toDoubleOrNull()
        // Blank notes are stored as null.
        val notes = notesEditText?.getTextValue()?.takeIf { it.isNotBlank() }
        val tagNames = tagsAdapter?.getTagsText()
        val photos = SelectionManager.INSTANCE.photosCacheList ?: ArrayList()
        // The maps are copied so edits made while the save runs do not reach it.
        val labels = HashMap(labelMap)
        val values = HashMap(valueMap)
        val attachments = HashMap(attachmentsByTag)
        val dateAlerts = HashMap(alertsByTag)
        val itemAlert = quantityAlert
        val existing = node
        val parent = parentId
        val nodeLevel = level
        val creatingItem = isItem
        // Runs on ioExecutor. It stores the node and asks for a sync, then on the UI thread
        // re-enables saving, clears the edit flag and either clears the form or closes it.
        return Runnable {
            storeNode(appContext, existing, creatingItem, nodeLevel, name, notes, tagNames, price, quantity, photos,
                parent, labels, values, attachments, dateAlerts, itemAlert)
            // A sync is asked for after every save.
            scheduleSyncStart()
            dispatchOnUIThread.post {
                val fragment = ref.get() ?: return@post
                fragment.setSaveEnabled(true)
                fragment.hasUnsavedChanges = false
                if (addAnother) {
                    AddAnotherRunnable(ref).run()
                } else {
                    DoneClickListener(ref).onClick(null)
                }
            }
        }
    }

    private fun storeNode(
        appContext: Context, existing: Node?, creatingItem: Boolean, nodeLevel: Int, name: String, notes: String?,
        tagNames: String?, price: Double?, quantity: Long, photos: ArrayList<PhotosCache>, parent: Long?,
        labels: Map<Int, QRLabelStruct?>, values: Map<Long, Any>, attachments: Map<Long, Attachment?>,
        dateAlerts: Map<Long, Alert>, itemAlert: Alert?
    ) {
        val saved: Node?
        if (existing == null) {
            saved = if (creatingItem) {
                // The quantity is passed as a Double; folders are created without a price or
                // quantity.
                Node.companion.createItem(appContext, nodeLevel, name, notes, tagNames, price, quantity.toDouble(), null, null, photos, parent)
            } else {
                Node.companion.createFolder(appContext, nodeLevel, name, notes, tagNames, null, null, photos, parent)
            }
            // Labels are set on the created node and written with update.
            saved?.let {
                applyLabels(it, labels)
                it.update()
            }
        } else {
            // Old values are captured before any field changes, so the journal and the transaction
            // see the values as they were.
            JournalSync.captureValuesBeforeUpdates(EntityCache.Companion, existing)
            with(Transaction.Companion) { captureOldValues(existing) }
            existing.name = name
            existing.notes = notes
            if (existing.isItem) {
                val oldQuantity = existing.quantity ?: 0L
                existing.price = price
                existing.quantity = quantity
                // The delta is new minus old: from 3 to 5 it is 2, and a missing old quantity
                // counts as 0.
                existing.quantityDelta = quantity - oldQuantity
            }
            // The tag text is kept in cloneSource.
            existing.cloneSource = tagNames
            applyLabels(existing, labels)
            // The links first: update() finds the tag change by comparing them with the stored names.
            existing.updateTags()
            existing.update()
            // Photos are written after the node update.
            existing.updateAddOns(appContext, photos)
            saved = existing
        }
        if (saved != null) {
            // The values and alerts are stored first: the node's journal carries them.
            saveValues(saved, values, attachments, dateAlerts)
            // The quantity alert belongs to the node itself, so no value id is given.
            saveAlert(itemAlert, saved.localId, null)
            // One transaction: a sync running meanwhile never reads the journal half written.
            NorretecProDB.getDatabaseLazy().value.runInTransaction {
                if (existing == null) {
                    saved.logJournal(ChangeKind.Create)
                    with(Transaction.Companion) { recordCreateNode(saved) }
                } else {
                    // The transaction reads the changed keys, which the journal clears.
                    with(Transaction.Companion) { recordNodeUpdate(saved) }
                    saved.logJournal(ChangeKind.Update)
                }
            }
            // The event says whether a new or existing item or folder was saved.
            val event = when {
                existing == null && saved.isItem -> AnalyticsEvent.ItemAdded
                existing == null -> AnalyticsEvent.FolderAdded
                saved.isItem -> AnalyticsEvent.ItemUpdated
                else -> AnalyticsEvent.FolderUpdated
            }
            dataStore.logEvent(EventCategory.Main, event, null, null)
        }
    }

    private fun applyLabels(node: Node, labels: Map<Int, QRLabelStruct?>) {
        // An empty slot clears its value and type on the node.
        node.labelUrl = labels[1]?.qrURL
        node.labelUrlType = labels[1]?.machineReadableCode?.type
        node.labelUrlExtra = labels[2]?.qrURL
        node.labelUrlExtraType = labels[2]?.machineReadableCode?.type
    }

    /** Writes the edited custom values of the node, with their attachments and date alerts. */
    private fun saveValues(node: Node, values: Map<Long, Any>, attachments: Map<Long, Attachment?>, dateAlerts: Map<Long, Alert>) {
        val stored = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, node.localId)
        // Every field with an edited value, a new attachment or a date alert gets a stored value,
        // even if only one of the three changed.
        val tags = HashSet(values.keys)
        tags.addAll(attachments.keys)
        tags.addAll(dateAlerts.keys)
        for (tag in tags) {
            var value = stored.firstOrNull { it.version == tag }
            val isNew = value == null
            // A field with no stored value yet gets a new one, tied to the field through version
            // and to the node through sequence.
            if (value == null) {
                value = CustomAttributeValue()
                value.version = tag
                value.sequence = node.localId
            }
            // A dropdown option is stored by its record id in updatedAt, a scanner row by its
            // value and code type, and any other value through CustomAttributeValueKt.set. A null
            // value (only an attachment or alert changed) leaves the stored value as it is.
            when (val newValue = values[tag]) {
                is Record -> value.updatedAt = newValue.localId
                is AttributeRow -> {
                    value.attachmentName = newValue.value
                    value.scannerCodeType = newValue.type
                }
                null -> Unit
                else -> CustomAttributeValueKt.set(value, newValue)
            }
            // New values are inserted with isHidden set; stored ones are updated.
            if (isNew) {
                value.isHidden = true
                CustomAttributeValueDaoKt.insertCustomAttributeValue(value)
            } else {
                CustomAttributeValueDaoKt.updateCustomAttributeValue(value, true, true)
            }
            attachments[tag]?.let { attachment ->
                if (attachment.localId == 0L) {
                    attachment.localId = AttachmentDaoKt.create(attachment) ?: return@let
                    CavAttachmentKt.createCavAttachment(CustomAttributeValueAttachment.Companion, value, attachment)
                }
            }
            // The field's date alert is tied to the value's attributeId.
            saveAlert(dateAlerts[tag], node.localId, value.attributeId)
        }
    }

    /** Stores a new or edited alert of the node (valueId null) or of one of its values. */
    private fun saveAlert(alert: Alert?, nodeLocalId: Long, valueId: Long?) {
        // With no alert there is nothing to store.
        alert ?: return
        // A node alert is tied through groupId and a value alert through parentId; the other one
        // is cleared.
        alert.groupId = if (valueId == null) nodeLocalId else null
        alert.parentId = valueId
        // A localId of 0 marks an alert that is not stored yet.
        if (alert.localId == 0L) {
            NodeDaoKt.create(alert)
        } else {
            NodeDaoKt.update(alert, true)
        }
    }

    /** Clears the form for the next new node in the same folder. */
    fun resetAddForm() {
        // Null makes the next save create a new node in the same folder.
        node = null
        SetTextRunnable(WeakReference(this), "").run()
        quantityField.setText("1")
        priceEditText?.setText("")
        notesEditText?.setText("")
        tagsAdapter?.tags = ArrayList()
        tagsAdapter?.notifyDataSetChanged()
        labelMap.clear()
        valueMap.clear()
        rowMap.clear()
        attachmentsByTag.clear()
        alertsByTag.clear()
        barcodeRowsByTag.clear()
        quantityAlert = null
        alertTag = null
        // alertTag was just cleared, so this resets the quantity alert icon.
        notifyAlertChanged(false)
        SelectionManager.INSTANCE.reset()
        showCachedPhotos(ArrayList())
        // The field list is copied before bindAttributes clears fieldsByTag, and the rows are
        // rebuilt blank from that copy.
        context?.let { bindAttributes(it, ArrayList(fieldsByTag.values), ArrayList(), emptyMap(), emptyMap()) }
        refreshDisplay()
        // The setText calls above raised the flag through the watcher, so it is lowered last.
        hasUnsavedChanges = false
    }

    /** The next node starts at the top of the form with the name field focused. */
    fun onAddAnother() {
        scrollContainer?.scrollTo(0, 0)
        nameEditText?.requestFocus()
        showKeyboard(activity, nameEditText)
    }
    // endregion

    companion object {
        /** The request code openDocumentPicker starts the file picker with. */
        private const val documentPickerRequestCode = 9999
    }
}
