// Stand-in for the Braze SDK's in-app message manager, under the names the app calls: p() is the
// instance, o(context) subscribes it to in-app messages. Braze's in-app messages are not rebuilt.
package com.braze.ui.a;

import android.content.Context;

public class i_2 {
    private static final i_2 INSTANCE = new i_2();
    private Context applicationContext;

    public static i_2 p() {
        return INSTANCE;
    }

    public void o(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
