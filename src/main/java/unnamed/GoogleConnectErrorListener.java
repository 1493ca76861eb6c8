/*
 * Handles a failed Google link request. It closes the progress dialog if it is still showing and
 * logs a CONNECT_GG connection error with the error message, or an empty string when there is
 * none. It then shows the generic maintenance message. Unlike the Facebook error path, it signs
 * nothing out.
 */
package unnamed;

import android.text.TextUtils;

import com.valraren.gamesdk.R;

final class GoogleConnectErrorListener implements com.android.volley.Response.ErrorListener {
    private unnamed.BaseFragment fragment;

    GoogleConnectErrorListener(unnamed.BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
            unnamed.EventLogger.logEvent("CONNECT_GG", "CONNECTION_ERROR", "");
        } else {
            unnamed.EventLogger.logEvent("CONNECT_GG", "CONNECTION_ERROR", error.getMessage());
        }
        unnamed.DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.maintain_error_message));
    }
}
