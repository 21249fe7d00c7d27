/*
 * Loads what a document screen needs in a fixed order. setup first fetches the SDK configuration
 * into response, then runs the applicant use case, and only when both succeed stores the applicant
 * and calls the subclass's refresh. Any failure goes through failed, which clears loading and
 * posts the error to errorEvents. document and applicant are read on demand and throw
 * IllegalStateException when absent; response throws too if read before setup has filled it.
 */
package com.ixrevan.sns.presentation.screen.preview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.common.ApplicantDataDependencies
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.remote.ConfigResponse
import com.ixrevan.sns.core.domain.RequestParams
import com.ixrevan.sns.core.domain.result.UseCaseResult
import com.ixrevan.sns.core.presentation.base.MutableLiveEvent
import com.ixrevan.sns.core.presentation.base.Resource
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository
import com.ixrevan.sns.presentation.screen.base.BaseScreenViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * A screen about one document (EXTRA_DOCUMENT in the saved state): setup loads the SDK
 * configuration and the applicant, then refresh shows them; onCompleted reports the document done.
 */
abstract class BaseDocumentPreviewViewModel(
    private val savedStateHandle: SavedStateHandle,
    dependencies: ApplicantDataDependencies,
    private val requestParams: RequestParams,
    private val documentRepository: DocumentRepository,
) : BaseScreenViewModel() {

    protected val applicantDataUseCase = dependencies.applicantDataUseCase

    val loading = MutableLiveData(false)
    val loaded = MutableLiveData(false)

    /** The document is done; the screen's fragment moves on. */
    val documentCompleted = MutableLiveEvent<Resource<Document>>()

    protected val errorEvents get() = errorLiveData

    /**
     * Read from the saved state on every access, so it comes back after process recreation. When
     * missing, it throws with the message "no extra_document".
     */
    val document: Document get() = checkNotNull(savedStateHandle.get<Document>(EXTRA_DOCUMENT)) { "no $EXTRA_DOCUMENT" }

    /**
     * Reading it before setup succeeds throws UninitializedPropertyAccessException.
     */
    lateinit var response: ConfigResponse
        private set

    private var currentApplicant: Applicant? = null

    val applicant: Applicant get() = checkNotNull(currentApplicant) { "applicant not loaded" }

    fun setApplicant(applicant: Applicant) {
        currentApplicant = applicant
    }

    fun setup() {
        viewModelScope.launch {
            // On success neither flag is changed again in this method.
            loading.value = true
            loaded.value = false
            try {
                // A configuration failure throws here, before the applicant is requested.
                response = documentRepository.getResponse(documentRepository.applicantId)
                when (val result = applicantDataUseCase.execute(requestParams)) {
                    is UseCaseResult.UseCaseSuccess -> {
                        setApplicant(result.data)
                        refresh()
                    }
                    is UseCaseResult.UseCaseError -> failed(result.error)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling viewModelScope is not shown as an error.
                throw e
            } catch (e: Exception) {
                failed(e)
            }
        }
    }

    private fun failed(error: Throwable) {
        // loaded is left false.
        loading.value = false
        errorEvents.value = Resource(error)
    }

    abstract fun refresh()

    open fun onCompleted() {
        // Posts the document from the saved state. Subclasses may override this to do more.
        documentCompleted.value = Resource(document)
    }

    companion object {
        const val EXTRA_DOCUMENT = "extra_document"
    }
}
