/*
 * Handles the unlock confirmation. The negative button dismisses the dialog, and the positive one
 * opens the advanced security screen with the user's data. Any other button does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valraren.gamesdk.AdvanceSecurityActivity;

final class UnlockAccountClickListener implements DialogInterface.OnClickListener {
  private UserInfoFragment fragment;

  UnlockAccountClickListener(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_NEGATIVE:
        dialog.dismiss();
        break;
      case DialogInterface.BUTTON_POSITIVE:
        Intent intent = new Intent(this.fragment.context, AdvanceSecurityActivity.class);
        // The foreigner flag travels as its own extra, alongside the full user object.
        intent.putExtra("is_foreigner", this.fragment.userInfo.isForeigner);
        intent.putExtra("com.valraren.gamesdk.user", this.fragment.userInfo);
        this.fragment.context.startActivity(intent);
    }
  }
}
