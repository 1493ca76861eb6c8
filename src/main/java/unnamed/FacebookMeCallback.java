/*
 * Turns the Graph "me" answer into a Facebook login on the SDK's API client, using the owner's
 * context and login listeners reached through the FacebookLoginCallback.
 */
package unnamed;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final  class FacebookMeCallback implements GraphRequest.GraphJSONObjectCallback {


    private FacebookLoginCallback loginCallback;
    FacebookMeCallback(FacebookLoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }
    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {

        try {
            // optString gives "" for a missing field, so a profile without an email, for example,
            // is sent with an empty email rather than failing.
            this.loginCallback.owner.apiClient.loginFacebook(
                    this.loginCallback.owner.context,
                    jsonObject.optString("id"),
                    jsonObject.optString("email"),
                    jsonObject.optString("name"),
                    jsonObject.optString("name"),
                    jsonObject.optString("gender"),
                    jsonObject.optString("token_for_business"),
                    this.loginCallback.owner.loginListener(),
                    this.loginCallback.owner.loginErrorListener());
        } catch (Exception e) {
            // Any exception, such as the NullPointerException from a null jsonObject, is reported
            // to the same error listener wrapped in a VolleyError.
            this.loginCallback.owner.loginErrorListener().onErrorResponse(new com.android.volley.VolleyError(e));
        }

    }
}
