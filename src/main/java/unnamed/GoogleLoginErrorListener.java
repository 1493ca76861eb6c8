/*
 * Handles failures that occur before any server link call: Volley errors from the userinfo request
 * and token errors wrapped by AuthTokenCallback. It closes the progress dialog if it is still
 * showing and logs a LOGIN_GG_API connection error with the message or an empty string. It shows
 * no message to the user.
 */
package unnamed;

import android.text.TextUtils;

final class GoogleLoginErrorListener implements com.android.volley.Response.ErrorListener {
    private unnamed.BaseFragment fragment;

    GoogleLoginErrorListener(unnamed.BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
            unnamed.EventLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", "");
        } else {
            unnamed.EventLogger.logEvent("LOGIN_GG_API", "CONNECTION_ERROR", error.getMessage());
        }
    }
}
