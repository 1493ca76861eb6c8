/*
 * Volley error callback for a UserInfoFragment's avatar upload: it closes the progress dialog if
 * still shown, logs a CONNECTION_ERROR event and shows the maintenance-error text in a message
 * dialog.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/** updateAvatar failed to reach the server: closes progress and shows the maintenance message. */
final class UploadAvatarErrorListener implements Response.ErrorListener {
    private final UserInfoFragment fragment;

    UploadAvatarErrorListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismissing is skipped while the activity is finishing; context is cast to Activity here,
        // so it must be one.
        if (this.fragment.progressDialog != null && !((Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        // A null error or a null message is logged as an empty string.
        EventLogger.logEvent("UPLOAD_AVATAR", "CONNECTION_ERROR", error == null || error.getMessage() == null ? "" : error.getMessage());
        DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(R.string.maintain_error_message));
    }
}
