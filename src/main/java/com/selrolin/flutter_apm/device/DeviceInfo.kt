package com.selrolin.flutter_apm.device

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.webkit.WebSettings
import com.selrolin.flutter_apm.security.Base64Decoder
import com.selrolin.flutter_apm.security.FileTextReader
import com.selrolin.flutter_apm.security.PermissionChecker
import com.selrolin.flutter_apm.security.RootChecker
import com.selrolin.flutter_apm.security.SignatureVerifier
import com.selrolin.flutter_apm.security.TelephonyUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileReader
import java.io.IOException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

object DeviceInfo {
    private lateinit var application: Application

    val platform: String
        get() = "android"

    val sysVersion: String
        get() = Build.VERSION.RELEASE

    val fingerprint: String
        get() = Build.FINGERPRINT

    val hardware: String
        get() = Build.HARDWARE

    val host: String
        get() = Build.HOST

    val model: String
        get() = Build.MODEL

    val board: String
        get() = Build.BOARD

    val device: String
        get() = Build.DEVICE

    val brand: String
        get() = Build.BRAND

    val product: String
        get() = Build.PRODUCT

    val cpuAbis: String
        get() = Build.CPU_ABI

    val display: String
        get() = Build.DISPLAY

    val richDeviceInfo: Map<String, String>
        get() {
            val depInfo = mutableMapOf<String, String>()
            depInfo["app_package"] = this.packageName
            depInfo["app_name"] = this.appName
            depInfo["app_version"] = this.appVersion
            depInfo["app_build"] = this.appVersionCode
            depInfo["platform"] = this.platform
            depInfo["sdk_version"] = this.sdkVersion
            depInfo["sys_version"] = this.sysVersion
            depInfo["country_iso"] = this.countryIso
            depInfo["language"] = this.language
            depInfo["build_fingerprint"] = this.fingerprint
            depInfo["build_hardware"] = this.hardware
            depInfo["build_host"] = this.host
            depInfo["build_model"] = this.model
            depInfo["build_board"] = this.board
            depInfo["build_device"] = this.device
            depInfo["build_brand"] = this.brand
            depInfo["build_product"] = this.product
            depInfo["build_cpu_abis"] = this.cpuAbis
            depInfo["build_display"] = this.display
            depInfo["build_id"] = this.buildId
            depInfo["cpu_cores"] = this.cpuCores
            depInfo["cpu_features"] = this.cpuFeatures
            depInfo["cpu_hardware"] = this.cpuHardware
            depInfo["cpu_max_freq"] = this.cpuMaxFreq
            depInfo["cpu_min_freq"] = this.cpuMinFreq
            depInfo["cpu_processor"] = this.cpuProcessor
            depInfo["net_type_1"] = this.netType
            depInfo["operator_1"] = this.operator
            depInfo["imei_1"] = this.imei
            depInfo["imsi_1"] = this.imsi
            depInfo["sim_1"] = this.sim
            depInfo["android_id"] = this.androidId
            depInfo["gles"] = this.glesVersion
            depInfo["ram_rom_sdcard"] = this.ramRomSdcard
            depInfo["proxy_ip"] = this.proxyIp
            depInfo["proxy_port"] = this.proxyPort
            depInfo[""] = this.ethernetConnected
            depInfo["wifi_mac"] = this.wifiMac
            depInfo["wifi_ssid"] = this.wifiSsid
            depInfo["wifi_ip"] = this.wifiIp

            depInfo["api1_mac"] = this.api1Mac
            depInfo["api1_name"] = this.api1Name

            depInfo["battery_status"] = this.batteryStatus
            depInfo["battery_health"] = this.batteryHealth
            depInfo["battery_present"] = this.batteryPresent
            depInfo["battery_level"] = this.batteryLevel
            depInfo["battery_scale"] = this.batteryScale
            depInfo["battery_plugged"] = this.batteryPlugged
            depInfo["battery_voltage"] = this.batteryVoltage
            depInfo["battery_template"] = this.batteryTemperature
            depInfo["http_agent"] = this.httpAgent

            depInfo["screen_name"] = this.screenName
            depInfo["screen_dpi"] = this.screenDpi
            depInfo["screen_density"] = this.screenDensity
            depInfo["screen_brightness"] = this.screenBrightness
            depInfo["sensor_name_list"] = this.sensorNames
            depInfo["create_time"] = this.createTime
            depInfo["boot_time"] = this.bootTime

            depInfo["usb_state"] = this.usbState

            depInfo["bssid"] = this.wifiBssid
            depInfo["jailbreak"] = this.jailbreak
            depInfo[""] = this.uniqueId

            depInfo.putAll(this.screenSize)

            return depInfo
        }

