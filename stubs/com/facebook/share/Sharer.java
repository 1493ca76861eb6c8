package com.facebook.share;

/** Stand-in for Facebook's Sharer: holds the share dialog's Result. */
public final class Sharer {
    public static class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
