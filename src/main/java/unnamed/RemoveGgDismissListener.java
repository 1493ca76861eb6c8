/*
 * Closes the dialog on any button press; the constructor ignores its fragment argument.
 */
package unnamed;

import android.content.DialogInterface;

final class RemoveGgDismissListener implements DialogInterface.OnClickListener {
  RemoveGgDismissListener(UserInfoFragment fragment) {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
