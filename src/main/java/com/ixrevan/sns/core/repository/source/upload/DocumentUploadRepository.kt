/*
 * Builds the upload request itself rather than going through SNSApi.post, because the body is
 * multipart and not JSON, and the caller may add headers. It still takes the address from
 * SNSApi.url and hands execution, parsing and error handling to SNSApi.call.
 */
package com.ixrevan.sns.core.repository.source.upload

import android.net.Uri
import com.google.gson.Gson
import com.ixrevan.sns.core.data.model.DocumentType
import com.ixrevan.sns.core.data.model.IdentitySide
import com.ixrevan.sns.core.data.model.remote.RemoteIdDoc
import com.ixrevan.sns.core.repository.source.SNSApi
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Uploads one document file with its metadata (kind, country, side, document type) as a multipart
 * form: a "metadata" JSON part and a "content" file part.
 */
class DocumentUploadRepository(private val api: SNSApi, private val gson: Gson) {

    suspend fun upload(
        applicantId: String?,
        localCountry: String,
        file: File,
        idDocType: String,
        side: IdentitySide? = null,
        type: DocumentType? = null,
        headers: Map<String, String> = emptyMap(),
    ): RemoteIdDoc {
        // side and type are optional, so idDocSubType and idDocSetType may be null in this map.
        val metadata = mapOf(
            "idDocType" to idDocType,
            "country" to localCountry,
            "idDocSubType" to side?.value,
            "idDocSetType" to type?.value,
        )
        // The part's type comes from the extension, case-insensitively. "PHOTO.JPG" gives
        // image/jpeg, and an unlisted extension such as "pdf" falls back to
        // application/octet-stream.
        val contentType = when (file.extension.lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }.toMediaType()
        // The file part carries the file's own name, and asRequestBody reads the file when the
        // request is written.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("metadata", gson.toJson(metadata))
            .addFormDataPart("content", file.name, file.asRequestBody(contentType))
            .build()
        // headers replaces the builder's headers with the caller's map, which is empty by default.
        val request = Request.Builder()
            .url(api.url("/applicants/${Uri.encode(applicantId.orEmpty())}/documents"))
            .headers(headers.toHeaders())
            .post(body)
            .build()
        return api.call(request, RemoteIdDoc::class.java)
    }
}
