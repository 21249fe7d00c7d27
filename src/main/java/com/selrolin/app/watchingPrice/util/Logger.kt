/*
 * Gives every class one static log call that takes a tag and a message.
 */
package com.selrolin.app.watchingPrice.util

internal class Logger {
    companion object {
        fun log(tag: String, message: String) {
        }
    }
}
