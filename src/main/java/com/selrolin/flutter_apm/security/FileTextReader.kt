/*
 * Reads a whole file as trimmed text; any exception becomes null, while a file of only whitespace
 * gives "" rather than null.
 */
package com.selrolin.flutter_apm.security

import java.io.File

object FileTextReader {
    /**
     * The file's text without surrounding whitespace, or null when it cannot be read.
     */
    fun readTextFromPath(path: String): String? {
        return try {
            File(path).readText().trim()
        } catch (e: Exception) {
            null
        }
    }
}
