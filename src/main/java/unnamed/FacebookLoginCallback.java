/*
 * Receives the Facebook login result. On success it asynchronously requests the user's own Graph
 * profile and hands the answer to FacebookMeCallback, which reaches the SocialLoginHelper owner
 * through this object; cancel and error are only logged.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    SocialLoginHelper owner ;
    public FacebookLoginCallback(SocialLoginHelper helper){
        this.owner = helper;
    }
    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.e("Invite_Facebook", "onSuccess");

        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookMeCallback(this));
        Bundle parameters = new Bundle();
        // These are the fields FacebookMeCallback reads from the profile answer.
        parameters.putString("fields", "id,email,gender,name,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }
    @Override
    public void onCancel() {
        Log.e("Invite_Facebook", "User_Canceled");
    }
    @Override
    public void onError(FacebookException e) {
        Log.e("Invite_Facebook", "" + e.toString());
    }
}
