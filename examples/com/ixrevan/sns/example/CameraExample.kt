package com.ixrevan.sns.example

import com.selmebex.app.example.drawToPng
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.ixrevan.sns.camera.R
import com.ixrevan.sns.camera.SNSPhotoDocumentPickerActivity
import com.ixrevan.sns.core.SNSCore
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.data.model.Document
import com.ixrevan.sns.core.data.model.DocumentImage
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.widget.SNSRotationImageView
import com.otaliastudios.cameraview.CameraView
import com.ixrevan.sns.presentation.screen.SNSAppActivity
import kyc.backend.KycBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * The KYC SDK's camera example (README): SNSAppActivity opens the camera screen for a document;
 * with the camera permission granted it shows the brief, the sheet is dragged open and closed, the
 * flash is toggled and the shutter takes a picture from the CameraView stand-in, whose result is
 * printed; a selfie shows its intro instead. The backend is the in-memory stand-in (stubs/kyc/backend),
 * knowing one applicant. Then the permission is denied, once and for good. Last,
 * the picture is turned in an SNSRotationImageView frame by frame. The screens are drawn to
 * target/kyc-example/camera*.png.
 * Run: mvn -q test -Dtest=CameraExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraExample {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: SNSAppActivity

    @Test
    fun run() {
        val backend = KycBackend().start()
        backend.putApplicant(APPLICANT)
        SNSCore.init(app, Config(backend.url), "applicant-1")
        host = Robolectric.buildActivity(SNSAppActivity::class.java).setup().get()

        println("== 10.10 camera screen, permission granted")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        var picker = open(DocumentType.IDENTITY)
        println("permission asked: ${shadowOf(picker).lastRequestedPermission != null}")
        sheet(picker)
        render(picker, "camera")
        drag(picker, -200f)
        println("sheet dragged up:")
        sheet(picker)
        render(picker, "camera_expanded")
        drag(picker, 200f)
        println("sheet dragged down:")
        sheet(picker)
        repeat(2) {
            picker.findViewById<ImageButton>(R.id.sns_flash).performClick()
            println("flash click: camera flash ${picker.findViewById<CameraView>(R.id.sns_camera).flash}, icon ${icon(picker)}")
        }
        picker.findViewById<View>(R.id.sns_primary_button).performClick()
        idle()
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val images = shadowOf(picker).resultIntent.getSerializableExtra("DOCUMENT_RESULT") as ArrayList<DocumentImage>
        println("shutter: finishing ${picker.isFinishing}, result code ${shadowOf(picker).resultCode}")
        images.forEach {
            val bitmap = BitmapFactory.decodeByteArray(it.file.readBytes(), 0, it.file.length().toInt())
            println("  DOCUMENT_RESULT: ${it.file.name} (${it.file.length()} bytes JPEG, ${bitmap.width}x${bitmap.height}), idDocType ${it.idDocType}, side ${it.side}")
        }

        println("== 10.10 intro content (selfie)")
        val selfie = open(DocumentType.SELFIE)
        val intro = selfie.findViewById<ViewGroup>(R.id.sns_intro_content)
        println("brief details visible: ${selfie.findViewById<View>(R.id.sns_brief_details).visibility == View.VISIBLE}, intro views: " +
            (0 until intro.childCount).map { intro.getChildAt(it).let { v -> if (v is TextView) "text '${v.text}'" else v.javaClass.simpleName } })
        render(selfie, "camera_intro")

        println("== 10.10 permission denied")
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        picker = open(DocumentType.IDENTITY)
        println("permission asked: ${shadowOf(picker).lastRequestedPermission?.requestedPermissions?.toList()}")
        picker.onRequestPermissionsResult(41, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        println("denied: finishing ${picker.isFinishing}")

        println("== 10.10 permission denied, never ask again")
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        picker = open(DocumentType.IDENTITY)
        picker.onRequestPermissionsResult(41, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        println("dialog: '${shadowOf(dialog).message}' [${dialog.getButton(AlertDialog.BUTTON_POSITIVE).text}] [${dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text}], finishing ${picker.isFinishing}")
        render(picker, "camera_dialog", dialog.window!!.decorView)
        while (shadowOf(picker).nextStartedActivity != null) Unit
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        shadowOf(picker).nextStartedActivity.let { println("Settings: started ${it.action} ${it.data}, dialog showing ${dialog.isShowing}, finishing ${picker.isFinishing}") }

        println("== 10.11 rotation view")
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rotation = SNSRotationImageView(screen)
        screen.setContentView(FrameLayout(screen).apply { addView(rotation, FrameLayout.LayoutParams(320, 200)) })
        idle()
        ShadowChoreographer.setPaused(true) // from here a frame comes each 15 ms of the clock, as frames() moves it
        rotation.setImageBitmap(images.first().file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) })
        frames(rotation, "new 160x120 picture in a 320x200 view")
        rotation.rotateRight()
        frames(rotation, "rotateRight")
        rotation.rotateLeft()
        rotation.rotateLeft()
        frames(rotation, "rotateLeft twice")
        rotation.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        frames(rotation, "new 100x100 image")
        backend.shutdown()
    }

    private fun open(type: String): SNSPhotoDocumentPickerActivity {
        while (shadowOf(host).nextStartedActivity != null) Unit // e.g. the system's permission request
        host.showDocument(Document(DocumentType(type)))
        val end = System.currentTimeMillis() + 5000
        while (shadowOf(host).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        val intent = shadowOf(host).nextStartedActivity
        println("host started ${intent.component?.shortClassName} for ${intent.getStringExtra("extra_document_type")}")
        return Robolectric.buildActivity(SNSPhotoDocumentPickerActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun sheet(picker: Activity) {
        val text = picker.findViewById<TextView>(R.id.sns_brief_text)
        val footer = picker.findViewById<TextView>(R.id.sns_brief_footer)
        println("  sheet: title '${picker.findViewById<TextView>(R.id.sns_brief_title).text}', " +
            "text '${text.text}' ${if (text.visibility == View.VISIBLE) "shown" else "hidden"}, " +
            "footer '${footer.text}' ${if (footer.visibility == View.VISIBLE) "shown" else "hidden"}")
    }

    private fun drag(picker: Activity, dy: Float) {
        val sheet = picker.findViewById<View>(R.id.sns_bottom_sheet)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_UP to dy).forEach { (action, y) ->
            sheet.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 20f, 5f + y, 0))
        }
        idle()
    }

    private fun icon(picker: Activity) = app.resources.getResourceEntryName(
        shadowOf(picker.findViewById<ImageButton>(R.id.sns_flash).drawable).createdFromResId)

    /** The animated angle and scale, read from the view's image matrix, every fourth frame for a second. */
    private fun frames(view: SNSRotationImageView, what: String) {
        val shown = (0 until 64).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val v = FloatArray(9).also { view.imageMatrix.getValues(it) }
            "%.1f° x%.2f".format(Math.toDegrees(atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]).toDouble()), hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]))
        }
        val settled = shown.indexOfFirst { it == shown.last() }
        println("$what: ${shown.take(settled + 1).filterIndexed { i, _ -> i % 4 == 0 }.joinToString(", ")} -> ${shown.last()} from frame $settled, getRotationDegrees ${view.getRotationDegrees()}")
    }

    private fun render(activity: Activity, name: String, view: View = activity.window.decorView) {
        idle()
        drawToPng(view, File("target/kyc-example/$name.png"))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        private const val APPLICANT = """{"id":"applicant-1","info":{"firstName":"Ann","country":"DEU"},
            "requiredIdDocs":[{"type":"IDENTITY","idDocTypes":["PASSPORT","ID_CARD"]},{"type":"SELFIE","idDocTypes":["SELFIE"]}]}"""
    }
}
