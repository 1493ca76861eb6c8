/*
 * Closes the dialog on any button press; the constructor ignores its fragment argument.
 */
package unnamed;

import android.content.DialogInterface;

final class LinkFbDismissListener implements DialogInterface.OnClickListener {
  LinkFbDismissListener(UserInfoFragment fragment) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
