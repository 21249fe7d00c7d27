package com.ixrevan.sns.example

import com.selmebex.app.example.drawToPng
import com.selmebex.app.example.runMainLooperUntil
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixrevan.sns.R
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.SupportItemsHolder
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.data.model.ReviewAnswerType
import com.ixrevan.sns.core.data.model.SupportItem
import com.ixrevan.sns.core.widget.SNSStepView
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
import java.io.IOException

/**
 * The KYC SDK's example (README): opens SNSAppActivity and shows, in turn, the terms screen, the
 * network and fatal error screens, the support sheet and the routes of a screen (document, link,
 * completion), printing what each showed and what came back to the host. The backend is the
 * in-memory stand-in (stubs/kyc/backend), knowing one applicant. Each screen is also drawn to
 * target/kyc-example/<screen>.png.
 * Run: mvn -q test -Dtest=KycExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KycExample {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: SNSAppActivity
    private var logsShown = 0

    @Test
    fun run() {
        val backend = KycBackend().start()
        backend.putApplicant(APPLICANT)
        SNSCore.init(app, Config(backend.url), "applicant-1")
        SupportItemsHolder.setSupportItems(listOf(
            SupportItem(R.drawable.sns_ic_support_email, R.string.sns_support_EMAIL_title, R.string.sns_support_EMAIL_description, SupportItem.Type.EMAIL, "help@kyc.example.com"),
            SupportItem(R.drawable.sns_ic_support_url, R.string.sns_support_URL_title, R.string.sns_support_URL_description, SupportItem.Type.URL, "https://kyc.example.com/faq"),
            SupportItem(R.drawable.sns_ic_support_url, R.string.sns_support_URL_title, R.string.sns_support_URL_description, SupportItem.Type.URL, "https://old.example.com", disabledText = "closed"),
        ))
        // A browser on the device, so that links can be resolved (mail cannot).
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://kyc.example.com/faq")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" } })
        activity = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()

        println("== 10.2 terms")
        activity.showTerms("<h1>Terms</h1><p>By continuing you accept the terms.</p>")
        var screen = top()
        println("webview loaded: ${shadowOf(screen.view!!.findViewById<WebView>(R.id.sns_webview)).lastLoadDataWithBaseURL?.data}")
        show("terms", screen)
        click(screen, R.id.sns_primary_button)
        println("screens after Accept: ${activity.supportFragmentManager.fragments.size}")
        hostLog()

        println("== 10.1 network error (a failed connection)")
        activity.handleError(IOException("connection refused"))
        screen = top()
        show("network_error", screen)
        click(screen, R.id.sns_primary_button)
        hostLog()

        println("== 10.4 document route, from the documents screen")
        val documents = listOf(
            Document(DocumentType(DocumentType.IDENTITY), submitted = true, review = Document.Review(ReviewAnswerType.Red, "The photo is blurred")),
            Document(DocumentType(DocumentType.SELFIE), submitted = true, review = Document.Review(ReviewAnswerType.Green)),
        )
        val applicant = SNSCore.instance.gson.fromJson(APPLICANT, Applicant::class.java)
        activity.showScreen(ReviewedDocumentsFragment.newInstance(applicant, documents), "documents")
        val docsScreen = top()
        val list = docsScreen.view!!.findViewById<ViewGroup>(R.id.sns_list)
        for (i in 0 until list.childCount) (list.getChildAt(i) as SNSStepView).let { println("row: ${it.title} / ${it.subtitle} / ${it.statusType}") }
        println("documents screen title: ${text(docsScreen, R.id.sns_title)}, footer: ${text(docsScreen, R.id.sns_footer)}")
        render("documents")
        list.getChildAt(0).performClick()
        runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null }
        shadowOf(activity).nextStartedActivity.let { println("started ${it.component?.shortClassName} for ${it.getStringExtra("extra_document_type")}") }
        hostLog()

        println("== 10.1 fatal error, over the documents screen")
        activity.handleError(IllegalStateException("configuration is broken"))
        screen = top()
        show("fatal_error", screen)
        println("== 10.4 link route: help page")
        clickLink(screen, "help page")
        shadowOf(app).nextStartedActivity.let { println("opened ${it.component?.shortClassName} with ${it.getStringExtra("extra.url")}") }
        println("== 10.4 support route / 10.3 support sheet")
        clickLink(screen, "contact support")
        val sheet = top()
        println("sheet ${sheet.tag}: ${text(sheet, R.id.sns_title)} - ${text(sheet, R.id.sns_subtitle)}")
        val items = sheet.view!!.findViewById<ViewGroup>(R.id.sns_list)
        for (i in 0 until items.childCount) (items.getChildAt(i) as SNSStepView).let { println("item: ${it.title} / ${it.subtitle} / icon ${it.iconStart != null}") }
        render("support_sheet")
        for (i in 0 until items.childCount) {
            items.getChildAt(i).performClick()
            val started = shadowOf(app).nextStartedActivity
            println("click item $i -> ${started?.let { "${it.action} ${it.data}" } ?: "not resolved"}")
        }
        hostLog()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        println("after Back, top screen: ${top().tag}")
        println("== 10.1 Go back / 10.4 completion route")
        click(top(), R.id.sns_primary_button)
        hostLog()
        val result = shadowOf(activity).resultIntent?.getSerializableExtra(SNSAppActivity.EXTRA_RESULT) as ErrorInfo?
        println("activity finishing: ${activity.isFinishing}, result code ${shadowOf(activity).resultCode}, result $result")
        backend.shutdown()
    }

    private fun top(): Fragment {
        idle()
        return activity.supportFragmentManager.fragments.last()
    }

    private fun text(screen: Fragment, id: Int) = screen.view!!.findViewById<TextView>(id).text

    private fun show(name: String, screen: Fragment) {
        val view = screen.view!!
        view.findViewById<View>(R.id.sns_error_icon)?.let { println("icon: ${if ((it as android.widget.ImageView).drawable != null) "shown" else "none"}") }
        view.findViewById<TextView>(R.id.sns_error_title)?.let { println("title: ${it.text}") }
        view.findViewById<TextView>(R.id.sns_error_subtitle)?.let { println("subtitle: ${it.text}") }
        println("button: ${view.findViewById<Button>(R.id.sns_primary_button).text}")
        render(name)
    }

    private fun click(screen: Fragment, id: Int) {
        screen.view!!.findViewById<View>(id).performClick()
        idle()
    }

    private fun clickLink(screen: Fragment, label: String) {
        val view = screen.view!!.findViewById<TextView>(R.id.sns_error_subtitle)
        val text = view.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == label }
            .onClick(view)
        idle()
    }

    /** What the host did, from the SDK's log. */
    private fun hostLog() {
        val logs = ShadowLog.getLogsForTag("SNS")
        logs.drop(logsShown).forEach { println("  log: ${it.msg}") }
        logsShown = logs.size
    }

    private fun render(name: String) {
        idle()
        drawToPng(activity.window.decorView, File("target/kyc-example/$name.png"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    companion object {
        private const val APPLICANT = """{"id":"applicant-1","email":"ann@example.com","info":{"firstName":"Ann","country":"DEU"},
            "requiredIdDocs":[{"type":"IDENTITY","idDocTypes":["PASSPORT","ID_CARD"]},{"type":"SELFIE","idDocTypes":["SELFIE"]}],
            "reviewResult":{"reviewAnswer":"RED","reviewRejectType":"RETRY"}}"""
    }
}
