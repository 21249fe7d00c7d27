// Stand-in for the Braze SDK's in-app message manager, under the names the app calls: p() is the
// instance, o(context) would subscribe it to in-app messages. Braze's in-app messages are not rebuilt.
package com.braze.ui.a;

import android.content.Context;

public class i_2 {
    private static final i_2 INSTANCE = new i_2();

    public static i_2 p() {
        return INSTANCE;
    }

    /** No in-app messages arrive here, so there is nothing to subscribe. */
    public void o(Context context) {
    }
}
