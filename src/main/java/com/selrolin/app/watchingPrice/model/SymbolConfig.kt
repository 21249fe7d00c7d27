/*
 * Holds a symbol's name together with its priceFixed setting.
 */
package com.selrolin.app.watchingPrice.model

data class SymbolConfig(
    val name: String,
    val priceFixed: Int
)
