// Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent: what a share dialog
// shares; each kind puts itself into the intent that goes to the Facebook app.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    public abstract void putInto(Intent intent);
}
