package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valraren.gamesdk.CreateAccB4RemoveOpenIdAccActivity;
import com.valraren.gamesdk.RemoveOpenIdAccActivity;

/**
 * Confirmation handler for removing the Facebook (or Google) link.
 */
final class RemoveFbClickListener implements DialogInterface.OnClickListener {
  private UserInfoFragment fragment;
  private final AccountType accountType;

  RemoveFbClickListener(UserInfoFragment fragment, AccountType accountType) {
    this.fragment = fragment;
    this.accountType = accountType;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_NEGATIVE:
        dialog.dismiss();
        break;
      case DialogInterface.BUTTON_POSITIVE:
        // With an own account, the user goes to the removal screen; without one, to the screen for
        // creating an account before removal, as the names read.
        if (this.fragment.userInfo.hasOwnAccount) {
          try {
            Intent intent = new Intent(this.fragment.context, RemoveOpenIdAccActivity.class);
            intent.putExtra("com.valraren.gamesdk.user", this.fragment.userInfo);
            intent.putExtra("com.valraren.openid.acc.type", this.accountType);
            this.fragment.startActivity(intent);
          } catch (Exception exp) {

          }
        } else {
          Intent intent = new Intent(this.fragment.context, CreateAccB4RemoveOpenIdAccActivity
                  .class);
          intent.putExtra("com.valraren.gamesdk.user", this.fragment.userInfo);
          intent.putExtra("com.valraren.openid.acc.type", this.accountType);
          this.fragment.startActivity(intent);
        }
    }
  }
}
