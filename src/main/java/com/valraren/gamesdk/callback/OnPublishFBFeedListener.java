package com.valraren.gamesdk.callback;

/** Result of a Facebook feed share. */
public interface OnPublishFBFeedListener {
    /**
     * Both success and failure carry a message string.
     */
    void onSuccess(String message);

    void onError(String message);
}
