// Stand-in for the Facebook SDK (com.facebook): not the real SDK, which no registry here serves whole.
package com.facebook.share.model;

/**
 * Keeps whatever the builder holds but has no getters, unlike the SDK class, which exposes each
 * field.
 */
public final class GameRequestContent {
    private final String message;
    private final Filters filters;
    private final String title;

    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    private GameRequestContent(Builder builder) {
        message = builder.message;
        filters = builder.filters;
        title = builder.title;
    }

    public static class Builder {
        private String message;
        private Filters filters;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
