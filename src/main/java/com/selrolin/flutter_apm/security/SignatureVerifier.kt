/*
 * Reads the fingerprint of the app's own signing certificate and, by reflection, system
 * properties. Every failure becomes an empty string or null instead of an exception.
 */
package com.selrolin.flutter_apm.security

import android.app.Application
import android.content.pm.PackageManager
import java.security.MessageDigest

object SignatureVerifier {
    /**
     * SHA-1 of the app's first signing certificate as upper-case hex pairs joined by ':', or ""
     * when the package has no signature.
     */
    fun getSigningSha1(application: Application): String {
        return try {
            val info = application.packageManager.getPackageInfo(
                application.packageName, PackageManager.GET_SIGNING_CERTIFICATES
            )
            // A null signingInfo or an empty signer list returns "", and when there are several
            // signers only the first is hashed.
            val signer = info.signingInfo?.apkContentsSigners?.firstOrNull() ?: return ""
            // Each byte becomes two upper-case hex digits and negative bytes are taken unsigned,
            // so -1 gives FF. A 20-byte digest makes 40 digits plus 19 colons, 59 characters in
            // all.
            MessageDigest.getInstance("SHA-1").digest(signer.toByteArray())
                .joinToString(":") { "%02X".format(it) }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A system property through android.os.SystemProperties; null when it is unset or unreadable.
     */
    fun getSystemProperty(name: String): String? {
        return try {
            // get is a static method, hence the null receiver. An empty answer is treated the same
            // as an unset property.
            val value = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, name) as String?
            if (value.isNullOrEmpty()) null else value
        } catch (e: Exception) {
            null
        }
    }
}
