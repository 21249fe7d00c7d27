/*
 * Subclasses supply upload. execute first loads the applicant for the repository's applicant id,
 * then works out the country, then calls upload with both, all inside useCaseResult. Each execute
 * therefore costs one applicant request before any file is sent.
 */
package com.ixrevan.sns.domain

import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.remote.RemoteIdDoc
import com.ixrevan.sns.core.domain.result.UseCaseResult
import com.ixrevan.sns.core.domain.result.useCaseResult
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository
import com.ixrevan.sns.core.repository.source.submission.DocumentSubmissionRepository
import com.ixrevan.sns.core.repository.source.upload.DocumentUploadRepository

/**
 * Uploads a document's files for the SDK's applicant. The country is the one given, else the
 * applicant's own.
 */
internal abstract class UploadDocumentUseCase<P : UploadDocumentUseCase.Params>(
    protected val applicantSource: DocumentRepository,
    protected val documentUploadRepository: DocumentUploadRepository,
    @Suppress("UNUSED_PARAMETER") submitRepository: DocumentSubmissionRepository,
) {
    abstract suspend fun upload(params: P, applicant: Applicant, country: String): List<RemoteIdDoc>

    suspend fun execute(params: P): UseCaseResult<List<RemoteIdDoc>> = useCaseResult {
        val applicant = applicantSource.getApplicant(applicantSource.applicantId)
        // A given country wins, otherwise the applicant's is used. For example, null with an
        // applicant country of "DEU" gives "DEU", and with neither the country is "".
        upload(params, applicant, params.country ?: applicant.info?.country.orEmpty())
    }

    open class Params(val document: Document, val country: String? = null)
}
