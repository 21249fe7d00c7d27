package com.ixrevan.sns.example

import com.selmebex.app.example.drawToPng
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.ReviewAnswerType
import com.ixrevan.sns.core.widget.SNSStepView
import com.ixrevan.sns.core.widget.StatusType
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import com.ixrevan.sns.presentation.screen.revieweddocuments.ReviewedDocumentsFragment
import kyc.backend.KycBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The reviewed documents screen (10.5, with the review adapter's rows, 10.6) for an applicant in
 * each review state: prints what the screen showed and what a tap on each row did, and draws it to
 * target/kyc-example/reviewed_<state>.png. The in-memory backend stand-in (stubs/kyc/backend) answers
 * the applicant that an opened document needs.
 * Run: mvn -q test -Dtest=ReviewedDocumentsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReviewedDocumentsExample {
    private lateinit var activity: SNSAppActivity

    @Test
    fun run() {
        val backend = KycBackend().start()
        backend.putApplicant("""{"id":"a1"}""")
        SNSCore.init(RuntimeEnvironment.getApplication(), Config(backend.url), "a1")
        activity = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()

        val identity = DocumentType(DocumentType.IDENTITY)
        val selfie = DocumentType(DocumentType.SELFIE)
        val residence = DocumentType(DocumentType.PROOF_OF_RESIDENCE)
        val green = Document.Review(ReviewAnswerType.Green)
        show("finally_rejected", applicant("RED", "FINAL", "The documents were altered."),
            Document(identity, true, Document.Review(ReviewAnswerType.Red, "Altered")), Document(selfie, true, green))
        show("approved", applicant("GREEN"), Document(identity, true, green), Document(selfie, true, green))
        show("rejected_all_documents_approved", applicant("RED", "RETRY", "Your <b>address</b> does not match."),
            Document(identity, true, green), Document(selfie, true, green))
        show("rejected_some_documents_approved", applicant("RED", "RETRY"),
            Document(identity, true, Document.Review(ReviewAnswerType.Red, "The photo is blurred\n\n")),
            Document(selfie, true, green), Document(residence))
        show("pending", applicant(null), Document(identity, true), Document(selfie, true, green), Document(residence))
        backend.shutdown()
    }

    private fun applicant(answer: String?, rejectType: String? = null, comment: String? = null) =
        SNSCore.instance.gson.fromJson("""{"id":"a1","reviewResult":{"reviewAnswer":${answer?.let { "\"$it\"" }},
            "reviewRejectType":${rejectType?.let { "\"$it\"" }},"rejectDetails":{"comment":${comment?.let { "\"$it\"" }}}}}""",
            Applicant::class.java)

    private fun show(state: String, applicant: Applicant, vararg documents: Document) {
        println("== $state")
        activity.showScreen(ReviewedDocumentsFragment.newInstance(applicant, documents.toList()), state)
        val screen = top()
        val icon = screen.view!!.findViewById<ImageView>(R.id.sns_status_icon)
        val iconStatus = StatusType.entries.first { activity.getColor(it.color) == icon.backgroundTintList?.defaultColor }
        println("title: ${text(screen, R.id.sns_title)}")
        println("subtitle: ${text(screen, R.id.sns_subtitle)}")
        println("status icon: ${if (icon.visibility == View.VISIBLE) "shown" else "hidden"}, $iconStatus")
        println("status title: ${text(screen, R.id.sns_status_title)}")
        println("comment: ${if (screen.view!!.findViewById<View>(R.id.sns_scroller).visibility == View.VISIBLE) text(screen, R.id.sns_status_comment) else "(hidden)"}")
        println("footer: ${text(screen, R.id.sns_footer)}")
        val list = screen.view!!.findViewById<RecyclerView>(R.id.sns_list)
        println("list: ${if (list.visibility == View.VISIBLE) "shown" else "hidden"}")
        render(state)
        // Rows of a shown list, each tapped in turn.
        if (list.visibility == View.VISIBLE) for (i in 0 until list.childCount) {
            val row = list.getChildAt(i) as SNSStepView
            print("  row: ${row.title} / ${row.subtitle ?: ""} / ${row.statusType}${if (row.iconEnd != null) " / open icon" else ""} -> tap: ")
            row.performClick()
            val started = waitForStart()
            println(started?.let { "opens ${it.component?.shortClassName} for ${it.getStringExtra("extra_document_type")}" } ?: "nothing")
        }
        activity.supportFragmentManager.X0()
    }

    /** The text a view shows, or (hidden) when it is not visible. */
    private fun text(screen: Fragment, id: Int) =
        screen.view!!.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text else "(hidden)" }

    private fun top(): Fragment {
        idle()
        return activity.supportFragmentManager.fragments.last()
    }

    private fun render(name: String) {
        idle()
        drawToPng(activity.window.decorView, File("target/kyc-example/reviewed_$name.png"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The activity the host started for a tap (after the applicant's load); null if the host was not asked. */
    private fun waitForStart(): android.content.Intent? {
        idle()
        if (ShadowLog.getLogsForTag("SNS").none { it.msg.startsWith("Show document") }.also { ShadowLog.clear() }) return null
        val end = System.currentTimeMillis() + 5000
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        return shadowOf(activity).nextStartedActivity
    }
}
