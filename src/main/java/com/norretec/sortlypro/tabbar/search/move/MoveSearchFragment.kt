/*
 * Keeps a list of matching folders, shown by FolderAdapter, that is rebuilt for each search. Each
 * text change detaches the shared observer and then either clears the list (empty text) or
 * observes a new folder query from NodeViewModel. Each result set goes through a background pass
 * that collects the local ids of the selected nodes and everything under them. Back on the UI
 * thread, the list is refilled with the folders not in that set. A tap hands the folder to
 * MoveActivity.deliverSelection.
 */
package com.norretec.sortlypro.tabbar.search.move

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.image.buildSearchQuery
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.journal.children
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.objectlayer.relations.NodeRelations
import com.norretec.sortlypro.objectlayer.relations.NodeRelationsKt
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.item.FolderListItem
import com.norretec.sortlypro.tabbar.item.MoveActivity
import com.norretec.sortlypro.tabbar.item.actions.ItemSelectionState
import com.norretec.sortlypro.tabbar.item.adapter.FolderAdapter
import com.norretec.sortlypro.tabbar.item.editor.FolderSearchScope
import com.norretec.sortlypro.tabbar.item.viewmodel.NodeViewModel
import java.lang.ref.WeakReference

/**
 * Finds a destination folder by name for the move picker (MoveActivity, under this screen). The
 * nodes being moved and the folders under them are not offered. A tap reports the folder as the
 * destination.
 */
class MoveSearchFragment : Fragment() {

    /**
     * The adapter is given this same list, so it is cleared and refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val folders = ArrayList<FolderListItem>()
    private var adapter: FolderAdapter? = null
    private var viewModel: NodeViewModel? = null
    private var noResultsTextView: TextView? = null
    /**
     * A single instance, so search can hand the same observer to removeItemsObserver before
     * observing the next query.
     */
    private val observer = Observer<List<NodeRelations>> { showResults(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_move_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NodeViewModel::class.java)
        val title = view.findViewById<TextView>(R.id.toolbarTitle)
        ViewStyles.applyTextStyle(title, TextStyle.Title)
        title.text = getString(R.string.search_folders)
        view.findViewById<TextView>(R.id.toolbarCancel).setOnClickListener { activity?.onBackPressed() }
        noResultsTextView = view.findViewById(R.id.noResultsTextView)

        val recyclerView = view.findViewById<RecyclerView>(R.id.moveSearchRecyclerView)
        val folderAdapter = FolderAdapter(view.context, folders)
        val ref = WeakReference(this)
        folderAdapter.setItemClickListener { item: FolderListItem, _: Int -> ref.get()?.choose(item) }
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = folderAdapter
        adapter = folderAdapter

        view.findViewById<EditText>(R.id.moveSearchEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                ref.get()?.search(text?.toString()?.trim() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    /** Folders only (the last argument), anywhere in the inventory. */
    private fun search(text: String) {
        viewModel?.removeItemsObserver(observer)
        if (text.isEmpty()) {
            // Empty text passes null, which empties the list and keeps the no-results text hidden.
            showResults(null)
            return
        }
        val query = text.buildSearchQuery(null, FolderSearchScope.IncludeSubFolder, null, true)
        // Observed with the fragment as lifecycle owner; every emission runs the exclusion pass
        // and refills the list again.
        viewModel?.getItems(query)?.observe(this, observer)
    }

    /**
     * Leaves out the nodes being moved and every folder under them (Node.children, read off the
     * main thread), which browsing in the picker cannot reach either; then shows the rest.
     */
    private fun showResults(relations: List<NodeRelations>?) {
        val ref = WeakReference(this)
        // The selection is read on the UI thread before the background work starts; with no
        // selection, nothing is excluded.
        val moved = ItemSelectionState.INSTANCE.selectedItems ?: ArrayList()
        ioExecutor.execute {
            val excluded = ArrayList<Long>()
            var level: List<Node> = moved
            // Walks down one level at a time. For example, moving folder A (id 1) that holds
            // folder B (2) and item C (3) gives the level [A], then [B, C], then B's children, and
            // stops on an empty level. Items add their own id but are not descended into.
            while (level.isNotEmpty()) {
                excluded.addAll(level.map { it.localId })
                level = level.filter { !it.isItem }.flatMap { it.children }
            }
            // The weak reference is checked again here: if the fragment or its activity is gone
            // when the pass ends, the results are dropped.
            ref.get()?.activity?.runOnUiThread { ref.get()?.showResults(relations, excluded) }
        }
    }

    /**
     * Runs on the UI thread, after the exclusion ids are known.
     */
    private fun showResults(relations: List<NodeRelations>?, excluded: List<Long>) {
        folders.clear()
        relations?.mapNotNull { NodeRelationsKt.getNode(it) }
            ?.filter { it.isItem.not() && !excluded.contains(it.localId) }
            ?.forEach { node ->
                val item = FolderListItem(node)
                item.isVisible = false
                folders.add(item)
            }
        // Null relations (empty text) keep the text hidden; a non-null result with every folder
        // filtered out, for example only the moved folder itself, shows it.
        noResultsTextView?.visibility = if (folders.isEmpty() && relations != null) View.VISIBLE else View.GONE
        adapter?.notifyDataSetChanged()
    }

    private fun choose(item: FolderListItem) {
        MoveActivity.deliverSelection(activity as? AppCompatActivity, item.node)
    }
}
