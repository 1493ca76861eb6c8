/*
 * Closes the dialog on any button press and keeps no reference to the fragment.
 */
package unnamed;

import android.content.DialogInterface;

final class LockedAccountDismissListener implements DialogInterface.OnClickListener {
  LockedAccountDismissListener(UserInfoFragment fragment) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
