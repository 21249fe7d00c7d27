/*
 * Process-wide store: getSupportItems returns whatever was set last, and null until anything is
 * set.
 */
package com.ixrevan.sns.core

import com.ixrevan.sns.core.data.model.SupportItem

/**
 * The support items the host offers in the support sheet.
 */
object SupportItemsHolder {
    private var items: List<SupportItem>? = null

    fun getSupportItems(): List<SupportItem>? = items

    fun setSupportItems(items: List<SupportItem>?) {
        this.items = items
    }
}
