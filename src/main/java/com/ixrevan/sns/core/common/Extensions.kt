/*
 * View, context and support-item helpers used by the screens.
 */
package com.ixrevan.sns.core.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.ixrevan.sns.core.data.model.SupportItem

/**
 * Pads the view by the system bar above it, or with bottom by the one below it.
 */
@Suppress("DEPRECATION")
fun View.applyWindowInsets(bottom: Boolean = false) {
    // Captured once, so every inset pass adds to the original padding: paddingTop 16 with a top
    // inset of 24 gives 40 on each pass, never 64.
    val initial = if (bottom) paddingBottom else paddingTop
    // This replaces any listener set on the view before.
    setOnApplyWindowInsetsListener { v, insets ->
        if (bottom) {
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, initial + insets.systemWindowInsetBottom)
        } else {
            v.setPadding(v.paddingLeft, initial + insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
        }
        // The insets are returned unchanged, not consumed.
        insets
    }
}

/**
 * Hands the insets to every child, so each child can apply them.
 */
fun ViewGroup.applyChildrenWindowInsets() {
    setOnApplyWindowInsetsListener { v, insets ->
        val group = v as ViewGroup
        // Every child gets the same insets, whatever an earlier child did with them.
        for (i in 0 until group.childCount) group.getChildAt(i).dispatchApplyWindowInsets(insets)
        insets
    }
}

fun Context.openApplicationSettings() {
    // Opens the system details screen of this app, addressed by a package URI.
    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
}

fun String.formatAsSpanned(context: Context): CharSequence = CommonUtils.parseHtml(this, context)

fun Context.getStringResource(@StringRes id: Int): String = CommonUtils.getLocalizedString(this, id)

fun Context.getStringRes(@StringRes id: Int): String = CommonUtils.getLocalizedString(this, id)

/**
 * Opens the item's mail composer or link; false when no app on the device handles it.
 */
fun resolveSupportItemClick(item: SupportItem, context: Context): Boolean {
    val intent = when (item.type) {
        SupportItem.Type.EMAIL -> Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${item.value}"))
        SupportItem.Type.URL -> Intent(Intent.ACTION_VIEW, Uri.parse(item.value))
    }
    // Starting an intent that no app handles would throw ActivityNotFoundException; this check
    // avoids that and lets the caller react to false.
    if (intent.resolveActivity(context.packageManager) == null) return false
    context.startActivity(intent)
    return true
}
