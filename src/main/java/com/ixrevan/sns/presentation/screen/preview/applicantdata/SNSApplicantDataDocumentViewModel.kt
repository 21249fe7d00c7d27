/*
 * Loads, shows and submits an applicant's data form for the step that matches the current
 * document. refresh narrows the response metadata by the form settings' included and then excluded
 * keys, picks the step whose type equals the document type, and fills one row per field from the
 * applicant's info, addresses or metavalues. submitApplicantData validates the rows, reloads the
 * applicant, and builds the request: dob is converted to yyyy-MM-dd, filled submittable fields
 * form one address, and cleared fields are reported. The inherited loading, loaded and errorEvents
 * values are cleared and set around each pass.
 */
package com.ixrevan.sns.presentation.screen.preview.applicantdata

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.FieldName
import com.ixrevan.sns.core.data.model.FormField
import com.ixrevan.sns.core.data.model.FormField.MetavalueField
import com.ixrevan.sns.core.data.model.FormField.NamedField
import com.ixrevan.sns.core.data.model.ResponseMapper
import com.ixrevan.sns.core.data.model.remote.Metavalue
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository
import com.ixrevan.sns.core.common.ApplicantDataDependencies
import com.ixrevan.sns.core.domain.RequestParams
import com.ixrevan.sns.core.domain.result.UseCaseResult
import com.ixrevan.sns.core.presentation.base.Resource
import com.ixrevan.sns.domain.ApplicantDataSubmission
import com.ixrevan.sns.presentation.screen.preview.BaseDocumentPreviewViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.launch

