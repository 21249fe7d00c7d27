/*
 * Gives three values for which way a price moved.
 */
package com.selrolin.app.watchingPrice.model

enum class PriceDirection {
    Up,
    Equal,
    Down
}
