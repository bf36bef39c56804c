// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no getters, unlike the SDK class, so nothing can read the action type or objects back.
 */
public final class ShareOpenGraphAction {
    private final String actionType;
    private final Map<String, ShareOpenGraphObject> objects;

    private ShareOpenGraphAction(Builder builder) {
        actionType = builder.actionType;
        objects = builder.objects;
    }

    public static class Builder {
        private String actionType;
        private final Map<String, ShareOpenGraphObject> objects = new HashMap<String, ShareOpenGraphObject>();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject value) {
            objects.put(key, value);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(this);
        }
    }
}
