/*
 * Hosts an ItemFragment as the result list and feeds it from two inputs. Every text change,
 * trimmed, goes to setFilterTitle; a scanned code, returned through ActivityLauncher, clears the
 * text and goes to searchByCode. Both report a count to showCount, which shows the no-results text
 * only after a non-empty search with zero hits. Callbacks hold the fragment through a
 * WeakReference, so a result that arrives after the fragment is gone does nothing.
 */
package com.norretec.sortlypro.tabbar.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.analytics.AnalyticsEvent
import com.norretec.sortlypro.library.analytics.EventCategory
import com.norretec.sortlypro.library.currency.dataStore
import com.norretec.sortlypro.style.TextStyle
import com.norretec.sortlypro.style.ViewStyles
import com.norretec.sortlypro.tabbar.attribute.AttributeRow
import com.norretec.sortlypro.tabbar.base.fragment.BaseFragment
import com.norretec.sortlypro.tabbar.item.editor.ItemFragment
import com.norretec.sortlypro.tabbar.item.editor.TabType
import com.norretec.sortlypro.utils.ActivityLauncher
import java.lang.ref.WeakReference

/**
 * The Search tab: a text field and a scan button over a result list. The list is an ItemFragment
 * in search mode (no folder of its own), searching the whole inventory by text (setFilterTitle)
 * or by a scanned code (searchByCode). A folder in the results opens over the tab.
 */
class SearchFragment : BaseFragment() {

    private var resultsFragment: ItemFragment? = null
    private var searchEditText: EditText? = null
    private var noResultsTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.searchTitleTextView)
        ViewStyles.applyTextStyle(title, TextStyle.TitleLarge)
        noResultsTextView = view.findViewById(R.id.noResultsTextView)
        searchEditText = view.findViewById(R.id.searchEditText)

        val fragment = ItemFragment()
        fragment.tabType = TabType.SearchTab
        fragment.setSortKeyFlag(true)
        // replace runs on every onViewCreated, so a recreated view gets a fresh result fragment in
        // the container.
        childFragmentManager.beginTransaction().replace(R.id.searchResultsContainer, fragment).commit()
        resultsFragment = fragment

        val ref = WeakReference(this)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                ref.get()?.searchText(text?.toString()?.trim() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        view.findViewById<View>(R.id.scanSearchImageView).setOnClickListener { ref.get()?.openScanner() }
    }

    /**
     * Empty text is still passed on, and its count then hides the no-results text because searched
     * is false.
     */
    private fun searchText(text: String) {
        val ref = WeakReference(this)
        resultsFragment?.setFilterTitle(text) { count: Int ->
            ref.get()?.showCount(count, text.isNotEmpty())
        }
    }

    private fun openScanner() {
        val context = context ?: return
        dataStore.logEvent(EventCategory.Secondary, AnalyticsEvent.ScanToSearchTapped, null, null)
        val ref = WeakReference(this)
        val bundle = Bundle()
        // With IsForSearch, ScanViewActivity delivers through invokeSearchCallback before its
        // already-linked check.
        bundle.putBoolean("IsForSearch", true)
        ActivityLauncher.instance.openSearchScanner(context, { code: AttributeRow ->
            ref.get()?.searchCode(code)
        }, bundle)
    }

    private fun searchCode(code: AttributeRow) {
        val ref = WeakReference(this)
        // Clearing the field fires afterTextChanged, so an empty-text filter runs before
        // searchByCode starts.
        searchEditText?.setText("")
        resultsFragment?.searchByCode(code, { count: Int ->
            ref.get()?.showCount(count, true)
        }, {
            // This second callback passes no count; showCount(0, false) hides the no-results text.
            ref.get()?.showCount(0, false)
        })
    }

    private fun showCount(count: Int, searched: Boolean) {
        // For example, "ab" with 0 hits shows the text, "ab" with 3 hits hides it, and empty text
        // with 0 hits hides it.
        noResultsTextView?.visibility = if (searched && count == 0) View.VISIBLE else View.GONE
    }
}
