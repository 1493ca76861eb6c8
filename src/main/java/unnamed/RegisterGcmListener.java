/*
 * Handles a REGISTER_GCM response by caching the JSON and logging success when error_code is zero,
 * or an error event otherwise.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterGcmListener
        implements Response.Listener
{

    public RegisterGcmListener(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonobject.toString());
        try
        {
            // Any non-zero code counts as an error, and a missing error_code throws and logs
            // nothing.
            if(jsonobject.getInt("error_code") == 0)
                EventLogger.logEvent("REGISTER_GCM", "SUCCESS", "");
            else
                EventLogger.logEvent("REGISTER_GCM", "ERROR", "");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    private ScoinGameSDK sdk;
}
