/*
 * Orders nodes by sortOrder, which is their depth level, lowest first, using compareValues, so
 * parents come before their descendants.
 */
package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.Node

object LevelComparator: Comparator<Node> {

    override fun compare(o1: Node, o2: Node): Int {
        return this.compareByLevel(o1, o2)
    }

    fun compareByLevel(o1: Node, o2: Node): Int {
        return compareValues(o1.sortOrder, o2.sortOrder)
    }
}
