/*
 * Error callback for the notification request that only logs a GET_NOTIFICATION connection-error
 * event, leaving the badge and SDK state unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class GetNotificationErrorListener
        implements Response.ErrorListener
{

    public GetNotificationErrorListener(ScoinGameSDK scoingamesdk)
    {
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // A null error or an empty message is logged with an empty detail.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("GET_NOTIFICATION", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("GET_NOTIFICATION", "CONNECTION_ERROR", "");
    }
}
