/*
 * Posts the camera screen's first event in init, before any picture is taken, from string
 * resources looked up by name at run time. An intro wins whenever its title string exists.
 * Otherwise BriefDetails is built from the type's title and the side's brief and details, each
 * falling back to the defaults strings. onPictureTaken posts one image as the document result,
 * tagged with the applicant's first kind for this type, or the DocumentSet default.
 */
package com.ixrevan.sns.camera

import android.content.Context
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
 * The camera screen for one document type: the sheet shows the type's intro where the SDK has one
 * (strings sns_step_<TYPE>_intro_title/_message), else the brief: the type's title, the side's
 * brief and, once the sheet is expanded, its details (sns_step_<TYPE>_scan_<side>_brief/_details,
 * else the defaults'). Each picture becomes the type's first document kind (idDocType) for the side.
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

    /**
     * Start empty; nothing in this class sets them.
     */
    val videoEnabled = MutableLiveData<Boolean>()
    val photoEnabled = MutableLiveData<Boolean>()

    init {
        val context = dependencies.core.context
        // setValue must run on the main thread, so the picker has to be built there.
        eventsLiveData.value = introContent(context)
            ?: Event.BriefDetails(type.getTitle(context), scanString(context, "brief"), scanString(context, "details"))
    }

    private fun introContent(context: Context): Event.IntroContent? {
        // Without an intro title there is no intro at all; an intro message alone never triggers
        // one.
        val title = string(context, "sns_step_${type.value}_intro_title") ?: return null
        // iconRes must be a valid resource id, or getResourceEntryName throws NotFoundException;
        // the icon is passed by entry name, not by id.
        val icon = context.resources.getResourceEntryName(type.iconRes)
        // A missing intro message gives null, which IntroContent receives as it is.
        return Event.IntroContent(icon, title, string(context, "sns_step_${type.value}_intro_message"))
    }

    private fun scanString(context: Context, part: String): String? {
        // A null side counts as front; only Back selects backSide.
        val sideName = if (side == IdentitySide.Back) "backSide" else "frontSide"
        // For example, IDENTITY with Back and the part brief looks up
        // sns_step_IDENTITY_scan_backSide_brief, then sns_step_defaults_scan_backSide_brief, and
        // gives null if neither exists.
        return string(context, "sns_step_${type.value}_scan_${sideName}_$part")
            ?: string(context, "sns_step_defaults_scan_${sideName}_$part")
    }

    private fun string(context: Context, name: String): String? =
        context.resources.getIdentifier(name, "string", context.packageName).takeIf { it != 0 }?.let { context.getString(it) }

    override fun onPictureTaken(file: File) {
        // Takes the first kind the applicant has for this type, so [PASSPORT, ID_CARD] gives
        // PASSPORT; with no kinds, DocumentSet's default is used.
        val idDocType = applicant.documentsFor(type).firstOrNull()?.value ?: DocumentSet.defaultIdDocType()
        // The result is always a one-image list, and the side is passed through as it is, null
        // included.
        documentResultEvent.value = Resource(arrayListOf(DocumentImage(file, idDocType, side)))
    }
}
