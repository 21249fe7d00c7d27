/*
 * Drives the bybit_cts channel through DartSide under Robolectric. One test builds a CA and signed
 * leaves in memory and installs a PKCS12 trust store that holds only that CA, set through the JVM
 * trust-store properties. It then checks which certificate inputs availableCert accepts. The other
 * test queues three canned responses on a MockWebServer and checks the code and decoded JSON that
 * fetchNodeData answers for each, plus the answers for bad URLs and a stopped server.
 */
package com.bb.bybit_cts

import com.selmebex.app.example.DartSide
import java.io.File
import java.security.KeyStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BybitCtsPluginTest {
    private val app = DartSide()

    @Test
    fun availableCertTrustsChainsToTheTrustStoreOnly() {
        // certificateAuthority(0) makes a CA that may sign leaves directly but no intermediate
        // CAs.
        val ca = HeldCertificate.Builder().certificateAuthority(0).build()
        val leaf = HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName("a.node.example").build()
        val store = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("ca", ca.certificate) }
            .let { keys -> store.outputStream().use { keys.store(it, "secret".toCharArray()) } }
        // The platform store under Robolectric is Conscrypt's copy of the JVM's default trust store.
        System.setProperty("javax.net.ssl.trustStore", store.path)
        // Both properties are cleared in finally, so later tests see the default store again.
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        try {
            fun available(vararg pems: String) = app.call("bybit_cts", "availableCert", pems.toList())!!.value
            // The leaf's PEM without its BEGIN and END lines; the test expects bare Base64 to be
            // accepted too.
            val body = leaf.certificatePem().lines().filter { !it.startsWith("-----") }.joinToString("\n")
            assertEquals(mapOf("isAvailable" to true), available(leaf.certificatePem(), ca.certificatePem()))
            assertEquals(mapOf("isAvailable" to true), available(body))
            val otherDomain = HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName("a.other.example").build()
            // A leaf for another domain is refused even though the trusted CA signed it.
            assertEquals(mapOf("isAvailable" to false), available(otherDomain.certificatePem(), ca.certificatePem()))
            val stranger = HeldCertificate.Builder().certificateAuthority(0).build()
            // A CA absent from the trust store is refused, and so is text that is not a
            // certificate.
            assertEquals(mapOf("isAvailable" to false), available(stranger.certificatePem()))
            assertEquals(mapOf("isAvailable" to false), available("not a certificate"))
        } finally {
            System.clearProperty("javax.net.ssl.trustStore")
            System.clearProperty("javax.net.ssl.trustStorePassword")
        }
    }

    @Test
    fun fetchNodeDataAnswersCodeAndJson() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"height":7,"node":{"ids":[1,"b",null]},"none":null}"""))
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setBody("<html>busy</html>"))
        val url = server.url("/node").toString()
        // timeout is sent as the string "3", not as a number.
        fun fetch(url: String) =
            app.call("bybit_cts", "fetchNodeData", mapOf("url" to url, "timeout" to "3"))!!.value as Map<*, *>
        val json = mapOf("height" to 7, "node" to mapOf("ids" to listOf(1, "b", null)), "none" to null)
        // Numbers, nested lists and explicit nulls in the body come back unchanged, with code 0.
        assertEquals(mapOf("code" to 0, "response" to json), fetch(url))
        // A 503 status is answered with the status itself as the code.
        assertEquals(503, fetch(url)["code"])
        // A body that is not a JSON object, and a URL without a scheme, are answered as failures.
        assertEquals(-1001, fetch(url)["code"])
        assertEquals(-1001, fetch(url.substringAfter("//"))["code"])
        // An empty URL gives -1, a different code from the -1001 given for the unparsable body and
        // the schemeless URL above.
        assertEquals(-1, fetch("")["code"])
        server.shutdown()
        // After shutdown the port refuses connections, which also gives -1001.
        assertEquals(-1001, fetch(url)["code"])
        assertTrue(app.call("bybit_cts", "getPlatformVersion")!!.value.toString().startsWith("Android "))
    }
}
