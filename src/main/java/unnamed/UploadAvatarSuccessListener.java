/*
 * Volley success callback for a UserInfoFragment's avatar upload: it closes the progress dialog,
 * then treats the JSON reply as success only when "status" is true and "error_code" is 0. On
 * success it toasts the server's message and calls refreshUserInfo; otherwise it logs an ERROR
 * event and shows the message in a dialog.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/** Reply to updateAvatar: on success tells the user and reloads the profile and its avatar. */
final class UploadAvatarSuccessListener implements Response.Listener {
    private final UserInfoFragment fragment;

    UploadAvatarSuccessListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        if (this.fragment.progressDialog != null && !((Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        String message = json.optString("message");
        // Both tests must hold: a missing status reads as false and a missing error_code as 0, so
        // a reply of {"error_code":0} alone still goes to the error branch.
        if (json.optBoolean("status") && json.optInt("error_code") == 0) {
            EventLogger.logEvent("UPLOAD_AVATAR", "SUCCESS", "");
            Toast.makeText(this.fragment.context, message, Toast.LENGTH_SHORT).show();
            this.fragment.refreshUserInfo();
        } else {
            EventLogger.logEvent("UPLOAD_AVATAR", "ERROR", message);
            DialogHelper.showMessage(this.fragment.context, message);
        }
    }
}
