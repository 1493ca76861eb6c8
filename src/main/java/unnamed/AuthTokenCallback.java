/*
 * Receives the AccountManager token result. If the result still carries an intent, the access
 * screen is launched with request code 18 and nothing else happens here. Otherwise the token is
 * sent in a Volley GET to the Google userinfo endpoint. The reply goes to
 * GoogleConnectResponseListener with the removing flag, and a failure goes to
 * GoogleLoginErrorListener. Cancellation, authenticator and I/O failures from getResult are
 * wrapped in VolleyError and sent to that same error listener, so each failure closes the progress
 * dialog the same way.
 */
package unnamed;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

final class AuthTokenCallback implements android.accounts.AccountManagerCallback {
    private unnamed.BaseFragment fragment;
    private Boolean removing;

    AuthTokenCallback(unnamed.BaseFragment fragment, Boolean removing) {
        this.fragment = fragment;
        this.removing = removing;
    }

    @Override
    public final void run(android.accounts.AccountManagerFuture future) {
        try {
            // An intent in the result means the user still has to grant access
            android.content.Intent intent = (android.content.Intent) ((android.os.Bundle) future.getResult()).get("intent");
            if (intent != null) {
                this.fragment.startActivityForResult(intent, 18);
                return;
            }
            android.os.Bundle result = (android.os.Bundle) future.getResult();
            String authToken = result.getString("authtoken");
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(
                    com.android.volley.Request.Method.GET,
                    "https://www.googleapis.com/userinfo/v2/me?access_token=" + authToken,
                    (org.json.JSONObject) null,
                    new unnamed.GoogleConnectResponseListener(this.fragment, this.removing),
                    new unnamed.GoogleLoginErrorListener(this.fragment)
            );
            // The request runs on the shared queue, and its listeners fire later.
            unnamed.RequestQueueHolder.getQueue().add(request);
        } catch (OperationCanceledException e) {
            new unnamed.GoogleLoginErrorListener(this.fragment).onErrorResponse(new com.android.volley.VolleyError(e));
        } catch (AuthenticatorException e) {
            new unnamed.GoogleLoginErrorListener(this.fragment).onErrorResponse(new com.android.volley.VolleyError(e));
        } catch (IOException e) {
            new unnamed.GoogleLoginErrorListener(this.fragment).onErrorResponse(new com.android.volley.VolleyError(e));
        }
    }
}
