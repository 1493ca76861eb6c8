/*
 * Receives the result of the Facebook login that RemoveOpenIdFragment starts by clicking its
 * LoginButton. On success it issues a Graph me request for id, email, gender, name and
 * token_for_business, and the answer goes to FacebookMeRequestCallback. On cancel or error it only
 * closes the progress dialog.
 */
package unnamed;

final class FacebookLoginCallback2 implements com.facebook.FacebookCallback {
    unnamed.RemoveOpenIdFragment fragment;

    FacebookLoginCallback2(unnamed.RemoveOpenIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(((com.facebook.login.LoginResult) result).getAccessToken(), new unnamed.FacebookMeRequestCallback(this));
        android.os.Bundle parameters = new android.os.Bundle();
        parameters.putString("fields", "id,email,gender,name,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public final void onCancel() {
        // The dialog is dismissed only when it exists, the activity is not finishing and the
        // dialog is still showing.
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
    }

    @Override
    public final void onError(com.facebook.FacebookException exception) {
        if (this.fragment.progressDialog != null && !((android.app.Activity) this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
    }
}
