// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto: a bitmap with a caption.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Only a bitmap photo here; the SDK's SharePhoto builder also takes an image URL.
 */
public class SharePhoto {
    final Bitmap bitmap;
    final String caption;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
