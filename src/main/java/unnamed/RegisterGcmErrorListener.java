/*
 * Error callback for GCM registration that only logs a REGISTER_GCM connection-error event and
 * changes no state.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class RegisterGcmErrorListener
        implements Response.ErrorListener
{

    public RegisterGcmErrorListener(ScoinGameSDK scoingamesdk)
    {
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // A null error or an empty message is logged with an empty detail.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("REGISTER_GCM", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("REGISTER_GCM", "CONNECTION_ERROR", "");
    }
}
