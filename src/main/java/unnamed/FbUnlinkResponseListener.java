/*
 * Handles the server reply to the Facebook link request sent with the removal flag. After caching
 * the raw JSON and closing the progress dialog, it reads status and error_code. On success it
 * logs, shows a toast, posts a LoginEvent with an empty value and finishes the activity. Otherwise
 * it shows the server's message.
 */
package unnamed;

final class FbUnlinkResponseListener implements com.android.volley.Response.Listener {
    private unnamed.RemoveOpenIdFragment fragment;

    FbUnlinkResponseListener(unnamed.RemoveOpenIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object response) {
        org.json.JSONObject jsonResponse = (org.json.JSONObject) response;
        // The raw reply is cached under requestTag before parsing, even when it reports failure.
        this.fragment.storage.put(this.fragment.requestTag, jsonResponse.toString());
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
        try {
            boolean status = jsonResponse.getBoolean("status");
            int errorCode = jsonResponse.getInt("error_code");
            // Logout runs only once both keys have parsed, so a reply missing either key leaves
            // the Facebook session in place.
            com.facebook.login.LoginManager.getInstance().logOut();
            // Success needs both status true and error_code 0. A reply missing either key goes to
            // the JSONException path, which shows the maintenance message.
            if (status && errorCode == 0) {
                unnamed.EventLogger.logEvent("REMOVE_FB", "SUCCESS", "");
                android.widget.Toast.makeText(this.fragment.context, "Hủy kết nối Facebook thành công", android.widget.Toast.LENGTH_LONG).show();
                de.greenrobot.event.EventBus.getDefault().post(new unnamed.LoginEvent(""));
                ((android.app.Activity) this.fragment.context).finish();
                return;
            }
            // A failure reply without a message key also ends in the maintenance message, through
            // the catch.
            String errorMessage = jsonResponse.getString("message");
            unnamed.EventLogger.logEvent("REMOVE_FB", "ERROR", errorMessage);
            unnamed.DialogHelper.showMessage(this.fragment.context, errorMessage);
        } catch (org.json.JSONException e) {
            unnamed.DialogHelper.showMessage(this.fragment.context, this.fragment.context.getString(com.valraren.gamesdk.R.string.maintain_error_message));
        }
    }
}
