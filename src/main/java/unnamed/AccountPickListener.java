package unnamed;

/**
 * Account picker handler for the direct Google path. The which index selects from the same array
 * used to build the names list.
 */
final class AccountPickListener implements android.content.DialogInterface.OnClickListener {
    private unnamed.RemoveOpenIdFragment fragment;
    private final android.accounts.Account[] accounts;

    AccountPickListener(unnamed.RemoveOpenIdFragment fragment, android.accounts.Account[] accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        this.fragment.progressDialog.show();
        this.fragment.progressDialog.setContentView(this.fragment.progressView);
        android.os.Bundle bundle = new android.os.Bundle();
        // The callback runs on a Handler made here, so it runs on this thread's looper. Passing
        // the activity lets the system show a consent screen itself.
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
