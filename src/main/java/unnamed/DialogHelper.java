/*
 * Builds and shows AlertDialogs in one call. The confirm helpers give one listener to both
 * buttons, so that listener must tell them apart by its which argument (-1 or -2). showMessage
 * shows a notice with a fixed title and no listener, so its button only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The SDK's alert dialogs: a confirm has "Đồng ý" (-1) and "Hủy" (-2), a notice has "Đóng" (-1). */
public final class DialogHelper {
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("Đồng ý", listener).setNegativeButton("Hủy", listener).show();
    }

    /**
     * Resolves the string resource and shows a confirm with no title.
     */
    public static void showConfirm(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, null, context.getString(messageRes), listener);
    }

    public static void showNotice(Context context, String title, CharSequence message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("Đóng", listener).show();
    }

    public static void showMessage(Context context, String message) {
        showNotice(context, "Thông báo", message, null);
    }
}
