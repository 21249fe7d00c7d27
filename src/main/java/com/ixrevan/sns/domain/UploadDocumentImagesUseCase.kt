/*
 * Uploads every image captured for one document and returns the remote records the upload
 * repository produces for them, in the same order as the images. The class receives the document,
 * upload and submission repositories and hands them to UploadDocumentUseCase; its upload override
 * reads documentUploadRepository from that base. ImagesUploadParams passes the document and
 * optional country to the base Params and adds the list of images.
 */
package com.ixrevan.sns.domain

import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.data.model.remote.RemoteIdDoc
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository
import com.ixrevan.sns.core.repository.source.submission.DocumentSubmissionRepository
import com.ixrevan.sns.core.repository.source.upload.DocumentUploadRepository

internal class UploadDocumentImagesUseCase(
    docRepository: DocumentRepository,
    uploadRepository: DocumentUploadRepository,
    submitRepository: DocumentSubmissionRepository
) : UploadDocumentUseCase<UploadDocumentImagesUseCase.ImagesUploadParams>(docRepository, uploadRepository, submitRepository) {
    /**
     * Builds the use case from the three repositories that SNSCore exposes.
     */
    constructor(core: SNSCore) : this(core.documentRepository, core.documentUploadRepository, core.documentSubmissionRepository)

    override suspend fun upload(
        params: ImagesUploadParams,
        applicant: Applicant,
        country: String
    ): List<RemoteIdDoc> {
        val out = mutableListOf<RemoteIdDoc>()
        // Images upload one after another, each call suspending before the next starts. An empty
        // list returns an empty result. If one upload throws, the images sent before it stay
        // uploaded and no list is returned.
        params.results.forEach { image ->
            val doc = documentUploadRepository.upload(
                applicantId = applicant.id,
                localCountry = country,
                file = image.file,
                idDocType = image.idDocType,
                side = image.side,
                type = params.document.type
            )
            out.add(doc)
        }

        return out
    }

    class ImagesUploadParams(
        document: Document,
        country: String?,
        val results: List<DocumentImage>
    ) : UploadDocumentUseCase.Params(document, country)
}
