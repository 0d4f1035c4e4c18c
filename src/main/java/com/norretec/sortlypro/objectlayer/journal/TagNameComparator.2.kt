package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.Tag

object TagNameComparator : Comparator<Tag> {

    override fun compare(tag1: Tag, tag2: Tag): Int {
        return compareTagNames(tag1, tag2)
    }

    /**
     * A null name counts as empty, so it sorts first. Case is ignored.
     */
    private fun compareTagNames(tag1: Tag, tag2: Tag): Int {
        val name1 = tag1.name ?: ""
        val name2 = tag2.name ?: ""
        return name1.compareTo(name2, ignoreCase = true)
    }
}
