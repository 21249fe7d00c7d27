/*
 * Answers true when the build tags contain test-keys or any of eight fixed su paths exists; a null
 * Build.TAGS only skips the first check.
 */
package com.selrolin.flutter_apm.security

import android.os.Build
import java.io.File

object RootChecker {
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    )

    /**
     * True when the build is signed with test keys or an su binary is present.
     */
    fun check(): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        return suPaths.any { File(it).exists() }
    }
}
