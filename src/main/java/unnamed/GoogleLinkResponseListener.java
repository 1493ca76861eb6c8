/*
 * Handles the server reply to the Google link request. It caches the raw JSON under requestTag,
 * closes the progress dialog, then treats status true with error_code 0 as success. On success it
 * logs CONNECT_GG or REMOVE_GG according to the removing flag, shows the matching toast, posts a
 * LoginEvent with an empty value and finishes the activity. Any other pair shows the server's
 * message after logging it under the same event name.
 */
package unnamed;

final class GoogleLinkResponseListener implements com.android.volley.Response.Listener {
    private unnamed.BaseFragment fragment;
    // true when the Google account is being unlinked rather than connected
    private final Boolean removing;

    GoogleLinkResponseListener(unnamed.BaseFragment fragment, Boolean removing) {
        this.fragment = fragment;
        this.removing = removing;
    }

    @Override
    public final void onResponse(Object response) {
        org.json.JSONObject jsonResponse = (org.json.JSONObject) response;
        // The raw reply is cached under requestTag before it is checked.
        this.fragment.storage.put(this.fragment.requestTag, jsonResponse.toString());
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        try {
            boolean status = jsonResponse.getBoolean("status");
            int errorCode = jsonResponse.getInt("error_code");
            // Example: status true with error_code 3 is not success and falls through to the
            // message, and so does status false with error_code 0.
            if (status && errorCode == 0) {
                if (!this.removing) {
                    unnamed.EventLogger.logEvent("CONNECT_GG", "SUCCESS", "");
                    android.widget.Toast.makeText(this.fragment.context, "Kết nối tài khoản Google thành công", android.widget.Toast.LENGTH_LONG).show();
                    de.greenrobot.event.EventBus.getDefault().post(new unnamed.LoginEvent(""));
                    ((android.app.Activity) this.fragment.context).finish();
                    return;
                } else {
                    unnamed.EventLogger.logEvent("REMOVE_GG", "SUCCESS", "");
                    android.widget.Toast.makeText(this.fragment.context, "Hủy kết nối Google thành công", android.widget.Toast.LENGTH_LONG).show();
                    de.greenrobot.event.EventBus.getDefault().post(new unnamed.LoginEvent(""));
                    ((android.app.Activity) this.fragment.context).finish();
                    return;
                }
            }
            String errorMessage = jsonResponse.getString("message");
            if (!this.removing) {
                unnamed.EventLogger.logEvent("CONNECT_GG", "ERROR", errorMessage);
            } else {
                unnamed.EventLogger.logEvent("REMOVE_GG", "ERROR", errorMessage);
            }
            unnamed.DialogHelper.showMessage(this.fragment.context, errorMessage);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
