/*
 * Lets the user pick a destination folder from a tree, or a root row, or a search screen. The tree
 * is a flat list, folders. toggle expands a folder by loading its children on ioExecutor and
 * inserting them just below it, and collapses it by cutting the deeper rows that follow it. Only
 * one destination is held at a time: selected or rootSelected, which select and selectRoot keep
 * exclusive. updateMoveButton enables Move only while one of them is set. The companion holds a
 * weak reference to the open picker, so deliverSelection can report a destination found elsewhere
 * through ItemSelectionState.
 */
package com.norretec.sortlypro.tabbar.item

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.getScreenOrientation
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.extensions.countOfFoldersUnderFolder
import com.norretec.sortlypro.objectlayer.extensions.listOfDirectFoldersUnderFolder
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity
import com.norretec.sortlypro.tabbar.item.actions.ItemSelectionState
import com.norretec.sortlypro.tabbar.item.adapter.FolderAdapter
import com.norretec.sortlypro.utils.AlphaValues
import java.lang.ref.WeakReference

/**
 * Destination picker of a move: the folder tree (FolderAdapter; the arrow opens a folder, the name
 * selects it) under the top-level "Items" row, and a search (MoveSearchActivity). The nodes being
 * moved (ItemSelectionState.selectedItems) and so their sub-folders are left out. Move reports the
 * choice through ItemSelectionState.onSelectionChanged (null for Items); Cancel through
 * onCompleted.
 */
class MoveActivity : BaseActivity() {

    /**
     * This is a flat list in tree order: each folder's loaded children sit directly after it.
     */
    private val folders = ArrayList<FolderListItem>()
    private var adapter: FolderAdapter? = null
    private var selected: FolderListItem? = null
    private var rootSelected = false
    private var moveTextView: TextView? = null
    private var rootLayout: View? = null

    /**
     * The ids are recomputed on every read; the list is empty when nothing is selected for moving.
     */
    private val excludedIds: List<Long>
        get() = ItemSelectionState.INSTANCE.selectedItems?.map { it.localId } ?: ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = getScreenOrientation()
        setContentView(R.layout.activity_move)
        // The picker is registered before any search screen can be opened from it.
        current = WeakReference(this)

        val title = findViewById<TextView>(R.id.toolbarTitle)
        ViewStyles.applyTextStyle(title, TextStyle.Title)
        title.text = getString(R.string.move_to)
        findViewById<TextView>(R.id.toolbarCancel).setOnClickListener { onBackPressed() }
        moveTextView = findViewById(R.id.toolbarSelect)
        moveTextView?.setOnClickListener { deliver() }
        // Move starts disabled, because neither a folder nor the root is chosen yet.
        updateMoveButton()

