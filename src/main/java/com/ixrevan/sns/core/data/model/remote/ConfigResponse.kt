/*
 * documents stays raw JSON until ResponseMapper parses it with Gson.
 */
package com.ixrevan.sns.core.data.model.remote

import com.google.gson.JsonObject

/**
 * The SDK configuration for an applicant: dictionaries (e.g. "countries": code to name), the
 * documents accepted per country, and the metadata of the form fields.
 */
class ConfigResponse(
    val applicantId: String? = null,
    val dictionaries: Map<String, Map<String, String>>? = null,
    val documents: JsonObject? = null,
    val metadata: List<MetadataItem>? = null,
) {
    /**
     * In toMetadataMap a null label falls back to the key, and toMetadata skips items with a null
     * value.
     */
    class MetadataItem(val key: String, val label: String? = null, val value: String? = null)
}
