/*
 * Volley error callback for the update check that only records a CHECK_UPDATE connection-error
 * event, without notifying a caller or changing SDK state.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class CheckUpdateErrorListener implements Response.ErrorListener
{

    public CheckUpdateErrorListener(ScoinGameSDK scoingamesdk)
    {
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // A null error, or one whose message is empty, is logged with an empty detail string
        // instead of the message.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("CHECK_UPDATE", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("CHECK_UPDATE", "CONNECTION_ERROR", "");
    }
}
