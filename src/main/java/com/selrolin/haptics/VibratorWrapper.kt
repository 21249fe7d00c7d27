/*
 * Hides the Android version split for vibration. Both methods do nothing without vibrator
 * hardware. From API 26 (O) upward they use VibrationEffect one-shots; below that they use the
 * plain duration call, which drops the amplitude.
 */
package com.selrolin.haptics

import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * The vibrator is public so the handler can ask hasVibrator directly.
 */
class VibratorWrapper(val vibrator: Vibrator) {

    fun vibrate(duration: Long) {
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(duration)
            }
        }
    }

    fun vibrateWithAmplitude(duration: Long, amplitude: Int) {
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Devices without amplitude control get DEFAULT_AMPLITUDE instead of the requested
                // 1..255 value; both branches tag the vibration with alarm usage and sonification
                // content type.
                if (vibrator.hasAmplitudeControl()) {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(duration, amplitude),
                        AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM).build()
                    )
                } else {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(
                            duration,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        ), AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM).build()
                    )
                }
            } else {
                vibrator.vibrate(duration)
            }
        }
    }
}
