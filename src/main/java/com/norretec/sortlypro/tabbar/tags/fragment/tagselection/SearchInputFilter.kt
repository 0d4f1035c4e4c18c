package com.norretec.sortlypro.tabbar.tags.fragment.tagselection

import android.text.InputFilter
import android.text.Spanned
import com.norretec.sortlypro.R
import com.norretec.sortlypro.library.currency.app

/**
 * Input filter of the tag search box: keeps only the characters of R.string.a_to_z_and_numbers,
 * the same set the tag filter matches names on.
 */
class SearchInputFilter : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source == null) return null
        val allowed: String = app.getString(R.string.a_to_z_and_numbers)
        val kept = StringBuilder()
        for (index in start until end) {
            if (allowed.indexOf(source[index]) >= 0) kept.append(source[index])
        }
        // null keeps the typed text as it is.
        return if (kept.length == end - start) null else kept
    }
}
