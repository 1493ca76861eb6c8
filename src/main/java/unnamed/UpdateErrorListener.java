/*
 * Logs a failed update-notification request as a CONNECTION_ERROR event, using the Volley error's
 * message as the detail when there is one.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final  class UpdateErrorListener implements Response.ErrorListener {
    UpdateErrorListener(AppUpdateChecker checker){

    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error and a null or empty message both log an empty detail.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            EventLogger.logEvent("UPDATE_NOTIFICATION", "CONNECTION_ERROR", error.getMessage());
        } else {
            EventLogger.logEvent("UPDATE_NOTIFICATION", "CONNECTION_ERROR", "");
        }
    }
}
