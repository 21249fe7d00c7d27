/*
 * Holds one configured core for the whole process: init builds and stores it, and instance reads
 * it back, throwing IllegalStateException until init has run. All repositories share one SNSApi,
 * one Gson and one OkHttpClient. A second init replaces the stored core, while objects that
 * already read instance keep the old one.
 */
package com.ixrevan.sns.core

import android.content.Context
import com.google.gson.Gson
import com.ixrevan.sns.core.common.Config
import com.ixrevan.sns.core.repository.source.SNSApi
import com.ixrevan.sns.core.repository.source.documents.DocumentRepository
import com.ixrevan.sns.core.repository.source.submission.DocumentSubmissionRepository
import com.ixrevan.sns.core.repository.source.upload.DocumentUploadRepository
import okhttp3.OkHttpClient

/**
 * The SDK's settings and the repositories built on them; the host starts it with init before it
 * opens the SDK's activity.
 */
class SNSCore(context: Context, val config: Config, val applicantId: String?) {
    /**
     * The application context, so the core never keeps an activity alive.
     */
    val context: Context = context.applicationContext
    val gson = Gson()
    private val api = SNSApi(config.baseUrl, gson, OkHttpClient())
    val documentRepository = DocumentRepository(api, applicantId)
    val repository: DocumentRepository get() = documentRepository
    val documentUploadRepository = DocumentUploadRepository(api, gson)
    val documentSubmissionRepository = DocumentSubmissionRepository(api)

    companion object {
        // Volatile, so a core stored on one thread is seen by reads on other threads.
        @Volatile
        private var current: SNSCore? = null

        val instance: SNSCore get() = checkNotNull(current) { "SNSCore.init was not called" }

        fun init(context: Context, config: Config, applicantId: String?): SNSCore =
            SNSCore(context, config, applicantId).also { current = it }
    }
}
