package com.valraren.gamesdk.callback;

/** Result of an image upload. */
public interface OnUploadImageListener {
    void onSuccess(String message);

    /**
     * Gives no reason; the caller only learns the upload failed.
     */
    void onError();
}
