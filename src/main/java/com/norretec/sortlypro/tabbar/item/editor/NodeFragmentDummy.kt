package com.norretec.sortlypro.tabbar.item.editor

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.ioExecutor
import com.norretec.sortlypro.objectlayer.extensions.getNodeById
import com.norretec.sortlypro.objectlayer.model.Node
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.shared.FolderLimitChecker
import java.lang.ref.WeakReference

/**
 * The add menu that the add button opens over a folder (NodeParentID, none at the top): Add Item
 * or Add Folder. A choice closes the menu and goes to onAddNodeClicked (true for an item); a
 * folder in a folder at the deepest level goes to onFolderLimitReached instead. A tap outside the
 * buttons closes the menu.
 */
class NodeFragmentDummy : Fragment() {

    var viewSettings: ViewSettings? = null
    var onAddNodeClicked: ((Boolean, View?, Int) -> Unit)? = null
    var onFolderLimitReached: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_node_dummy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val addItem = view.findViewById<TextView>(R.id.addItemTextView)
        val addFolder = view.findViewById<TextView>(R.id.addFolderTextView)
        ViewStyles.applyTextStyle(addItem, TextStyle.Title)
        ViewStyles.applyTextStyle(addFolder, TextStyle.Title)
        view.findViewById<View>(R.id.addMenuOverlayView).setOnClickListener { close() }
        addItem.setOnClickListener {
            close()
            onAddNodeClicked?.invoke(true, it, 0)
        }
        addFolder.setOnClickListener { clicked -> addFolder(clicked) }
    }

    /** The parent's level is read in the background; the answer comes on the UI thread. */
    private fun addFolder(clicked: View) {
        val parentId = if (arguments?.containsKey("NodeParentID") == true) arguments?.getLong("NodeParentID") else null
        val weakSelf = WeakReference(this)
        ioExecutor.execute {
            val level = parentId?.let { Node.companion.getNodeById(it)?.sortOrder }
            val fragment = weakSelf.get() ?: return@execute
            fragment.activity?.runOnUiThread {
                fragment.close()
                if (FolderLimitChecker.isLimitReached(level)) {
                    fragment.onFolderLimitReached?.invoke()
                } else {
                    fragment.onAddNodeClicked?.invoke(false, clicked, 1)
                }
            }
        }
    }

    private fun close() {
        val manager = activity?.supportFragmentManager ?: return
        try {
            manager.beginTransaction().remove(this).commit()
        } catch (e: Exception) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
