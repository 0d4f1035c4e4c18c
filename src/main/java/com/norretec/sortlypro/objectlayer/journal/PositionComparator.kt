/*
 * Orders custom attribute values by version, lowest first, with null treated as 0; both methods
 * return -1, 0 or 1, and equal versions return 0, so a stable sort keeps their input order.
 */
package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue

object PositionComparator: Comparator<CustomAttributeValue> {

    override fun compare(o1: CustomAttributeValue, o2: CustomAttributeValue): Int {
        return this.compareByPosition(o1, o2)
    }

    fun compareByPosition(o1: CustomAttributeValue, o2: CustomAttributeValue): Int {

        val value1 = o1.version ?: 0L
        val value2 = o2.version ?: 0L

        if (value1 == value2) return 0
        if (value1 < value2) return -1

        return 1
    }
}
