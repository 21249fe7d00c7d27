// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: show() hands the content to
// the Facebook app (com.facebook.katana) in an ACTION_SEND intent started for a result. There is
// no web dialog and no Facebook server behind it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFACE;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The app hands no activity results to the CallbackManager, so nothing is kept here. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Object> callback) {
    }

    /** Every content kind goes to the app. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // The SDK's canShow can return false, for example for photos when the Facebook app is
        // missing, but this stub never does.
        return true;
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana");
        content.putInto(intent);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
