/*
 * Static helpers in check-and-open pairs: the caller checks a state and, when it is off, sends the
 * user to the screen that changes it. Each open call tries the most specific intent first and
 * falls back to a more general one when no activity handles it. packageUri builds the "package:"
 * URI that the settings and battery-exemption intents take to name this app.
 */
package com.selrolin.app.plugin.native_bridge;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Status checks and settings pages for native_bridge. Each takes the attached Activity; the pages
 * open from it.
 */
public class BridgeUtils {
    /**
     * Package names that the methods below look up or launch.
     */
    private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";
    private static final String GOOGLE_AUTHENTICATOR = "com.google.android.apps.authenticator2";

    private static Uri packageUri(Activity activity) {
        // Gives "package:" followed by this app's package name, with no fragment.
        return Uri.fromParts("package", activity.getPackageName(), null);
    }

    /** The app's details page in the system settings. */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(activity)));
    }

    /** The app's notification settings, or its details page where that screen is missing. */
    public static void openNotificationSettings(Activity activity) {
        // EXTRA_APP_PACKAGE names the app whose notification page should open.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no activity handles the intent, so the general
            // details page opens instead.
            openSettings(activity);
        }
    }

    public static boolean isNotificationAvailable(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager counts as notifications disabled.
        return manager != null && manager.areNotificationsEnabled();
    }

    /** True when Google Play services is installed and enabled. */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed.
            // An installed but disabled package gives enabled false.
            return activity.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens Google Authenticator, or its store page when it is not installed. */
    public static void openGoogleAuthenticator(Activity activity) {
        // The launch intent is null when the app is not installed or has no launcher activity.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(GOOGLE_AUTHENTICATOR);
        if (launch != null) {
            activity.startActivity(launch);
            return;
        }
        try {
            // A market: URI is handled by a store app when one is present. Without one, the Play
            // Store web page opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + GOOGLE_AUTHENTICATOR)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_AUTHENTICATOR)));
        }
    }

    /** True when the app is exempt from battery optimisation, so it may keep running. */
    public static boolean isAllowRunBackGround(Activity activity) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
    }

    /** Asks for the battery-optimisation exemption, or opens that settings list. */
    public static void requestRunBackGround(Activity activity) {
        try {
            // This intent asks about this app alone. The fallback opens the list of all apps,
            // where the user has to find it.
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri(activity)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }
}
