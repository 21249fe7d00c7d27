/*
 * Tests of the reviewed-documents screen, its view model and its four document list adapters; none
 * of them needs a backend. The fixtures cover an approved selfie, a rejected identity document
 * with a review comment, an identity document that is submitted but not yet reviewed, and an
 * unsubmitted proof of residence. status() feeds an applicant and documents to a fresh
 * ReviewedDocumentsViewModel and reads seven LiveData values in a fixed order. rows() binds an
 * adapter to a RecyclerView and renders each SNSStepView row as
 * "title/subtitle/status/hasStartIcon/hasEndIcon", so whole screens compare as lists of strings.
 */
package com.ixrevan.sns

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.ReviewAnswerType
import com.ixrevan.sns.core.presentation.base.adapter.StepListAdapter
import com.ixrevan.sns.core.widget.SNSStepView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import com.ixrevan.sns.presentation.screen.revieweddocuments.ReviewedDocumentsFragment
import com.ixrevan.sns.presentation.screen.revieweddocuments.ReviewedDocumentsViewModel
import com.ixrevan.sns.ui.documents.DocumentTypeAdapter
import com.ixrevan.sns.ui.documents.PendingDocumentAdapter
import com.ixrevan.sns.ui.documents.ReviewDocumentAdapter
import com.ixrevan.sns.ui.documents.SubmittedDocumentAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewedDocumentsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val id = DocumentType(DocumentType.IDENTITY)
    private val selfie = DocumentType(DocumentType.SELFIE)
    /**
     * Positional arguments: document type, the submitted flag, then the review.
     */
    private val green = Document(selfie, true, Document.Review(ReviewAnswerType.Green))
    /**
     * The comment ends in a newline, but the expected row shows "Blurred", so the newline is
     * stripped before display.
     */
    private val red = Document(id, true, Document.Review(ReviewAnswerType.Red, "Blurred\n"))
    private val reviewing = Document(id, true)
    /**
     * Not submitted and without a review; the adapters show it as "Not submitted".
     */
    private val missing = Document(DocumentType(DocumentType.PROOF_OF_RESIDENCE))

    /**
     * Every applicant built here carries the reject details "Forged". That text appears as
     * rejectComment only in the cases that expect it.
     */
    private fun applicant(answer: ReviewAnswerType?, type: String? = null) =
        Applicant("a1", reviewResult = Applicant.ReviewResult(answer, type, Applicant.RejectDetails("Forged")))

    @Test
    fun screenShowsTheDocumentsAndOpensOnlyRejectedOrUnsubmittedOnes() {
        val activity = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()
        // A Red applicant with one rejected, one approved and one missing document.
        activity.showScreen(ReviewedDocumentsFragment.newInstance(applicant(ReviewAnswerType.Red), listOf(red, green, missing)), "docs")
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.supportFragmentManager.fragments.last().view!!
        assertEquals("Verification failed", view.findViewById<android.widget.TextView>(R.id.sns_title).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.sns_list)
        assertEquals(View.VISIBLE, list.visibility)
        // The log is cleared so that only messages caused by the clicks are counted.
        ShadowLog.clear()
        // Clicking every row logs "Show document" for the rejected identity document and the
        // missing proof of residence only; the approved selfie row logs nothing.
        for (i in 0 until list.childCount) list.getChildAt(i).performClick()
        assertEquals(listOf("Show document IDENTITY", "Show document PROOF_OF_RESIDENCE"),
            ShadowLog.getLogsForTag("SNS").map { it.msg }.filter { it.startsWith("Show document") })
    }

    /**
     * Value order: status title, status icon type (the pair's second), title, subtitle, reject
     * comment, footer and the flag that shows the document list. 0 means no resource and null
     * means no value.
     */
    private fun status(applicant: Applicant, vararg documents: Document) = ReviewedDocumentsViewModel().run {
        setData(applicant, documents.toList())
        listOf(statusTitleRes.value, statusIcon.value?.second, titleRes.value, subtitleRes.value, rejectComment.value,
            statusFooterRes.value, showSameCategoryDocuments.value)
    }

    @Test
    fun finalRejectionAndApprovalShowTheStatusInsteadOfTheList() {
        // A Red result of type FINAL leaves the status title at 0, shows the REJECTED icon and the
        // "Forged" comment, and hides the list, which is the last value false.
        assertEquals(listOf(0, StatusType.REJECTED, R.string.sns_status_FINAL_REJECT_subtitle, null, "Forged",
            R.string.sns_status_FINAL_REJECT_footerHtml, false), status(applicant(ReviewAnswerType.Red, "FINAL"), red))
        // A Green applicant with approved documents gets the APPROVED strings, no comment and no
        // list.
        assertEquals(listOf(0, StatusType.APPROVED, R.string.sns_status_APPROVED_title, R.string.sns_status_APPROVED_subtitle, null,
            R.string.sns_status_APPROVED_footerHtml, false), status(applicant(ReviewAnswerType.Green), green))
    }

    @Test
    fun rejectionIsApplicantLevelOnlyWhenEveryDocumentIsApproved() {
        // A Red applicant whose documents are all approved gets the applicant-level REJECT screen
        // with "Forged" and no list.
        assertEquals(listOf(0, StatusType.REJECTED, R.string.sns_status_REJECT_title, R.string.sns_status_REJECT_subtitle, "Forged",
            R.string.sns_status_REJECT_footerHtml, false), status(applicant(ReviewAnswerType.Red), green))
        // Once any document is itself rejected, only the REJECT status title and footer remain,
        // the icon is INIT, the comment is null and the list is shown.
        assertEquals(listOf(R.string.sns_status_REJECT_title, StatusType.INIT, 0, 0, null,
            R.string.sns_status_REJECT_footerHtml, true), status(applicant(ReviewAnswerType.Red), red, green))
    }

    @Test
    fun pendingApplicantFollowsItsDocuments() {
        // With no applicant answer, the status title follows the documents: all approved gives
        // APPROVED, and any rejected document gives REJECT even when another is still under
        // review.
        assertEquals(R.string.sns_status_APPROVED_title, status(applicant(null), green)[0])
        assertEquals(R.string.sns_status_REJECT_title, status(applicant(null), red, reviewing)[0])
        // Approved plus under review sets every value to blank, including a footer of 0, and shows
        // the list.
        assertEquals(listOf(0, StatusType.INIT, null, null, null, 0, true), status(applicant(null), green, reviewing))
    }

    /**
     * Keeps the last RecyclerView built by rows() so a test can click its rows afterwards.
     */
    private lateinit var list: RecyclerView

    /**
     * The adapter is attached before items are set, and rows are read straight from childCount.
     * Only the most recent list survives in the field.
     */
    private fun rows(adapter: StepListAdapter<Document, *>, vararg documents: Document): List<String> {
        list = RecyclerView(app, null).apply { this.adapter = adapter }
        adapter.items = documents.toList()
        return (0 until list.childCount).map { (list.getChildAt(it) as SNSStepView).run {
            "$title/${subtitle ?: ""}/$statusType/${iconStart != null}/${iconEnd != null}" } }
    }

    @Test
    fun adaptersFillTitleSubtitleIconsAndStatus() {
        // DocumentTypeAdapter ignores the review: the rejected identity document still gets the
        // type description as subtitle, INIT, and no end icon.
        assertEquals(listOf("Identity document/Passport, ID card or driving licence/INIT/true/false"), rows(DocumentTypeAdapter(), red))
        // PendingDocumentAdapter shows "Reviewing" and PENDING even for an approved document.
        assertEquals(listOf("Selfie/Reviewing/PENDING/true/false"), rows(PendingDocumentAdapter(), green))
        val clicked = mutableListOf<Document>()
        // SubmittedDocumentAdapter labels submitted documents "Submitted" with PENDING and the
        // others "Not submitted" with INIT. Clicking a row passes its Document to the callback.
        assertEquals(listOf("Selfie/Submitted/PENDING/true/false", "Proof of residence/Not submitted/INIT/true/false"),
            rows(SubmittedDocumentAdapter { clicked += it }, green, missing))
        list.getChildAt(1).performClick()
        assertEquals(listOf(missing), clicked)
        // ReviewDocumentAdapter uses the review. An unreviewed submission is PENDING, a Red review
        // shows its comment with REJECTED and is the only row with an end icon, and Green is
        // APPROVED with an empty subtitle. An unsubmitted document is REJECTED.
        assertEquals(listOf("Identity document/Submitted/PENDING/true/false", "Identity document/Blurred/REJECTED/true/true",
            "Selfie//APPROVED/true/false", "Proof of residence/Not submitted/REJECTED/true/false"),
            rows(ReviewDocumentAdapter {}, reviewing, red, green, missing))
    }
}
