/*
 * Holds one symbol's latest price as text and as a number, with its direction.
 */
package com.selrolin.app.watchingPrice.model

data class KLineDataModel(
    val name: String,
    val lastPrice: String,
    val lastPriceDouble: Double,
    val tick: PriceDirection
)
