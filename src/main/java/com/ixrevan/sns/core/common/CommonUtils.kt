/*
 * Text helpers shared by the screens: string lookup, HTML to styled text, link rerouting and
 * header encoding.
 */
package com.ixrevan.sns.core.common

import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import java.net.URLEncoder

@Suppress("UNUSED_PARAMETER")
object CommonUtils {

    fun getLocalizedString(context: Context, @StringRes id: Int): String = context.getString(id)

    /**
     * Uses compact mode; trimEnd then drops trailing whitespace, such as the newline a closing
     * paragraph tag leaves.
     */
    fun parseHtml(text: String, context: Context): CharSequence =
        Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).trimEnd()

    fun formatHtml(text: String, context: Context): CharSequence = parseHtml(text, context)

    /**
     * The links in the view's text call the listener with their URL instead of opening it.
     */
    fun setOnLinkClickListener(view: TextView, listener: (String) -> Unit) {
        // A fresh SpannableString copies the text and its spans, so the spans can be replaced even
        // when the view's text is not spannable.
        val text = SpannableString(view.text)
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)
            // Each URLSpan is replaced by a ClickableSpan over the same range with the same flags.
            text.removeSpan(span)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener(span.url)
            }, start, end, flags)
        }
        view.text = text
        // Without LinkMovementMethod the TextView does not deliver clicks to ClickableSpans.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Header values must be ASCII: the text is sent URL-encoded. */
    fun toHeaderValue(value: String): String = URLEncoder.encode(value, "UTF-8")
}
