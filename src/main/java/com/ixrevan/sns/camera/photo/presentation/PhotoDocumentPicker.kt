/*
 * Configures a document picker that only allows photo capture: its init block turns video off and
 * photo on through the flags inherited from BaseDocumentPicker, and logs the applicant's first
 * document of the given type.
 */
package com.ixrevan.sns.camera.photo.presentation

import com.google.gson.Gson
import com.ixrevan.sns.camera.BaseDocumentPicker
import com.ixrevan.sns.core.common.ApplicantDataDependencies
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.common.ViewModelDependencies
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.IdentitySide
import p.a.a

internal class PhotoDocumentPicker(
    applicant: Applicant,
    type: DocumentType,
    country: String?,
    side: IdentitySide?,
    config: Config,
    dependencies: ViewModelDependencies,
    applicantDependencies: ApplicantDataDependencies,
    gson: Gson
) : BaseDocumentPicker(applicant, type, country, side, config, dependencies, applicantDependencies, gson) {

    init {
        a.f("Photo document picker is created")

        // firstOrNull gives null when the applicant has no document of this type; the value is
        // only logged and does not affect the flags.
        val document = applicant.documentsFor(type).firstOrNull()
        videoEnabled.value = false
        photoEnabled.value = true

        a.a("SDK is using - $document")
    }

}
