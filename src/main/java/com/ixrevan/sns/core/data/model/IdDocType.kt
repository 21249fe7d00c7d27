package com.ixrevan.sns.core.data.model

/**
 * A document kind (idDocType) that can be chosen for a document type, e.g. PASSPORT.
 */
data class IdDocType(val value: String)
