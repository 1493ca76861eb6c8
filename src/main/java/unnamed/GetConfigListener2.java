/*
 * Handles a get-config response by caching the JSON in the local store, closing the SDK progress
 * dialog if it is showing, writing the JSON to config.sdk, and logging success. It then passes the
 * game-state listener either data.app_status or, when that value is absent or unreadable, the
 * top-level message.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnGetGameStateListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetConfigListener2
        implements Response.Listener
{

    public GetConfigListener2(ScoinGameSDK scoingamesdk, OnGetGameStateListener ongetgamestatelistener)
    {
        sdk = scoingamesdk;
        configListener = ongetgamestatelistener;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonobject.toString());
        try
        {
            // The dialog is left alone when the activity is finishing, and any exception here is
            // swallowed so the response is still processed.
            if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing())
                ScoinGameSDK.getProgressDialog(sdk).dismiss();
        }
        catch(Exception exception) { }
        AppUtils.saveToFile(jsonobject.toString(), "config.sdk", ScoinGameSDK.getActivity(sdk));
        EventLogger.logEvent("GET_CONFIG", "SUCCESS", "");
        if(jsonobject.has("data"))
        {
            try
            {
                JSONObject data = jsonobject.getJSONObject("data");
                if(data.has("app_status"))
                {
                    configListener.onSuccess(data.getString("app_status"));
                    // Returning here stops the fallback below from calling onSuccess a second
                    // time.
                    return;
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        // This fallback still calls onSuccess and never onError; optString gives an empty string
        // when message is missing.
        configListener.onSuccess(jsonobject.optString("message"));
    }

    private final OnGetGameStateListener configListener;

    private ScoinGameSDK sdk;
}
