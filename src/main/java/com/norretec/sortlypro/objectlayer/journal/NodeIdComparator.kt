/*
 * Orders nodes by ascending sortOrder; a null node or a null sortOrder counts as 0, so it sorts
 * level with zero.
 */
package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.Node

object NodeIdComparator : Comparator<Node?> {

    override fun compare(o1: Node?, o2: Node?): Int {
        return compareNodeIds(o1, o2)
    }

    private fun compareNodeIds(node1: Node?, node2: Node?): Int {
        val id1 = node1?.sortOrder ?: 0

        val id2 = node2?.sortOrder ?: 0
        return id1.compareTo(id2)
    }
}
