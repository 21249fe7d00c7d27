/*
 * title and subtitle are string resource ids and iconStart is a drawable id; type decides whether
 * value opens as mailto or as a link.
 */
package com.ixrevan.sns.core.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A way to reach support: an e-mail address or a link. Items with a disabledText are not offered.
 */
class SupportItem(
    @DrawableRes val iconStart: Int,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    val type: Type,
    val value: String,
    val disabledText: String? = null,
) {
    enum class Type { EMAIL, URL }

    /**
     * Leaves out the resource ids and disabledText.
     */
    override fun toString() = "SupportItem($type, $value)"
}
