/*
 * Calls the haptics channel and checks each effect on Robolectric shadows: feedback methods
 * through the decor view's last haptic feedback constant, vibrations through the shadow vibrator's
 * duration and recorded effect segments. It also covers the error reply for a zero duration, the
 * vibrator capability queries and the answer to an unknown method.
 */
package com.selrolin.haptics

import android.os.Vibrator
import android.os.vibrator.StepSegment
import android.view.HapticFeedbackConstants.CLOCK_TICK
import android.view.HapticFeedbackConstants.CONFIRM
import android.view.HapticFeedbackConstants.CONTEXT_CLICK
import android.view.HapticFeedbackConstants.KEYBOARD_TAP
import android.view.HapticFeedbackConstants.VIRTUAL_KEY
import com.selmebex.app.example.DartSide
import com.selrolin.haptics.api.HapticApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HapticsPluginTest {
    private val app = DartSide()
    private fun haptic(method: String, args: Any? = null) = app.call(HapticApi.CHANNEL, method, args).toString()

    @Test
    fun feedbackCallsReachTheActivityView() {
        val view = shadowOf(app.activity.window.decorView)
        // Several methods share VIRTUAL_KEY, so each is checked right after its own call rather
        // than once at the end.
        mapOf("lightImpact" to VIRTUAL_KEY, "mediumImpact" to KEYBOARD_TAP, "warning" to CONTEXT_CLICK,
            "virtualKey" to VIRTUAL_KEY, "heavyClick" to CONFIRM, "tick" to CLOCK_TICK, "selectionClick" to VIRTUAL_KEY
        ).forEach { (method, feedback) ->
            assertEquals("success(null)", haptic(method))
            assertEquals(method, feedback, view.lastHapticFeedbackPerformed())
        }
    }

    @Test
    fun vibrationsAreTimedAndScaled() {
        val vibrator = shadowOf(app.activity.getSystemService(Vibrator::class.java))
        haptic("shortVibrate")
        assertEquals(40, vibrator.milliseconds)
        haptic("longVibrate")
        assertEquals(100, vibrator.milliseconds)
        vibrator.setHasAmplitudeControl(true)
        assertEquals("success(null)", haptic("vibrateWithAmplitude", listOf(200, 0.5)))
        // ShadowVibrator keeps the recorded segments in a static field; the last entry is the
        // latest vibration.
        val segments = ReflectionHelpers.getStaticField<List<*>>(ShadowVibrator::class.java, "vibrationEffectSegments")
        // An amplitude of 0.5 of 255 is 127.5, kept as 127, so the step segment holds 127/255 for
        // 200 ms.
        assertEquals(200L to 127 / 255f, (segments.last() as StepSegment).let { it.duration to it.amplitude })
        // 0.0 is the weakest vibration the effect takes, not a refused amplitude.
        assertEquals("success(null)", haptic("vibrateWithAmplitude", listOf(200, 0.0)))
        // Scaled to 0 of 255, the amplitude is raised to 1, the lowest value the effect takes.
        assertEquals(1 / 255f, (segments.last() as StepSegment).amplitude)
        // A zero duration comes back as an error reply; only the text before the first colon is
        // compared, so the message wording does not matter.
        assertEquals("error(IllegalArgumentException: ", haptic("vibrateWithAmplitude", listOf(0, 0.5)).substringBefore(':') + ": ")
        assertEquals("success(true) success(true)", haptic("hasVibrator") + " " + haptic("isSupported"))
        vibrator.setHasVibrator(false)
        assertEquals("success(false)", haptic("hasVibrator"))
        // A method the plugin does not know answers notImplemented.
        assertEquals("notImplemented(null)", haptic("buzz"))
    }
}
