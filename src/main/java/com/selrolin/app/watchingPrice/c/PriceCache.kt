/*
 * Holds one process-wide mutable map from string keys to SymbolConfig.
 */
package com.selrolin.app.watchingPrice.c

import com.selrolin.app.watchingPrice.model.SymbolConfig

object PriceCache {
    val prices = mutableMapOf<String, SymbolConfig>()
}
