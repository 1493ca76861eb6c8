package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for Facebook's ShareLinkContent: a link post's title, description, image and link. */
public final class ShareLinkContent {
    /**
     * Unlike the real class, which is Parcelable and read through getters, this stub offers only
     * public fields and cannot be parcelled.
     */
    public final String contentTitle;
    public final String contentDescription;
    public final Uri imageUrl;
    public final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        imageUrl = builder.imageUrl;
        contentUrl = builder.contentUrl;
    }

    public static class Builder {
        private String contentTitle;
        private String contentDescription;
        private Uri imageUrl;
        private Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
