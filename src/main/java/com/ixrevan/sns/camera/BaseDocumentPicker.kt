package com.ixrevan.sns.camera

import com.google.gson.Gson
import com.ixrevan.sns.core.common.ApplicantDataDependencies
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.common.ViewModelDependencies
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.data.model.DocumentSet
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.IdentitySide
import com.ixrevan.sns.core.presentation.base.Resource
import androidx.lifecycle.MutableLiveData
import java.io.File

/**
 * The camera screen for one document type: the brief names the type, and each picture becomes the
 * type's first document kind (idDocType) for the given side.
 */
@Suppress("UNUSED_PARAMETER")
abstract class BaseDocumentPicker(
    protected val applicant: Applicant,
    protected val type: DocumentType,
    protected val country: String?,
    protected val side: IdentitySide?,
    config: Config,
    dependencies: ViewModelDependencies,
    applicantDependencies: ApplicantDataDependencies,
    gson: Gson,
) : CameraViewModel() {

    val videoEnabled = MutableLiveData<Boolean>()
    val photoEnabled = MutableLiveData<Boolean>()

    init {
        val context = dependencies.core.context
        eventsLiveData.value = Event.BriefDetails(type.getTitle(context), type.getDescription(context), null)
    }

    override fun onPictureTaken(file: File) {
        val idDocType = applicant.documentsFor(type).firstOrNull()?.value ?: DocumentSet.defaultIdDocType()
        documentResultEvent.value = Resource(arrayListOf(DocumentImage(file, idDocType, side)))
    }
}