        rootLayout = findViewById(R.id.rootFolderLayout)
        rootLayout?.setOnClickListener { selectRoot() }
        findViewById<View>(R.id.moveSearchLayout).setOnClickListener {
            startActivity(Intent(this, MoveSearchActivity::class.java))
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.folderRecyclerView)
        val folderAdapter = FolderAdapter(this, folders)
        val ref = WeakReference(this)
        // The adapter holds the activity only weakly, so its listeners do not keep it alive.
        folderAdapter.setItemClickListener { item: FolderListItem, _: Int -> ref.get()?.select(item) }
        folderAdapter.setToggleClickListener { item: FolderListItem, _: Int -> ref.get()?.toggle(item) }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = folderAdapter
        adapter = folderAdapter
        // A null parent at index 0 loads the top-level folders into the empty list.
        loadChildren(null, 0)
    }

    override fun onDestroy() {
        // The reference is cleared only if it still points here, so a newer picker stays
        // registered when an older one is destroyed.
        if (current?.get() == this) {
            current = null
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back and Cancel both report onCompleted, so the caller learns that no destination was
        // chosen.
        ItemSelectionState.INSTANCE.onCompleted?.invoke()
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    /** Loads the sub-folders of parent (the top when null) and shows them at index. */
    private fun loadChildren(parent: FolderListItem?, index: Int) {
        val ref = WeakReference(this)
        // The ids are read on the UI thread, before the work moves to ioExecutor.
        val excluded = excludedIds
        ioExecutor.execute {
            // parent?.node is null for the top level; folders whose ids are in excluded are left
            // out.
            val nodes = Node.companion.listOfDirectFoldersUnderFolder(parent?.node, hashMapOf("name" to true), excluded)
            val items = nodes.map { node ->
                val item = FolderListItem(node)
                // The arrow shows only on a folder with sub-folders.
                item.isVisible = node.countOfFoldersUnderFolder() > 0
                item
            }
            ref.get()?.runOnUiThread {
                // The activity may have been destroyed while the query ran; the update is then
                // dropped.
                val activity = ref.get() ?: return@runOnUiThread
                // The index is clamped to the current size. If rows were removed while loading,
                // e.g. an index of 5 with only 3 rows left, the children go at 3 instead of
                // throwing.
                activity.folders.addAll(index.coerceAtMost(activity.folders.size), items)
                activity.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun toggle(item: FolderListItem) {
        val position = folders.indexOf(item)
        if (position == -1) return
        if (item.isExpanded) {
            item.isExpanded = false
            // Removes the rows below the folder that sit deeper than it.
            val end = (position + 1 until folders.size).firstOrNull { folders[it].depth <= item.depth } ?: folders.size
            val removed = folders.subList(position + 1, end)
            // If the chosen folder is among the hidden rows, the choice is dropped and Move is
            // disabled again. A null selected is never found, so nothing changes in that case.
            if (removed.contains(selected)) {
                selected = null
                updateMoveButton()
            }
            // subList is a view, so clearing it removes those rows from folders itself.
            removed.clear()
            adapter?.notifyDataSetChanged()
        } else {
            item.isExpanded = true
            adapter?.notifyDataSetChanged()
            // The folder is marked expanded at once; its children are inserted at position + 1
            // when the load finishes.
            loadChildren(item, position + 1)
        }
    }

    private fun select(item: FolderListItem) {
        // The previous folder is unmarked, so at most one row shows as selected; choosing a folder
        // also clears the root choice.
        selected?.isSelected = false
        item.isSelected = true
        selected = item
        setRootSelected(false)
        adapter?.notifyDataSetChanged()
        updateMoveButton()
    }

    private fun selectRoot() {
        selected?.isSelected = false
        selected = null
        setRootSelected(true)
        adapter?.notifyDataSetChanged()
        updateMoveButton()
    }

    private fun setRootSelected(value: Boolean) {
        rootSelected = value
        findViewById<View>(R.id.rootHighlightView)?.visibility = if (value) View.VISIBLE else View.GONE
    }

    private fun updateMoveButton() {
        val enabled = rootSelected || selected != null
        moveTextView?.isEnabled = enabled
        moveTextView?.alpha = if (enabled) AlphaValues.enabledAlpha else AlphaValues.disabledAlpha
    }

    private fun deliver() {
        // Nothing is reported until a folder or the root is chosen.
        if (!rootSelected && selected == null) return
        // When the root is chosen, selected is null, so the destination is null. The source is
        // null because the choice was made here rather than in the search screen.
        ItemSelectionState.INSTANCE.onSelectionChanged?.invoke(this, null, selected?.node)
    }

    companion object {
        /** The picker on screen, so the search above it can answer through it. */
        private var current: WeakReference<MoveActivity>? = null

        /**
         * A destination found by the search screen (source, which is above the picker): reported
         * as if picked here.
         */
        @JvmStatic
        fun deliverSelection(source: AppCompatActivity?, destination: Node?) {
            // With no picker open, the destination from the search screen is dropped.
            val picker = current?.get() ?: return
            ItemSelectionState.INSTANCE.onSelectionChanged?.invoke(picker, source, destination)
        }
    }
}
