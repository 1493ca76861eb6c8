/*
 * Error callback for the get-config request that logs a GET_CONFIG connection-error event and then
 * tells the game-state listener that the request failed.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnGetGameStateListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class GetConfigErrorListener2
        implements Response.ErrorListener
{

    public GetConfigErrorListener2(ScoinGameSDK scoingamesdk, OnGetGameStateListener ongetgamestatelistener)
    {
        listener = ongetgamestatelistener;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // Without a usable message, the event detail is an empty string.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", "");
        // The caller is notified on every error, after the event is logged.
        listener.onError();
    }

    private final OnGetGameStateListener listener;
}
