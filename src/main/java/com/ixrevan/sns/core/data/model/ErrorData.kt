/*
 * Serializable, so it can travel in bundles.
 */
package com.ixrevan.sns.core.data.model

import java.io.Serializable

/**
 * What an error screen hands back to its host, and what the host passes on to the screen below.
 */
sealed class ErrorData : Serializable {
    /**
     * info defaults to the error's message, and is null when there is no error or no message.
     */
    class FatalError(val error: Throwable? = null, val info: String? = error?.message) : ErrorData()

    class NetworkError(val info: String? = null) : ErrorData()

    object Cancelled : ErrorData()
}
