/*
 * Collects device and app facts into one map of plain values: build and OS fields, the ANDROID_ID
 * setting, the display metrics and the app's version name. Counts and sizes stay Integer, the
 * density is widened to Double, and text stays String.
 */
package com.selrolin.app.plugin.native_bridge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and app facts that native_bridge's getDeviceInfo hands to Dart.
 */
public class DeviceInfoHelper {
    public static Map<String, Object> getDeviceInfo(Activity activity) {
        Map<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("systemVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        // Settings.Secure.getString returns null when the setting is absent, so this value may be
        // null.
        info.put("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixel sizes from the current display metrics, which can swap when the orientation
        // changes.
        info.put("screenWidth", metrics.widthPixels);
        info.put("screenHeight", metrics.heightPixels);
        info.put("density", (double) metrics.density);
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.put("appVersion", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the version is sent as an empty string and the rest of the map
            // is still returned.
            info.put("appVersion", "");
        }
        return info;
    }
}