internal class SNSApplicantDataDocumentViewModel(
    savedStateHandle: SavedStateHandle,
    dependencies: ApplicantDataDependencies,
    requestParams: RequestParams,
    documentRepository: DocumentRepository,
    private val applicantDataSubmission: ApplicantDataSubmission,
) : BaseDocumentPreviewViewModel(savedStateHandle, dependencies, requestParams, documentRepository) {

    /**
     * One form row; value is an empty string when the applicant has no stored value, so every
     * field in the step gets a row.
     */
    data class ApplicantData(val field: FormField, val value: String)
    /**
     * error is a string resource id: either fieldIsRequired or fieldIsMalformed.
     */
    data class ApplicantDataError(val field: FormField, val error: Int)

    private val fields: MutableLiveData<List<ApplicantData>> = MutableLiveData()
    /**
     * Set only when a submission fails validation.
     */
    private val errors: MutableLiveData<List<ApplicantDataError>> = MutableLiveData()
    /**
     * Holds what ResponseMapper.toMetadata returns, without the included and excluded filters.
     */
    private val metadata: MutableLiveData<Map<String, String>> = MutableLiveData()
    private val filteredMetadata: MutableLiveData<Map<String, String>> = MutableLiveData()

    init {
        setup()
    }


    override fun refresh() {
        // Include pass: if includedFields has entries, only those keys are kept, e.g. {a,b,c} with
        // [a,b] gives {a,b}. A null or empty list keeps the whole map.
        ResponseMapper.toMetadataMap(response)?.let { map ->
            val includedMetadata = if (!applicant.formSettings.includedFields.isNullOrEmpty()) {
                val filteredMap = mutableMapOf<String, String>()

                map.onEach { (k, v) ->
                    if (applicant.formSettings.includedFields?.contains(k) == true) {
                        filteredMap[k] = v
                    }
                }

                filteredMap
            } else {
                map
            }

            // Exclude pass runs on the included result, e.g. {a,b} with [b] gives {a}. A key in
            // both lists is dropped.
            filteredMetadata.value = if (!applicant.formSettings.excludedFields.isNullOrEmpty()) {
                val filteredMap = mutableMapOf<String, String>()

                includedMetadata.onEach { (k, v) ->
                    if (applicant.formSettings.excludedFields?.contains(k) != true) {
                        filteredMap[k] = v
                    }
                }

                filteredMap
            } else {
                includedMetadata
            }
        }
        // If the mapper returns null, the previous metadata value stays.
        ResponseMapper.toMetadata(response)?.let {
            metadata.value = it
        }
        // With no step for this document type, the screen completes at once and returns before the
        // loading flags change.
        val step = applicant.formSettings.steps.firstOrNull {
            it.type == document.type
        } ?: run {
            onCompleted()
            return
        }

        // Named fields come first, then metavalue fields, each in step order.
        fields.value = mutableListOf<ApplicantData>().apply {
            step.namedFields?.forEach {
                add(ApplicantData(it, getFieldValue(applicant, it) ?: ""))
            }
            step.metavalueFields?.forEach {
                add(ApplicantData(it, findMetavalue(applicant, it) ?: ""))
            }
        }

        // Flags are set only after the rows are published.
        loading.value = false
        loaded.value = true
    }

    fun getFilteredMetadata(): LiveData<Map<String, String>> {
        return filteredMetadata
    }

    fun getErrors(): LiveData<List<ApplicantDataError>> {
        return errors
    }

    fun getFields(): LiveData<List<ApplicantData>> {
        return fields
    }

    fun getMetadata(): LiveData<Map<String, String>> {
        return metadata
    }

    /**
     * data is traversed twice, once for validation and once for partition, so the sequence must
     * allow more than one pass.
     */
    fun submitApplicantData(data: Sequence<ApplicantData>) {
        viewModelScope.launch {
            loading.value = true
            loaded.value = false

            // Every row is validated before anything is sent. If any row fails, the errors are
            // published and the coroutine stops.
            val validationErrors = data.mapNotNull { f ->
                val e = validateFormField(f.field, f.value)
                if (e != null) ApplicantDataError(f.field, e) else null
            }.toList()

            if (validationErrors.isNotEmpty()) {
                errors.value = validationErrors
                loading.value = false
                loaded.value = true
                return@launch
            }

            val (namedFields, metavalueFields) = data.partition {
                it.field is NamedField
            }

            val resultMap = mutableMapOf<String, Any>()
            val addresses = mutableMapOf<String, String>()

            // Empty named values are left out of resultMap. For dob, a date in the locale's medium
            // format becomes yyyy-MM-dd. It parses here because validation already accepted it
            // with the same format.
            namedFields
                .filter { it.value.isNotEmpty() }
                .forEach {
                    val field = it.field as NamedField

                    resultMap[field.name.key] = formatDobForSubmit(field, it.value) ?: ""

                    // Submittable fields go into the address raw, so this copy of the value is not
                    // reformatted.
                    if (field.submittable) {
                        addresses[field.name.key] = it.value
                    }
                }

            // The applicant is reloaded so the checks for missing fields compare against current
            // stored values. A result that is not a success is treated as UseCaseError, and its
            // error is shown.
            val applicantResult = applicantDataUseCase.execute(RequestParams.RequestOptions())
            (applicantResult as? UseCaseResult.UseCaseSuccess)?.data?.let {
                setApplicant(it)
            } ?: run {
                errorEvents.value = Resource((applicantResult as UseCaseResult.UseCaseError).error)
                loading.value = false
                loaded.value = true
                return@launch
            }

            // Keys of optional fields the user cleared while a stored value exists. The result is
            // null rather than an empty list.
            val missingOptional = namedFields
                .filter { isOptionalFieldMissing(it.field, applicant, it.value) }
                .map { (it.field as NamedField).name.key }.takeIf { it.isNotEmpty() }

            val missingRequired = namedFields
                .filter { isRequiredFieldMissing(it.field, applicant, it.value) }
                .map { (it.field as NamedField).name.key }.takeIf { it.isNotEmpty() }

            // Country is added only when some submittable field is filled. It comes from the
            // country row even when that row is empty, and it replaces any country value already
            // in addresses.
            if (addresses.isNotEmpty()) {
                namedFields
                    .firstOrNull { (it.field as? NamedField)?.name == FieldName.country }
                    ?.let {
                        addresses[FieldName.country.key] = it.value
                    }
                resultMap["addresses"] = listOf(addresses)
            }

            // Unlike named fields, metavalues are sent even when empty.
            val metavalues = metavalueFields.map {
                Metavalue((it.field as MetavalueField).name, it.value)
            }

            // On success the screen completes. On error the error is shown. Both paths then reset
            // the flags.
            when (val result =
                applicantDataSubmission.execute(
                    ApplicantDataSubmission.Params(resultMap, missingOptional, metavalues, missingRequired)
                )) {
                is UseCaseResult.UseCaseSuccess -> {
                    onCompleted()
                }
                is UseCaseResult.UseCaseError -> {
                    errorEvents.value = Resource(result.error)
                }
            }

            loading.value = false
            loaded.value = true
        }
    }

    /**
     * The storage format. Stored dob values are parsed with it, and submitted dob values are
     * written with it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Turns a stored yyyy-MM-dd value into the locale's default display format. A parse failure or
     * null gives null, so the row shows empty.
     */
    private fun formatDate(date: String) =
        try {
            dateFormat.parse(date)?.let { SimpleDateFormat.getDateInstance().format(it) }
        } catch (e: Exception) {
            null
        }

    /**
     * Takes the first metavalue with a matching name.
     */
    private fun findMetavalue(applicant: Applicant, formField: MetavalueField): String? {
        return applicant.metavalues?.firstOrNull { it.name == formField.name }?.value
    }

    /**
     * Phone and email come from the applicant itself, and the other fields come from info. Address
     * parts are read from the first address map under the field's key. Country prefers
     * info.country and falls back to that address map. Unlisted fields give null.
     */
    private fun getFieldValue(applicant: Applicant, formField: NamedField): String? {
        return with(applicant.info) {
            when (formField.name) {
                FieldName.firstName -> this?.firstName
                FieldName.lastName -> this?.lastName
                FieldName.middleName -> this?.middleName
                FieldName.phone -> applicant.phone
                FieldName.countryOfBirth -> this?.countryOfBirth
                FieldName.stateOfBirth -> this?.stateOfBirth
                FieldName.placeOfBirth -> this?.placeOfBirth
                FieldName.legalName -> this?.legalName
                FieldName.gender -> this?.gender
                FieldName.nationality -> this?.nationality
                FieldName.dob -> this?.dob?.let { formatDate(it) }
                FieldName.country -> this?.country ?: this?.addresses?.firstOrNull()?.get(formField.name.key)
                FieldName.flatNumber,
                FieldName.postCode,
                FieldName.subStreet,
                FieldName.state,
                FieldName.buildingNumber,
                FieldName.street,
                FieldName.town -> this?.addresses?.firstOrNull()?.get(formField.name.key)
                FieldName.email -> applicant.email
                else -> null
            }
        }
    }

    private fun validateMetavalueField(formField: MetavalueField, value: String): Int? {
        // Whitespace-only values count as missing here. Named fields use isEmpty, so only ""
        // counts as missing there.
        return if (value.isBlank() && formField.required) R.string.sns_data_error_fieldIsRequired else null
    }

    private fun validateNamedField(formField: NamedField, value: String): Int? {
        // The mandatory check wins over the format checks. A dob is parsed in the locale's display
        // format and must be strictly before now. A value that fails to parse is malformed.
        return when {
            formField.mandatory && value.isEmpty() -> R.string.sns_data_error_fieldIsRequired
            formField.name == FieldName.dob && value.isNotEmpty() -> {
                try {
                    SimpleDateFormat.getDateInstance().parse(value)?.let {
                        if (it >= Calendar.getInstance().time) R.string.sns_data_error_fieldIsMalformed else null
                    }
                } catch (e: Exception) {
                    R.string.sns_data_error_fieldIsMalformed
                }
            }
            formField.name == FieldName.email && value.isNotEmpty() -> {
                if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) R.string.sns_data_error_fieldIsMalformed else null
            }
            else -> null
        }
    }

    /**
     * The when has no else branch, so these two subtypes are the only cases it accepts.
     */
    private fun validateFormField(formField: FormField, value: String): Int? {
        return when (formField) {
            is NamedField -> validateNamedField(formField, value)
            is MetavalueField -> validateMetavalueField(formField, value)
        }
    }

    private fun formatDobForSubmit(
        formField: NamedField,
        value: String
    ) = if (formField.name != FieldName.dob) {
        value
    } else {
        // parse throws on unparseable text. Callers pass only values that already passed
        // validateNamedField.
        when (val d = SimpleDateFormat.getDateInstance().parse(value)) {
            null -> null
            else -> dateFormat.format(d)
        }
    }

    // True when the flagged field was left empty while the applicant still has a stored value for it.
    private fun isRequiredFieldMissing(formField: FormField, applicant: Applicant, value: String): Boolean {
        if (formField !is NamedField) {
            return false
        }
        // This uses the required flag, not the mandatory flag checked in validation, and counts
        // only fields that had a stored value.
        return formField.required && value.isEmpty() && !getFieldValue(applicant, formField).isNullOrEmpty()
    }

    private fun isOptionalFieldMissing(formField: FormField, applicant: Applicant, value: String): Boolean {
        if (formField !is NamedField) {
            return false
        }
        // A field flagged as both required and optional lands in both lists.
        return formField.optional && value.isEmpty() && !getFieldValue(applicant, formField).isNullOrEmpty()
    }
}
