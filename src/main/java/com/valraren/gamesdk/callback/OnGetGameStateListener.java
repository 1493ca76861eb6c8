package com.valraren.gamesdk.callback;

/** Receives the game's app status (or the server message) from the config. */
public interface OnGetGameStateListener {
    void onSuccess(String state);

    /**
     * Gives no reason; the caller only learns there is no state.
     */
    void onError();
}
