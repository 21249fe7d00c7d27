// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent: photos to post.
package com.facebook.share.model;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<>(builder.photos);
    }

    /**
     * The Facebook SDK's SharePhotoContent has no putInto; this stub puts the bitmaps and captions
     * into two parallel intent list extras.
     */
    @Override
    public void putInto(Intent intent) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        ArrayList<String> captions = new ArrayList<>();
        for (SharePhoto photo : photos) {
            bitmaps.add(photo.bitmap);
            captions.add(photo.caption);
        }
        intent.setType("image/*");
        intent.putParcelableArrayListExtra("photos", bitmaps);
        intent.putStringArrayListExtra("captions", captions);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
