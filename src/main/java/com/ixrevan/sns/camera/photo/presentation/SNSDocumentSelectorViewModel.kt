/*
 * Backs a screen where the user picks a country and then a document type. The countries LiveData
 * loads the repository response when it is first observed. It keeps only countries that have
 * documents and preselects the applicant's country, or else the geo-IP country. onCountrySelected
 * reloads the response, maps the chosen name back to a country code and publishes that country's
 * document types. selectDocument pairs a document with the shared selectedCountry, so it does
 * nothing until one of these two paths has set a code. Both paths log errors and post them to
 * errorLiveData.
 */
package com.ixrevan.sns.camera.photo.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ixrevan.sns.core.common.ViewModelDependencies
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.IdDocType
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.ResponseMapper
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import p.a.a

internal class SNSDocumentSelectorViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val gson: Gson,
    private val repository: DocumentRepository,
    private val applicantId: String?,
    dependencies: ViewModelDependencies
) : BaseViewModel() {

    /**
     * Emits a single pair of the filtered code-to-name map and the preselected code; the code is
     * null when no country is known or the known one was filtered out, and nothing is emitted
     * after an exception.
     */
    val countries: LiveData<Pair<Map<String, String>?, String?>> = flow {
        try {
            val response = repository.getResponse(applicantId)
            val documents = ResponseMapper.documentsByCountry(response, gson)
            val countries = ResponseMapper.countries(response)

            // If documentsByCountry returned null, containsKey yields null rather than true, so
            // every country is dropped and the map is empty; a null countries map stays null.
            val filteredCountries = countries?.filter { documents?.containsKey(it.key) == true }

            val applicant = repository.getApplicant(response.applicantId)
            val deviceCountry = applicant.info?.country
                ?: repository.getGeoData()?.let { geoData ->
                    // Walk the slash-separated path through the nested maps
                    val path = "geoIpCountry".split('/')
                    var node: Map<*, *>? = geoData
                    // The path has one segment, so this loop runs zero times and the value is read
                    // straight from the top-level map; a non-map node on a longer path would turn
                    // the result into null.
                    for (i in 0 until path.size - 1) {
                        node = node?.get(path[i]) as? Map<*, *>
                    }
                    node?.get(path.last()) as? String
                }

            selectedCountry = deviceCountry?.takeIf { filteredCountries?.containsKey(it) == true }
            emit(Pair(filteredCountries, selectedCountry))
        } catch (e: Exception) {
            a.c(e)
            errorLiveData.postValue(Resource(e))
        }
    }.asLiveData()

    private val documentsFlow = MutableStateFlow(emptyList<IdDocType>())
    val documents: LiveData<List<IdDocType>> = documentsFlow.asLiveData()

    private val selectedDocumentFlow = MutableStateFlow<Pair<String, IdDocType>?>(null)
    val selectedDocument: LiveData<Pair<String, IdDocType>?> = selectedDocumentFlow.asLiveData()

    /**
     * The country code is written by the countries flow and by onCountrySelected, and read by
     * selectDocument.
     */
    private var selectedCountry: String? = null

    /**
     * While no country code is set, a picked document is silently dropped.
     */
    fun selectDocument(document: IdDocType) {
        selectedCountry?.let { code ->
            selectedDocumentFlow.value = Pair(code, document)
        }
    }

    fun onCountrySelected(country: String) {
        viewModelScope.launch {
            try {
                a.a("onCountrySelected: $country")
                val response = repository.getResponse(applicantId)
                val documents = ResponseMapper.documentsByCountry(response, gson)
                val countries = response.dictionaries?.get("countries")

                // The argument is matched case-insensitively against the dictionary's values, and
                // the first matching key becomes the code; first() throws when nothing matches,
                // and the catch below handles it.
                selectedCountry = countries
                    ?.filter { it.value.equals(country, ignoreCase = true) }
                    ?.keys?.first()

                val applicant = savedStateHandle.get<Applicant>("extra_applicant")
                val docType = savedStateHandle.get<String>("extra_document_type")

                // These are the applicant's existing documents for the screen's type, taken from
                // saved state; the list is empty when either extra is missing.
                val allowedDocs = docType?.let { type ->
                    applicant?.documentsFor(DocumentType(type))?.map { it.value }
                } ?: emptyList()

                // The country's entry must be a map whose keys are document type names; if it is
                // absent or not a map, the whole result is empty and the allowed docs are not
                // added either.
                val documentNames = (documents?.get(selectedCountry) as? Map<String, *>)
                    ?.keys?.plus(allowedDocs)
                    ?.map { IdDocType(it) }
                    ?: emptyList()

                a.a("Documents: $documentNames")

                documentsFlow.value = documentNames
            } catch (e: Exception) {
                a.c(e)
                errorLiveData.postValue(Resource(e))
            }
        }
    }

}
