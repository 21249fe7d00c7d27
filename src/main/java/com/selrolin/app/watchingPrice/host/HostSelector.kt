/*
 * Contract for keeping a host list and picking the fastest host.
 */
package com.selrolin.app.watchingPrice.host

interface HostSelector {
    fun updateHosts(hosts: List<String>)
    fun resortIfIdle()
    fun getFastestHost(): String?
}
