/*
 * Handles a tap in the Google account list. It shows the fragment's progress dialog, then asks the
 * AccountManager for an OAuth2 token for the picked account with four profile and email scopes.
 * The result goes to an AuthTokenCallback. The removing flag travels unchanged into that callback,
 * so one picker serves both unlinking and connecting.
 */
package unnamed;

final class AccountPickListener implements android.content.DialogInterface.OnClickListener {
    private unnamed.BaseFragment fragment;
    private final android.accounts.Account[] accounts;
    // true on the removal screen (unlink), false on the profile screen (connect)
    private final Boolean removing;

    /**
     * The two-argument form defaults to removal, which is how RemoveOpenIdFragment uses it.
     */
    AccountPickListener(unnamed.BaseFragment fragment, android.accounts.Account[] accounts) {
        this(fragment, accounts, true);
    }

    AccountPickListener(unnamed.BaseFragment fragment, android.accounts.Account[] accounts, boolean removing) {
        this.fragment = fragment;
        this.accounts = accounts;
        this.removing = removing;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        this.fragment.progressDialog.show();
        this.fragment.progressDialog.setContentView(this.fragment.progressView);
        android.os.Bundle bundle = new android.os.Bundle();
        // which is the tapped row index, so the names shown in the list must follow the order of
        // accounts. The Handler binds to the Looper of the thread this click arrives on, so the
        // callback runs back on that thread. The cast requires the fragment's context to be an
        // Activity.
        android.accounts.AccountManager.get(this.fragment.context).getAuthToken(
                this.accounts[which],
                "oauth2:" + "https://www.googleapis.com/auth/plus.login"
                        + " " + "https://www.googleapis.com/auth/plus.me"
                        + " " + "https://www.googleapis.com/auth/userinfo.email"
                        + " " + "https://www.googleapis.com/auth/userinfo.profile",
                bundle,
                (android.app.Activity) this.fragment.context,
                new unnamed.AuthTokenCallback(this.fragment, this.removing),
                new android.os.Handler()
        );
    }
}
