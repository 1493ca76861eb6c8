package com.facebook.share.model;

/** Stand-in for Facebook's GameRequestContent: the message, excluded friend ids and recipient limit. */
public final class GameRequestContent {
    public final String message;
    public final String exclusion;
    public final int maxRecipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        exclusion = builder.exclusion;
        maxRecipients = builder.maxRecipients;
    }

    public static class Builder {
        private String message;
        private String exclusion;
        private int maxRecipients;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Comma-separated ids of friends the dialog does not offer. */
        public Builder setExclusion(String exclusion) {
            this.exclusion = exclusion;
            return this;
        }

        /** 0 means no limit. */
        public Builder setMaxRecipents(int maxRecipients) {
            this.maxRecipients = maxRecipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
