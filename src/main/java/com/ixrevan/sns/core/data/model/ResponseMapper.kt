package com.ixrevan.sns.core.data.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrevan.sns.core.data.model.remote.ConfigResponse

/**
 * Reads the parts of the SDK configuration the screens use.
 */
object ResponseMapper {

    /** Country code to its documents (idDocType to their settings). */
    fun documentsByCountry(response: ConfigResponse, gson: Gson): Map<String, Any?>? =
        response.documents?.let { gson.fromJson(it, object : TypeToken<Map<String, Any?>>() {}.type) }

    /** Country code to country name. */
    fun countries(response: ConfigResponse): Map<String, String>? = response.dictionaries?.get("countries")

    /** Field key to the label the form shows for it. */
    fun toMetadataMap(response: ConfigResponse): Map<String, String>? =
        response.metadata?.associate { it.key to (it.label ?: it.key) }

    /** Field key to its preset value, for fields that have one. */
    fun toMetadata(response: ConfigResponse): Map<String, String>? =
        response.metadata?.mapNotNull { item -> item.value?.let { item.key to it } }?.toMap()
}
