/*
 * Shows the tag list in a RecyclerView, either as a plain tag manager or, when the fragment
 * arguments ask for it, as a picker whose selected tags are handed back through
 * onSelectionChanged. onViewCreated wires things in a fixed order: views and TagViewModel, then
 * the LiveData observer, then the adapter and its callbacks, then the toolbar. The adapter's
 * searchMode (edit mode) and searchActive (header search open) flags are the shared state. Toolbar
 * texts, the animated height of snackbarLayout and the header search row are brought in line with
 * them whenever a toolbar button, adapter callback or back press changes them. A dialog built on
 * each open adds or renames a tag through the view model, whose callback either gets an error
 * message to show on the text field or gets null on success.
 */
package com.norretec.sortlypro.tabbar.tags.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.analytics.AnalyticsEvent2
import com.norretec.sortlypro.library.analytics.AnalyticsScreen
import com.norretec.sortlypro.library.currency.app
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.library.currency.hideKeyboard
import com.norretec.sortlypro.library.currency.syncPreferences
import com.norretec.sortlypro.objectlayer.journal.TagKt
import com.norretec.sortlypro.objectlayer.model.Tag
import com.norretec.sortlypro.style.AppConfig
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.AddTagsActivity
import com.norretec.sortlypro.tabbar.item.editor.ItemFragment
import com.norretec.sortlypro.tabbar.item.editor.TabType
import com.norretec.sortlypro.tabbar.item.quickactions.QuickActionActivity
import com.norretec.sortlypro.tabbar.tags.fragment.tagselection.TagSelectionAdapter
import com.norretec.sortlypro.tabbar.tags.fragment.viewmodel.TagViewModel
import com.norretec.sortlypro.utils.AlphaValues
import com.norretec.sortlypro.utils.DialogTracker
import com.norretec.sortlypro.utils.FragmentHelper

import java.lang.ref.WeakReference

class TagsFragment : Fragment() {

    //region private variables
    private var isSelection = false
    /**
     * Read from the "mandatesSelection" argument. When true, updateSelectAllState enables
     * searchTextView only while at least one tag is selected, and it keeps the cancel button
     * visible.
     */
    private var isMandatesSelection = false
    private var toolbarCancelView: TextView? = null
    private var toolbarTitleView: TextView? = null
    private var toolbarSelectView: TextView? = null
    /**
     * Public so the host can set it. Its click runs onDoneClicked, and it stays null unless the
     * host assigns it before bindViews.
     */
    var searchTextView: TextView? = null
    private var tapOnTagTextView: TextView? = null
    /**
     * Set by the host; onDoneClicked passes it the adapter's selected list when the screen is a
     * picker.
     */
    var onSelectionChanged : ((tagList: ArrayList<Tag>) -> Unit)? = null
    var onTagClick: ((tag: Tag) -> Unit)? = null
    /**
     * Used as the number 0 in three roles: collapsed snackbar height, resting row translation and
     * the adapter position of the header row.
     */
    private var zeroTranslation = 0
    /**
     * Request codes for showTagDialog. Only renameMode renames; addMode, null and any other value
     * create a new tag.
     */
    private val addMode = 1
    private val renameMode = 2
    private val animationDuration: Long = 200
    /**
     * Computed on first access and then cached. If the fragment has no context at that moment, the
     * height is 0 and stays 0.
     */
    private val snackbarLayoutHeight by lazy { context?.resources?.getDimensionPixelOffset(R.dimen.dp_65) ?: zeroTranslation }
    private lateinit var tagRecyclerView: RecyclerView
    private lateinit var tagAdapter: TagSelectionAdapter
    private lateinit var snackbarLayout: LinearLayout
    /**
     * Replaced by a new Dialog each time showTagDialog runs, so the callbacks dismiss whichever
     * dialog is open at that time.
     */
    private lateinit var tagDialog: Dialog
    private lateinit var tagsViewModel: TagViewModel
    /**
     * Looked up on every access, so it is the holder currently at position 0, or null when that
     * row is not laid out.
     */
    private val headerView: RecyclerView.ViewHolder?
        get() = tagRecyclerView.findViewHolderForAdapterPosition(zeroTranslation)
    //endregion

