/*
 * Answers three Flutter calls on the "bybit_cts" channel: it reports the platform version, checks
 * a PEM certificate chain against the device's default trusted roots plus a hostname match, and
 * runs an HTTP GET whose JSON body is returned as a map. onAttachedToEngine must run first so the
 * channel exists and routes calls to onMethodCall. Certificate checks share a trust manager that
 * is built on first use and kept in two fields, and @Synchronized makes them run one at a time. A
 * fetch does its network work on the IO dispatcher and replies through result.success with a code
 * and a response map.
 */
package com.bb.bybit_cts

import android.net.http.X509TrustManagerExtensions
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** CTSPlugin */
class BybitCtsPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Set in onAttachedToEngine; because it is lateinit, calling onDetachedFromEngine before
     * attach would throw.
     */
    private lateinit var channel: MethodChannel
    /**
     * Built together with trustManager on the first verifyCertificates call and reused by later
     * calls; null until then.
     */
    private var trustManagerExtensions: X509TrustManagerExtensions? = null
    private var trustManager: X509TrustManager? = null
    /**
     * Hostname checked against the presented chain: checkServerTrusted takes it for pinning only,
     * so the first certificate's DNS names are matched against it in [issuedForHost].
     */
    private var host = "*.node.example"

    /**
     * True when one of the certificate's DNS names is the host or, for a "*." host, a name one label
     * under its domain (for "*.node.example": "a.node.example", not "a.b.node.example").
     */
    private fun issuedForHost(certificate: X509Certificate): Boolean {
        val domain = host.removePrefix("*")
        // Entries of type 2 in the subject alternative names are DNS names; they are lowercased so
        // the certificate side compares case-insensitively.
        val names = certificate.subjectAlternativeNames.orEmpty().filter { it[0] == 2 }.map { (it[1] as String).lowercase() }
        return names.any {
            // With domain ".node.example", "a.node.example" leaves "a" once the suffix is removed
            // and matches, while "a.b.node.example" leaves "a.b" and fails.
            it == host || (host.startsWith("*.") && it.endsWith(domain) && '.' !in it.removeSuffix(domain) && it != domain)
        }
    }

    /**
     * Serializes checks so that two concurrent calls cannot both build the trust-manager fields.
     */
    @Synchronized
    fun verifyCertificates(pemCerts: List<String>): Boolean {
        val androidVersion = Build.VERSION.SDK_INT
        return try {
            val cf = CertificateFactory.getInstance("X.509")
            val certificates = mutableListOf<X509Certificate>()

            for (pemCert in pemCerts) {
                // Adds any missing PEM armour lines, so bare base64 bodies are accepted; text that
                // already has both lines passes through unchanged.
                val formattedCert = if (!pemCert.contains("-----BEGIN CERTIFICATE-----")) {
                    "-----BEGIN CERTIFICATE-----\n$pemCert"
                } else {
                    pemCert
                }.let {
                    if (!pemCert.contains("-----END CERTIFICATE-----")) {
                        "$it\n-----END CERTIFICATE-----"
                    } else {
                        it
                    }
                }

                val inputStream = ByteArrayInputStream(formattedCert.toByteArray())
                // An unparsable entry throws here and the whole call returns false. Entries keep
                // their order, so the first string must be the server's own certificate, because
                // only that one is hostname-checked below.
                val certificate = cf.generateCertificate(inputStream) as X509Certificate
                certificates.add(certificate)
                inputStream.close()
            }

            val serverCerts = certificates.toTypedArray()
            if (trustManager == null) {
                val trustManagerFactory = TrustManagerFactory.getInstance("X509")
                // A null KeyStore makes the factory use the system's default trusted roots.
                trustManagerFactory.init(null as KeyStore?)
                trustManager = trustManagerFactory.trustManagers[0] as X509TrustManager
                if (androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    trustManagerExtensions = X509TrustManagerExtensions(trustManager)
                } else {
                    TODO("VERSION.SDK_INT < JELLY_BEAN_MR1")
                }
            }

            val x509TrustManager = trustManager ?: return false
            val x509TrustManagerExtensions = trustManagerExtensions ?: return false

            when {
                androidVersion < Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
                    println("---------->System Server Certificate valid")
                    true
                }

                else -> {
                    // Throws if the chain does not lead to a trusted root or was not issued for
                    // host. The catch below turns that into false.
                    x509TrustManagerExtensions.checkServerTrusted(
                        serverCerts,
                        "RSA",
                        host
                    )
                    // This runs only after the chain check passes, so a failure here means the
                    // chain is trusted but was issued for another name.
                    if (!issuedForHost(serverCerts[0])) throw CertificateException("not issued for $host")
                    println("---------->System Server Certificate valid")
                    true
                }
            }
        } catch (e: Exception) {
            // Any parse, trust or hostname failure ends here, including an empty list, and is
            // reported as false rather than as a channel error.
            println("---->System Error = $e")
            false
        }
    }

    /**
     * The timeout is in seconds: 3 becomes 3000 ms, applied to both the connect and the read.
     */
    fun fetch(nodeUrl: String, timeout: Int, result: Result) {
        if (nodeUrl == "") {
            result.success(mapOf("code" to -1, "response" to "url is empty"))
            return
        }
        // The network call leaves the caller's thread, and each reply is switched back to
        // Dispatchers.Main before result.success.
        GlobalScope.launch(Dispatchers.IO) {
            var urlConnection: HttpURLConnection? = null
            try {
                // A malformed URL throws here and is answered like an I/O failure.
                urlConnection = URL(nodeUrl).openConnection() as HttpURLConnection
                urlConnection.connectTimeout = timeout * 1000
                urlConnection.readTimeout = timeout * 1000
                urlConnection.requestMethod = "GET"
                urlConnection.doInput = true
                urlConnection.doOutput = false
                // Now read the response body
                val statusCode = urlConnection.responseCode
                // Any status other than 200 is reported as the code itself, and the body is not
                // read.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    withContext(Dispatchers.Main) {
                        result.success(mapOf("code" to statusCode, "response" to "请求失败"))
                    }
                    return@launch
                }

                val responseBody = BufferedReader(
                    InputStreamReader(
                        urlConnection.inputStream, Charsets.UTF_8
                    )
                ).use { it.readText() }

                if (responseBody == null) {
                    withContext(Dispatchers.Main) {
                        result.success(mapOf("code" to -1001, "response" to "response is null"))
                    }
                    return@launch
                }
                val json = JSONObject(responseBody)
                val mapData = JsonUtils.toMap(json)
                // Result codes are 0 on success, -1 for an empty URL, -1001 on I/O failure or a
                // body that is not a JSON object, and the HTTP status otherwise.
                withContext(Dispatchers.Main) {
                    result.success(mapOf("code" to 0, "response" to mapData))
                }
            } catch (e: Exception) {
                val errorMsg = e.toString()
                withContext(Dispatchers.Main) {
                    result.success(mapOf("code" to -1001, "response" to errorMsg))
                }
            } finally {
                // Runs on every path, including the early return@launch exits.
                urlConnection?.disconnect()
            }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "bybit_cts")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "availableCert") {
            // The argument must be a list of strings; any other type fails this cast before a
            // check runs.
            val pemCerts: List<String> = call.arguments as List<String>
            val isAvailable = verifyCertificates(pemCerts)
            result.success(mapOf("isAvailable" to isAvailable))
        } else if (call.method == "fetchNodeData") {
            val params: Map<String, String> = call.arguments as Map<String, String>
            // A missing timeout defaults to 3 seconds, and a non-numeric one throws from toInt. A
            // missing url becomes "", which fetch answers with code -1.
            val timeout = params["timeout"]?.toInt() ?: 3
            val url = params["url"] ?: ""

            fetch(url, timeout, result)
        } else {
            result.notImplemented()
        }
    }
}
