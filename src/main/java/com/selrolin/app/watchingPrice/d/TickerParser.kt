/*
 * Turns one JSON ticker message into KLineDataModel entries and passes them to PriceRepository in
 * a single updatePrices call. Messages whose topic is not "instrument_info.all" are ignored, and a
 * JSONException anywhere drops the whole message, including items already parsed.
 */
package com.selrolin.app.watchingPrice.d

import org.json.JSONException
import org.json.JSONObject

import com.selrolin.app.watchingPrice.model.KLineDataModel
import com.selrolin.app.watchingPrice.model.PriceDirection
import com.selrolin.app.watchingPrice.util.Logger

class TickerParser {
    fun parse(message: String?, arrayName: String, priceKey: String) {
        message ?: return
        try {
            val updates = mutableMapOf<String, KLineDataModel>()
            val jsonObject = JSONObject(message)
            val topic = jsonObject.getString("topic")
            // Other topics, such as subscription replies, return before any update.
            if ("instrument_info.all" != topic) return
            val dataArray = jsonObject.getJSONArray(arrayName)
            val count: Int = dataArray.length()
            for (i in 0 until count) {
                val itemObject = dataArray[i] as JSONObject
                val symbol = itemObject.getString("symbol")
                val lastPriceText = itemObject.getString(priceKey)
                var lastPrice = 0.0
                lastPriceText?.let { lastPrice = it.toDouble() }
                val direction = itemObject.getString("last_tick_direction")
                // Only ZeroMinusTick and MinusTick count as Down; any other value, for example
                // PlusTick, becomes Up.
                val priceDirection = if (direction == "ZeroMinusTick" || direction == "MinusTick")
                    PriceDirection.Down
                else PriceDirection.Up
                updates[symbol] = KLineDataModel(
                    name = symbol,
                    lastPrice = lastPriceText,
                    lastPriceDouble = lastPrice,
                    tick = priceDirection
                )
                Logger.log("WsPriceSource", "update symbol $symbol data ${updates[symbol]}")
            }
            // Sent once after the loop, so listeners fire once per message, not once per symbol.
            PriceRepository.instance.updatePrices(updates)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
