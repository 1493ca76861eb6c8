/*
 * Receives the Facebook login result for the user info screen. On success it asks the Graph API
 * for the user's profile and hands the reply to FacebookMeCallback2. Cancel or error only closes
 * the progress dialog, with no message.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback3 implements FacebookCallback {
  /**
   * FacebookMeCallback2 reads this to reach the fragment's API client, session, request tag and
   * listener factories.
   */
  UserInfoFragment fragment;

  FacebookLoginCallback3(UserInfoFragment userInfoFragment) {
    this.fragment = userInfoFragment;
  }

  @Override
  public final void onSuccess(Object result) {
    GraphRequest request = GraphRequest.newMeRequest(((LoginResult) result).getAccessToken(),
            new FacebookMeCallback2(this));
    Bundle parameters = new Bundle();
    // Only these fields come back, and FacebookMeCallback2 reads each one with optString.
    parameters.putString("fields", "id,email,gender,name,token_for_business");
    request.setParameters(parameters);
    request.executeAsync();
  }

  @Override
  public final void onCancel() {
    if ((this.fragment.progressDialog != null) && !((Activity)
            this.fragment.context).isFinishing() && this.fragment
            .progressDialog.isShowing()) {
      this.fragment.progressDialog.dismiss();
    }
  }

  @Override
  public final void onError(FacebookException error) {
    if ((this.fragment.progressDialog != null) && !((Activity)
            this.fragment.context).isFinishing() && this.fragment
            .progressDialog.isShowing()) {
      this.fragment.progressDialog.dismiss();
    }
  }
}
