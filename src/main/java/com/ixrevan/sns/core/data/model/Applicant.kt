/*
 * Gson model of the applicant that travels between screens as its JSON form, through
 * JsonParcelable and CREATOR. The raw lists and settings are private and are read through
 * accessors that turn null into empty values, and the review flags derive from reviewResult.
 */
package com.ixrevan.sns.core.data.model

import com.google.gson.annotations.SerializedName
import com.ixrevan.sns.core.data.model.remote.Metavalue

/**
 * The applicant as the backend returns it: personal data, the document sets it must provide, the
 * form settings of its data steps and the review result.
 */
class Applicant(
    val id: String,
    val email: String? = null,
    val phone: String? = null,
    val info: Info? = null,
    val metavalues: List<Metavalue>? = null,
    @SerializedName("requiredIdDocs") private val documentSets: List<DocumentSet>? = null,
    @SerializedName("formSettings") private val settings: FormSettings? = null,
    val reviewResult: ReviewResult? = null,
) : JsonParcelable() {

    /**
     * Returns a new empty FormSettings on each call when the backend sent none, so callers need no
     * null check.
     */
    val formSettings: FormSettings get() = settings ?: FormSettings()

    /**
     * With no reviewResult or no answer, both isApproved and isRejected are false.
     */
    val isApproved: Boolean get() = reviewResult?.reviewAnswer == ReviewAnswerType.Green

    val isRejected: Boolean get() = reviewResult?.reviewAnswer == ReviewAnswerType.Red

    /** A rejection the applicant cannot answer with new documents. */
    val isFinallyRejected: Boolean get() = isRejected && reviewResult?.reviewRejectType == REJECT_TYPE_FINAL

    /**
     * Example: sets IDENTITY [PASSPORT], SELFIE [...] and IDENTITY [ID_CARD] give two sets for
     * IDENTITY, and documentsFor then returns PASSPORT, ID_CARD; a null list gives an empty
     * result.
     */
    fun getDocumentSets(type: DocumentType): List<DocumentSet> = documentSets.orEmpty().filter { it.type == type }

    /** The document kinds (idDocTypes) accepted for the type, in the order of its sets. */
    fun documentsFor(type: DocumentType): List<IdDocType> =
        getDocumentSets(type).flatMap { it.idDocTypes.orEmpty() }.map { IdDocType(it) }

    class Info(
        val firstName: String? = null,
        val lastName: String? = null,
        val middleName: String? = null,
        val legalName: String? = null,
        val gender: String? = null,
        val dob: String? = null,
        val placeOfBirth: String? = null,
        val countryOfBirth: String? = null,
        val stateOfBirth: String? = null,
        val country: String? = null,
        val nationality: String? = null,
        val addresses: List<Map<String, String>>? = null,
    )

    class FormSettings(
        val includedFields: List<String>? = null,
        val excludedFields: List<String>? = null,
        @SerializedName("steps") private val stepList: List<FormStep>? = null,
    ) {
        /**
         * Never null: when the backend sends no steps, this reads as an empty list.
         */
        val steps: List<FormStep> get() = stepList.orEmpty()
    }

    /** The fields the applicant-data screen shows for one document type. */
    class FormStep(
        val type: DocumentType,
        val namedFields: List<FormField.NamedField>? = null,
        val metavalueFields: List<FormField.MetavalueField>? = null,
    )

    class ReviewResult(
        val reviewAnswer: ReviewAnswerType? = null,
        val reviewRejectType: String? = null,
        val rejectDetails: RejectDetails? = null,
    )

    class RejectDetails(val comment: String? = null)

    companion object {
        /**
         * Only this exact value of reviewRejectType makes a rejection final; any other value
         * leaves it open to new documents.
         */
        const val REJECT_TYPE_FINAL = "FINAL"

        /**
         * JvmField exposes CREATOR as the static field that Android's Parcelable reading looks
         * for; it parses the JSON string that writeToParcel wrote.
         */
        @JvmField
        val CREATOR = jsonCreator<Applicant>()
    }
}
