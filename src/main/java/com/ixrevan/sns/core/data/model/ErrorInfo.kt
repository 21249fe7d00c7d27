/*
 * Serializable; toString shows only the message or info, so Fatal with no error prints
 * Fatal(null).
 */
package com.ixrevan.sns.core.data.model

import java.io.Serializable

/**
 * The result the SDK's activity finishes with.
 */
sealed class ErrorInfo : Serializable {
    class Fatal(val error: Throwable?) : ErrorInfo() {
        override fun toString() = "Fatal(${error?.message})"
    }

    class Details(val info: String?) : ErrorInfo() {
        override fun toString() = "Details($info)"
    }
}
