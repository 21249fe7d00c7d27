/*
 * Derives the status texts, icon and reject comment of the reviewed-documents screen from the
 * applicant and document list held by BaseDocumentsViewModel. updateStatus picks one of four
 * cases: finally rejected, approved, rejected, or neither. It writes resource ids into LiveData
 * that ReviewedDocumentsFragment observes, where 0 tells the fragment to hide a view. The
 * underscore fields are exposed read-only and fill the title, subtitle, footer and icon. titleRes
 * and subtitleRes are public MutableLiveData that fill the status title and the comment area.
 */
package com.ixrevan.sns.presentation.screen.revieweddocuments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.presentation.base.Resource
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.presentation.screen.documents.BaseDocumentsViewModel
import logging.core.Logger

class ReviewedDocumentsViewModel() : BaseDocumentsViewModel() {
    private val _statusTitleRes = MutableLiveData<Int>()
    private val _statusSubtitleRes = MutableLiveData<Int>()
    private val _statusFooterRes = MutableLiveData<Int>()
    private val _statusIcon = MutableLiveData<Pair<Int, StatusType>>()
    private val _rejectComment = MutableLiveData<String>()

    val titleRes = MutableLiveData<Int>()

    val subtitleRes = MutableLiveData<Int>()

    init {
        Logger.log("ReviewedDocumentsViewModel is created")
        // The icon starts hidden (id 0) with the INIT type until updateStatus runs.
        _statusIcon.value = 0 to StatusType.INIT
    }

    val statusTitleRes: LiveData<Int>
        get() = _statusTitleRes

    val statusSubtitleRes: LiveData<Int>
        get() = _statusSubtitleRes

    val statusFooterRes: LiveData<Int>
        get() = _statusFooterRes

    val statusIcon: LiveData<Pair<Int, StatusType>>
        get() = _statusIcon

    val rejectComment: LiveData<String>
        get() = _rejectComment

    /**
     * Only rejected documents or ones not yet submitted open; a submitted document that is not
     * rejected is ignored.
     */
    fun selectDocument(document: Document) {
        if (document.isRejected || !document.isSubmitted) {
            openDocumentEvent.value = Resource(document)
        }
    }

    override fun updateStatus() {
        super.updateStatus()

        // Requires the applicant to be loaded; a null value throws here, after the base update has
        // already run.
        val applicant = applicantData.value!!
        if (applicant.isFinallyRejected) {
            _statusTitleRes.value = 0
            _statusSubtitleRes.value = 0
            showSameCategoryDocuments.value = false
            _statusIcon.value = R.drawable.sns_ic_fatal to StatusType.REJECTED
            titleRes.value = R.string.sns_status_FINAL_REJECT_subtitle
            _statusFooterRes.value = R.string.sns_status_FINAL_REJECT_footerHtml
            // This branch leaves subtitleRes as it was; an absent reviewer comment becomes an
            // empty string, which hides the comment area.
            _rejectComment.value = applicantData.value?.reviewResult?.rejectDetails?.comment ?: ""

        } else if (applicant.isApproved) {
            _statusTitleRes.value = 0
            _statusSubtitleRes.value = 0
            showSameCategoryDocuments.value = false
            _statusIcon.value = R.drawable.sns_ic_success to StatusType.APPROVED
            titleRes.value = R.string.sns_status_APPROVED_title
            subtitleRes.value = R.string.sns_status_APPROVED_subtitle
            _statusFooterRes.value = R.string.sns_status_APPROVED_footerHtml
        } else if (applicant.isRejected) {

            // A missing document list counts as not all approved
            val allApproved = documentsData.value?.all { it.isApproved } == true

            showSameCategoryDocuments.value = !allApproved

            // Example: documents [approved, approved] give allApproved true, so the fatal icon
            // shows, the reject texts move to titleRes and subtitleRes, and the header texts are
            // cleared. [approved, rejected] gives false, which hides the icon and puts the reject
            // texts in the header instead.
            _statusIcon.value = if (allApproved) R.drawable.sns_ic_fatal to StatusType.REJECTED else 0 to StatusType.INIT
            if (allApproved) {
                _rejectComment.value =
                    applicantData.value?.reviewResult?.rejectDetails?.comment ?: ""
                subtitleRes.value = R.string.sns_status_REJECT_subtitle
                titleRes.value = R.string.sns_status_REJECT_title
                _statusTitleRes.value = 0
                _statusSubtitleRes.value = 0
            } else {
                _statusTitleRes.value = R.string.sns_status_REJECT_title
                _statusSubtitleRes.value = R.string.sns_status_REJECT_subtitle
                titleRes.value = 0
                subtitleRes.value = 0
            }

            _statusFooterRes.value = R.string.sns_status_REJECT_footerHtml
        } else {
            showSameCategoryDocuments.value = true
            _statusIcon.value = 0 to StatusType.INIT

            // The status follows the review results of the documents themselves
            val documentsApproved = documentsData.value!!.all { it.isApproved }
            val documentRejected = documentsData.value!!.any { it.isRejected }

            // documentsData must be loaded here. An empty list counts as all approved because all
            // returns true for no elements. Example: [pending, rejected] is not all approved but
            // has a rejection, so it gets the reject texts.
            if (documentsApproved) {
                _statusTitleRes.value = R.string.sns_status_APPROVED_title
                _statusSubtitleRes.value = R.string.sns_status_APPROVED_subtitle
                _statusFooterRes.value = R.string.sns_status_APPROVED_footerHtml
            } else if (documentRejected) {
                _statusTitleRes.value = R.string.sns_status_REJECT_title
                _statusSubtitleRes.value = R.string.sns_status_REJECT_subtitle
                _statusFooterRes.value = R.string.sns_status_REJECT_footerHtml
            } else {
                // When documents are neither all approved nor any rejected, such as all still
                // pending, the title, subtitle and footer are hidden.
                _statusTitleRes.value = 0
                _statusSubtitleRes.value = 0
                _statusFooterRes.value = 0
            }
        }
    }
}
