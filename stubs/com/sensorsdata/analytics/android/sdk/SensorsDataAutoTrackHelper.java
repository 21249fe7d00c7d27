// Stand-in for SensorsData analytics' click tracking (an analytics service, not rebuilt): a click
// is only logged, once the SDK has been started.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;
import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        if (SensorsDataAPI.options != null) {
            Log.d("SensorsData", "click " + view);
        }
    }
}
