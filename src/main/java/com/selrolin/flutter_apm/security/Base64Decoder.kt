/*
 * Answers null for every input, so each caller takes its own fallback value.
 */
package com.selrolin.flutter_apm.security

/**
 * Where DeviceInfo's hidden strings would be read. They are not decoded here: every lookup answers
 * null, and the callers fall back as they are written.
 */
object Base64Decoder {
    fun decodeString(encoded: String): String? = null
}
