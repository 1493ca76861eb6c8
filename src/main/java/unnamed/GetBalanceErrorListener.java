/*
 * Volley error callback of ScoinApiClient.getBalance. It logs a GET_BALANCE CONNECTION_ERROR event
 * and passes the failure to the game's OnGetUserBalanceListener.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnGetUserBalanceListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

/** getBalance failed to reach the server. */
public final class GetBalanceErrorListener implements Response.ErrorListener {
    private final OnGetUserBalanceListener listener;

    public GetBalanceErrorListener(ScoinGameSDK sdk, OnGetUserBalanceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A null error or a null message becomes an empty string, so the log and onError never get
        // null.
        String message = error == null || error.getMessage() == null ? "" : error.getMessage();
        EventLogger.logEvent("GET_BALANCE", "CONNECTION_ERROR", message);
        listener.onError(message);
    }
}
