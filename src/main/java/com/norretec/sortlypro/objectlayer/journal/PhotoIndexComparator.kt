/*
 * Orders node photo links by their index (itemCount), lowest first, with a null index treated as
 * 0, so unindexed links sort together with index 0.
 */
package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.SyncSummary

object PhotoIndexComparator : Comparator<SyncSummary> {

    override fun compare(l1: SyncSummary, l2: SyncSummary): Int {
        return this.compareByPhotoIndex(l1, l2)
    }

    fun compareByPhotoIndex(l1: SyncSummary, l2: SyncSummary): Int {

        val value1 = l1.itemCount?:0
        val value2 = l2.itemCount?:0

        return value1.compareTo(value2)
    }
}
