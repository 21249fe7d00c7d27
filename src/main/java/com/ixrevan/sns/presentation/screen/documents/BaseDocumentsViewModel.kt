/*
 * Holds the applicant, its documents and the list visibility as LiveData for
 * BaseDocumentsFragment. setData is the single entry that fills the first two and then lets the
 * subclass derive its status.
 */
package com.ixrevan.sns.presentation.screen.documents

import androidx.lifecycle.MutableLiveData
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.presentation.screen.base.BaseScreenViewModel

/**
 * A screen about the applicant's documents: the applicant, its documents, whether the document list
 * shows, and the document to open.
 */
abstract class BaseDocumentsViewModel : BaseScreenViewModel() {
    val applicantData = MutableLiveData<Applicant>()
    val documentsData = MutableLiveData<List<Document>>()
    val showSameCategoryDocuments = MutableLiveData<Boolean>()

    protected val openDocumentEvent get() = getDocumentEvent()

    fun setData(applicant: Applicant, documents: List<Document>) {
        applicantData.value = applicant
        documentsData.value = documents
        // Runs after both values are set, so updateStatus sees a matching applicant and document
        // list. Setting value requires the main thread.
        updateStatus()
    }

    /** Works out the screen's status from the applicant and its documents. */
    open fun updateStatus() {
    }
}
