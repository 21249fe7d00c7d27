/*
 * Uploads one video selfie file for a document and returns its remote record as a single-element
 * list. The phrase travels in an X-Video-Selfie-Phrase request header, not in the file. The ID
 * document type comes from the applicant's document sets for this document's type, with a default
 * as fallback. The repositories go to UploadDocumentUseCase, which provides
 * documentUploadRepository and applicantSource.
 */
package com.ixrevan.sns.domain

import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.CommonUtils
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentSet
import com.ixrevan.sns.core.data.model.remote.RemoteIdDoc
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository
import com.ixrevan.sns.core.repository.source.submission.DocumentSubmissionRepository
import com.ixrevan.sns.core.repository.source.upload.DocumentUploadRepository
import java.io.File

internal class UploadDocumentVideoSelfieUseCase(
    docRepository: DocumentRepository,
    uploadRepository: DocumentUploadRepository,
    submitRepository: DocumentSubmissionRepository
) : UploadDocumentUseCase<UploadDocumentVideoSelfieUseCase.VideoSelfieUploadParams>(docRepository, uploadRepository, submitRepository) {
    constructor(core: SNSCore) : this(core.documentRepository, core.documentUploadRepository, core.documentSubmissionRepository)

    override suspend fun upload(
        params: VideoSelfieUploadParams,
        applicant: Applicant,
        country: String
    ): List<RemoteIdDoc> {
        // Uses the first document set for this document type. For example, an applicant with no
        // sets for the type gets DocumentSet.defaultIdDocType().
        val idDocType = applicant.getDocumentSets(params.document.type).firstOrNull()?.idDocType ?: DocumentSet.defaultIdDocType()

        // Wraps the single upload in a list to match the base signature, and sends no side or
        // document type. The phrase passes through CommonUtils.toHeaderValue before it is used as
        // the header value.
        return listOf(
            documentUploadRepository.upload(
                applicantId = applicantSource.applicantId,
                localCountry = country,
                file = params.file,
                idDocType = idDocType,
                headers = mapOf("X-Video-Selfie-Phrase" to CommonUtils.toHeaderValue(params.phrase))
            )
        )
    }

    /**
     * No country is passed to the base Params, so this upload gets only the document.
     */
    class VideoSelfieUploadParams(
        document: Document,
        val file: File,
        val phrase: String
    ) : UploadDocumentUseCase.Params(document)
}
