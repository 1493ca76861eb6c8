package com.valraren.gamesdk.callback;

/** Receives the user's Scoin balance. */
public interface OnGetUserBalanceListener {
    /**
     * The balance is a whole number of Scoin, held as a long.
     */
    void onSuccess(long balance);

    void onError(String message);
}
