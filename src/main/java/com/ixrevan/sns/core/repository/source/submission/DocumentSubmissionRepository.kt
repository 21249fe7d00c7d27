/*
 * Posts one JSON body holding the form's fields, metadata and both missing-field lists to the
 * applicant's data endpoint, and parses the answer as an Applicant.
 */
package com.ixrevan.sns.core.repository.source.submission

import android.net.Uri
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.remote.Metavalue
import com.ixrevan.sns.core.repository.source.SNSApi

/**
 * Submits the applicant's data; the backend answers with the updated applicant.
 */
class DocumentSubmissionRepository(private val api: SNSApi) {

    /**
     * The metavalues go out under the key "metadata", and either missing-field list may be null.
     * Failures surface as SNSApi's exceptions.
     */
    suspend fun submitApplicantData(
        applicantId: String?,
        fields: Map<String, Any>,
        metavalues: List<Metavalue>,
        missingOptionalFields: List<String>?,
        missingRequiredFields: List<String>?,
    ): Applicant = api.post(
        "/applicants/${Uri.encode(applicantId.orEmpty())}/data",
        mapOf(
            "fields" to fields,
            "metadata" to metavalues,
            "missingOptionalFields" to missingOptionalFields,
            "missingRequiredFields" to missingRequiredFields,
        ),
        Applicant::class.java,
    )
}
