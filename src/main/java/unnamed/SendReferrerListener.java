/*
 * Handles the referrer upload response by caching the JSON under the referrer key, dismissing any
 * progress dialog and then reading Status. Once Status parses, the session marks the referrer as
 * sent and clears it, whatever the value. A positive status logs success, and zero or below logs
 * an error with the value.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendReferrerListener
        implements Response.Listener
{

    public SendReferrerListener(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk) + "  REferrer", jsonobject.toString());
        try
        {
            if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing())
                ScoinGameSDK.getProgressDialog(sdk).dismiss();
        }
        catch(Exception exception1) { }
        try
        {
            // A missing Status throws before the session is touched, so the referrer stays unsent.
            int status = jsonobject.getInt("Status");
            ScoinGameSDK.getSessionManager(sdk).setReferrerSent(true);
            ScoinGameSDK.getSessionManager(sdk).setReferrer("");
            // A Status of 0 logs SEND_REFERRER ERROR with detail "0", yet the referrer is still
            // marked sent.
            if(status > 0)
            {
                if(ScoinGameSDK.getSessionManager(sdk) != null)
                    EventLogger.logEvent("SEND_REFERRER", "SUCCESS", "");
            } else
            {
                EventLogger.logEvent("SEND_REFERRER", "ERROR", String.valueOf(status));
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    private ScoinGameSDK sdk;
}
