/*
 * Passes the form's Params to DocumentSubmissionRepository for the applicant id fixed at
 * construction, and returns the updated applicant wrapped by useCaseResult.
 */
package com.ixrevan.sns.domain

import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.remote.Metavalue
import com.ixrevan.sns.core.domain.result.UseCaseResult
import com.ixrevan.sns.core.domain.result.useCaseResult
import com.ixrevan.sns.core.repository.source.submission.DocumentSubmissionRepository

/**
 * Submits the applicant-data form: fields (with addresses), metavalues and the lists of fields left
 * empty that the applicant had values for.
 */
internal class ApplicantDataSubmission(
    private val repository: DocumentSubmissionRepository,
    private val applicantId: String?,
) {
    suspend fun execute(params: Params): UseCaseResult<Applicant> = useCaseResult {
        // Params declares missingOptionalFields before metavalues, while the repository takes
        // metavalues first, so the argument order here differs from the Params order.
        repository.submitApplicantData(
            applicantId, params.fields, params.metavalues, params.missingOptionalFields, params.missingRequiredFields
        )
    }

    class Params(
        val fields: Map<String, Any>,
        val missingOptionalFields: List<String>?,
        val metavalues: List<Metavalue>,
        val missingRequiredFields: List<String>?,
    )
}
