/*
 * Reads the APM channel's device map and checks the hook flags, package name, SIM name and screen
 * height against device state, then that DeviceInfo.ethernetConnected follows a connected ethernet
 * network and getPlatformVersion echoes Build.VERSION.RELEASE.
 */
package com.selrolin.flutter_apm

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import com.selmebex.app.example.DartSide
import com.selrolin.flutter_apm.device.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** DeviceInfo reads the Application that APM was set up with: a process of its own (see pom.xml). */
@RunWith(RobolectricTestRunner::class)
class FlutterApmDeviceProcessTest {
    @Test
    fun deviceInfoHasHookFlagsAndTheDeviceMap() {
        val app = DartSide()
        shadowOf(app.activity.getSystemService(TelephonyManager::class.java)).setSimOperatorName("Carrier One")
        val info = app.call("com.selrolin.flutter_apm", "getDeviceInfo")!!.value as Map<*, *>
        assertEquals("false", info["frida"])
        assertEquals("false", info["xposed"])
        assertEquals("com.selmebex.app", info["app_package"])
        assertEquals("Carrier One", info["sim_1"])
        val metrics = app.activity.resources.displayMetrics
        // Height is in dp, rounded half up: 1000 px at density 1.5 gives 666.67 plus 0.5, which
        // truncates to 667.
        assertEquals(((metrics.heightPixels / metrics.density) + 0.5f).toInt().toString(), info["screen_height"])
        val ethernet = ConnectivityManager.TYPE_ETHERNET
        shadowOf(app.activity.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ethernet,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ethernet, 0, true, NetworkInfo.State.CONNECTED))
        // The network is set after the map was read, so this holds only if the value reflects the
        // network state at the time it is read.
        assertEquals("true", DeviceInfo.ethernetConnected)
        assertEquals("success(${Build.VERSION.RELEASE})", app.call("com.selrolin.flutter_apm", "getPlatformVersion").toString())
    }
}
