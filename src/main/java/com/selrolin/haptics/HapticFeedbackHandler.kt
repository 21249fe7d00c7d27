/*
 * Serves the haptic host calls from Dart by routing the impact, click and tick calls to
 * performHapticFeedback on a view, and the vibrate calls to VibratorWrapper. The view comes later
 * through setView from the plugin and may be null; while it is null, the view-based calls do
 * nothing.
 */
package com.selrolin.haptics

import android.view.HapticFeedbackConstants
import android.view.View
import com.selrolin.haptics.api.HapticMessages

class HapticFeedbackHandler(private val vibrator: VibratorWrapper) : HapticMessages.HostApi {
    private var view: View? = null

    fun setView(view: View?) {
        this.view = view
    }

    override fun lightImpact() {
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    override fun mediumImpact() {
        view?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    /**
     * Fixed durations in milliseconds, 40 here and 100 for longVibrate, both at the device's
     * default strength.
     */
    override fun shortVibrate() {
        vibrator.vibrate(40)
    }

    override fun longVibrate() {
        vibrator.vibrate(100)
    }

    override fun hasVibrator(): Boolean {
        return vibrator.vibrator.hasVibrator()
    }

    override fun isSupported(): Boolean {
        return true
    }

    override fun cancel() {

    }

    override fun selectionClick() {
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    override fun stop() {
    }

    override fun vibrateWithAmplitude(duration: Long?, amplitude: Double?) {
        // Both values must be present or nothing vibrates; for example, 0.5 becomes 127 because
        // 127.5 is truncated, and 0.0 is raised to 1.
        if (duration != null && amplitude != null) {
            // amplitude arrives as 0.0..1.0 and is scaled to the 1..255 range of VibrationEffect,
            // which refuses 0
            vibrator.vibrateWithAmplitude(duration, (amplitude * 255).toInt().coerceAtLeast(1))
        }
    }

    override fun warning() {
        view?.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }

    override fun virtualKey() {
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    override fun heavyClick() {
        view?.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
    }

    override fun tick() {
        view?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
