package com.valraren.gamesdk.callback;

/** Receives the game's rating text from the config. */
public interface OnGetGameRatingListener {
    void onSuccess(String rating);

    /**
     * Gives no reason; the caller only learns there is no rating.
     */
    void onError();
}
