package com.norretec.sortlypro.tabbar.attribute

/**
 * A machine-readable code (barcode or QR label): its type, as the raw BarcodeType value, and its
 * value.
 */
data class AttributeRow(val type: String, val value: String) {
    fun text(): String = value
}
