package com.ixrevan.sns.presentation.screen.revieweddocuments

import androidx.lifecycle.LiveData
import androidx.lifecycle.d0
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.presentation.base.Resource
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.presentation.screen.documents.BaseDocumentsViewModel
import logging.core.Logger

class ReviewedDocumentsViewModel() : BaseDocumentsViewModel() {
    private val _statusTitleRes = d0<Int>()
    private val _statusSubtitleRes = d0<Int>()
    private val _statusFooterRes = d0<Int>()
    private val _statusIcon = d0<Pair<Int, StatusType>>()
    private val _rejectComment = d0<String>()

    val titleRes = d0<Int>()

    val subtitleRes = d0<Int>()

    init {
        Logger.log("ReviewedDocumentsViewModel is created")
        // Starts as 0 so the icon stays hidden until a status is computed.
        _statusIcon.n(0 to StatusType.INIT)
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

    fun selectDocument(document: Document) {
        // Only rejected or not yet submitted documents open; taps on other documents are ignored.
        if (document.isRejected || !document.isSubmitted) {
            openDocumentEvent.n(Resource(document))
        }
    }

    override fun updateStatus() {
        super.updateStatus()

        // Throws if no applicant is loaded. Final rejection is checked first, then approval, then
        // plain rejection.
        val applicant = applicantData.value!!
        if (applicant.isFinallyRejected) {
            _statusTitleRes.n(0)
            _statusSubtitleRes.n(0)
            showSameCategoryDocuments.n(false)
            _statusIcon.n(R.drawable.sns_ic_fatal to StatusType.REJECTED)
            titleRes.n(R.string.sns_status_FINAL_REJECT_subtitle)
            _statusFooterRes.n(R.string.sns_status_FINAL_REJECT_footerHtml)
            // An empty comment hides the comment area; subtitleRes keeps whatever it last held.
            _rejectComment.n(applicantData.value?.reviewResult?.rejectDetails?.comment ?: "")

        } else if (applicant.isApproved) {
            _statusTitleRes.n(0)
            _statusSubtitleRes.n(0)
            showSameCategoryDocuments.n(false)
            _statusIcon.n(R.drawable.sns_ic_success to StatusType.APPROVED)
            titleRes.n(R.string.sns_status_APPROVED_title)
            subtitleRes.n(R.string.sns_status_APPROVED_subtitle)
            _statusFooterRes.n(R.string.sns_status_APPROVED_footerHtml)
        } else if (applicant.isRejected) {

            // A missing document list counts as not all approved
            val allApproved = documentsData.value?.all { it.isApproved } == true

            showSameCategoryDocuments.n(!allApproved)

            // With every document approved, the rejection is applicant-level: it is shown in the
            // title area with its comment. Otherwise the header carries it and the per-document
            // list is shown.
            _statusIcon.n(if (allApproved) R.drawable.sns_ic_fatal to StatusType.REJECTED else 0 to StatusType.INIT)
            if (allApproved) {
                _rejectComment.n(
                    applicantData.value?.reviewResult?.rejectDetails?.comment ?: ""
                )
                subtitleRes.n(R.string.sns_status_REJECT_subtitle)
                titleRes.n(R.string.sns_status_REJECT_title)
                _statusTitleRes.n(0)
                _statusSubtitleRes.n(0)
            } else {
                _statusTitleRes.n(R.string.sns_status_REJECT_title)
                _statusSubtitleRes.n(R.string.sns_status_REJECT_subtitle)
                titleRes.n(0)
                subtitleRes.n(0)
            }

            _statusFooterRes.n(R.string.sns_status_REJECT_footerHtml)
        } else {
            showSameCategoryDocuments.n(true)
            _statusIcon.n(0 to StatusType.INIT)

            // The status follows the review results of the documents themselves
            val documentsApproved = documentsData.value!!.all { it.isApproved }
            val documentRejected = documentsData.value!!.any { it.isRejected }

            if (documentsApproved) {
                _statusTitleRes.n(R.string.sns_status_APPROVED_title)
                _statusSubtitleRes.n(R.string.sns_status_APPROVED_subtitle)
                _statusFooterRes.n(R.string.sns_status_APPROVED_footerHtml)
            } else if (documentRejected) {
                _statusTitleRes.n(R.string.sns_status_REJECT_title)
                _statusSubtitleRes.n(R.string.sns_status_REJECT_subtitle)
                _statusFooterRes.n(R.string.sns_status_REJECT_footerHtml)
            } else {
                // Neither all approved nor any rejected, e.g. some still pending: all three fields
                // are hidden.
                _statusTitleRes.n(0)
                _statusSubtitleRes.n(0)
                _statusFooterRes.n(0)
            }
        }
    }
}
