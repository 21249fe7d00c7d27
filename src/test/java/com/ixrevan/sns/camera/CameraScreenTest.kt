/*
 * Robolectric tests of the photo picker that SNSAppActivity.showDocument opens, plus a standalone
 * test of SNSRotationImageView. setUp serves applicant a1, whose required IDENTITY step allows
 * only PASSPORT, and initialises SNSCore against the backend. open() builds a fresh host, polls
 * its started activities until one names a component, and builds SNSPhotoDocumentPickerActivity
 * from that intent. The tests check the shutter result, both permission-denial paths, the flash
 * toggle, the bottom-sheet drag and a selfie intro. The rotation test pauses the choreographer and
 * steps 16 ms frames, reading the angle and scale back out of the image matrix.
 */
package com.ixrevan.sns.camera

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.widget.SNSRotationImageView
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import kyc.backend.KycBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import kotlin.math.atan2
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
class CameraScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = KycBackend()

    @Before
    fun setUp() {
        // The single PASSPORT entry is why the shutter result carries "PASSPORT" as its idDocType.
        backend.start().putApplicant("""{"id":"a1","requiredIdDocs":[{"type":"IDENTITY","idDocTypes":["PASSPORT"]}]}""")
        SNSCore.init(app, Config(backend.url), "a1")
    }

    @After
    fun tearDown() = backend.shutdown()

    @Test
    fun shutterReturnsThePictureAsDocumentResult() {
        // Camera permission is granted before opening, so the picker reaches the camera screen
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picker = open(DocumentType.IDENTITY)
        assertEquals("Take a photo of the page with your picture", text(picker, R.id.sns_brief_text))
        // The primary button takes the picture. The picker then finishes with RESULT_OK and a
        // one-element DocumentImage list under "DOCUMENT_RESULT".
        picker.findViewById<View>(R.id.sns_primary_button).performClick()
        idle()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val image = (shadowOf(picker).resultIntent.getSerializableExtra("DOCUMENT_RESULT") as List<DocumentImage>).single()
        assertEquals("PASSPORT", image.idDocType)
        val jpeg = image.file.readBytes()
        // The saved JPEG must decode to a bitmap 160 pixels wide.
        assertEquals(160, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
    }

    @Test
    fun deniedPermissionClosesOrOffersTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val pm = shadowOf(app.packageManager)
        // With the rationale flag true, the picker requests CAMERA and simply finishes when it is
        // denied.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        var picker = open(DocumentType.IDENTITY)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(picker).lastRequestedPermission.requestedPermissions.toList())
        deny(picker)
        assertTrue(picker.isFinishing)

        // Android will not ask again: the dialog offers the app's settings page, or closes.
        pm.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        picker = open(DocumentType.IDENTITY)
        deny(picker)
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(picker.isFinishing)
        // Takes every already-started activity off the queue so the next one read is the one the
        // dialog starts.
        while (shadowOf(picker).nextStartedActivity != null) Unit
        // The negative button opens this app's details settings page through a "package:" Uri,
        // dismisses the dialog and leaves the picker open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val settings = shadowOf(picker).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        assertFalse(picker.isFinishing || dialog.isShowing)

        // A second denial shows a new dialog, whose positive button finishes the picker.
        deny(picker)
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(picker.isFinishing)
    }

    @Test
    fun flashToggleAndSheetContent() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picker = open(DocumentType.IDENTITY)
        // Each click toggles the flash between TORCH and OFF, and the button icon follows the
        // flash state.
        val flash = picker.findViewById<View>(R.id.sns_flash)
        flash.performClick()
        assertEquals(Flash.TORCH, picker.findViewById<CameraView>(R.id.sns_camera).flash)
        assertEquals(R.drawable.sns_ic_flash_on, shadowOf(picker.findViewById<android.widget.ImageView>(R.id.sns_flash).drawable).createdFromResId)
        flash.performClick()
        assertEquals(Flash.OFF, picker.findViewById<CameraView>(R.id.sns_camera).flash)
        assertEquals(R.drawable.sns_ic_flash_off, shadowOf(picker.findViewById<android.widget.ImageView>(R.id.sns_flash).drawable).createdFromResId)

        // Expanding the sheet swaps the brief text for its details, collapsing swaps them back.
        drag(picker, -100f)
        // Pairs are (brief text, brief footer) visibility.
        assertEquals(View.INVISIBLE to View.VISIBLE, visibility(picker))
        drag(picker, 100f)
        assertEquals(View.VISIBLE to View.INVISIBLE, visibility(picker))

        // A step with an intro shows it instead of the brief: icon, title, message.
        val selfie = open(DocumentType.SELFIE)
        assertEquals(View.GONE, selfie.findViewById<View>(R.id.sns_brief_details).visibility)
        assertEquals(3, selfie.findViewById<ViewGroup>(R.id.sns_intro_content).childCount)
    }

    @Test
    fun rotationViewTurnsWithASpringAndFitsTheView() {
        // A plain Activity hosts the view at 320×200, with no SDK screen involved.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = SNSRotationImageView(screen)
        screen.setContentView(FrameLayout(screen).apply { addView(view, FrameLayout.LayoutParams(320, 200)) })
        idle()
        // With the choreographer paused, the animation advances only when frames() steps the
        // looper, so the turn can be sampled frame by frame.
        ShadowChoreographer.setPaused(true)
        view.setImageBitmap(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888))
        // Three frames let the new bitmap's initial fit settle before the turn starts.
        frames(3)
        view.rotateRight()
        // The angle is sampled after each of 40 frames. Some value strictly between 10 and 80
        // degrees shows the turn is animated rather than instant.
        val angles = (1..40).map { frames(1); turn(view).first }
        assertTrue(angles.any { it > 10 && it < 80 })
        assertEquals(90.0, turn(view).first, 0.01)
        // After a quarter turn the 160×120 bitmap stands 120 wide and 160 tall, so the fit
        // compares 320 against 120 and 200 against 160.
        assertEquals(1.25, turn(view).second, 0.001) // min(320 / 120, 200 / 160)
        // Setting a new bitmap resets both the drawn angle and getRotationDegrees to 0.
        view.setImageBitmap(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888))
        frames(3)
        assertEquals(0.0 to 0, turn(view).first to view.getRotationDegrees())
    }

    private fun open(type: String): SNSPhotoDocumentPickerActivity {
        val host = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()
        host.showDocument(Document(DocumentType(type)))
        // showDocument starts the picker only after work that continues off the main looper. The
        // loop therefore idles and sleeps for up to five seconds, discarding started intents that
        // have no component.
        val end = System.currentTimeMillis() + 5000
        while (shadowOf(host).peekNextStartedActivity()?.component == null && System.currentTimeMillis() < end) {
            shadowOf(host).nextStartedActivity
            idle()
            Thread.sleep(10)
        }
        return Robolectric.buildActivity(SNSPhotoDocumentPickerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Feeds the picker a denied CAMERA result directly, bypassing the system permission dialog.
     */
    private fun deny(picker: Activity) =
        picker.onRequestPermissionsResult(41, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))

    /**
     * All three events share one timestamp and x = 20. DOWN is at y = 5, and MOVE and UP are at 5
     * + dy, so a negative dy drags the sheet upward.
     */
    private fun drag(picker: Activity, dy: Float) {
        val time = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)) {
            picker.findViewById<ViewGroup>(R.id.sns_bottom_sheet).dispatchTouchEvent(MotionEvent.obtain(time, time, action, 20f, 5f + y, 0))
        }
    }

    private fun visibility(picker: Activity) =
        picker.findViewById<View>(R.id.sns_brief_text).visibility to picker.findViewById<View>(R.id.sns_brief_footer).visibility

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Assumes the matrix is a rotation times a uniform scale. For example, 90° at scale 1.25 gives
     * scaleX 0 and skewY 1.25, so atan2 returns 90 and hypot returns 1.25.
     */
    private fun turn(view: SNSRotationImageView): Pair<Double, Double> {
        val v = FloatArray(9).also { view.imageMatrix.getValues(it) }
        return Math.toDegrees(atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]).toDouble()) to hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]).toDouble()
    }

    /**
     * Each frame moves the main looper's clock forward by 16 ms and runs whatever becomes due.
     */
    private fun frames(n: Int) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
