/*
 * Converts an org.json object recursively into plain Kotlin maps and lists, which fetch then sends
 * back over the Flutter channel.
 */
package com.bb.bybit_cts

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {
    fun toMap(obj: JSONObject): Map<String, Any?> {
        return obj.keys().asSequence().associateWith { key ->
            when (val value = obj.get(key)) {
                is JSONArray -> toMap(JSONObject((0 until value.length()).associate { index -> index.toString() to value.get(index) })).values.toList()
                is JSONObject -> toMap(value)
                // JSON null becomes Kotlin null. Arrays pass through a temporary object keyed "0",
                // "1", … and come back as that map's list of values.
                JSONObject.NULL -> null
                else -> value
            }
        }
    }
}
