/*
 * Reads network and SIM details for one SIM slot. Every public getter goes through read, so a null
 * result, a missing permission or any other exception yields "" instead of failing. The SIM
 * getters first ask manager for a TelephonyManager bound to that slot's subscription.
 */
package com.selrolin.flutter_apm.security

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * Telephony values for a SIM slot; "" where the value is missing or not permitted.
 */
object TelephonyUtils {
    private fun manager(context: Context, slot: Int): TelephonyManager? {
        // Without a telephony service there is no manager, the getters see null, and read answers
        // "".
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return null
        return try {
            val subscriptions = context.getSystemService(SubscriptionManager::class.java)
            // With no active subscription in the slot, the default manager answers instead of one
            // bound to that slot.
            val info = subscriptions?.getActiveSubscriptionInfoForSimSlotIndex(slot) ?: return telephony
            telephony.createForSubscriptionId(info.subscriptionId)
        } catch (e: SecurityException) {
            telephony
        }
    }

    private fun read(block: () -> String?): String {
        return try {
            block() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * NONE, WIFI, ETHERNET, 2G, 3G, 4G, 5G, or the network's type name.
     */
    fun getNetworkType(context: Context, slot: Int): String = read {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivity.activeNetworkInfo
        when {
            info == null || !info.isConnected -> "NONE"
            info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
            info.type == ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
            info.type != ConnectivityManager.TYPE_MOBILE -> info.typeName
            else -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                else -> "3G"
            }
        }
    }

    fun getOperatorName(context: Context, slot: Int): String = read { manager(context, slot)?.networkOperatorName }

    fun getSimOperatorName(context: Context, slot: Int): String = read { manager(context, slot)?.simOperatorName }

    fun getDeviceId(context: Context, slot: Int): String = read { manager(context, slot)?.getImei(slot) }

    fun getSubscriberId(context: Context, slot: Int): String = read { manager(context, slot)?.subscriberId }
}
