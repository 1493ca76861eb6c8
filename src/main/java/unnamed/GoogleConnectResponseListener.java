/*
 * Receives the Google userinfo reply, closes the progress dialog and parses the reply into a
 * GoogleProfile. When parsing yields a profile, the id, email, name and photo URL go to the API
 * client's Google link call along with the session token and the removing flag. The server's
 * answer is then handled by GoogleLinkResponseListener or GoogleConnectErrorListener.
 */
package unnamed;

final class GoogleConnectResponseListener implements com.android.volley.Response.Listener {
    private unnamed.BaseFragment fragment;
    private final Boolean removing;

    GoogleConnectResponseListener(unnamed.BaseFragment fragment, Boolean removing) {
        this.fragment = fragment;
        this.removing = removing;
    }

    @Override
    public final void onResponse(Object response) {
        org.json.JSONObject jsonResponse = (org.json.JSONObject) response;
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        unnamed.GoogleProfile profile = unnamed.GoogleProfile.fromJson(jsonResponse);
        unnamed.EventLogger.logEvent("CONNECT_GG", "START", "");
        // A null profile ends the flow with no message, and the dialog is already closed.
        if (profile != null) {
            this.fragment.apiClient.linkGoogleAccount(
                    this.fragment.requestTag,
                    this.fragment.sessionManager.getToken(),
                    profile.id,
                    profile.email,
                    profile.name,
                    profile.photoUrl,
                    this.removing,
                    new unnamed.GoogleLinkResponseListener(this.fragment, this.removing),
                    new unnamed.GoogleConnectErrorListener(this.fragment)
            );
        }
    }
}
