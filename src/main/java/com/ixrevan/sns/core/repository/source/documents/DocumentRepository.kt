/*
 * Three GET wrappers over SNSApi, each parsed into its own model type, with the applicant id
 * URL-encoded into the path.
 */
package com.ixrevan.sns.core.repository.source.documents

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.ixrevan.sns.core.data.model.Applicant
import com.ixrevan.sns.core.data.model.remote.ConfigResponse
import com.ixrevan.sns.core.repository.source.SNSApi

/**
 * The applicant, its SDK configuration and the device's geo-IP data, from the backend.
 */
class DocumentRepository(private val api: SNSApi, val applicantId: String?) {

    /**
     * A null id is sent as an empty path segment.
     */
    suspend fun getResponse(applicantId: String?): ConfigResponse =
        api.get("/applicants/${Uri.encode(applicantId.orEmpty())}/config", ConfigResponse::class.java)

    suspend fun getApplicant(applicantId: String?): Applicant =
        api.get("/applicants/${Uri.encode(applicantId.orEmpty())}", Applicant::class.java)

    /**
     * The TypeToken keeps the map's generic type for Gson, which a plain Map class would lose.
     */
    suspend fun getGeoData(): Map<String, Any?>? = api.get("/geo", object : TypeToken<Map<String, Any?>>() {}.type)
}
