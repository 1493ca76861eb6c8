/*
 * Account picker handler for the removal screen, used once the accounts permission has just been
 * granted. It shows the progress dialog and requests the same four-scope OAuth2 token through the
 * fragment's own AccountManager. removing is fixed to true, so the result leads to an unlink.
 */
package unnamed;

final class PermittedAccountPickListener implements android.content.DialogInterface.OnClickListener {
    private unnamed.RemoveOpenIdFragment fragment;
    private final android.accounts.Account[] accounts;

    PermittedAccountPickListener(unnamed.RemoveOpenIdFragment fragment, android.accounts.Account[] accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        this.fragment.progressDialog.show();
        this.fragment.progressDialog.setContentView(this.fragment.progressView);
        android.os.Bundle bundle = new android.os.Bundle();
        // accountManager must have been set by initAccountManager before this runs.
        // accounts[which] follows the order of the names list shown.
        this.fragment.accountManager.getAuthToken(
                this.accounts[which],
                "oauth2:" + "https://www.googleapis.com/auth/plus.login"
                        + " " + "https://www.googleapis.com/auth/plus.me"
                        + " " + "https://www.googleapis.com/auth/userinfo.email"
                        + " " + "https://www.googleapis.com/auth/userinfo.profile",
                bundle,
                (android.app.Activity) this.fragment.context,
                new unnamed.AuthTokenCallback(this.fragment, Boolean.valueOf(true)),
                new android.os.Handler()
        );
    }
}
