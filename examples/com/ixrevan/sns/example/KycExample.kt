/*
 * Starts the in-memory KycBackend, stores the applicant JSON in it and initialises SNSCore with
 * the backend's URL and that applicant's id. It then drives SNSAppActivity through two screens.
 * Every read goes through screen(), which idles the main looper first and takes the view of the
 * last fragment added, so the texts always come from the screen currently on top. The
 * reviewed-documents screen gets the applicant, parsed with the SDK's own Gson, plus one rejected
 * and one accepted document. A tap on its first row is expected to start an activity. Then a fatal
 * error screen is shown and its button clicked, and the activity's result is read back.
 */
package com.ixrevan.sns.example

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.data.model.ReviewAnswerType
import com.ixrevan.sns.core.widget.SNSStepView
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import com.ixrevan.sns.presentation.screen.revieweddocuments.ReviewedDocumentsFragment
import com.selmebex.app.example.runMainLooperUntil
import kyc.backend.KycBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

/**
 * The KYC SDK's example (README): initialises SNSCore against the in-memory backend stand-in
 * (stubs/kyc/backend), shows the reviewed-documents screen in SNSAppActivity and opens a rejected
 * document from it, then a fatal error over it, whose Go back closes the SDK; prints what each
 * screen showed and what the host got back.
 * Run: mvn -q test -Dtest=KycExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
class KycExample {
    @Test
    fun run() {
        // start() runs before putApplicant and init, so backend.url is known when Config is built.
        val backend = KycBackend().start()
        backend.putApplicant(APPLICANT)
        // The third argument must match the id inside APPLICANT, which is the applicant just
        // stored in the backend.
        SNSCore.init(RuntimeEnvironment.getApplication(), Config(backend.url), "applicant-1")
        // setup() takes the activity through create, start and resume before any screen is shown.
        val activity = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()
        // Idling first lets pending fragment transactions and posted work finish; view!! throws if
        // the last fragment has no view yet.
        fun screen(): View {
            shadowOf(Looper.getMainLooper()).idle()
            return activity.supportFragmentManager.fragments.last().view!!
        }
        fun text(id: Int) = screen().findViewById<TextView>(id).text

        println("== reviewed documents")
        // Reads SNSCore.instance, so this works only after the init call above.
        val applicant = SNSCore.instance.gson.fromJson(APPLICANT, Applicant::class.java)
        // The rejected IDENTITY document, which carries a reason, becomes row 0, the row tapped
        // below; the SELFIE document is the accepted one.
        activity.showScreen(ReviewedDocumentsFragment.newInstance(applicant, listOf(
            Document(DocumentType(DocumentType.IDENTITY), submitted = true, review = Document.Review(ReviewAnswerType.Red, "The photo is blurred")),
            Document(DocumentType(DocumentType.SELFIE), submitted = true, review = Document.Review(ReviewAnswerType.Green)),
        )), "documents")
        println("title: ${text(R.id.sns_title)}")
        val list = screen().findViewById<ViewGroup>(R.id.sns_list)
        // Every child of sns_list is cast to SNSStepView, so a child of any other kind throws
        // ClassCastException.
        for (i in 0 until list.childCount) (list.getChildAt(i) as SNSStepView).let { println("row: ${it.title} / ${it.subtitle} / ${it.statusType}") }
        list.getChildAt(0).performClick()
        // The start may happen in posted work, so the looper runs until a started activity is
        // recorded or 5 s pass.
        runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the recorded queue; extra_document_type carries
        // the tapped document's type.
        shadowOf(activity).nextStartedActivity.let { println("tap on row 0 opens ${it.component?.shortClassName} for ${it.getStringExtra("extra_document_type")}") }

        println("== fatal error")
        // The activity gets the exception itself; the error screen's title, subtitle and button
        // text are read back next.
        activity.handleError(IllegalStateException("configuration is broken"))
        println("title: ${text(R.id.sns_error_title)}")
        println("subtitle: ${text(R.id.sns_error_subtitle)}")
        println("button: ${text(R.id.sns_primary_button)}")
        screen().findViewById<View>(R.id.sns_primary_button).performClick()
        // Called only for its looper idle, so the click's work has run before the result is read.
        screen()
        // resultIntent is null until a result has been set; the safe cast then gives null, and
        // that is what gets printed.
        val result = shadowOf(activity).resultIntent?.getSerializableExtra(SNSAppActivity.EXTRA_RESULT) as ErrorInfo?
        println("host got: finishing ${activity.isFinishing}, result code ${shadowOf(activity).resultCode}, $result")
        backend.shutdown()
    }

    companion object {
        /**
         * requiredIdDocs lists IDENTITY and SELFIE, the same two types as the documents shown, and
         * reviewResult is RED with reject type RETRY.
         */
        private const val APPLICANT = """{"id":"applicant-1","email":"ann@example.com","info":{"firstName":"Ann","country":"DEU"},
            "requiredIdDocs":[{"type":"IDENTITY","idDocTypes":["PASSPORT","ID_CARD"]},{"type":"SELFIE","idDocTypes":["SELFIE"]}],
            "reviewResult":{"reviewAnswer":"RED","reviewRejectType":"RETRY"}}"""
    }
}
