// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent: a link and a quote.
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
    }

    /**
     * The Facebook SDK's ShareLinkContent has no putInto; this stub puts the link in EXTRA_TEXT
     * and the quote in a "quote" extra.
     */
    @Override
    public void putInto(Intent intent) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, contentUrl == null ? null : contentUrl.toString());
        intent.putExtra("quote", quote);
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
