/*
 * Error callback for the reminder request that logs a connection-error event under the GET_CONFIG
 * name and then reports the failure to the reminder listener.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class GetReminderErrorListener
        implements Response.ErrorListener
{

    public GetReminderErrorListener(ScoinGameSDK scoingamesdk, OnGetGameReminderListener ongetgamereminderlistener)
    {
        listener = ongetgamereminderlistener;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // Without a usable message, the event detail is an empty string.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", "");
        // The reminder listener is notified on every error, after the event is logged.
        listener.onError();
    }

    private final OnGetGameReminderListener listener;
}
