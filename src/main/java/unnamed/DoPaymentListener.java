/*
 * Volley success callback of ScoinApiClient.doPayment. It reads the JSON reply, logs a PAYMENT
 * event either way and reports the result to the game's TransactionStatusCallback.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONObject;

/** Reply to doPayment: paid hands the transaction id and new balance on, unpaid the message. */
public final class DoPaymentListener implements Response.Listener {
    private final TransactionStatusCallback callback;

    public DoPaymentListener(ScoinGameSDK sdk, TransactionStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        JSONObject data = json.optJSONObject("data");
        // Success needs all three: status true, error_code 0 (which is also what a missing code
        // reads as) and a data object. Otherwise the server's message, or an empty string if it
        // has none, goes to onError.
        if (json.optBoolean("status") && json.optInt("error_code") == 0 && data != null) {
            EventLogger.logEvent("PAYMENT", "SUCCESS", "");
            // A missing balance reads as 0 and a missing transaction_id as an empty string.
            callback.onSuccess(data.optString("transaction_id"), data.optLong("balance"));
        } else {
            EventLogger.logEvent("PAYMENT", "ERROR", json.optString("message"));
            callback.onError(json.optString("message"));
        }
    }
}
