/*
 * Hosts the SDK's screens as fragments stacked in sns_container and routes between them.
 * showScreen adds each screen on top, so topScreen is always the latest one. Errors appear as
 * further screens, and complete pops an error screen and passes its outcome to the screen beneath.
 * showDocument and onActivityResult make one round trip through the camera activity, linked by
 * shownDocument and REQUEST_DOCUMENT. close and an unhandled fatal error both finish through
 * finishWithResult.
 */
package com.ixrevan.sns.presentation.screen

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.R
import com.ixrevan.sns.camera.SNSPhotoDocumentPickerActivity
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.ErrorHandler
import com.ixrevan.sns.core.common.applyWindowInsets
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.data.model.ErrorData
import com.ixrevan.sns.core.data.model.ErrorInfo
import com.ixrevan.sns.core.domain.result.UseCaseResult
import com.ixrevan.sns.core.presentation.BaseViewModelFragment
import com.ixrevan.sns.domain.UploadDocumentImagesUseCase
import com.ixrevan.sns.presentation.screen.error.fatal.FatalErrorFragment
import com.ixrevan.sns.presentation.screen.error.network.NetworkErrorFragment
import com.ixrevan.sns.terms.TermsAndConditionsFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * The SDK's activity: hosts its screens in sns_container, one above the other on the back stack,
 * and finishes with an ErrorInfo result (EXTRA_RESULT).
 */
class SNSAppActivity : AppCompatActivity(), ErrorHandler {

    /**
     * The last fragment added. It is null when there is no fragment or the last one is not a
     * BaseViewModelFragment.
     */
    private val topScreen: BaseViewModelFragment<*>?
        get() = supportFragmentManager.fragments.lastOrNull() as? BaseViewModelFragment<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_app)
        findViewById<View>(R.id.sns_container).applyWindowInsets()
    }

    fun showScreen(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().apply {
            // add rather than replace keeps the screens below alive, and the back-stack entry lets
            // a pop remove just this one.
            add(R.id.sns_container, fragment, tag)
            addToBackStack(tag)
            commit()
        }
    }

    fun showTerms(html: String) = showScreen(TermsAndConditionsFragment.newInstance(html), "SNSTermsFragment")

    fun showError(error: ErrorData) {
        // Cancelled returns early, so no screen is shown for it.
        val fragment = when (error) {
            is ErrorData.FatalError -> FatalErrorFragment.newInstance(error)
            is ErrorData.NetworkError -> NetworkErrorFragment.newInstance(error)
            is ErrorData.Cancelled -> return
        }
        showScreen(fragment, "SNSErrorFragment")
    }

    /** A failed connection is a network error (the screen offers Retry); anything else is fatal. */
    override fun handleError(error: Throwable) {
        p.a.a.c(error)
        // Any other Throwable becomes a fatal error screen, including an SNSApiException for a
        // non-2xx answer, which is not an IOException.
        showError(if (error is IOException) ErrorData.NetworkError(error.message) else ErrorData.FatalError(error))
    }

    /** The document whose camera screen is open. */
    private var shownDocument: Document? = null

    /** Opens the document's camera screen for the SDK's applicant. */
    fun showDocument(document: Document) {
        p.a.a.a("Show document ${document.type.value}")
        // Stored before the asynchronous fetch, so onActivityResult can pair the pictures with
        // this document.
        shownDocument = document
        lifecycleScope.launch {
            try {
                val core = SNSCore.instance
                val applicant = core.documentRepository.getApplicant(core.applicantId)
                @Suppress("DEPRECATION")
                startActivityForResult(SNSPhotoDocumentPickerActivity.intent(this@SNSAppActivity, applicant, document), REQUEST_DOCUMENT)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed applicant fetch ends up as an error screen, network or fatal depending
                // on its type.
                handleError(e)
            }
        }
    }

    /** The camera screen's pictures (DOCUMENT_RESULT) are uploaded for the shown document. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val images = data?.getSerializableExtra("DOCUMENT_RESULT") as? ArrayList<DocumentImage>
        val document = shownDocument
        // The method returns without doing anything for another request code, a cancelled capture,
        // missing pictures or no remembered document.
        if (requestCode != REQUEST_DOCUMENT || resultCode != RESULT_OK || images == null || document == null) return
        lifecycleScope.launch {
            val params = UploadDocumentImagesUseCase.ImagesUploadParams(document, null, images)
            // An error goes to handleError, and success shows no further screen.
            when (val result = UploadDocumentImagesUseCase(SNSCore.instance).execute(params)) {
                is UseCaseResult.UseCaseSuccess -> p.a.a.a("Uploaded ${document.type.value}: ${result.data.map { it.id }}")
                is UseCaseResult.UseCaseError -> handleError(result.error)
            }
        }
    }

    fun finishWithResult(result: ErrorInfo) {
        p.a.a.a("Host finishes with $result")
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, result))
        finish()
    }

    /**
     * The error screen is taken off and the screen below gets the data; with none below, a fatal
     * error closes the SDK.
     */
    override fun complete(data: ErrorData) {
        p.a.a.a("Host completes ${data.javaClass.simpleName}")
        // Immediate, so the error fragment is already gone when topScreen is read next.
        supportFragmentManager.popBackStackImmediate()
        val screen = topScreen
        if (screen != null) {
            screen.viewModel.onAction(data)
        } else if (data is ErrorData.FatalError) {
            finishWithResult(ErrorInfo.Fatal(data.error))
        }
    }

    /**
     * Asks the top screen for its result. With no screen, ErrorInfo.Details(null) is returned.
     */
    override fun close() = finishWithResult(topScreen?.createErrorInfo() ?: ErrorInfo.Details(null))

    override fun onFinished() {
        p.a.a.a("Host: screen finished, ${supportFragmentManager.fragments.size} screen(s) left")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With no screen on top, the default back handling applies.
        topScreen?.onCloseRequested() ?: super.onBackPressed()
    }

    companion object {
        /**
         * The extra key under which the caller of this activity finds the ErrorInfo.
         */
        const val EXTRA_RESULT = "sns_result"
        /**
         * Matched in onActivityResult to recognise the camera screen's answer.
         */
        const val REQUEST_DOCUMENT = 7
    }
}
