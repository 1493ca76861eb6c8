/*
 * Handles a failed Facebook link request. It logs out of Facebook, closes the progress dialog,
 * records the error message (empty if absent) as an event and shows the generic maintenance
 * message.
 */
package unnamed;

import android.text.TextUtils;

import com.valraren.gamesdk.R;

final class FbUnlinkErrorListener implements com.android.volley.Response.ErrorListener {
    private unnamed.BaseFragment fragment;

    FbUnlinkErrorListener(unnamed.BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        // Logging out here means the next attempt starts from a fresh Facebook login.
        com.facebook.login.LoginManager.getInstance().logOut();
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
            unnamed.EventLogger.logEvent("CONNECT_FB", "CONNECTION_ERROR", "");
        } else {
            unnamed.EventLogger.logEvent("CONNECT_FB", "CONNECTION_ERROR", error.getMessage());
        }
        unnamed.DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.maintain_error_message));
    }
}
