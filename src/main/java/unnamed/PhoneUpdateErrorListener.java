/*
 * Handles a failed phone update request by closing the progress dialog, logging a connection error
 * and showing the generic maintenance message.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class PhoneUpdateErrorListener implements Response.ErrorListener {
  private BaseFragment fragment;

  PhoneUpdateErrorListener(final BaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onErrorResponse(VolleyError volleyError) {
    if ((this.fragment.progressDialog != null) && !((Activity)
            this.fragment.context).isFinishing() && this.fragment.progressDialog.isShowing()) {
      this.fragment.progressDialog.dismiss();
    }

    // A null error or a blank message is logged with an empty detail string.
    if ((volleyError != null) && !TextUtils.isEmpty(volleyError.getMessage())) {
      EventLogger.logEvent("UPDATE_PHONE", "CONNECTION_ERROR", volleyError.getMessage());
    } else {
      EventLogger.logEvent("UPDATE_PHONE", "CONNECTION_ERROR", "");
    }

    // The fragment must still be attached, because getActivity() supplies both the dialog context
    // and the string.
    DialogHelper.showMessage(this.fragment.getActivity(), this.fragment.getActivity().getString(R.string
            .maintain_error_message));
  }
}
