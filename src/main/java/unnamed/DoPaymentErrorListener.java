/*
 * Volley error callback of ScoinApiClient.doPayment. It logs a PAYMENT CONNECTION_ERROR event and
 * reports the failure to the game's TransactionStatusCallback.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.core.ScoinGameSDK;

/** doPayment failed to reach the server. */
public final class DoPaymentErrorListener implements Response.ErrorListener {
    private final TransactionStatusCallback callback;

    public DoPaymentErrorListener(ScoinGameSDK sdk, TransactionStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A null error or a null message becomes an empty string, so the log and onError never get
        // null.
        String message = error == null || error.getMessage() == null ? "" : error.getMessage();
        EventLogger.logEvent("PAYMENT", "CONNECTION_ERROR", message);
        callback.onError(message);
    }
}
