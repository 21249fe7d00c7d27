/*
 * Implemented by the hosting activity; fragments cast their activity to it and skip the call when
 * the cast fails.
 */
package com.ixrevan.sns.core.common

import com.ixrevan.sns.core.data.model.ErrorData

/**
 * The SDK activity's side of its screens: complete takes what an error screen hands back, close
 * closes the SDK, onFinished hears that a screen is done, handleError shows an error screen.
 */
interface ErrorHandler {
    fun complete(data: ErrorData)

    fun close()

    fun onFinished()

    fun handleError(error: Throwable)
}
