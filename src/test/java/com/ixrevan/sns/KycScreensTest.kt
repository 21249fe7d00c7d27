/*
 * Robolectric tests drive SNSAppActivity against a local KycBackend and check what the host does
 * after errors, terms, support and document screens. setUp starts the backend with applicant a1,
 * points SNSCore at its url and only then builds the activity. Each test calls one host entry
 * point, idles the main looper and reads the top fragment's views, the messages logged under the
 * "SNS" tag, activities started from the application, or the finishing activity's result intent.
 * The helpers share the activity field. top() always idles first, and result() asserts the
 * activity is finishing before it reads the serialized ErrorInfo.
 */
package com.ixrevan.sns

import com.selmebex.app.example.runMainLooperUntil
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.SupportItemsHolder
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.data.model.ReviewAnswerType
import com.ixrevan.sns.core.data.model.SupportItem
import com.ixrevan.sns.core.presentation.support.SupportBottomSheet
import com.ixrevan.sns.core.widget.SNSStepView
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import com.ixrevan.sns.presentation.screen.base.BaseScreenViewModel
import com.ixrevan.sns.presentation.screen.revieweddocuments.ReviewedDocumentsFragment
import kyc.backend.KycBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
class KycScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new backend is created for each test instance, and tearDown shuts it down after every
     * test.
     */
    private val backend = KycBackend()
    private lateinit var activity: SNSAppActivity

    @Before
    fun setUp() {
        // start() returns the backend, so putApplicant chains onto it; the id a1 matches the
        // applicant id passed to SNSCore.init on the next line.
        backend.start().putApplicant("""{"id":"a1"}""")
        SNSCore.init(app, Config(backend.url), "a1")
        activity = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.shutdown()

    @Test
    fun errorScreensHandANewErrorToTheHost() {
        // An IOException is expected to give the "No connection" screen. Its primary button
        // reports NetworkError to the host and removes every fragment, but the activity keeps
        // running.
        activity.handleError(IOException("offline"))
        assertEquals("No connection", text(R.id.sns_error_title))
        click(R.id.sns_primary_button)
        assertTrue(hostLogs().contains("Host completes NetworkError"))
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        assertTrue(!activity.isFinishing)

        // An IllegalStateException gives the fatal screen instead. Its primary button finishes the
        // activity with ErrorInfo.Fatal as the result. The title is compared through toString
        // because the text may be spanned rather than a plain String.
        activity.handleError(IllegalStateException("broken"))
        assertEquals("Something went wrong", text(R.id.sns_error_title).toString())
        click(R.id.sns_primary_button)
        assertTrue(hostLogs().contains("Host completes FatalError"))
        assertTrue(result() is ErrorInfo.Fatal)
    }

    @Test
    fun fatalTextLinksGoToTheViewModel() {
        activity.handleError(IllegalStateException("broken"))
        // The fatal subtitle carries clickable spans: "help page" starts an activity whose
        // "extra.url" holds the help address, and "contact support" stacks a SupportBottomSheet on
        // top.
        clickLink("help page")
        assertEquals("https://kyc.example.com/help", shadowOf(app).nextStartedActivity.getStringExtra("extra.url"))
        clickLink("contact support")
        assertTrue(top() is SupportBottomSheet)
    }

    @Test
    fun backOnAnErrorScreenClosesWithItsDetails() {
        activity.showError(ErrorData.FatalError(info = "no documents"))
        // top() idles the looper so the error fragment is in place before back is pressed.
        top()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        // Back on this screen finishes with ErrorInfo.Details, which carries the info string given
        // to FatalError.
        assertEquals("no documents", (result() as ErrorInfo.Details).info)
    }

    @Test
    fun termsShowTheirHtmlAndAcceptTellsTheHost() {
        activity.showTerms("<p>Terms</p>")
        // The shadow WebView records the last loadDataWithBaseURL call, so the HTML and mime type
        // can be checked without rendering.
        val loaded = shadowOf(top().view!!.findViewById<WebView>(R.id.sns_webview)).lastLoadDataWithBaseURL
        assertEquals("<p>Terms</p>", loaded.data)
        assertEquals("text/html", loaded.mimeType)
        // Accepting the terms empties the fragment list, and the host logs that 0 screens are
        // left.
        click(R.id.sns_primary_button)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        assertTrue(hostLogs().contains("Host: screen finished, 0 screen(s) left"))
    }

    @Test
    fun supportSheetListsEnabledItemsAndResolvesClicks() {
        // Three items are registered, but the list is expected to show only two titles. The third
        // item, built with an extra "closed" argument, is left out.
        SupportItemsHolder.setSupportItems(listOf(
            SupportItem(R.drawable.sns_ic_support_email, R.string.sns_support_EMAIL_title, R.string.sns_support_EMAIL_description, SupportItem.Type.EMAIL, "help@example.com"),
            SupportItem(R.drawable.sns_ic_support_url, R.string.sns_support_URL_title, R.string.sns_support_URL_description, SupportItem.Type.URL, "https://example.com/faq"),
            SupportItem(R.drawable.sns_ic_support_url, R.string.sns_support_URL_title, R.string.sns_support_URL_description, SupportItem.Type.URL, "https://old.example.com", "closed"),
        ))
        // A resolver is registered only for the faq URL. The e-mail item's intent therefore
        // resolves to nothing.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/faq")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        activity.showError(ErrorData.FatalError())
        clickLink("contact support")
        val items = top().view!!.findViewById<ViewGroup>(R.id.sns_list)
        assertEquals(listOf("E-mail", "Help center"), (0 until items.childCount).map { (items.getChildAt(it) as SNSStepView).title.toString() })

        // Row 1 is the URL item, so its click starts an activity whose data is the faq Uri.
        items.getChildAt(1).performClick()
        assertEquals(Uri.parse("https://example.com/faq"), shadowOf(app).nextStartedActivity.data)
        // Row 0 is the e-mail item: nothing is started for it, and a "not possible to resolve"
        // message is logged under the SNS tag instead.
        items.getChildAt(0).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(hostLogs().any { it.startsWith("The SDK is not possible to resolve") })
    }

    @Test
    fun screenEventsAreRoutedByTheHost() {
        // A submitted identity document with a Red review, so the screen treats it as rejected and
        // lets it be selected.
        val rejected = Document(DocumentType(DocumentType.IDENTITY), submitted = true, review = Document.Review(ReviewAnswerType.Red))
        activity.showScreen(ReviewedDocumentsFragment.newInstance(Applicant("a1"), listOf(rejected)), "documents")
        // The view model is taken from the fragment so its handlers can be called directly,
        // without clicking.
        val viewModel = (top() as ReviewedDocumentsFragment).viewModel

        // An ordinary link opens a screen carrying the url in "extra.url", while SUPPORT_LINK
        // opens the support sheet.
        viewModel.onLinkClicked("https://example.com/help")
        assertEquals("https://example.com/help", shadowOf(app).nextStartedActivity.getStringExtra("extra.url"))
        viewModel.onLinkClicked(BaseScreenViewModel.SUPPORT_LINK)
        assertTrue(top() is SupportBottomSheet)
        // The sheet is popped so later top() calls see the documents screen again.
        activity.supportFragmentManager.popBackStackImmediate()

        viewModel.selectDocument(rejected)
        // selectDocument does not start the document activity synchronously, so the looper is run
        // until a started activity is pending.
        runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("IDENTITY", shadowOf(activity).nextStartedActivity.getStringExtra("extra_document_type"))

        // A FatalError action finishes the activity with ErrorInfo.Fatal, which keeps the thrown
        // exception; its message is "broken".
        viewModel.onAction(ErrorData.FatalError(IllegalStateException("broken")))
        idle()
        assertEquals("broken", (result() as ErrorInfo.Fatal).error?.message)
    }

    @Test
    fun documentOfAnApplicantTheBackendRefusesShowsAFatalError() {
        // SNSCore is re-initialised with an id the backend was never given, after the activity
        // already exists.
        SNSCore.init(app, Config(backend.url), "unknown")
        activity.showDocument(Document(DocumentType(DocumentType.SELFIE)))
        // The error fragment appears only after the looper has run for a while, so one idle() is
        // not enough here.
        runMainLooperUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        assertEquals("Something went wrong", text(R.id.sns_error_title).toString())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idling first commits pending fragment transactions; the last entry in fragments is the most
     * recently added screen.
     */
    private fun top(): Fragment {
        idle()
        return activity.supportFragmentManager.fragments.last()
    }

    private fun text(id: Int): CharSequence = top().view!!.findViewById<TextView>(id).text

    /**
     * Idling after the click makes its effects visible to the assertions that follow, such as
     * fragment changes, finishing and logs.
     */
    private fun click(id: Int) {
        top().view!!.findViewById<android.view.View>(id).performClick()
        idle()
    }

    /**
     * Finds the ClickableSpan in the subtitle whose covered text equals label and invokes it;
     * first() throws if no span matches.
     */
    private fun clickLink(label: String) {
        val view = top().view!!.findViewById<TextView>(R.id.sns_error_subtitle)
        val text = view.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == label }.onClick(view)
        idle()
    }

    private fun hostLogs() = ShadowLog.getLogsForTag("SNS").map { it.msg }

    /**
     * The result is read only after finishing is asserted, so a test fails here rather than
     * reading a missing result intent; the cast allows a null extra.
     */
    private fun result(): ErrorInfo? {
        assertTrue(activity.isFinishing)
        return shadowOf(activity).resultIntent.getSerializableExtra(SNSAppActivity.EXTRA_RESULT) as ErrorInfo?
    }

}
