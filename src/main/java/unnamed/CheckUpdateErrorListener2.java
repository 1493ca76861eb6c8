/*
 * Logs a failed app-update check as a CONNECTION_ERROR event, using the Volley error's message as
 * the detail when there is one.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CheckUpdateErrorListener2 implements Response.ErrorListener {
    CheckUpdateErrorListener2(AppUpdateChecker checker) {
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error and a null or empty message both fall through to an empty detail.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            EventLogger.logEvent("CHECK_APP_SCOIN_UPDATE", "CONNECTION_ERROR", error.getMessage());
        } else {
            EventLogger.logEvent("CHECK_APP_SCOIN_UPDATE", "CONNECTION_ERROR", "");
        }
    }
}
