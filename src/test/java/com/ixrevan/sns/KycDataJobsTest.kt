/*
 * Runs the KYC selector, applicant-data form and upload use cases against a local KycBackend under
 * Robolectric. setUp starts the backend with three countries, two metadata fields, a geo-IP
 * country and the ANN applicant, and builds a host activity for observers. Each test then
 * initialises SNSCore against the backend and builds a view model or use case through the helpers
 * below. It reads results by observing LiveData and running the main looper until they arrive.
 * tearDown shuts the backend down after every test.
 */
package com.ixrevan.sns

import com.selmebex.app.example.runMainLooperUntil
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.camera.photo.presentation.SNSDocumentSelectorViewModel
import com.ixrevan.sns.camera.photo.presentation.SNSDocumentSelectorViewModelFactory
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.ApplicantDataDependencies
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.IdDocType
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.IdentitySide
import com.ixrevan.sns.core.domain.RequestParams
import com.ixrevan.sns.core.domain.result.UseCaseResult
import com.ixrevan.sns.domain.ApplicantDataSubmission
import com.ixrevan.sns.domain.UploadDocumentImagesUseCase
import com.ixrevan.sns.domain.UploadDocumentVideoSelfieUseCase
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import com.ixrevan.sns.presentation.screen.preview.BaseDocumentPreviewViewModel
import com.ixrevan.sns.presentation.screen.preview.applicantdata.SNSApplicantDataDocumentViewModel
import com.ixrevan.sns.presentation.screen.preview.applicantdata.SNSApplicantDataDocumentViewModel.ApplicantData
import kotlinx.coroutines.runBlocking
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
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
class KycDataJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = KycBackend()
    private lateinit var activity: SNSAppActivity

    @Before
    fun setUp() {
        // The backend must be running before any SNSCore.init, which takes its URL.
        backend.start()
        backend.addCountry("DEU", "Germany", "PASSPORT", "ID_CARD")
        backend.addCountry("FRA", "France", "PASSPORT")
        // A country with no document types, which the selector is expected to leave out.
        backend.addCountry("CHE", "Switzerland")
        backend.addMetadataField("job", "Job")
        backend.addMetadataField("income", "Income")
        // Requests from the local machine are placed in FRA; the selector uses this country only
        // for an applicant with no country of their own.
        backend.setGeoIp("127.0.0.1", "FRA")
        backend.putApplicant(ANN)
        // The activity serves as the owner of every observer and as the receiver of started
        // activities.
        activity = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.shutdown()

    @Test
    fun selectorListsCountriesWithDocumentsAndTheChosenCountrysDocuments() {
        val selector = selector("ann")
        // CHE is absent because it offers no documents, and DEU is preselected because it is ANN's
        // country.
        assertEquals(mapOf("DEU" to "Germany", "FRA" to "France") to "DEU", value(selector.countries))
        // The test expects an upper-case name to select Germany.
        selector.onCountrySelected("GERMANY")
        // The list holds DEU's own types, then the required IDENTITY types not yet listed:
        // PASSPORT and ID_CARD, then DRIVERS. An earlier emission may be empty, hence the
        // isNotEmpty wait.
        assertEquals(listOf("PASSPORT", "ID_CARD", "DRIVERS"), value(selector.documents) { it.isNotEmpty() }.map { it.value })
        selector.selectDocument(IdDocType("ID_CARD"))
        // The selection is reported as the current country paired with the chosen type.
        assertEquals("DEU" to IdDocType("ID_CARD"), value(selector.selectedDocument))
    }

    @Test
    fun preselectionFallsBackToGeoIpOnlyForAnApplicantWithoutCountry() {
        backend.putApplicant("""{"id":"ben"}""")
        // ben has no country, so the geo-IP country FRA is preselected.
        assertEquals("FRA", value(selector("ben").countries).second)

        backend.putApplicant("""{"id":"cem","info":{"country":"CHE"}}""")
        val selector = selector("cem")
        // cem's stored country CHE offers no documents, so nothing is preselected and the geo-IP
        // country is not used in its place.
        assertNull(value(selector.countries).second)
        selector.selectDocument(IdDocType("PASSPORT"))
        // Observing makes the LiveData active; after the looper idles, a document chosen while no
        // country is selected still yields null.
        selector.selectedDocument.observe(activity) {}
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(selector.selectedDocument.value)
    }

    @Test
    fun countryNameWithNoMatchReportsAnError() {
        val selector = selector("ann")
        selector.onCountrySelected("Atlantis")
        // The error's data is the exception itself.
        assertTrue(value(selector.errorLiveData).data is NoSuchElementException)
        // After a failed match the document list is expected to be empty.
        assertEquals(emptyList<IdDocType>(), value(selector.documents))
    }

    @Test
    fun applicantDataShowsTheStepAndSubmitsIt() {
        val form = applicantData(DocumentType.APPLICANT_DATA)
        // Fields follow the step's namedFields order and then its metavalue fields: firstName,
        // lastName, dob, email, town, job.
        val fields = form.getFields().value!!
        // dob is shown in the locale's default date format, which date produces from the stored
        // value.
        assertEquals(listOf("Ann", "Weber", date("1991-04-12"), "ann@example.org", "Berlin", "Dev"), fields.map { it.value })
        // getMetadata holds the stored values. getFilteredMetadata keeps the included fields minus
        // the excluded ones and maps them to their labels, so income drops out.
        assertEquals(mapOf("job" to "Dev"), form.getMetadata().value)
        assertEquals(mapOf("job" to "Job"), form.getFilteredMetadata().value)

        // Six values, one for each field in order, with town left empty.
        submit(form, "Ann", "Lang", date("1990-01-02"), "ann@lang.org", "", "Ops")
        // documentCompleted reports the step's type once the backend has accepted the data.
        assertEquals(DocumentType.APPLICANT_DATA, form.documentCompleted.value?.data?.type?.value)
        val stored = backend.applicant("ann")!!
        assertEquals("ann@lang.org", stored["email"].asString)
        val info = stored.getAsJsonObject("info")
        assertEquals("Lang", info["lastName"].asString)
        // The date entered in display format is stored back as yyyy-MM-dd.
        assertEquals("1990-01-02", info["dob"].asString)
        // The town was left empty while stored: it is cleared.
        assertEquals("""[{"street":"Main St"}]""", info["addresses"].toString())
        // Metadata is stored as a list of name and value pairs.
        assertEquals("""[{"name":"job","value":"Ops"}]""", stored["metavalues"].toString())
    }

    @Test
    fun invalidApplicantDataReportsErrorsAndSubmitsNothing() {
        val form = applicantData(DocumentType.APPLICANT_DATA)
        // The first name is empty, the date is not in display format, the email has no domain, and
        // the job is a single space.
        submit(form, "", "Weber", "12/04/1991", "ann@", "Berlin", " ")
        // Errors come in field order: the empty mandatory first name, then the malformed date and
        // email, then the required job, which a blank value does not fill.
        assertEquals(listOf(R.string.sns_data_error_fieldIsRequired, R.string.sns_data_error_fieldIsMalformed,
            R.string.sns_data_error_fieldIsMalformed, R.string.sns_data_error_fieldIsRequired), form.getErrors().value!!.map { it.error })

        // Tomorrow's date, written in the form's display format.
        val tomorrow = SimpleDateFormat.getDateInstance().format(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)
        submit(form, "Ann", "Weber", tomorrow, "ann@example.org", "Berlin", "Dev")
        // A date of birth in the future is the only error left.
        assertEquals(listOf(R.string.sns_data_error_fieldIsMalformed), form.getErrors().value!!.map { it.error })
        assertNull(form.documentCompleted.value)
        // Neither invalid submit reached the backend, so lastName is still the stored value.
        assertEquals("Weber", backend.applicant("ann")!!.getAsJsonObject("info")["lastName"].asString)
    }

    @Test
    fun documentWithoutAStepCompletesAtOnce() {
        // SELFIE has no step in ANN's form settings.
        val form = applicantData(DocumentType.SELFIE)
        assertEquals(DocumentType.SELFIE, form.documentCompleted.value?.data?.type?.value)
        // With no step there are no fields, so getFields stays null.
        assertNull(form.getFields().value)
    }

    @Test
    fun uploadsSendEachImageInOrderAndTheVideoWithItsPhrase() {
        val core = SNSCore.init(app, Config(backend.url), "ann")
        val identity = Document(DocumentType(DocumentType.IDENTITY))
        // Images of 3 and 5 bytes, so each upload can be told apart by its size.
        val images = listOf(DocumentImage(file("f.jpg", 3), "ID_CARD", IdentitySide.Front), DocumentImage(file("b.jpg", 5), "ID_CARD", IdentitySide.Back))
        val uploaded = runBlocking { UploadDocumentImagesUseCase(core).execute(UploadDocumentImagesUseCase.ImagesUploadParams(identity, "FRA", images)) }
        // Results come back in input order, with the Front and Back sides as FRONT_SIDE and
        // BACK_SIDE and the given country.
        assertEquals(listOf("doc-1 FRONT_SIDE FRA", "doc-2 BACK_SIDE FRA"),
            (uploaded as UseCaseResult.UseCaseSuccess).data.map { "${it.id} ${it.idDocSubType} ${it.country}" })
        assertEquals(listOf(3, 5), backend.uploads("ann").map { it.content.size })

        // A refused image stops the uploads: the next one is not sent.
        val refused = listOf(DocumentImage(file("e.jpg", 0), "ID_CARD", null), images[0])
        val failed = runBlocking { UploadDocumentImagesUseCase(core).execute(UploadDocumentImagesUseCase.ImagesUploadParams(identity, null, refused)) }
        assertTrue(failed is UseCaseResult.UseCaseError)
        // The count stays at the two from the first call, so the refused image was not stored
        // either.
        assertEquals(2, backend.uploads("ann").size)

        // The params carry no country; the result is expected to carry DEU, ANN's stored country.
        val selfie = UploadDocumentVideoSelfieUseCase.VideoSelfieUploadParams(Document(DocumentType(DocumentType.SELFIE)), file("v.mp4", 9), "Grüße, 42")
        val video = runBlocking { UploadDocumentVideoSelfieUseCase(core).execute(selfie) } as UseCaseResult.UseCaseSuccess
        assertEquals("VIDEO_SELFIE DEU", video.data.single().let { "${it.idDocType} ${it.country}" })
        // The phrase reaches the backend unchanged, including its non-ASCII letters and its comma.
        assertEquals("Grüße, 42", backend.uploads("ann").last().phrase)
    }

    @Test
    fun cameraResultIsUploadedForTheShownDocument() {
        SNSCore.init(app, Config(backend.url), "ann")
        // Showing an identity document starts another activity, and the looper runs until that
        // start is recorded.
        activity.showDocument(Document(DocumentType(DocumentType.IDENTITY)))
        runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The result carries the picked images under DOCUMENT_RESULT: here one 4-byte passport
        // image with no side.
        val result = Intent().putExtra("DOCUMENT_RESULT", arrayListOf(DocumentImage(file("p.jpg", 4), "PASSPORT", null)))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, result)
        runMainLooperUntil { backend.uploads("ann").isNotEmpty() }
        // The upload is tagged with the image's type, ANN's country DEU and the shown document's
        // set type.
        assertEquals(mapOf("idDocType" to "PASSPORT", "country" to "DEU", "idDocSetType" to "IDENTITY"), backend.uploads("ann").single().metadata)
    }

    private fun selector(applicantId: String): SNSDocumentSelectorViewModel {
        // Each call initialises SNSCore afresh for the given applicant id.
        val core = SNSCore.init(app, Config(backend.url), applicantId)
        val args = Bundle().apply {
            putParcelable("extra_applicant", runBlocking { core.repository.getApplicant(applicantId) })
            putString("extra_document_type", DocumentType.IDENTITY)
        }
        return SNSDocumentSelectorViewModelFactory(activity, core, args).create(SNSDocumentSelectorViewModel::class.java)
    }

    private fun applicantData(type: String): SNSApplicantDataDocumentViewModel {
        val core = SNSCore.init(app, Config(backend.url), "ann")
        // The document type travels in the saved state under EXTRA_DOCUMENT.
        val state = SavedStateHandle(Bundle().apply { putParcelable(BaseDocumentPreviewViewModel.EXTRA_DOCUMENT, Document(DocumentType(type))) })
        // A type with a step finishes loading, while a type without one completes instead, so
        // either condition ends the wait.
        return SNSApplicantDataDocumentViewModel(state, ApplicantDataDependencies(core), RequestParams.RequestOptions(),
            core.documentRepository, ApplicantDataSubmission(core.documentSubmissionRepository, "ann")).also { form ->
            runMainLooperUntil { form.loaded.value == true || form.documentCompleted.value != null }
        }
    }

    private fun submit(form: SNSApplicantDataDocumentViewModel, vararg values: String) {
        // zip stops at the shorter list, so a field left without a value is simply not submitted.
        form.submitApplicantData(form.getFields().value!!.zip(values) { f, v -> ApplicantData(f.field, v) }.asSequence())
        runMainLooperUntil { form.loaded.value == true }
    }

    /**
     * Turns a stored yyyy-MM-dd date into the default locale's medium-style date text, the form in
     * which the form shows dates.
     */
    private fun date(stored: String) = SimpleDateFormat.getDateInstance().format(SimpleDateFormat("yyyy-MM-dd").parse(stored)!!)

    /**
     * Writes size bytes, all of the same value; size 0 gives the empty file that the upload
     * refuses.
     */
    private fun file(name: String, size: Int) = File(app.cacheDir, name).apply { writeBytes(ByteArray(size) { 7 }) }

    private fun <T> value(data: LiveData<T>, ready: (T) -> Boolean = { true }): T {
        // The observer makes the LiveData active so that it emits; ready defaults to accepting any
        // non-null value.
        data.observe(activity) {}
        runMainLooperUntil { data.value?.let(ready) == true }
        return data.value
    }


    companion object {
        /**
         * ANN lives in DEU and must supply PASSPORT or DRIVERS for IDENTITY plus a video selfie.
         * Its settings include job and income but exclude income. Its single APPLICANT_DATA step
         * has a mandatory firstName, a required dob, an optional town and a required job.
         */
        private const val ANN = """{"id":"ann","email":"ann@example.org","info":{"firstName":"Ann","lastName":"Weber","dob":"1991-04-12",
            "country":"DEU","addresses":[{"street":"Main St","town":"Berlin"}]},"metavalues":[{"name":"job","value":"Dev"}],
            "requiredIdDocs":[{"type":"IDENTITY","idDocTypes":["PASSPORT","DRIVERS"]},{"type":"SELFIE","idDocTypes":["VIDEO_SELFIE"]}],
            "formSettings":{"includedFields":["job","income"],"excludedFields":["income"],"steps":[{"type":"APPLICANT_DATA",
            "namedFields":[{"name":"firstName","mandatory":true},{"name":"lastName"},{"name":"dob","required":true},{"name":"email"},
            {"name":"town","submittable":true,"optional":true}],"metavalueFields":[{"name":"job","required":true}]}]}}"""
    }
}
