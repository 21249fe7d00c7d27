/*
 * A value class over the step name, so at runtime it is mostly handled as a plain String. Known
 * names map to their own drawable and strings, and other names fall back.
 */
package com.ixrevan.sns.core.data.model

import android.content.Context
import com.ixrevan.sns.core.R

/**
 * A document step's type (idDocSetType), e.g. IDENTITY; travels as its plain string.
 */
@JvmInline
value class DocumentType(val value: String) {

    /**
     * Only three types have their own icon; APPLICANT_DATA and unknown names share the generic
     * one.
     */
    val iconRes: Int
        get() = when (value) {
            IDENTITY -> R.drawable.sns_ic_iddoc_identity
            SELFIE -> R.drawable.sns_ic_iddoc_selfie
            PROOF_OF_RESIDENCE -> R.drawable.sns_ic_iddoc_residence
            else -> R.drawable.sns_ic_iddoc_other
        }

    /** Known types have their own title; any other type shows its name. */
    fun getTitle(context: Context): String = when (value) {
        IDENTITY -> context.getString(R.string.sns_step_IDENTITY_title)
        SELFIE -> context.getString(R.string.sns_step_SELFIE_title)
        PROOF_OF_RESIDENCE -> context.getString(R.string.sns_step_PROOF_OF_RESIDENCE_title)
        APPLICANT_DATA -> context.getString(R.string.sns_step_APPLICANT_DATA_title)
        else -> value
    }

    /**
     * Null for unknown names, where getTitle falls back to the name instead:
     * DocumentType("EMPLOYMENT") has the title EMPLOYMENT and no description.
     */
    fun getDescription(context: Context): String? = when (value) {
        IDENTITY -> context.getString(R.string.sns_step_IDENTITY_description)
        SELFIE -> context.getString(R.string.sns_step_SELFIE_description)
        PROOF_OF_RESIDENCE -> context.getString(R.string.sns_step_PROOF_OF_RESIDENCE_description)
        APPLICANT_DATA -> context.getString(R.string.sns_step_APPLICANT_DATA_description)
        else -> null
    }

    companion object {
        /**
         * Matching is exact and case-sensitive, so identity in lowercase is treated as unknown.
         */
        const val IDENTITY = "IDENTITY"
        const val SELFIE = "SELFIE"
        const val PROOF_OF_RESIDENCE = "PROOF_OF_RESIDENCE"
        const val APPLICANT_DATA = "APPLICANT_DATA"
    }
}
