/*
 * Receives a Google profile answer and closes the owner's progress dialog. It then starts the
 * SDK's Google login with the profile's id, email, name and photo URL, routing the result to the
 * owner's login listeners.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.Response;

import org.json.JSONObject;

final class GoogleLoginListener implements Response.Listener<JSONObject> {
    private SocialLoginHelper owner;
    GoogleLoginListener(SocialLoginHelper owner){
        super();
        this.owner = owner;
    }
    @Override
    public void onResponse(JSONObject response) {
        // owner.context is cast to Activity, so it must be one; the dialog is left alone once that
        // activity is finishing.
        if (owner.progressDialog != null && !((Activity) owner.context).isFinishing() && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
        GoogleProfile googleProfile = GoogleProfile.fromJson(response);
        // A null profile from fromJson ends the flow with no login call and no event.
        if (googleProfile != null) {
            owner.apiClient.loginGoogle(owner.context
                    , googleProfile.id
                    , googleProfile.email
                    , googleProfile.name
                    , googleProfile.photoUrl
                    , this.owner.loginListener()
                    , this.owner.loginErrorListener());
            EventLogger.logEvent("LOGIN_GG", "START", "");
        }
    }
}
