// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only a description, title and image, with no content URL and no getters, unlike the SDK
 * class.
 */
public final class ShareLinkContent extends ShareContent {
    private final String contentDescription;
    private final String contentTitle;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        contentDescription = builder.contentDescription;
        contentTitle = builder.contentTitle;
        imageUrl = builder.imageUrl;
    }

    public static class Builder {
        private String contentDescription;
        private String contentTitle;
        private Uri imageUrl;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
