package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.Tag

/**
 * Orders tags by name, ignoring case, with a null name treated as empty, so unnamed tags sort
 * before every named tag.
 */
object TagNameComparator: Comparator<Tag> {

    override fun compare(o1: Tag, o2: Tag): Int {
        return compareByTagName(o1, o2)
    }

    fun compareByTagName(o1: Tag, o2: Tag): Int {

        val name1 = o1.name ?: ""
        val name2 = o2.name ?: ""

        val result = name1.compareTo(name2, true)// true: case insignificant

        return result
    }
}
