package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

/**
 * printerTypeName matches the "PrinterType" values of the raw qrlabel_amazonlink list.
 */
enum class PrinterType(val printerTypeName: String) {
    Inkjet("Inkjet"),
    Laser("Laser")
}