    //region View Stuff
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_tags, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // LiveData delivers values only once the owner is started, so the adapter built by
        // setupRecycler on the next line exists before updateTagList runs.
        observeTags(tagsViewModel.firstLoad)
        setupRecycler()
        // Must come after setupRecycler, because updateSelectAllState reads
        // tagAdapter.selectedTagList.
        bindViews(view)
        // Logs the screen, then broadcasts its name under the "ClassName" extra through the
        // app-local LocalBroadcastManager.
        dataStore.logScreen(screenName)
        val intent = Intent()
        intent.action = "LogScreenNotification"
        intent.putExtra("ClassName", screenName)
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
    }

    private fun initViews(view: View) {
        tagRecyclerView = view.findViewById(R.id.tagRecyclerView)
        snackbarLayout = view.findViewById(R.id.snackBarLayout)
        // Scoped to this fragment, so the model and its firstLoad sort flag last as long as the
        // fragment's ViewModelStore.
        tagsViewModel = ViewModelProviders.of(this).get(TagViewModel::class.java)
        // Missing arguments or a missing key give false.
        isMandatesSelection = arguments?.getBoolean("mandatesSelection") ?: false
    }

    private fun setupRecycler() {
        val selectedTagList = arrayListOf<Tag>()
        if (arguments != null) {
            // With no arguments at all, the screen is a plain manager and the pre-selection is
            // empty.
            isSelection = arguments?.getBoolean("IsSelection") ?: false
            // The safe cast turns a missing value or a value of another type into an empty list.
            // The tags are copied into a new list that the adapter then owns.
            selectedTagList.addAll(arguments?.getSerializable("SelectedTagList") as? ArrayList<Tag> ?: arrayListOf())
            when (activity) {
                is AddTagsActivity,
                is QuickActionActivity -> {
                    toolbarCancelView?.visibility = View.VISIBLE
                    toolbarCancelView?.text = getString(R.string.cancel)
                }
            }
            updateToolbarTitle()
        }
        context?.let { context ->
            val layoutManager = TagsLayoutManager(context)
            // Starts with no tags; the LiveData observer fills tagList later through
            // updateTagList.
            tagAdapter = TagSelectionAdapter(context, arrayListOf(), selectedTagList, isSelection)
            tagRecyclerView.layoutManager = layoutManager
            tagAdapter.setHasStableIds(true)
            // With no item animator, each notifyDataSetChanged redraws rows at once, without
            // change animations.
            tagRecyclerView.itemAnimator = null
            tagRecyclerView.adapter = tagAdapter
            // The scroll listener and adapter callbacks reach the fragment through weak
            // references, so they do not keep it alive.
            val weakRef = WeakReference(this)
            tagRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On any scroll, the row at the adapter's selectedPosition slides back to
                    // translation 0 and shows its accessory view again.
                    weakRef.get()?.handleTagItemAnim(tagAdapter.selectedPosition)
                }
            })
            bindAdapterCallbacks()
        }
    }

    private fun bindViews(view: View) {
        toolbarTitleView = view.findViewById(R.id.toolbarTitle)
        toolbarCancelView = view.findViewById(R.id.toolbarCancel)
        toolbarSelectView = view.findViewById(R.id.toolbarSelect)
        tapOnTagTextView = view.findViewById(R.id.tapOnTagTextView)
        tapOnTagTextView?.let { ViewStyles.applyTextStyle(it, TextStyle.TextStyle32) }
        toolbarCancelView?.visibility = View.INVISIBLE
        toolbarSelectView?.text = getString(R.string.new_tag)
        // The cancel button shows "cancel" only in selection mode; otherwise it is hidden with
        // empty text until updateActionButtons sets it.
        toolbarCancelView?.text = if (isSelection) {
            toolbarCancelView?.visibility = View.VISIBLE
            getString(R.string.cancel)
        } else {
            toolbarCancelView?.visibility = View.INVISIBLE
            ""
        }
        updateToolbarTitle()
        // Runs after setupRecycler because it reads tagAdapter.selectedTagList.
        updateSelectAllState()
        setupClickListeners()
    }

    private fun updateSelectAllState() {
        if (isMandatesSelection) {
            // Example: in a mandates picker with nothing selected, the Done view is disabled and
            // drawn at disabledAlpha; selecting one tag enables it at enabledAlpha.
            searchTextView?.isEnabled = tagAdapter.selectedTagList.isNotEmpty()
            if (tagAdapter.selectedTagList.isNotEmpty()) {
                searchTextView?.alpha = AlphaValues.enabledAlpha
            } else {
                searchTextView?.alpha = AlphaValues.disabledAlpha
            }
            toolbarCancelView?.visibility = View.VISIBLE
            toolbarCancelView?.text = getString(R.string.cancel)
        }
    }

    private fun setupClickListeners() {
        // The button's role depends on its current label. The "edit" text enters edit mode, and
        // any other label, including "cancel" or empty, runs exitEditMode.
        toolbarCancelView?.setOnClickListener {
            val cancelText = toolbarCancelView?.text.toString()
            if (cancelText == getString(R.string.edit)) {
                enterEditMode()
            } else {
                exitEditMode()
            }
        }

        toolbarSelectView?.setOnClickListener {
            val localName = toolbarSelectView?.text?.toString()
            // The same button reads "done" while editing and "new tag" otherwise; any label other
            // than "done" opens an empty add dialog.
            if (localName == getString(R.string.done)) {
                onDoneClicked()
            } else {
                showTagDialog(addMode, null, "")
            }
        }

        searchTextView?.setOnClickListener { onDoneClicked() }
    }

    private fun onDoneClicked() {
        // A picker returns its selection and leaves; the manager instead closes edit mode and
        // keeps the screen.
        if (isSelection) {
            onSelectionChanged?.invoke(tagAdapter.selectedTagList)
            activity?.onBackPressed()
        } else {
            // Slides any open row back before the list is rebound.
            handleTagItemAnim(tagAdapter.selectedPosition)
            if (tagAdapter.searchMode) {
                // Collapses the snackbar from its full height to 0, and only when edit mode was
                // on.
                val initialDelta = snackbarLayoutHeight
                val finalDelta = zeroTranslation
                tagAdapter.searchMode = false
                tagAdapter.notifyDataSetChanged()
                animateHeightChange(initialDelta, finalDelta)
            }
            updateTitle(false)
        }
    }

    private fun enterEditMode() {
        // Toggles rather than sets. Example: off to on animates the height from 0 to
        // snackbarLayoutHeight; a second call animates back from that height to 0.
        tagAdapter.searchMode = !tagAdapter.searchMode
        updateTitle(tagAdapter.searchMode)
        val initialDelta = if (tagAdapter.searchMode) zeroTranslation else snackbarLayoutHeight
        val finalDelta = if (tagAdapter.searchMode) snackbarLayoutHeight else zeroTranslation
        animateHeightChange(initialDelta, finalDelta)
        tagAdapter.notifyDataSetChanged()
    }

    private fun exitEditMode() {
        // The context is passed only when it is an Activity; otherwise null is passed.
        hideKeyboard(context as? Activity)
        if (tagAdapter.searchMode) {
            tagAdapter.searchMode = false
            animateHeightChange(snackbarLayoutHeight, zeroTranslation)
            updateTitle(false)
        }
        if (isSelection) {
            toolbarSelectView?.text = getString(R.string.new_tag)
            // In a picker with no header search open, cancel means leaving the screen, and the
            // early return skips the header and adapter reset below.
            if (tagAdapter.searchActive.not()) {
                activity?.onBackPressed()
                return
            }
            updateToolbarTitle()
            toolbarCancelView?.visibility = View.VISIBLE
            // Picker hosts keep the "cancel" label, while other hosts switch back to "edit".
            if (activity !is AddTagsActivity && activity !is QuickActionActivity) {
                toolbarCancelView?.text = getString(R.string.edit)
            }
        } else {
            if (activity !is AddTagsActivity && activity !is QuickActionActivity) {
                toolbarCancelView?.text = getString(R.string.edit)
            }
        }
        // The header is only collapsed if the current position-0 holder is the search header.
        val searchViewHolder = headerView
        // The header is collapsed only when row 0 is laid out and is the search header; otherwise
        // only the flag below is cleared.
        if (searchViewHolder is TagSelectionAdapter.SearchHeaderViewHolder) {
            updateToolbarTitle()
            toolbarSelectView?.visibility = View.VISIBLE
            collapseHeaderSearch(searchViewHolder)
        }
        // The flag is cleared after collapsing, and notifyDataSetChanged rebinds the rows with
        // search closed.
        tagAdapter.searchActive = false
        tagAdapter.notifyDataSetChanged()
    }

    fun isSearchActive(): Boolean = tagAdapter.searchActive

    /**
     * The host's back press closes an open header search or edit mode first.
     */
    fun canHandleBackPress(): Boolean = isSearchActive() || tagAdapter.searchMode

    /**
     * Both the flag check in canHandleBackPress and this reset read tagAdapter, so they assume
     * setupRecycler has run.
     */
    fun handleBackPress() {
        resetSearchAndEditMode()
    }

    // Leaves edit mode and closes the header search.
    fun resetSearchAndEditMode() {
        // Unlike exitEditMode, this reset never leaves the screen and always resets all three
        // toolbar texts through updateTitle(false).
        hideKeyboard(context as? Activity)
        if (tagAdapter.searchMode) {
            tagAdapter.searchMode = false
            animateHeightChange(snackbarLayoutHeight, zeroTranslation)
        }
        updateTitle(false)
        val searchViewHolder = headerView
        if (searchViewHolder is TagSelectionAdapter.SearchHeaderViewHolder) {
            updateToolbarTitle()
            toolbarSelectView?.visibility = View.VISIBLE
            collapseHeaderSearch(searchViewHolder)
        }
        tagAdapter.searchActive = false
        tagAdapter.notifyDataSetChanged()
    }

    private fun updateToolbarTitle() {
        // Picker hosts show the "select tags" title; any other host shows the plain tags title.
        toolbarTitleView?.text = if (activity is AddTagsActivity || activity is QuickActionActivity) {
            getString(R.string.select_tags)
        } else {
            getString(R.string.tags_str)
        }
    }

    private fun updateSortIcon(view: ImageView) {
        // With no context the icon is left unchanged. firstLoad true shows the descending icon;
        // false shows the ascending icon.
        val context = context ?: return
        view.setImageDrawable(ContextCompat.getDrawable(context,
                if (tagsViewModel.firstLoad) R.drawable.descending_active else R.drawable.ascending_active))
    }

    private fun expandHeaderSearch(searchViewHolder: TagSelectionAdapter.SearchHeaderViewHolder) {
        // Expanding the search bar hides the placeholder text layout, and collapseHeaderSearch
        // reverses both steps.
        searchViewHolder.searchBarView.onActionViewExpanded()
        searchViewHolder.searchTextLayout.visibility = View.GONE
    }

    private fun collapseHeaderSearch(searchViewHolder: TagSelectionAdapter.SearchHeaderViewHolder) {
        searchViewHolder.searchBarView.onActionViewCollapsed()
        searchViewHolder.searchTextLayout.visibility = View.VISIBLE
    }
    //endregion

    //region Observer
    private val selectedTagsObserver = Observer<List<Tag>> { tags ->
        tags?.let { updateTagList(it) }
    }

    /**
     * This observer has the same body as selectedTagsObserver; observeTags attaches one or the
     * other according to the sort flag.
     */
    private val allTagsObserver = Observer<List<Tag>> { tags ->
        tags?.let { updateTagList(it) }
    }

    private fun updateTagList(tags: List<Tag>?) {
        // The list is copied into a new mutable list, and null becomes an empty list.
        tagAdapter.tagList = tags?.toMutableList() ?: arrayListOf()
        tagAdapter.notifyDataSetChanged()
        // The toolbar gets isEditable true only for a non-empty list.
        updateActionButtons(tags?.isNotEmpty() == true)
    }

    private fun observeTags(isLoadTag: Boolean) {
        tagsViewModel.observeTags(this)
        // firstLoad picks loadTags and false picks loadAllTags. If the chosen call returns null,
        // nothing is observed.
        val tagLiveData = if (isLoadTag) tagsViewModel.loadTags() else tagsViewModel.loadAllTags()
        tagLiveData?.observe(this, if (isLoadTag) selectedTagsObserver else allTagsObserver)
    }
    //endregion

    //region Anim Functions
    private fun animateHeightChange(initialValue: Int, finalValue: Int) {
        // Runs with ValueAnimator's default duration and sets the snackbar's layout height on
        // every frame. Example: (0, snackbarLayoutHeight) grows the bar from nothing to its full
        // height.
        val valueAnimator = ValueAnimator.ofInt(initialValue, finalValue)
        valueAnimator.addUpdateListener {
            val animatedValue = valueAnimator.animatedValue as Int
            val layoutParams = snackbarLayout.layoutParams
            layoutParams.height = animatedValue
            snackbarLayout.layoutParams = layoutParams
        }
        valueAnimator.start()
    }
    //endregion

    //region Helper
    private fun handleTagItemAnim(position: Int) {
        // Acts only when that position is laid out as a tag row. A header row, an unlaid-out
        // position or an out-of-range position does nothing.
        val itemViewHolder = tagRecyclerView.findViewHolderForAdapterPosition(position)
        if (itemViewHolder is TagSelectionAdapter.TagItemViewHolder) {
            itemViewHolder.accessoryView.visibility = View.VISIBLE
            // The duration is set on the ViewPropertyAnimator in the same frame, before it starts,
            // so the slide back takes animationDuration.
            itemViewHolder.rowLayout.animate().translationX(zeroTranslation.toFloat()).duration = animationDuration
        }
    }

    private fun hideKeyboardFromActivity() {
        // Does nothing when the fragment is not attached.
        val activity = activity ?: return
        hideKeyboard(activity)
    }
    //endregion

    //region AddTag Dialog
    private fun updateTag(tag: Tag?, tagName: String) {
        // The callback reaches the fragment through a weak reference; if the fragment is gone, the
        // result is dropped.
        val weakRef = WeakReference(this)
        val callback: ((errorMessage: String?) -> Unit) = { errorMessage ->
            val fragment = weakRef.get()
            if(errorMessage != null) {
                fragment?.showTagError(errorMessage)
            } else {
                // In a picker, the selected copy with the same localId gets the new name, so the
                // selection returned later carries it.
                if (fragment != null && fragment.tagAdapter?.selectable == true) {
                    val selectedTags = fragment.tagAdapter.selectedTagList
                    val filterTag = selectedTags.filter { it.localId == tag?.localId }
                    if (filterTag.isNotEmpty()) {
                        val selectedTag = filterTag.first()
                        val index = selectedTags.indexOf(selectedTag)
                        selectedTag.name = tagName
                        selectedTags[index] = selectedTag
                    }
                }
                if (tag != null && fragment != null) {
                    // Invoked with the tag object passed to the dialog, after any selected copy
                    // has been renamed.
                    fragment.onTagClick?.invoke(tag)
                }
                fragment?.tagDialog?.dismiss()
            }
        }
        // The view model calls back with null on success or with a message, which is then shown on
        // the name field.
        tagsViewModel.renameTag(tag, tagName, callback)
    }

    private fun createTag(tagName: String) {
        val weakRef = WeakReference(this)
        val callback: ((errorMessage: String?) -> Unit) = { errorMessage ->
            val fragment = weakRef.get()
            if(errorMessage != null) {
                fragment?.showTagError(errorMessage)
            } else {
                if (fragment != null && fragment.tagAdapter?.selectable == true) {
                    // The new tag is found again by its trimmed name. If no tag is found, nothing
                    // is added to the selection.
                    TagKt.getTagByName(Tag.Companion, tagName)?.let { tag ->
                        fragment.tagAdapter.selectedTagList.add(tag)
                        // The adapter refresh and the Done-state update are posted to the UI
                        // thread.
                        fragment.activity?.runOnUiThread {
                            fragment.tagAdapter.notifyDataSetChanged()
                            fragment.updateSelectAllState()
                        }
                    }
                }
                fragment?.tagDialog?.dismiss()
                // Analytics are recorded only when the add succeeded.
                syncPreferences.trackEvent(AnalyticsScreen.Tag, AnalyticsEvent2.AddNew, null)
            }
        }
        tagsViewModel.addTag(tagName, callback)
    }

    private fun showTagError(errorMessage: String) {
        // Posted to the UI thread, and it targets whichever dialog tagDialog holds at that time.
        activity?.runOnUiThread {
            (tagDialog.findViewById<AppCompatEditText>(R.id.et_tag_name))?.error = errorMessage
        }
    }

    private fun createTagDialog() {
        context?.let { context ->
            tagDialog = Dialog(context)
            tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            tagDialog.setContentView(R.layout.add_tag_popup)
            // Outside touches do not close the dialog, but the back key still cancels it.
            tagDialog.setCanceledOnTouchOutside(false)
            tagDialog.setCancelable(true)
            val window = tagDialog.window
            val shape = GradientDrawable()
            shape.cornerRadius = 20f
            shape.setColor(Color.TRANSPARENT)
            window?.setBackgroundDrawable(shape)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Outline clipping is applied only on API 22 and later.
                window?.setClipToOutline(true)
            }
        }
    }

    private fun showTagDialog(requestCode: Int?, tag: Tag?, inputTagName: String) {
        createTagDialog()
        val et_tagName: AppCompatEditText = tagDialog.findViewById(R.id.et_tag_name)
        val saveLayout: LinearLayout = tagDialog.findViewById(R.id.saveLayout)
        val dialogTitle: TextView = tagDialog.findViewById(R.id.tv_title)
        val dialogMessage: TextView = tagDialog.findViewById(R.id.messageTextView)
        val dialogCancelButton: TextView = tagDialog.findViewById(R.id.tv_cancel)
        val dialogSaveButton: TextView = tagDialog.findViewById(R.id.tv_save)
        ViewStyles.applyTextStyle(dialogTitle, TextStyle.TextStyle6Extended)
        ViewStyles.applyTextStyle(dialogMessage, TextStyle.TextStyle35)
        ViewStyles.applyTextStyle(dialogCancelButton, TextStyle.TextStyle30)
        ViewStyles.applyTextStyle(dialogSaveButton, TextStyle.TextStyle20)
        ViewStyles.applyTextStyle(et_tagName, TextStyle.TextStyle27)
        // Input is capped at the configured maximum tag-name length.
        et_tagName.filters = arrayOf(InputFilter.LengthFilter(AppConfig.values.maxTagNameLength))
        if (requestCode != null && requestCode == renameMode) {
            tagDialog.findViewById<TextView>(R.id.tv_title).text = getString(R.string.rename_tag)
        }
        et_tagName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Save is enabled only for non-blank text of two or more characters. Example: "a"
                // and "  " disable it, while "ab" enables it; "a " also enables it, though the
                // name saved after trimming is "a".
                if (s != null && !s.isBlank() && s.length > 1) {
                    saveLayout.isEnabled = true
                    saveLayout.alpha = AlphaValues.enabledAlpha
                } else {
                    saveLayout.isEnabled = false
                    saveLayout.alpha = AlphaValues.disabledAlpha
                }
            }
        })
        // A prefilled name of two or more characters is set with the cursor at its end and enables
        // Save; a shorter or empty name leaves Save disabled.
        if (inputTagName.length > 1) {
            et_tagName.setText(inputTagName)
            et_tagName.setSelection(et_tagName.text.toString().length)
            saveLayout.isEnabled = true
            saveLayout.alpha = AlphaValues.enabledAlpha
        } else {
            saveLayout.isEnabled = false
            saveLayout.alpha = AlphaValues.disabledAlpha
        }
        saveLayout.setOnClickListener {
            val tagName = et_tagName.text.toString()
            // Both paths send the trimmed name.
            if (requestCode == null || requestCode != renameMode) {
                createTag(tagName.trim())
            } else {
                updateTag(tag, tagName.trim())
            }
        }
        tagDialog.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            // Clears any earlier error so it does not show the next time.
            et_tagName.error = null
            tagDialog.dismiss()
        }
        tagDialog.show()
        // The dialog stays in DialogTracker's list from show until dismiss.
        tagDialog.setOnDismissListener {
            DialogTracker.dialogs.remove(tagDialog)
        }
        DialogTracker.dialogs.add(tagDialog)
    }
    //endregion

    //region RecyclerView
    private inner class TagsLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Layout exceptions are logged and swallowed, so that pass lays out nothing instead of
         * crashing.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                Log.e("TAG-RV", e.message ?: "Meet an Invalid State in RecyclerView")
            }
        }
    }

    /**
     * Sets all three toolbar texts together. Example: not editing, in a picker under
     * AddTagsActivity, gives the "select tags" title, "cancel" and "new tag"; editing gives "Edit
     * Tags", "cancel" and "done".
     */
    private fun updateTitle(isEdit: Boolean) {
        val title = if (isEdit) {
            "Edit Tags"
        } else {
            if (activity is AddTagsActivity || activity is QuickActionActivity) {
                getString(R.string.select_tags)
            } else {
                getString(R.string.tags_str)
            }
        }
        val cancelButtonText = if (isEdit || isMandatesSelection || isSelection) {
            getString(R.string.cancel)
        } else {
            getString(R.string.edit)
        }
        val selectButtonText = if (isEdit) {
            getString(R.string.done)
        } else {
            getString(R.string.new_tag)
        }
        toolbarTitleView?.text = title
        toolbarCancelView?.text = cancelButtonText
        toolbarSelectView?.text = selectButtonText
    }

    private fun updateActionButtons(isEditable: Boolean) {
        // While edit mode or the header search is open, list updates leave the toolbar as it is.
        if (tagAdapter.searchMode || tagAdapter.searchActive) return
        if (isEditable) {
            // In a picker, edit mode is forced off and the titles are reset, so the cancel button
            // keeps its "cancel" label.
            if (tagAdapter.searchActive || isSelection) {
                tagAdapter.searchMode = false
                tagAdapter.notifyDataSetChanged()
                updateTitle(false)
                if (tagAdapter.searchActive) toolbarCancelView?.text = getString(R.string.cancel)
            } else {
                toolbarCancelView?.visibility = View.VISIBLE
                toolbarCancelView?.text = getString(R.string.edit)
            }
        } else {
            // An empty list hides the cancel button, since there is nothing to edit.
            toolbarCancelView?.visibility = View.INVISIBLE
        }
        // Picker hosts always end with a visible "cancel", whatever the branches above set.
        when (activity) {
            is AddTagsActivity, is QuickActionActivity -> {
                toolbarCancelView?.visibility = View.VISIBLE
                toolbarCancelView?.text = getString(R.string.cancel)
            }
        }
    }

    private fun bindAdapterCallbacks() {
        // Every adapter callback below uses this weak reference, so the adapter does not keep the
        // fragment alive.
        val weakRef = WeakReference(this)
        // Tapping the add row slides that row back and opens an empty add dialog.
        tagAdapter.onAddTagClick = { position ->
            val fragment = weakRef.get()
            fragment?.handleTagItemAnim(position)
            fragment?.showTagDialog(addMode, null, "")
        }
        // Toggles edit mode from a header button. While on, the button gets a dark background and
        // a white tint and the bar grows from 0; when off, it gets a white background with no tint
        // and the bar shrinks back to 0.
        tagAdapter.onSearchClick = { it ->
            weakRef.get()?.let { fragment ->
                val view = it as ImageView
                val context = view.context
                fragment.tagAdapter.searchMode = !fragment.tagAdapter.searchMode
                var initialDelta = fragment.snackbarLayoutHeight
                var finalDelta = fragment.zeroTranslation
                var backColor = android.R.color.white
                var imageColor: ColorStateList? = null
                if (fragment.tagAdapter.searchMode) {
                    backColor = R.color.dark_grey_text_color
                    imageColor = ContextCompat.getColorStateList(view.context, android.R.color.white)
                    initialDelta = fragment.zeroTranslation
                    finalDelta = fragment.snackbarLayoutHeight
                }
                view.setBackgroundColor(ContextCompat.getColor(context, backColor))
                view.imageTintList = imageColor
                fragment.animateHeightChange(initialDelta, finalDelta)
                fragment.tagAdapter.notifyDataSetChanged()
            }
        }
        // Opens the rename dialog prefilled with the tag's current name; a null name opens it
        // empty.
        tagAdapter.onTagSelected = { tag ->
            weakRef.get()?.showTagDialog(renameMode, tag, tag.name ?: "")
        }
        // Deletes the tag through the view model and removes it from the filtered list. If that
        // empties the list, edit mode closes and the cancel button is hidden.
        tagAdapter.onTagDeselected = { tag ->
            weakRef.get()?.let { fragment ->
                fragment.tagsViewModel.deleteTag(tag)
                fragment.tagAdapter.tagListFiltered.remove(tag)
                if (fragment.tagAdapter.tagListFiltered.isEmpty()) {
                    fragment.animateHeightChange(fragment.snackbarLayoutHeight, fragment.zeroTranslation)
                    fragment.tagAdapter.searchMode = false
                    fragment.updateTitle(false)
                    fragment.toolbarCancelView?.visibility = View.INVISIBLE
                }
                fragment.tagAdapter.notifyDataSetChanged()
                // Any selected tag with the same localId is dropped too, and the Done state is
                // refreshed afterwards.
                val tagFiltered = tagAdapter.selectedTagList.filter { it.localId == tag.localId }
                if (tagFiltered.isNotEmpty()) {
                    tagAdapter.selectedTagList.remove(tagFiltered.first())
                    fragment.updateSelectAllState()
                }
                syncPreferences.trackEvent(AnalyticsScreen.Tag, AnalyticsEvent2.Delete, null)
            }
        }
        // Flips the sort order, resets the open row, swaps the sort icon and attaches an observer
        // to the LiveData for the new order.
        tagAdapter.onListOrderClick = { view ->
            weakRef.get()?.let { fragment ->
                fragment.tagsViewModel.firstLoad = !fragment.tagsViewModel.firstLoad
                fragment.tagAdapter.resetSelectedPosition()
                fragment.tagAdapter.notifyDataSetChanged()
                fragment.updateSortIcon(view as ImageView)
                fragment.observeTags(fragment.tagsViewModel.firstLoad)
            }
        }
        tagAdapter.onMoreClick = { position ->
            weakRef.get()?.handleTagItemAnim(position)
        }
        // When the adapter binds the header in search state, the toolbar switches to the search
        // title with only "cancel" visible, and the search bar is expanded.
        tagAdapter.onHeaderBound = { searchHeader ->
            val fragment = weakRef.get()
            fragment?.toolbarSelectView?.visibility = View.INVISIBLE
            fragment?.toolbarCancelView?.text = getString(R.string.cancel)
            fragment?.toolbarCancelView?.visibility = View.VISIBLE
            fragment?.toolbarTitleView?.text = getString(R.string.search_tags)
            fragment?.expandHeaderSearch(searchHeader)
        }
        // A suggestion opens the add dialog prefilled with the suggested name.
        tagAdapter.onSuggestionClick = { tagName ->
            weakRef.get()?.showTagDialog(addMode, null, tagName)
        }
        // Opens an ItemFragment showing the tag's nodes in tagsFrameLayout with slide animations.
        // The host is cast to AppCompatActivity for this.
        tagAdapter.onTagSuggestionSelected = { tag ->
            hideKeyboardFromActivity()
            val activity = activity as AppCompatActivity
            activity.currentFocus?.clearFocus()
            val itemFragment = ItemFragment().apply {
                tagId = tag.localId
                nodeName = tag.name
                tabType = TabType.TagNodes
            }
            FragmentHelper.companion.addFragmentWithAnimations(
                    activity,
                    R.id.tagsFrameLayout,
                    itemFragment,
                    R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right
            )
        }
        // Any adapter data change refreshes the Done view's enabled state.
        tagAdapter.onDataChanged = {
            weakRef.get()?.updateSelectAllState()
        }
    }
    //endregion

    companion object {
        //region screen name
        private var screenName = "TagsFragment"
        //endregion
    }
}
