/*
 * Loads the applicant whose id the repository holds and ignores params. A failure comes back as
 * UseCaseError, while useCaseResult rethrows cancellation.
 */
package com.ixrevan.sns.core.domain

import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.domain.result.UseCaseResult
import com.ixrevan.sns.core.domain.result.useCaseResult
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository

/**
 * Loads the SDK's applicant.
 */
class ApplicantDataUseCase(private val repository: DocumentRepository) {
    suspend fun execute(params: RequestParams): UseCaseResult<Applicant> =
        useCaseResult { repository.getApplicant(repository.applicantId) }
}
