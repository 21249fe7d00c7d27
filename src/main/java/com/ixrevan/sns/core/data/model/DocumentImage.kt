package com.ixrevan.sns.core.data.model

import java.io.File
import java.io.Serializable

/**
 * A picture taken for a document, with the document kind and side it shows.
 */
data class DocumentImage(val file: File, val idDocType: String, val side: IdentitySide?) : Serializable
