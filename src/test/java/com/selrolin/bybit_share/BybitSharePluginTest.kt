/*
 * Exercises the share plugin over its channel and reads each share back from the activity
 * Robolectric recorded as started for result. Chooser shares wrap the real send intent in
 * EXTRA_INTENT, which target unwraps, and shared files are checked by reading their content URIs
 * back through the content resolver. App-specific shares answer true and address the installed
 * package, or answer false and open a store page when it is missing. Results delivered to the
 * activity reach Dart as onSuccess or onCancel messages.
 */
package com.selrolin.bybit_share

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import com.selmebex.app.example.DartSide
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BybitSharePluginTest {
    private val app = DartSide()
    private val activity get() = app.activity
    /**
     * Each read removes the next started-for-result intent, so it is read once per share, in
     * order.
     */
    private val started get() = shadowOf(activity).nextStartedActivityForResult

    private fun share(method: String, arguments: Map<String, Any>) = app.call("bybit_share", method, arguments)!!.value
    private fun file(name: String, text: String) = File(activity.filesDir, name).apply { writeText(text) }.path
    /**
     * Registers a package by name only, which is enough for the app shares to treat it as
     * installed.
     */
    private fun install(name: String) = shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = name })
    /**
     * Succeeds only if the URI the plugin shared resolves through the content resolver.
     */
    private fun read(uri: Uri) = activity.contentResolver.openInputStream(uri)!!.reader().readText()
    private fun Intent.target() = getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    @Test
    fun shareTextAndFilesStartAChooserWithReadableFiles() {
        assertEquals(true, share("shareText", mapOf("content" to "hello")))
        val text = started
        // The chooser is started with the chooser request code, and the text travels in the
        // wrapped intent.
        assertEquals(ShareDispatcher.CHOOSER_REQUEST_CODE, text.requestCode)
        assertEquals("hello", text.intent.target().getStringExtra(Intent.EXTRA_TEXT))

        val paths = listOf(file("a.txt", "first"), file("b.png", "second"))
        assertEquals(true, share("shareFiles", mapOf("paths" to paths, "mimeTypes" to listOf("text/plain", "image/png"), "content" to "look")))
        val files = started.intent.target()
        assertEquals(Intent.ACTION_SEND_MULTIPLE to "*/*", files.action to files.type)
        assertEquals("look", files.getStringExtra(Intent.EXTRA_TEXT))
        // Masks out the read grant so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, files.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // URIs are read back in the order of the given paths.
        assertEquals(listOf("first", "second"), files.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map(::read))

        // A missing file, and a plugin with no activity yet, answer false.
        assertEquals(false, share("shareFiles", mapOf("paths" to listOf(activity.filesDir.path + "/none.txt"))))
        // A fresh engine with the plugin but no activity attached; invokeFromDart delivers the
        // call directly and the reply lands in reply.
        val engine = FlutterEngine(activity).apply { plugins.add(BybitSharePlugin()) }
        var reply: Any? = null
        engine.dartExecutor.invokeFromDart("bybit_share", "shareText", mapOf("content" to "x"), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
        assertEquals(false, reply)
    }

    @Test
    fun shareToAppGoesToTheInstalledAppElseToTheStore() {
        // Without the app installed the share answers false and opens the store's market link for
        // that package.
        assertEquals(false, share("shareToTelegram", mapOf("content" to "hi")))
        assertEquals("market://details?id=org.telegram.messenger", started.intent.dataString)

        // No store app: the store's web page.
        val web = "https://play.google.com/store/apps/details?id=org.telegram.messenger"
        // A browser resolves the web page, and checkActivities(true) makes Robolectric throw for
        // intents no activity handles, so the market link fails and the plugin falls back to the
        // web page.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        shadowOf(activity.application).checkActivities(true)
        assertEquals(false, share("shareToTelegram", mapOf("content" to "hi")))
        assertEquals(web, started.intent.dataString)
        // Turned off again so later starts are not checked for a resolving activity.
        shadowOf(activity.application).checkActivities(false)

        install("org.telegram.messenger")
        assertEquals(true, share("shareToTelegram", mapOf("content" to "hi", "paths" to listOf(file("c.txt", "third")))))
        val sent = started
        // Direct app shares use the package request code and name the target package.
        assertEquals(ShareDispatcher.PACKAGE_REQUEST_CODE, sent.requestCode)
        assertEquals("org.telegram.messenger", sent.intent.`package`)
        assertEquals("hi", sent.intent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("third", read(sent.intent.getParcelableExtra(Intent.EXTRA_STREAM)!!))
    }

    @Test
    fun facebookSharesGoToTheFacebookAppElseToTheStore() {
        assertEquals(false, share("shareLinkToFacebook", mapOf("quote" to "q", "url" to "https://example.com/a")))
        assertEquals("market://details?id=com.facebook.katana", started.intent.dataString)

        install("com.facebook.katana")
        assertEquals(true, share("shareLinkToFacebook", mapOf("quote" to "q", "url" to "https://example.com/a")))
        val link = started.intent
        // The link goes in EXTRA_TEXT and the quote in its own extra.
        assertEquals(listOf("com.facebook.katana", "https://example.com/a", "q"),
            listOf(link.`package`, link.getStringExtra(Intent.EXTRA_TEXT), link.getStringExtra("quote")))

        val png = File(activity.filesDir, "p.png")
        // A real 4 by 4 PNG is written so the plugin has an image file to turn into a Bitmap.
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(true, share("shareFeedToFacebook", mapOf("content" to "caption", "path" to png.path)))
        val photo = started.intent
        // The caption and the single photo are sent as lists.
        assertEquals(listOf("caption"), photo.getStringArrayListExtra("captions"))
        assertNotNull(photo.getParcelableArrayListExtra<Bitmap>("photos")!!.single())
    }

    @Test
    fun shareResultsReachDart() {
        share("shareText", mapOf("content" to "x"))
        // RESULT_OK is relayed as onSuccess and RESULT_CANCELED as onCancel, in delivery order.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        install("com.whatsapp")
        share("shareToWhatsApp", mapOf("content" to "x"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("onSuccess", "onCancel"), app.sent.filter { it.channel == "bybit_share" }.map { it.call.method })
    }
}
