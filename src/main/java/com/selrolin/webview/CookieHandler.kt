/*
 * Sets and clears WebView cookies through the process-wide CookieManager for method-channel calls,
 * and answers each call from the manager's asynchronous callback rather than on return. setCookie
 * builds one cookie string from the call arguments and flushes the store before replying;
 * clearCookies replies without flushing. The single instance is created lazily on first access
 * through the holder object.
 */
package com.selrolin.webview

import android.webkit.CookieManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CookieHandler private constructor() {

    companion object Factory {
        val instance = InstanceHolder.instance

        private fun flushAndReply(handler: CookieHandler, result: MethodChannel.Result, isSuccess: Boolean?) {
            handler.cookieManager.flush()
            replyResult(result, isSuccess)
        }

        private fun replyResult(result: MethodChannel.Result, isSuccess: Boolean?) {
            result.success(isSuccess)
        }
    }

    val cookieManager: CookieManager = CookieManager.getInstance()

    /**
     * Formats with English day and month names and in UTC by default, so the expires text does not
     * depend on the device locale or time zone.
     */
    private fun formatDate(date: Date, dateFormat: String, timeZone: TimeZone = TimeZone.getTimeZone("UTC")): String {
        val simpleDateFormat = SimpleDateFormat(dateFormat, Locale("en"))
        simpleDateFormat.timeZone = timeZone
        return simpleDateFormat.format(date)
    }

    fun clearCookies(call: MethodCall, result: MethodChannel.Result) {
        cookieManager.removeAllCookies { replyResult(result, it) }
    }

    fun setCookie(call: MethodCall, result: MethodChannel.Result) {
        val url = call.argument<String>("url")
        val name = call.argument<String>("name")
        val value = call.argument<String>("value")
        val domain = call.argument<String>("domain")
        val path = call.argument<String>("path")

        // A missing name or value answers false without touching the cookie store.
        name ?: return result.success(false)
        value ?: return result.success(false)

        // expires arrives as a string of epoch milliseconds, since Date(Long) takes milliseconds.
        val expires = call.argument<String>("expires")?.toLong()
        val maxAge = call.argument<Int>("maxAge")
        val isSecure = call.argument<Int>("isSecure")
        val isHttpOnly = call.argument<Int>("isHttpOnly")

        val cookieStringBuilder = StringBuilder()
        // Each attribute ends in "; ", so name a, value b, path / and isSecure 1 give "a=b;
        // path=/; secure; ".
        cookieStringBuilder.append("$name=$value; ")
        domain?.let { cookieStringBuilder.append("domain=$domain; ") }
        path?.let { cookieStringBuilder.append("path=$path; ") }
        if (expires != null) {
            cookieStringBuilder.append("expires=${formatDate(Date(expires), "EEE, d MMM yyyy HH:mm:ss Z")}; ")
        }
        maxAge?.let { cookieStringBuilder.append("max-age=$maxAge; ") }
        // isSecure and isHttpOnly are 0 or 1; 1 sets the cookie's Secure or HttpOnly flag.
        if (isSecure == 1) cookieStringBuilder.append("secure; ")
        if (isHttpOnly == 1) cookieStringBuilder.append("httponly; ")

        cookieManager.setCookie(url, cookieStringBuilder.toString()) { flushAndReply(this, result, it) }
    }

    private object InstanceHolder {
        val instance = CookieHandler()
    }
}
