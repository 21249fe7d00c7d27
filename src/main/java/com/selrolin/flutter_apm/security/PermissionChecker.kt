/*
 * Asks whether this app holds one permission; anything other than PERMISSION_GRANTED, including a
 * denied runtime permission, gives false.
 */
package com.selrolin.flutter_apm.security

import android.content.Context
import android.content.pm.PackageManager

object PermissionChecker {
    fun hasPermission(context: Context, permission: String): Boolean {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
}
