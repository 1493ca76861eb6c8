package com.valraren.gamesdk.callback;

/** Result of a Scoin payment: paid (with transaction id and new balance) or not. */
public interface TransactionStatusCallback {
    /**
     * balance is the user's balance after this payment.
     */
    void onSuccess(String transactionId, long balance);

    void onError(String message);
}