    val jailbreak: String
        get() = RootChecker.check().toString()

    val uniqueId: String
        get() = SignatureVerifier.getSigningSha1(application)

    val buildId: String
        get() = Build.ID

    val sdkVersion: String
        get() = "1.3.5"

    val appName: String
        get() {
            val context: Context = application
            val packageName = context.packageName
            val packageManager = application.packageManager
            return try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                packageInfo.applicationInfo.loadLabel(packageManager).toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    val packageName: String
        get() {
            val context: Context = application
            return context.packageName
        }

    val appVersion: String
        get() {
            val context: Context = application
            val packageName = context.packageName
            val packageManager = application.packageManager
            return try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                packageInfo.versionName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    val appVersionCode: String
        get() {
            val context: Context = application
            val packageName = context.packageName
            val packageManager = application.packageManager
            return try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode.toString()
                } else {
                    packageInfo.versionCode.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    val countryIso: String
        get() = Locale.getDefault().country

    val language: String
        get() = Locale.getDefault().language

    val netType: String
        get() {
            val context: Context = application
            return TelephonyUtils.getNetworkType(context.applicationContext, 0)
        }

    val cpuCores: String
        get() {
            var cores = ""
            val filePath: String = Base64Decoder.decodeString("") ?: return ""
            val dir = File(filePath)
            val files = dir.listFiles(this.cpuFileFilter)
            return files?.size?.toString() ?: cores
        }

    val cpuMaxFreq: String
        get() {
            var freq = ""

            try {
                val filePath: String = Base64Decoder.decodeString("") ?: return ""
                val dir = File(filePath)
                val files = dir.listFiles(this.cpuFileFilter)
                val fileCount = files?.size
                if (fileCount != null && fileCount > 0) {
                    val freqList = mutableListOf<Int>()

                    for (index in 0 until fileCount) {
                        val freqStr =
                            FileTextReader.readTextFromPath(String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", index))
                        if (freqStr != null) {
                            freqList.add(freqStr.toInt())
                        }
                    }

                    freqList.sort()
                    if (freqList.size > 0)
                    {
                        freq = freqList[freqList.size - 1].toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return freq
        }

    val cpuMinFreq: String
        get() {
            var freq = ""

            try {
                val filePath: String = Base64Decoder.decodeString("") ?: return ""
                val dir = File(filePath)
                val files = dir.listFiles(this.cpuFileFilter)
                val fileCount = files?.size
                if (fileCount != null && fileCount > 0) {
                    val freqList = mutableListOf<Int>()

                    for (index in 0 until fileCount) {
                        val freqStr =
                            FileTextReader.readTextFromPath(String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_min_freq", index))
                        if (freqStr != null) {
                            freqList.add(freqStr.toInt())
                        }
                    }

                    freqList.sort()
                    if (freqList.size > 0)
                    {
                        freq = freqList[0].toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return freq
        }

    val cpuFeatures: String
        get() {
            var features = ""

            try {
                val filePath: String = Base64Decoder.decodeString("") ?: return ""
                val reader = BufferedReader(FileReader(filePath))
                var line = reader.readLine()

                while (line != null) {
                    line = line.lowercase()
                    val array = line.split(Regex(""), 2).toTypedArray()
                    if (array[0].startsWith("features")) {
                        features = array[1]
                    }

                    line = reader.readLine()
                }
                reader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return features
        }

    val cpuProcessor: String
        get() {
            val processor: String = Base64Decoder.decodeString("")
                ?: return ""

            return SignatureVerifier.getSystemProperty(processor) ?: ""
        }

    val cpuHardware: String
        get() {
            var hardware = ""

            try {
                val filePath: String = Base64Decoder.decodeString("") ?: return ""
                val reader = BufferedReader(FileReader(filePath))
                var line = reader.readLine()

                while (line != null) {
                    line = line.lowercase()
                    val array = line.split(Pattern.compile(""), 2).toTypedArray()
                    if (array[0].startsWith("hardware")) {
                        hardware = array[1]
                    }

                    line = reader.readLine()
                }
                reader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return hardware
        }

    val operator: String
        get() {
            return TelephonyUtils.getOperatorName(application.applicationContext, 0).ifEmpty { "UNKNOWN" }
        }

    // Returns the looked-up value when it is not empty, otherwise an empty string
    val sim: String
        get() {
            return if (TelephonyUtils.getSimOperatorName(application.applicationContext, 0).isNotEmpty()) {
                TelephonyUtils.getSimOperatorName(application.applicationContext, 0)
            } else {
                ""
            }
        }

    // Returns the looked-up value when it is not empty, otherwise an empty string
    val imei: String
        get() {
            return if (TelephonyUtils.getDeviceId(application.applicationContext, 0).isNotEmpty()) {
                TelephonyUtils.getDeviceId(application.applicationContext, 0)
            } else {
                ""
            }
        }

    // Returns the looked-up value when it is not empty, otherwise an empty string
    val imsi: String
        get() {
            return if (TelephonyUtils.getSubscriberId(application.applicationContext, 0).isNotEmpty()) {
                TelephonyUtils.getSubscriberId(application.applicationContext, 0)
            } else {
                ""
            }
        }

    @get:SuppressLint("HardwareIds")
    val androidId: String
        get() {
            var androidId = "UNKNOWN"

            try {
                androidId = Settings.System.getString(
                    application.contentResolver,
                    "android_id"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return androidId
        }

    val glesVersion: String
        get() {
            var glesVersion = ""

            try {
                val activityManager = application.let {
                    (it.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                }

                glesVersion = activityManager.deviceConfigurationInfo.glEsVersion
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return glesVersion
        }

    @get:SuppressLint("PrivateApi")
    val httpAgent: String
        get() {
            var httpAgent = ""

            try {
                httpAgent = System.getProperty("http.agent") ?: ""
                if (httpAgent.isNotEmpty()) {
                    return httpAgent
                }

                val getDefaultUserAgent =
                    WebSettings::class.java.getDeclaredMethod("getDefaultUserAgent", Context::class.java)

                httpAgent = application.let {
                    getDefaultUserAgent.invoke(WebSettings::class.java, it.applicationContext) as String?
                } ?: ""

                if (httpAgent.isNotEmpty()) {
                    return httpAgent
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return httpAgent
        }

    val ramRomSdcard: String
        get() {
            val sdcardTotalBytes = Environment.getExternalStorageDirectory().totalSpace
            val dataDir = Environment.getDataDirectory()
            val stat = StatFs(dataDir.path)
            val blockSize = stat.blockSize.toLong()
            val blockCount = stat.blockCount.toLong()
            val dataTotalBytes = blockCount * blockSize
            val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            val totalRamBytes = memoryInfo.totalMem
            return if (sdcardTotalBytes != dataTotalBytes) (sdcardTotalBytes + dataTotalBytes + totalRamBytes).toString() else (dataTotalBytes + totalRamBytes).toString()
        }

    @get:SuppressLint("HardwareIds")
    val proxyIp: String
        get() {
            val host = System.getProperty("http.proxyHost") ?: return ""
            val port = System.getProperty("http.proxyPort") ?: return ""
            val portInt = port.toInt()
            if (TextUtils.isEmpty(host)) {
                return ""
            } else {
                return if (portInt == -1) "" else host
            }
        }

    @get:SuppressLint("HardwareIds")
    val proxyPort: String
        get() {
            val host = System.getProperty("http.proxyHost") ?: return ""
            val port = System.getProperty("http.proxyPort") ?: return ""
            val portInt = port.toInt()
            if (TextUtils.isEmpty(host)) {
                return ""
            } else {
                return if (portInt == -1) "" else port
            }
        }

    val ethernetConnected: String
        get() {
            return try {
                val context = application
                val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)

                if (info!!.isConnected) "true" else "false"
            } catch (e: Exception) {
                e.printStackTrace()
                "false"
            }
        }

    @get:SuppressLint("HardwareIds")
    val wifiMac: String
        get() {
            return try {
                val address = this.localIpAddress ?: return ""

                val hardwareAddress = NetworkInterface.getByInetAddress(address).hardwareAddress
                val strBuilder = StringBuffer()
                hardwareAddress.indices.forEach { i ->
                    if (i != 0) {
                        strBuilder.append(':')
                    }

                    var str = Integer.toHexString(hardwareAddress[i].toInt() and 255)
                    if (str.length == 1) {
                        str = "0$str"
                    }

                    strBuilder.append(str)
                }
                strBuilder.toString().uppercase()
            } catch (e: Exception) {
                ""
            }
        }

    @get:SuppressLint("HardwareIds")
    val wifiSsid: String
        get() {
            val wi = wifiInfo

            return wi?.ssid?.replace("\"", "") ?: ""
        }

    val wifiIp: String
        get() {
            val wi = wifiInfo
            return wi?.let { this.intToIp(it.ipAddress) } ?: ""
        }

    // First non-loopback IPv4 address of any network interface
    private val localIpAddress: InetAddress?
        get() {
            try {
                val interfaces = NetworkInterface.getNetworkInterfaces() ?: return null
                var addr: InetAddress? = null

                while (interfaces.hasMoreElements()) {
                    val networkInterface = interfaces.nextElement()
                    val addresses = networkInterface.inetAddresses

                    while (addresses.hasMoreElements()) {
                        val candidate = addresses.nextElement()
                        if (!candidate.isLoopbackAddress && candidate.hostAddress.indexOf(":") == -1) {
                            addr = candidate
                            break
                        }
                    }

                    if (addr != null) {
                        return addr
                    }
                }
            } catch (ex: SocketException) {
                ex.printStackTrace()
            }

            return null
        }

    @get:SuppressLint("HardwareIds")
    val api1Mac: String
        get() {
            var mac = ""

            try {
                val hasBluetoothPermission = application.let {
                    PermissionChecker.hasPermission(
                        it.applicationContext,
                        Manifest.permission.BLUETOOTH
                    )
                }

                if (hasBluetoothPermission) {
                    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    val adapterClass: Class<*> = bluetoothAdapter.javaClass
                    val serviceClassName = Base64Decoder.decodeString("") ?: return ""
                    val serviceClass = Class.forName(serviceClassName)
                    val mServiceField = adapterClass.getDeclaredField("mService")
                    mServiceField.isAccessible = true
                    val addressMethod = serviceClass.getMethod("getAddress")
                    addressMethod.isAccessible = true
                    mac = addressMethod.invoke(mServiceField[bluetoothAdapter]) as String? ?: return ""

                    return mac
                }
            } catch (e: Exception) {
                val hasBluetoothPermission = application.let {
                    PermissionChecker.hasPermission(
                        it.applicationContext,
                        Manifest.permission.BLUETOOTH
                    )
                }

                if (hasBluetoothPermission) {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    if (adapter != null && adapter.address != null) {
                        return adapter.address
                    }
                }
            }

            return mac
        }

    @get:SuppressLint("HardwareIds")
    val api1Name: String
        get() {
            return try {
                val hasBluetoothPermission = application.let {
                    PermissionChecker.hasPermission(
                        it.applicationContext,
                        Manifest.permission.BLUETOOTH
                    )
                }

                if (hasBluetoothPermission) {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    adapter.name
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

    val batteryStatus: String
        get() {
            var status = ""
            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                val batteryIntent = application.let {
                    it.registerReceiver(null, ifilter)
                } ?: return ""

                when (batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                    BatteryManager.BATTERY_STATUS_CHARGING -> {
                        status = ""
                    }
                    BatteryManager.BATTERY_STATUS_DISCHARGING -> {
                        status = ""
                    }
                    BatteryManager.BATTERY_STATUS_NOT_CHARGING -> {
                        status = ""
                    }
                    BatteryManager.BATTERY_STATUS_FULL -> {
                        status = ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return status
        }

    val batteryHealth: String
        get() {
            var health = ""

            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                val batteryIntent = this.application.let {
                    it.registerReceiver(null, ifilter)
                } ?: return ""

                when (batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
                    BatteryManager.BATTERY_HEALTH_GOOD -> {
                        health = ""
                    }
                    BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                        health = ""
                    }
                    BatteryManager.BATTERY_HEALTH_DEAD -> {
                        health = ""
                    }
                    BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                        health = ""
                    }
                    BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                        health = ""
                    }
                    BatteryManager.BATTERY_HEALTH_COLD -> {
                        health = ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return health
        }

    val batteryPresent: String
        get() {
            var present = "false"

            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

                application.let {
                    it.registerReceiver(null, ifilter)
                }?.run {

                    if (this.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)) {
                        present = "true"
                    }
                } ?: return present
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return present
        }

    val batteryLevel: String
        get() {
            var level = ""

            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

                application.let {
                    it.registerReceiver(null, ifilter)
                }?.run {

                    level = this.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toString() + "%"
                } ?: return ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return level
        }

    val batteryScale: String
        get() {
            var batteryScale = ""

            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                application.let {
                    it.registerReceiver(null, ifilter)
                }?.run {
                    batteryScale = this.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toString() + "%"
                } ?: return ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return batteryScale
        }

    val batteryPlugged: String
        get() {
            var status = ""

            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                application.let {
                    it.registerReceiver(null, ifilter)
                }?.run {
                    when (this.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
                        BatteryManager.BATTERY_PLUGGED_AC -> {
                            status = ""
                        }
                        BatteryManager.BATTERY_PLUGGED_USB -> {
                            status = "USB"
                        }
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                            status = ""
                        }
                    }
                } ?: return ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return status
        }

    val batteryVoltage: String
        get() {
            var voltage = ""
            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                application.let {
                    it.registerReceiver(null, ifilter)
                }?.run {
                    voltage = this.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1).toString()
                } ?: return ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return voltage
        }

    val batteryTemperature: String
        get() {
            var temp = ""
            try {
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                application.let {
                    it.registerReceiver(null, ifilter)
                }?.run {
                    temp = (this.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10).toString()
                } ?: return ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return temp
        }

    val usbState: String
        get() {
            val disconnected = "disconnected"
            val connected = "connected"

            return try {
                val usbState = Base64Decoder.decodeString("") ?: return disconnected
                val ifilter = IntentFilter(usbState)
                val intent = application.let {
                    it.registerReceiver(null, ifilter)
                }

                if (intent != null && intent.action == usbState) {
                    val extras = intent.extras
                    if (!extras!!.getBoolean("connected")) {
                        disconnected
                    } else {
                        connected
                    }
                } else {
                    disconnected
                }
            } catch (e: Exception) {
                e.printStackTrace()
                disconnected
            }
        }

    val screenName: String
        get() {
            return try {
                val className = Base64Decoder.decodeString("") ?: return ""
                val propertyClass = Class.forName(className)
                val getMethod = propertyClass.getDeclaredMethod(
                    "get",
                    String::class.java,
                    String::class.java
                )

                val propertyKey =
                    Base64Decoder.decodeString("") ?: return ""

                val value = getMethod.invoke(null, propertyKey, "unknown") ?: return ""
                value.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    val screenDensity: String
        get() {
            return try {
                application.let {
                    it.resources.displayMetrics.density
                }.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    val screenDpi: String
        get() {
            return try {
                application.let {
                    it.resources.displayMetrics.densityDpi
                }.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    val screenBrightness: String
        get() {
            return try {
                val level = application.let {
                    Settings.System.getInt(
                        it.contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS
                    )
                }
                "$level"
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    // Screen width and height in dp
    val screenSize: Map<String, String>
        get() {
            return try {
                val displayMetrics = application.resources.displayMetrics
                val density = displayMetrics.density
                val width = (displayMetrics.widthPixels / density + 0.5f).toInt()
                val height = (displayMetrics.heightPixels / density + 0.5f).toInt()
                mapOf("screen_width" to width.toString(), "screen_height" to height.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                emptyMap()
            }
        }

    val sensorNames: String
        get() {
            var names = ""
            try {
                val sensorManager = application.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                val deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL)

                for (sensor in deviceSensors) {
                    names = names + sensor.name + "; "
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return names
        }

    private val cpuFileFilter: FileFilter
        get() = FileFilter { pathname -> isCpuDevice(pathname) }

    val createTime: String
        get() {
            val context: Context = application
            val packageName = context.packageName
            val packageManager = application.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                return formatTime(packageInfo.firstInstallTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""
        }

    val bootTime: String
        get() {
            return formatTime(System.currentTimeMillis() - SystemClock.elapsedRealtime())
        }

    val wifiBssid: String
        get() {
            val wi = wifiInfo

            return if (wi?.bssid != null) wi!!.bssid.replace("\"", "") else ""
        }

    private val wifiInfo: WifiInfo?
        get() {
            if (PermissionChecker.hasPermission(application, Manifest.permission.ACCESS_WIFI_STATE)) {
                val wifiMan = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                return wifiMan.connectionInfo
            }
            return null
        }

    private fun intToIp(ip: Int) =
        "" + (ip and 0xFF) + "." + (ip shr 8 and 0xFF) + "." + (ip shr 16 and 0xFF) + "." + (ip shr 24 and 0xFF)

    private fun isCpuDevice(pathname: File): Boolean {
        return Pattern.matches("cpu[0-9]", pathname.name)
    }

    fun setApplication(application: Application) {
        DeviceInfo.application = application
    }

    private fun formatTime(time: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = time

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
        return formatter.format(cal.time)
    }
}
