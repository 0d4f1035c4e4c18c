/*
 * Each constant carries its server abbreviation, display title, and label count and size per sheet
 * for both US Letter and A4. The per-sheet lookups use the A4 values only for A4Sheet and the
 * Letter values for anything else, including null. toString returns the title, so string templates
 * show, for example, "Extra Small".
 */
package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

/**
 * Label sizes of the standard label sheets, per paper type. A missing paper type counts as US
 * Letter.
 */
enum class LabelSize(val sizeAbbreviation: String, private val title: String,
                     private val letterCount: Int, private val letterSize: String,
                     private val a4Count: Int, private val a4Size: String) {
    Large("L", "Large", 10, "2 x 4 in", 8, "99.1 x 67.7 mm"),
    Medium("M", "Medium", 14, "1.33 x 4 in", 14, "99.1 x 38.1 mm"),
    Small("S", "Small", 30, "1 x 2.63 in", 21, "63.5 x 38.1 mm"),
    ExtraSmall("XS", "Extra Small", 80, "0.5 x 1.75 in", 65, "38.1 x 21.2 mm");

    fun numberOfLabelsPerSheet(paperType: PaperType?): Int = if (paperType == PaperType.A4Sheet) a4Count else letterCount

    fun dimensions(paperType: PaperType?): String = if (paperType == PaperType.A4Sheet) a4Size else letterSize

    override fun toString(): String = title

    companion object {
        /**
         * Null or unknown abbreviations fall back to Large; for example, "XL" gives Large.
         */
        fun fromAbbreviation(abbreviation: String?): LabelSize = values().firstOrNull { it.sizeAbbreviation == abbreviation } ?: Large
    }
}
