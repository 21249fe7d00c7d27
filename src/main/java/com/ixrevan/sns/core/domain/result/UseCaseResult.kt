/*
 * The success or failure of a use case, built by useCaseResult below.
 */
package com.ixrevan.sns.core.domain.result

import kotlin.coroutines.cancellation.CancellationException

sealed class UseCaseResult<out T> {
    class UseCaseSuccess<out T>(val data: T) : UseCaseResult<T>()

    class UseCaseError(val error: Throwable) : UseCaseResult<Nothing>()
}

/**
 * Runs the block and wraps its value or its failure; cancellation is not a failure.
 */
inline fun <T> useCaseResult(block: () -> T): UseCaseResult<T> = try {
    UseCaseResult.UseCaseSuccess(block())
} catch (e: CancellationException) {
    // Rethrown so that coroutine cancellation still propagates instead of showing up as an error.
    throw e
} catch (e: Exception) {
    // Only Exception is caught, so an Error still propagates.
    UseCaseResult.UseCaseError(e)
}
