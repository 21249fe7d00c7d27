/*
 * Turns backend requests into parsed objects. get and post build a request against the trimmed
 * base URL and hand it to call, which runs it and parses the body with Gson into the given Type.
 * Other code can build its own Request with url and pass it to call directly.
 */
package com.ixrevan.sns.core.repository.source

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.lang.reflect.Type

/**
 * The KYC backend over HTTP: JSON in and out, relative to the SDK's base URL. A failed connection
 * throws an IOException; an answer other than 2xx throws SNSApiException.
 */
class SNSApi(baseUrl: String, private val gson: Gson, private val client: OkHttpClient) {
    /**
     * A trailing slash is dropped so that paths, which start with one, join cleanly: a base ending
     * in "/v1/" plus "/geo" gives ".../v1/geo".
     */
    private val base = baseUrl.trimEnd('/')

    fun url(path: String) = base + path

    suspend fun <T> get(path: String, type: Type): T = call(Request.Builder().url(url(path)).build(), type)

    suspend fun <T> post(path: String, body: Any, type: Type): T =
        call(Request.Builder().url(url(path)).post(gson.toJson(body).toRequestBody(JSON)).build(), type)

    /**
     * execute blocks the thread, so it runs on the IO dispatcher.
     */
    suspend fun <T> call(request: Request, type: Type): T = withContext(Dispatchers.IO) {
        // use closes the response on every path, including the throw. The body is read before the
        // status check, so an error answer's text reaches the exception message.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw SNSApiException(response.code, text)
            gson.fromJson<T>(text, type)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}

/**
 * The message holds the status and the answer text, for example "HTTP 404 " followed by the body,
 * and code stays readable on its own.
 */
class SNSApiException(val code: Int, body: String) : Exception("HTTP $code $body")
