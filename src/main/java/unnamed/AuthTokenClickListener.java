/*
 * Performs the same token request as the direct account pickers, but reads the fragment and the
 * removing flag through the PermissionRationaleListener that opened this list.
 */
package unnamed;

/**
 * Account picker handler reached after the permission dialog. It requests a Google OAuth token for
 * the chosen account, unlinking or connecting as the parent says.
 */
final class AuthTokenClickListener implements android.content.DialogInterface.OnClickListener {
    private unnamed.PermissionRationaleListener parent;
    private final android.accounts.Account[] accounts;

    AuthTokenClickListener(unnamed.PermissionRationaleListener parent, android.accounts.Account[] accounts) {
        this.parent = parent;
        this.accounts = accounts;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        this.parent.fragment.progressDialog.show();
        this.parent.fragment.progressDialog.setContentView(this.parent.fragment.progressView);
        android.os.Bundle bundle = new android.os.Bundle();
        // accounts[which] is picked by row index, so the names list shown must follow the order of
        // accounts. The Activity cast requires the fragment's context to be an Activity, and the
        // flag comes from the parent rather than being fixed here.
        android.accounts.AccountManager.get(this.parent.fragment.context).getAuthToken(
                this.accounts[which],
                "oauth2:" + "https://www.googleapis.com/auth/plus.login"
                        + " " + "https://www.googleapis.com/auth/plus.me"
                        + " " + "https://www.googleapis.com/auth/userinfo.email"
                        + " " + "https://www.googleapis.com/auth/userinfo.profile",
                bundle,
                (android.app.Activity) this.parent.fragment.context,
                new unnamed.AuthTokenCallback(this.parent.fragment, this.parent.removing),
                new android.os.Handler()
        );
    }
}
