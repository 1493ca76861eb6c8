/*
 * Handles the buttons of the dialog that asks again for the accounts permission. On the positive
 * button, if the permission check passes, it lists the device accounts and opens a picker. The
 * picker's choice goes to AuthTokenClickListener, which reads this object's fragment and removing
 * fields. Any other button dismisses the dialog and shows a toast.
 */
package unnamed;

import com.valraren.gamesdk.R;

final class PermissionRationaleListener implements android.content.DialogInterface.OnClickListener {
    final unnamed.BaseFragment fragment;
    // passed on to the token request: true unlinks, false connects
    final Boolean removing;

    /**
     * The one-argument form defaults to removal, which is how RemoveOpenIdFragment uses it.
     */
    PermissionRationaleListener(unnamed.BaseFragment fragment) {
        this(fragment, true);
    }

    PermissionRationaleListener(unnamed.BaseFragment fragment, boolean removing) {
        this.fragment = fragment;
        this.removing = removing;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (which) {
            case android.content.DialogInterface.BUTTON_POSITIVE:
                if (unnamed.AppUtils.checkAccountsPermission(this.fragment.getActivity())) {
                    android.accounts.Account[] accounts = unnamed.AppUtils.getAccounts(android.accounts.AccountManager.get(this.fragment.context));
                    String[] accountNames = unnamed.AppUtils.getAccountNames(accounts);
                    android.app.AlertDialog.Builder accountPrompt = new android.app.AlertDialog.Builder(this.fragment.context);
                    accountPrompt.setTitle(this.fragment.context.getString(R.string.title_gg_dialog));
                    accountPrompt.setItems(accountNames, new unnamed.AuthTokenClickListener(this, accounts));
                    accountPrompt.show();
                    return;
                }
                // If the permission check still fails, nothing is shown here.
                return;
            default:
                dialog.dismiss();
                android.widget.Toast.makeText(this.fragment.context, "Không thể đăng nhập khi không được cấp quyền", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
