/*
 * idDocType is the first listed kind, or null for an absent or empty list; defaultIdDocType gives
 * a fallback.
 */
package com.ixrevan.sns.core.data.model

/**
 * The document kinds the applicant may provide for one document type.
 */
class DocumentSet(val type: DocumentType, val idDocTypes: List<String>? = null) {

    val idDocType: String? get() = idDocTypes?.firstOrNull()

    companion object {
        fun defaultIdDocType(): String = "OTHER"
    }
}
