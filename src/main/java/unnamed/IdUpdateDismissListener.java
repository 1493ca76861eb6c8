/*
 * Closes the dialog on any button press; the fragment passed in is never stored.
 */
package unnamed;

import android.content.DialogInterface;

final class IdUpdateDismissListener implements DialogInterface.OnClickListener {
  IdUpdateDismissListener(UserInfoFragment fragment) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
