package com.ixrevan.sns.core.data.model.remote

/**
 * An uploaded document image as the backend stored it.
 */
class RemoteIdDoc(
    val id: String? = null,
    val idDocType: String? = null,
    val idDocSubType: String? = null,
    val country: String? = null,
)
