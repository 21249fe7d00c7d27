/*
 * value is the side name sent to the backend, FRONT_SIDE or BACK_SIDE.
 */
package com.ixrevan.sns.core.data.model

enum class IdentitySide(val value: String) {
    Front("FRONT_SIDE"),
    Back("BACK_SIDE"),
}
