/*
 * Volley error callback of getUserInfo for UserInfoFragment. It closes the fragment's progress
 * dialog, logs a GET_USERINFO CONNECTION_ERROR event and shows the maintenance message in a
 * notice.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/** getUserInfo failed to reach the server: closes progress and shows the maintenance message. */
final class LoadInfoErrorListener implements Response.ErrorListener {
    private final UserInfoFragment fragment;

    LoadInfoErrorListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismisses only when the dialog exists, is showing and the host Activity is not
        // finishing, so a closing screen is not touched.
        if (this.fragment.progressDialog != null && !((Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        EventLogger.logEvent("GET_USERINFO", "CONNECTION_ERROR", error == null || error.getMessage() == null ? "" : error.getMessage());
        DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.maintain_error_message));
    }
}
