package com.ixrevan.sns.core.domain

/**
 * Parameters of a use case call.
 */
open class RequestParams {
    /** A plain request; every call loads from the backend. */
    class RequestOptions : RequestParams()
}
