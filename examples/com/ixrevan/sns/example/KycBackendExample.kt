package com.ixrevan.sns.example

import com.selmebex.app.example.runMainLooperUntil
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.camera.photo.presentation.SNSDocumentSelectorViewModel
import com.ixrevan.sns.camera.photo.presentation.SNSDocumentSelectorViewModelFactory
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.ApplicantDataDependencies
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.Document2
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.FormField
import com.ixrevan.sns.core.data.model.IdentitySide
import com.ixrevan.sns.core.data.model.remote.RemoteIdDoc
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.text.SimpleDateFormat

/**
 * The KYC SDK's data jobs against the in-memory backend stand-in (stubs/kyc/backend): the document
 * selector (10.7), the applicant-data form (10.8), the upload use cases (10.9) and the camera
 * screen's pictures uploaded by SNSAppActivity, printing what came back.
 * Run: mvn -q test -Dtest=KycBackendExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
class KycBackendExample {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = KycBackend().start()
    private val activity by lazy { Robolectric.buildActivity(SNSAppActivity::class.java).setup().get() }

    @Test
    fun run() {
        backend.addCountry("DEU", "Germany", "PASSPORT", "ID_CARD")
        backend.addCountry("FRA", "France", "PASSPORT", "RESIDENCE_PERMIT")
        backend.addCountry("CHE", "Switzerland")
        backend.addMetadataField("occupation", "Occupation")
        backend.addMetadataField("income", "Yearly income")
        backend.addMetadataField("sourceOfFunds", "Source of funds")
        backend.setGeoIp("127.0.0.1", "FRA")
        backend.putApplicant(ANN)
        backend.putApplicant("""{"id":"ben-02","requiredIdDocs":[{"type":"IDENTITY","idDocTypes":["PASSPORT"]}]}""")

        println("== 10.7 document selector, applicant with a country")
        selector("ann-01").apply {
            onCountrySelected("germany")
            print("documents of \"germany\"", documents) { it.isNotEmpty() }
            selectDocument(Document2("ID_CARD"))
            print("selected document", selectedDocument)
            onCountrySelected("Atlantis")
            print("error for \"Atlantis\"", errorLiveData)
        }
        println("== 10.7 document selector, applicant without a country (geo-IP)")
        selector("ben-02")

        println("== 10.8 applicant data form")
        val form = applicantData("ann-01", DocumentType.APPLICANT_DATA)
        print("fields", form.getFields())
        print("metadata", form.getMetadata())
        print("filtered metadata", form.getFilteredMetadata())
        val fields = form.getFields().value!!.map { it.field }
        fun submit(vararg values: String) {
            form.submitApplicantData(fields.zip(values).map { (field, value) -> ApplicantData(field, value) }.asSequence())
            runMainLooperUntil { form.loaded.value == true }
        }
        submit("", "Weber", "31.02.1991", "ann@", "Hauptstr. 5", "Berlin", "DEU", " ")
        println("errors: ${form.getErrors().value?.map { "${name(it.field)}: ${app.getString(it.error)}" }}")
        val dob = SimpleDateFormat.getDateInstance().format(SimpleDateFormat("yyyy-MM-dd").parse("1991-04-12")!!)
        submit("Ann", "Weber-Lang", dob, "ann.weber@example.org", "Gartenweg 2", "", "DEU", "Architect")
        print("completed", form.documentCompleted)
        backend.applicant("ann-01")!!.let { println("backend's applicant: email ${it["email"]}, info ${it["info"]}, metavalues ${it["metavalues"]}") }
        println("== 10.8 a document with no form step")
        print("completed", applicantData("ann-01", DocumentType.SELFIE).documentCompleted)

        println("== 10.9 uploads")
        val core = SNSCore.init(app, Config(backend.url), "ann-01")
        val front = DocumentImage(picture("front", Color.BLUE), "ID_CARD", IdentitySide.Front)
        val back = DocumentImage(picture("back", Color.GREEN), "ID_CARD", IdentitySide.Back)
        val images = runBlocking {
            UploadDocumentImagesUseCase(core).execute(UploadDocumentImagesUseCase.ImagesUploadParams(Document(DocumentType(DocumentType.IDENTITY)), "DEU", listOf(front, back)))
        }
        println("images -> ${(images as UseCaseResult.UseCaseSuccess).data.map(::describe)}")
        val video = File(app.cacheDir, "selfie.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val selfie = runBlocking {
            UploadDocumentVideoSelfieUseCase(core).execute(UploadDocumentVideoSelfieUseCase.VideoSelfieUploadParams(Document(DocumentType(DocumentType.SELFIE)), video, "Ich heiße Ann, 4 7 1 1"))
        }
        println("video selfie -> ${(selfie as UseCaseResult.UseCaseSuccess).data.map(::describe)}")

        println("== camera result uploaded by SNSAppActivity")
        activity.showDocument(Document(DocumentType(DocumentType.IDENTITY)))
        runMainLooperUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val picker = shadowOf(activity).nextStartedActivity
        println("started ${picker.component?.shortClassName}")
        val picture = DocumentImage(picture("camera", Color.RED), "PASSPORT", null)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("DOCUMENT_RESULT", arrayListOf(picture)))
        runMainLooperUntil { backend.uploads("ann-01").size == 3 }
        runMainLooperUntil { ShadowLog.getLogsForTag("SNS").any { it.msg.startsWith("Uploaded") } }
        ShadowLog.getLogsForTag("SNS").filter { it.msg.startsWith("Uploaded") }.forEach { println("log: ${it.msg}") }
        println("backend's uploads:")
        backend.uploads("ann-01").forEach {
            println("  ${it.id}: ${it.metadata} ${it.fileName} ${it.contentType} ${it.content.size} bytes${it.phrase?.let { p -> ", phrase \"$p\"" } ?: ""}")
        }
        backend.shutdown()
    }

    private fun selector(applicantId: String): SNSDocumentSelectorViewModel {
        val core = SNSCore.init(app, Config(backend.url), applicantId)
        val applicant = runBlocking { core.documentRepository.getApplicant(applicantId) }
        val args = Bundle().apply {
            putParcelable("extra_applicant", applicant)
            putString("extra_document_type", DocumentType.IDENTITY)
        }
        val viewModel = SNSDocumentSelectorViewModelFactory(activity, core, args).create(SNSDocumentSelectorViewModel::class.java)
        print("countries, preselected", viewModel.countries)
        return viewModel
    }

    private fun applicantData(applicantId: String, type: String): SNSApplicantDataDocumentViewModel {
        val core = SNSCore.init(app, Config(backend.url), applicantId)
        val state = SavedStateHandle(Bundle().apply { putParcelable(BaseDocumentPreviewViewModel.EXTRA_DOCUMENT, Document(DocumentType(type))) })
        val viewModel = SNSApplicantDataDocumentViewModel(state, ApplicantDataDependencies(core), RequestParams.RequestOptions(),
            core.documentRepository, ApplicantDataSubmission(core.documentSubmissionRepository, applicantId))
        runMainLooperUntil { viewModel.loaded.value == true || viewModel.documentCompleted.value != null }
        return viewModel
    }

    /** Observes the LiveData until it has a value (that is ready), and prints it. */
    private fun <T> print(label: String, data: LiveData<T>, ready: (T) -> Boolean = { true }) {
        data.observe(activity) {}
        runMainLooperUntil { data.value?.let(ready) == true }
        val value = data.value
        println("$label: " + when (value) {
            is List<*> -> value.map { if (it is ApplicantData) "${name(it.field)}=\"${it.value}\"" else it }
            is com.ixrevan.sns.core.presentation.base.Resource<*> -> value.data.let { (it as? Document)?.type?.value ?: it }
            else -> value
        })
    }

    private fun name(data: Any) = when (data) {
        is FormField.NamedField -> data.name.key
        is FormField.MetavalueField -> data.name
        else -> data.javaClass.simpleName
    }

    private fun describe(doc: RemoteIdDoc) = "${doc.id} ${doc.idDocType} ${doc.idDocSubType ?: "-"} ${doc.country}"

    private fun picture(name: String, color: Int) = File(app.cacheDir, "$name.jpg").apply {
        val bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }


    companion object {
        private const val ANN = """{"id":"ann-01","email":"ann@example.org","phone":"+49 30 1234567",
            "info":{"firstName":"Ann","lastName":"Weber","dob":"1991-04-12","country":"DEU",
                "addresses":[{"street":"Hauptstr. 5","town":"Berlin","postCode":"10115","country":"DEU"}]},
            "metavalues":[{"name":"occupation","value":"Engineer"},{"name":"income","value":"50000"}],
            "requiredIdDocs":[{"type":"IDENTITY","idDocTypes":["PASSPORT","DRIVERS"]},{"type":"SELFIE","idDocTypes":["VIDEO_SELFIE"]}],
            "formSettings":{"includedFields":["occupation","income"],"excludedFields":["income"],
                "steps":[{"type":"APPLICANT_DATA",
                    "namedFields":[{"name":"firstName","mandatory":true},{"name":"lastName","mandatory":true},{"name":"dob","required":true},
                        {"name":"email"},{"name":"street","submittable":true},{"name":"town","submittable":true,"optional":true},{"name":"country"}],
                    "metavalueFields":[{"name":"occupation","required":true}]}]}}"""
    }
}
