/*
 * Turns the Graph API profile into a link request to the game server. It sends the session token
 * with the profile fields and routes the reply to listeners built by UserInfoFragment's factories.
 */
package unnamed;

import com.android.volley.Response;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class FacebookMeCallback2 implements GraphRequest.GraphJSONObjectCallback {
  private FacebookLoginCallback3 callback;

  FacebookMeCallback2(FacebookLoginCallback3 loginCallback) {
    this.callback = loginCallback;
  }

  @Override
  public final void onCompleted(JSONObject me, GraphResponse response) {
    // Any exception while building the request, including a null profile object, goes to the
    // link's error listener.
    try {
      ScoinApiClient apiClient = this.callback.fragment.apiClient;
      String requestTag = this.callback.fragment.requestTag;
      // The server session token is sent here, not the Facebook access token.
      String access_token = this.callback.fragment.sessionManager.getToken();
      // optString yields an empty string for an absent field, so a missing email is sent as empty
      // instead of failing.
      String id = me.optString("id");
      String email = me.optString("email");
      String name = me.optString("name");
      // The display name is sent both as name and as username.
      String username = me.optString("name");
      String gender = me.optString("gender");
      String business_id = me.optString("token_for_business");
      Boolean is_mobile = false;
      Response.Listener responseListener = UserInfoFragment.createFbConnectListener(this
              .callback.fragment);
      Response.ErrorListener errorListener = UserInfoFragment.createFbConnectErrorListener(this.callback
              .fragment);
      apiClient.connectFacebook(requestTag, access_token, id, email, name, username, gender, business_id,
              is_mobile, responseListener,
              errorListener);
    } catch (Exception exp) {
      // Wrapping the exception in a VolleyError lets one error listener handle both build failures
      // and network failures.
      UserInfoFragment.createFbConnectErrorListener(this.callback.fragment).onErrorResponse(new com.android.volley.VolleyError(exp));
    }
  }
}
