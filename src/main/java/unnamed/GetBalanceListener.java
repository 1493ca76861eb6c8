/*
 * Volley success callback of ScoinApiClient.getBalance. It logs a GET_BALANCE event and reports
 * either the balance or the server's message to the game's listener.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/** Reply to getBalance: hands data.balance, or the server's message, to the game's listener. */
public final class GetBalanceListener implements Response.Listener {
    private final OnGetUserBalanceListener listener;

    public GetBalanceListener(ScoinGameSDK sdk, OnGetUserBalanceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        JSONObject data = json.optJSONObject("data");
        // Success needs status true, error_code 0 (a missing code also reads as 0) and a data
        // object. Any other reply goes to onError.
        if (json.optBoolean("status") && json.optInt("error_code") == 0 && data != null) {
            EventLogger.logEvent("GET_BALANCE", "SUCCESS", "");
            // A missing balance reads as 0, so a success with no balance key reports 0.
            listener.onSuccess(data.optLong("balance"));
        } else {
            EventLogger.logEvent("GET_BALANCE", "ERROR", json.optString("message"));
            listener.onError(json.optString("message"));
        }
    }
}
