package com.valraren.gamesdk.callback;

/** Receives the game's reminder text from the config. */
public interface OnGetGameReminderListener {
    void onSuccess(String reminder);

    /**
     * Gives no reason; the caller only learns there is no reminder.
     */
    void onError();
}
