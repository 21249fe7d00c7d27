/*
 * Drives the native_bridge channel through DartSide, which plays the Dart end against a
 * Robolectric activity, and checks each answer against device state set on Robolectric shadows.
 * The status queries are asked twice, first with the shadows switched off and then on, so each
 * answer is shown to follow the device rather than a fixed value. Settings methods are checked
 * through the intent each call started. The screenshot test installs MediaImages before any
 * DartSide is built, adds images to the media store, and compares the messages the plugin sent
 * back to Dart.
 */
package com.selrolin.app.plugin.native_bridge

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.PowerManager
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import com.selmebex.app.example.DartSide
import com.selmebex.app.example.MediaImages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class NativeBridgePluginTest {
    /**
     * Returns the reply as text, in the form success(value), so answers compare as strings;
     * arguments default to null for methods that take none.
     */
    private fun DartSide.ask(method: String, arguments: Any? = null) = call("native_bridge", method, arguments).toString()

    @Test
    fun statusQueriesAnswerFromTheDevice() {
        val app = DartSide()
        val context = app.activity
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // The operator code set here is expected back unchanged from getOperatorCode.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSimOperator("46001")
        assertEquals("success(false)", app.ask("isNotificationAvailable"))
        // No package named com.google.android.gms is installed yet, so the check answers false;
        // the install further down turns the same call to true.
        assertEquals("success(false)", app.ask("isGooglePlayServicesAvailable"))
        // Stays false until the app package is marked as ignoring battery optimizations below.
        assertEquals("success(false)", app.ask("isAllowRunBackGround"))
        assertEquals("success(46001)", app.ask("getOperatorCode"))

        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)
        // The package needs an ApplicationInfo with enabled set to true; the later true answer
        // depends on this install.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gms"; enabled = true }
        })
        assertEquals("success(true)", app.ask("isNotificationAvailable"))
        assertEquals("success(true)", app.ask("isGooglePlayServicesAvailable"))
        assertEquals("success(true)", app.ask("isAllowRunBackGround"))
        // The device map is compared by key: screen width against the display metrics, and the app
        // version string.
        val info = app.call("native_bridge", "getDeviceInfo")!!.value as Map<*, *>
        assertEquals(context.resources.displayMetrics.widthPixels, info["screenWidth"])
        assertEquals("1.0.0", info["appVersion"])
    }

    @Test
    fun settingsPagesOpenTheirScreens() {
        val app = DartSide()
        val shadow = shadowOf(app.activity)
        // Each call is made with timeoutMs 0 and only the activity it started is read;
        // nextStartedActivity removes intents in the order they were started, so every settings
        // call must start exactly one activity or later reads shift.
        fun next(method: String): Intent {
            app.call("native_bridge", method, timeoutMs = 0)
            return shadow.nextStartedActivity
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next("goSettings").action)
        next("goSetNotificationPage").let {
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, it.action)
            // The extra names the app package com.selmebex.app, not the package of this test
            // class.
            assertEquals("com.selmebex.app", it.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }
        assertEquals("market://details?id=com.google.android.apps.authenticator2", next("openGoogleAuthenticator").dataString)
        next("requestRunBackGround").let {
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, it.action)
            // The battery request carries the app package as a package: URI in its data.
            assertEquals("package:com.selmebex.app", it.dataString)
        }
    }

    @Test
    fun shakeVibratesForTheGivenOrDefaultDuration() {
        val app = DartSide()
        val vibrator = shadowOf(app.activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator) as ShadowVibrator
        assertEquals("success(null)", app.ask("shake", mapOf("duration" to 80)))
        // An explicit duration is passed through as milliseconds; with no arguments the next call
        // vibrates for 30 ms.
        assertEquals(80L, vibrator.milliseconds)
        assertEquals("success(null)", app.ask("shake"))
        assertEquals(30L, vibrator.milliseconds)
    }

    @Test
    fun screenshotsAreAskedForThenReportedUnlessInBackground() {
        MediaImages.install()
        val first = DartSide()
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
        MediaImages.add(first.activity, "/sdcard/DCIM/Camera/IMG_1.jpg")
        // Idling lets the media change reach the plugin's detector before the question is asked.
        first.idle()
        // The newest image is no screenshot: nothing is reported, and nothing is waited for.
        val asked = System.currentTimeMillis()
        assertEquals("success(null)", first.ask("getScreenShotUrl", mapOf("uri" to collection)))
        // Returning within 300 ms shows the call did not wait for a screenshot.
        assertTrue(System.currentTimeMillis() - asked < 300)
        // The app's screen is closed and opened again: the detector still watches.
        first.controller.pause().stop().destroy()
        val app = DartSide()
        MediaImages.add(app.activity, "/sdcard/Pictures/Screenshots/Screenshot_1.png")
        app.idle()
        // Once the app is marked as in background, the later screenshot is not reported.
        assertEquals("success(null)", app.ask("updateAppStatus", mapOf("isBackground" to true)))
        MediaImages.add(app.activity, "/sdcard/Pictures/Screenshots/Screenshot_2.png")
        app.idle()
        // Messages from both activities are joined, kept to this channel and rendered as method
        // and arguments, so the order of reports can be compared.
        val sent = (first.sent + app.sent).filter { it.channel == "native_bridge" }.map { "${it.call.method} ${it.call.arguments}" }
        // The collection query yields one permission request, and only the screenshot added while
        // in foreground is reported, even though it was added after the first activity was
        // destroyed.
        assertEquals(listOf("request_permission $collection", "receive_path /sdcard/Pictures/Screenshots/Screenshot_1.png"), sent)
    }
}
