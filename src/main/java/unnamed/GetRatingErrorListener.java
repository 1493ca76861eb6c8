/*
 * Error callback for the rating request that logs a GET_RATING connection-error event and then
 * reports the failure to the rating listener.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class GetRatingErrorListener
        implements Response.ErrorListener
{

    public GetRatingErrorListener(ScoinGameSDK scoingamesdk, OnGetGameRatingListener ongetgameratinglistener)
    {
        listener = ongetgameratinglistener;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // Without a usable message, the event detail is an empty string.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("GET_RATING", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("GET_RATING", "CONNECTION_ERROR", "");
        // The listener is notified on every error, after the event is logged.
        listener.onError();
    }

    private final OnGetGameRatingListener listener;
}
