package com.valraren.gamesdk.callback;

/** Result of a Facebook game request (invite). */
public interface OnInviteFBListener {
    /**
     * recipientCount is the number of people the request was sent to.
     */
    void onSuccess(String requestId, int recipientCount);

    void onError(String message);
}
