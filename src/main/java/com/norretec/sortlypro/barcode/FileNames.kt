package com.norretec.sortlypro.barcode

/**
 * A name that is safe as a file name: path separators and the characters file systems refuse are
 * replaced with "_". For example "a/b:c.pdf" gives "a_b_c.pdf".
 */
fun String.toFileName(): String = replace(Regex("[\\\\/:*?\"<>|\\u0000-\\u001f]"), "_")
