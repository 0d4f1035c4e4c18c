package com.norretec.sortlypro.tabbar.more.fragment.sortlylabels.model

import java.io.Serializable

/**
 * Label sheet paper. paperSize() is the name the label server takes.
 */
enum class PaperType(val description: String, private val widthText: String, private val heightText: String,
                     private val sizeName: String) : Serializable {
    USLetter("US Letter", "8.5 in", "11 in", "letter"),
    A4Sheet("A4", "210 mm", "297 mm", "a4");

    fun width(): String = "Width: $widthText"

    fun height(): String = "Height: $heightText"

    fun paperSize(): String = sizeName
}
