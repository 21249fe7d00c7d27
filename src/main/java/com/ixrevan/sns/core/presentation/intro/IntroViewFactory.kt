/*
 * Builds the intro's views in a fixed order, icon then title then message, and leaves out each
 * part whose input is null. The icon is also left out when its drawable name does not resolve.
 * Title and message both pass through CommonUtils.parseHtml; the title is 20sp in the primary text
 * colour.
 */
package com.ixrevan.sns.core.presentation.intro

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixrevan.sns.core.R
import com.ixrevan.sns.core.common.CommonUtils

/**
 * The views of an intro: the icon (a drawable's name), the title and the HTML message; missing
 * parts are left out.
 */
class IntroViewFactory(
    private val context: Context,
    private val icon: String?,
    private val title: String?,
    private val message: String?,
) {
    /**
     * listOfNotNull drops the nulls, so a factory given only a message yields a one-element list.
     */
    fun createViews(): List<View> = listOfNotNull(
        icon?.let { context.resources.getIdentifier(it, "drawable", context.packageName) }?.takeIf { it != 0 }?.let {
            ImageView(context).apply { setImageResource(it) }
        },
        title?.let {
            TextView(context).apply {
                text = CommonUtils.parseHtml(it, context)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                setTextColor(context.getColor(R.color.sns_text_primary))
            }
        },
        message?.let {
            TextView(context).apply {
                text = CommonUtils.parseHtml(it, context)
                setTextColor(context.getColor(R.color.sns_text_secondary))
            }
        },
    )
}
