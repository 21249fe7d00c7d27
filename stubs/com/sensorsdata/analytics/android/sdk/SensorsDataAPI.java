// Stand-in for SensorsData analytics' entry point (an analytics service, not rebuilt): it keeps
// the configuration; no event is sent anywhere.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

public class SensorsDataAPI {
    static SAConfigOptions options;

    public static void startWithConfigOptions(Context context, SAConfigOptions configOptions) {
        options = configOptions;
    }
}
