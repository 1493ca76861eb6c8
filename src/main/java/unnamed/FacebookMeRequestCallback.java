/*
 * Turns the Graph me reply into a link call on the fragment's API client. The call passes the
 * session token, the profile fields and true as the flag, with FbUnlinkResponseListener and
 * FbUnlinkErrorListener handling the outcome.
 */
package unnamed;

final class FacebookMeRequestCallback implements com.facebook.GraphRequest.GraphJSONObjectCallback {
    private unnamed.FacebookLoginCallback2 callback;

    FacebookMeRequestCallback(unnamed.FacebookLoginCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onCompleted(org.json.JSONObject object, com.facebook.GraphResponse response) {
        try {
            // name is passed twice in a row, and optString gives an empty string for any missing
            // field. A null object makes this call throw, and that exception, like any other here,
            // is routed to the error listener as a VolleyError.
            this.callback.fragment.apiClient.linkFacebookAccount(
                    this.callback.fragment.requestTag,
                    this.callback.fragment.sessionManager.getToken(),
                    object.optString("id"),
                    object.optString("email"),
                    object.optString("name"),
                    object.optString("name"),
                    object.optString("gender"),
                    object.optString("token_for_business"),
                    Boolean.valueOf(true),
                    new unnamed.FbUnlinkResponseListener(this.callback.fragment),
                    new unnamed.FbUnlinkErrorListener(this.callback.fragment)
            );
        } catch (Exception e) {
            new unnamed.FbUnlinkErrorListener(this.callback.fragment).onErrorResponse(new com.android.volley.VolleyError(e));
        }
    }
}
