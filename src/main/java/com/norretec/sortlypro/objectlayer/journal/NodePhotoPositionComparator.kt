/*
 * Orders sync summaries by ascending itemCount, with a null count taken as 0, which fixes the
 * order of photo ids that nodePhotoIdentifiers looks up.
 */
package com.norretec.sortlypro.objectlayer.journal

import com.norretec.sortlypro.objectlayer.model.SyncSummary

object NodePhotoPositionComparator : Comparator<SyncSummary> {

    override fun compare(nodePhoto1: SyncSummary, nodePhoto2: SyncSummary): Int {
        return comparePhotoPositions(nodePhoto1, nodePhoto2)
    }

    private fun comparePhotoPositions(nodePhoto1: SyncSummary, nodePhoto2: SyncSummary): Int {
        return (nodePhoto1.itemCount ?: 0).compareTo(nodePhoto2.itemCount ?: 0)
    }
}
