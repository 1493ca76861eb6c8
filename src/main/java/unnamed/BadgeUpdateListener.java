/*
 * Handles the answer to the update-notification request. It caches the raw JSON in the owner's
 * store, then reads "Status": a positive value clears the float button's badge with a count of -1
 * and logs success, anything else logs the status as an error.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.widgets.BadgeView;

import org.json.JSONException;
import org.json.JSONObject;

final  class BadgeUpdateListener implements Response.Listener<JSONObject> {
    private AppUpdateChecker owner;
    BadgeUpdateListener(AppUpdateChecker owner){
        this.owner = owner;
    }
    @Override public final void onResponse(JSONObject response) {
        // Stored before any parsing, so the cache is written even when "Status" is missing and the
        // JSONException path is taken.
        owner.store.put("AppUpdateChecker", response.toString());
        int status = -1;
        try {
            status = response.getInt("Status");
            if (status > 0) {

                // The float button and its badge may both be absent; each is checked so the
                // success event is still logged without them.
                if (ScoinGameSDK.getInstance().getFloatButton() != null) {
                    BadgeView badge = ScoinGameSDK.getInstance().getFloatButton().badgeView;
                    if (badge != null) {
                        badge.setCount(-1);
                    }
                }
                EventLogger.logEvent("UPDATE_NOTIFICATION", "SUCCESS", "");
            } else {
                // A zero or negative status, for example 0, is logged with the detail "0".
                EventLogger.logEvent("UPDATE_NOTIFICATION", "ERROR", String.valueOf(status));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
