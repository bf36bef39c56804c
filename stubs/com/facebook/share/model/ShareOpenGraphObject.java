// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphObject {
    private final Bundle properties;

    private ShareOpenGraphObject(Builder builder) {
        properties = builder.properties;
    }

    public static class Builder {
        private final Bundle properties = new Bundle();

        public Builder putString(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
