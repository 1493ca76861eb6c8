/*
 * On a failed referrer upload, it stores an error marker, dismisses any progress dialog, marks the
 * referrer as not sent in the session and logs a SEND_REFERRER connection error.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class SendReferrerErrorListener
        implements Response.ErrorListener
{

    public SendReferrerErrorListener(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        // The key is the tag followed by a referrer suffix, the same key the success listener
        // writes.
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk) + "  REferrer", "ERRROR");
        try
        {
            if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing())
                ScoinGameSDK.getProgressDialog(sdk).dismiss();
        }
        catch(Exception exception) { }
        // The sent flag is set to false only when a session manager exists.
        if(ScoinGameSDK.getSessionManager(sdk) != null)
            ScoinGameSDK.getSessionManager(sdk).setReferrerSent(false);
        // Without a usable message, the event detail is an empty string.
        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("SEND_REFERRER", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("SEND_REFERRER", "CONNECTION_ERROR", "");
    }

    private ScoinGameSDK sdk;
}
