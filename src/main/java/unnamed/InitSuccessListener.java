/*
 * Volley success callback of the registration event request. It only logs: SUCCESS when status is
 * true and error_code is 0, otherwise ERROR with the server message. Nothing else is notified.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/** Reply to the first-login registration event: only logged. */
public final class InitSuccessListener implements Response.Listener {

    public InitSuccessListener(ScoinGameSDK sdk) {
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        if (json.optBoolean("status") && json.optInt("error_code") == 0) {
            EventLogger.logEvent("REGISTRATION_EVENT", "SUCCESS", "");
        } else {
            EventLogger.logEvent("REGISTRATION_EVENT", "ERROR", json.optString("message"));
        }
    }
}
