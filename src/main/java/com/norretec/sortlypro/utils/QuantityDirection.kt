package com.norretec.sortlypro.utils

/**
 * Sign of a quantity change: Increase adds the amount, Decrease subtracts it.
 */
enum class QuantityDirection {
    Increase,
    Decrease
}
