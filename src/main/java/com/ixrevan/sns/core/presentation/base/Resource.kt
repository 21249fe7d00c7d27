/*
 * handled belongs to each instance, and getOrNull reads data without marking it handled.
 */
package com.ixrevan.sns.core.presentation.base

/**
 * A value carried by LiveData; getContentIfNotHandled hands it out once.
 */
class Resource<out T>(val data: T?) {
    private var handled = false

    fun getOrNull(): T? = data

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return data
    }
}
