/*
 * Orders custom field definitions by position, lowest first, using compareValues, under which a
 * null sorts first; compare and compareByEntityKey return the same result.
 */
package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.CustomField2

object EntityKeyComparator: Comparator<CustomField2> {

    override fun compare(o1: CustomField2, o2: CustomField2): Int {
        return this.compareByEntityKey(o1, o2)
    }

    fun compareByEntityKey(o1: CustomField2, o2: CustomField2): Int {

        val value1 = o1.position
        val value2 = o2.position

        return compareValues(value1, value2)
    }
}
