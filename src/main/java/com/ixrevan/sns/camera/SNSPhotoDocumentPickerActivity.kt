/*
 * Supplies the camera activity base with a PhotoDocumentPicker view model, the layout and its
 * views, and saves each captured JPEG for that view model. The view model is built lazily from the
 * intent extras, so the activity must be started with the intent from the companion's intent
 * function, after SNSCore.init has run. Captured pictures flow from CameraView's listener to a
 * file in cacheDir, and then to viewModel.onPictureTaken.
 */
package com.ixrevan.sns.camera

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.ixrevan.sns.camera.photo.presentation.PhotoDocumentPicker
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.ApplicantDataDependencies
import com.ixrevan.sns.core.common.ViewModelDependencies
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentType
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import java.io.File

/**
 * The photo camera screen for a document of the applicant (extras extra_applicant,
 * extra_document_type); a picture is saved in the cache folder and returned as DOCUMENT_RESULT.
 */
internal class SNSPhotoDocumentPickerActivity : SNSCameraActivity<PhotoDocumentPicker>() {

    override val layoutId: Int get() = R.layout.sns_activity_photo_document_picker

    /**
     * Covers the untyped getParcelableExtra call below.
     */
    @Suppress("DEPRECATION")
    override val viewModel by lazy {
        val core = SNSCore.instance
        // checkNotNull throws IllegalStateException when the applicant extra is absent, while an
        // absent document type extra does not throw.
        PhotoDocumentPicker(
            checkNotNull(intent.getParcelableExtra<Applicant>(EXTRA_APPLICANT)),
            DocumentType(intent.getStringExtra(EXTRA_DOCUMENT_TYPE).orEmpty()),
            null,
            null,
            core.config,
            ViewModelDependencies(core),
            ApplicantDataDependencies(core),
            core.gson,
        )
    }

    /**
     * Each getter runs findViewById on every access and returns null before setContentView or when
     * the layout lacks that id.
     */
    override val cameraView: CameraView? get() = findViewById(R.id.sns_camera)
    override val primaryButton: ImageButton? get() = findViewById(R.id.sns_primary_button)
    override val flashButton: ImageButton? get() = findViewById(R.id.sns_flash)
    override val bottomSheet: View? get() = findViewById(R.id.sns_bottom_sheet)
    override val briefText: TextView? get() = findViewById(R.id.sns_brief_text)
    override val briefFooter: TextView? get() = findViewById(R.id.sns_brief_footer)
    override val transitionContainer: ViewGroup? get() = findViewById(R.id.sns_transition_container)
    override val briefTitle: TextView? get() = findViewById(R.id.sns_brief_title)
    override val overlayView: View? get() = findViewById(R.id.sns_overlay)
    override val introView: View? get() = findViewById(R.id.sns_intro)
    override val footerView: View? get() = findViewById(R.id.sns_footer)
    override val introContent: ViewGroup? get() = findViewById(R.id.sns_intro_content)

    /**
     * Keeps the base setup and adds a listener on top of it.
     */
    override fun setupCameraOptions() {
        super.setupCameraOptions()
        cameraView?.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(jpeg: ByteArray) {
                // The name uses the current time in milliseconds, so two pictures in the same
                // millisecond share a file and the second overwrites the first; writeBytes
                // replaces any earlier content.
                val file = File(cacheDir, "sns_photo_${System.currentTimeMillis()}.jpg").apply { writeBytes(jpeg) }
                viewModel.onPictureTaken(file)
            }
        })
    }

    companion object {
        const val EXTRA_APPLICANT = "extra_applicant"
        const val EXTRA_DOCUMENT_TYPE = "extra_document_type"

        /**
         * Only the document's type string is sent, and the view model rebuilds a DocumentType from
         * it; the applicant goes as its JSON form.
         */
        fun intent(context: Context, applicant: Applicant, document: Document): Intent =
            Intent(context, SNSPhotoDocumentPickerActivity::class.java)
                .putExtra(EXTRA_APPLICANT, applicant)
                .putExtra(EXTRA_DOCUMENT_TYPE, document.type.value)
    }
}
