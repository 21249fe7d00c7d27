/*
 * Keeps the latest KLineDataModel per symbol in a process-wide singleton and pushes the whole map
 * to every listener after each update or stale pass. TickerParser feeds it through updatePrices,
 * and the socket source calls markStale when its connection ends.
 */
package com.selrolin.app.watchingPrice.d

import com.selrolin.app.watchingPrice.model.KLineDataModel
import com.selrolin.app.watchingPrice.model.PriceDirection

class PriceRepository {

    private object Holder {
        val instance = PriceRepository()
    }

    companion object {
        val instance: PriceRepository = Holder.instance
    }

    private val prices = mutableMapOf<String, KLineDataModel>()
    private val listeners = mutableListOf<(Map<String, KLineDataModel>) -> Unit>()

    fun addListener(listener: (Map<String, KLineDataModel>) -> Unit) {
        listeners.add(listener)

    }

    fun getPrice(symbol: String): KLineDataModel? {
        return prices[symbol]
    }

    fun removeListener(listener: (Map<String, KLineDataModel>) -> Unit) {
        listeners.remove(listener)
    }

    fun updatePrices(updates: Map<String, KLineDataModel>) {
        // A merge, so symbols missing from updates keep their last entry.
        updates.forEach { (k, v) -> prices[k] = v }
        // Listeners get the repository's own map, so later writes change what they hold.
        listeners.forEach { it(prices) }
    }

    fun markStale() {
        prices.keys.forEach { key ->
            val current = prices[key] ?: return@forEach
            // Shows "--" and a flat tick but keeps the last numeric price.
            prices[key] = KLineDataModel(
                name = current.name,
                lastPrice = "--",
                lastPriceDouble = current.lastPriceDouble,
                tick = PriceDirection.Equal
            )
        }
        listeners.forEach { it(prices) }
    }

}
