package com.norretec.sortlypro.tabbar.scanview

import com.norretec.sortlypro.objectlayer.model.Node

/**
 * Result of checking a scanned code against the other items: existingNode is the item or folder
 * that already holds the code, or null when the code is free to link.
 */
class ExistingItemCheck(val existingNode: Node?) {
    val isExisting: Boolean
        get() = existingNode != null
}
