package com.norretec.sortlypro.common

object Constants {

    /** The app's pages on the web. */
    enum class Links(val url: String) {
        website("https://app.inventory.example")
    }
}
