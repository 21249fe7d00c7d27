/*
 * Connects Dart's haptic calls to a native HostApi implementation. setUp installs one handler on
 * CHANNEL. The handler dispatches each call by method name to the matching HostApi method and
 * replies with its value. Unknown names answer notImplemented, any exception becomes an error
 * reply, and a null api removes the handler so calls stop arriving.
 */
package com.selrolin.haptics.api

import io.flutter.plugin.common.BinaryMessenger

class HapticMessages {
    /** The native side of Dart's HapticApi: one method per call Dart can make. */
    interface HostApi {
        fun lightImpact()
        fun mediumImpact()
        fun shortVibrate()
        fun longVibrate()
        fun hasVibrator(): Boolean
        fun isSupported(): Boolean
        fun cancel()
        fun selectionClick()
        fun stop()
        fun vibrateWithAmplitude(duration: Long?, amplitude: Double?)
        fun warning()
        fun virtualKey()
        fun heavyClick()
        fun tick()
    }
}

object HapticApi {
    /**
     * Every HapticApi call comes on this channel; the call's method is the HostApi method's name
     * and vibrateWithAmplitude's arguments are the list [duration, amplitude].
     */
    const val CHANNEL = "com.selrolin.haptics.HapticApi"

    /** Routes Dart's calls on [binaryMessenger] to [api]; a null api removes the handler. */
    fun setUp(binaryMessenger: BinaryMessenger, api: HapticMessages.HostApi?) {
        if (api == null) {
            binaryMessenger.setMessageHandler(CHANNEL, null)
            return
        }
        binaryMessenger.setMessageHandler(CHANNEL) { call, reply ->
            try {
                // Only vibrateWithAmplitude reads arguments, and it goes through Number because
                // Dart values may arrive as Integer, Long or Double: 300 becomes 300L and 1
                // becomes 1.0. Arguments that are not a list throw ClassCastException, and a list
                // shorter than two throws on get; both become error replies. Returning the
                // notImplemented call leaves the handler, so no success reply follows it.
                val args = call.arguments as List<*>?
                val answer: Any = when (call.method) {
                    "lightImpact" -> api.lightImpact()
                    "mediumImpact" -> api.mediumImpact()
                    "shortVibrate" -> api.shortVibrate()
                    "longVibrate" -> api.longVibrate()
                    "hasVibrator" -> api.hasVibrator()
                    "isSupported" -> api.isSupported()
                    "cancel" -> api.cancel()
                    "selectionClick" -> api.selectionClick()
                    "stop" -> api.stop()
                    "vibrateWithAmplitude" -> api.vibrateWithAmplitude(
                        (args?.get(0) as Number?)?.toLong(), (args?.get(1) as Number?)?.toDouble()
                    )
                    "warning" -> api.warning()
                    "virtualKey" -> api.virtualKey()
                    "heavyClick" -> api.heavyClick()
                    "tick" -> api.tick()
                    else -> return@setMessageHandler reply.notImplemented()
                }
                // Methods without a value answer null.
                reply.success(answer.takeIf { it != Unit })
            } catch (e: Exception) {
                // The error code is the exception's simple class name, such as
                // IndexOutOfBoundsException, with no details.
                reply.error(e.javaClass.simpleName, e.message, null)
            }
        }
    }
}
