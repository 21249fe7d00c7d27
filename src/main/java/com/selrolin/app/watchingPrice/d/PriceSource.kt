/*
 * Declares the start and stop lifecycle of a price feed.
 */
package com.selrolin.app.watchingPrice.d

interface PriceSource {
    fun start()
    fun stop()
}
