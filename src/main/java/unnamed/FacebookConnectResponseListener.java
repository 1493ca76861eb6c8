/*
 * Handles the server reply to a Facebook link request. It caches the JSON and closes the progress
 * dialog, then signs out of the Facebook SDK. After that it either reloads the profile or shows
 * the server's message.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;
import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookConnectResponseListener implements Response.Listener {
  private UserInfoFragment fragment;

  FacebookConnectResponseListener(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onResponse(Object response) {
    JSONObject jsonObject = (JSONObject) response;

    // This runs before parsing, so the reply is cached even when the expected keys are missing.
    this.fragment.storage.put(this.fragment.requestTag, jsonObject.toString());

    if ((this.fragment.progressDialog != null) && !((Activity)
            this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
      this.fragment.progressDialog.dismiss();
    }

    // Logout happens on both outcomes, so the next link attempt starts a fresh Facebook login.
    LoginManager.getInstance().logOut();

    try {
      boolean status = jsonObject.getBoolean("status");
      int errorCode = jsonObject.getInt("error_code");

      // Both must hold: status true with error_code 3 still takes the error branch.
      if (status && (errorCode == 0)) {
        EventLogger.logEvent("CONNECT_FB", "SUCCESS", "");

        Toast.makeText(this.fragment.context, "Kết nối tài khoản Facebook thành công", Toast
                .LENGTH_LONG).show();

        this.fragment.refreshUserInfo();
      } else {
        String errorMessage = jsonObject.getString("message");
        EventLogger.logEvent("CONNECT_FB", "ERROR", errorMessage);

        DialogHelper.showMessage(this.fragment.context, errorMessage);
      }
    } catch (JSONException e) {
      // A missing key ends here with only a stack trace, and the user sees no message.
      e.printStackTrace();
    }
  }
}
