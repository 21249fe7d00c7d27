/*
 * Sets and clears cookies over the webview channel and reads them back from the CookieManager the
 * plugin holds, checking that a secure cookie is kept from plain http and that a cookie lacking a
 * name or value is refused.
 */
package com.selrolin.webview

import com.selmebex.app.example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebViewPluginTest {
    private val app = DartSide()
    private val url = "https://www.app.test/"
    // The manager the plugin holds: Robolectric gives each test a new CookieManager.getInstance().
    private val cookies = CookieHandler.instance.cookieManager

    @Test
    fun setCookieStoresItAndClearCookieRemovesIt() {
        val cookie = mapOf("url" to url, "name" to "token", "value" to "abc", "domain" to ".app.test", "path" to "/",
            "expires" to "4102444800000", "maxAge" to 3600, "isSecure" to 1, "isHttpOnly" to 1)
        assertEquals(true, app.call("webview", "setCookie", cookie)!!.value)
        // getCookie returns only the name and value, not the attributes.
        assertEquals("token=abc", cookies.getCookie(url))
        // isSecure 1: the cookie is not sent over plain http.
        assertNull(cookies.getCookie(url.replace("https", "http")))
        assertEquals(true, app.call("webview", "clearCookie")!!.value)
        assertNull(cookies.getCookie(url))
    }

    @Test
    fun setCookieWithoutNameOrValueAnswersFalse() {
        // Missing name or missing value answers false, and nothing is stored for the URL.
        assertEquals(false, app.call("webview", "setCookie", mapOf("url" to url, "value" to "abc"))!!.value)
        assertEquals(false, app.call("webview", "setCookie", mapOf("url" to url, "name" to "token"))!!.value)
        assertNull(cookies.getCookie(url))
    }
}
