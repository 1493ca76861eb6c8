/*
 * Processes a reminder response by caching the raw JSON, dismissing any visible progress dialog,
 * writing the JSON to config.sdk and logging a GET_CONFIG success event. The reminder listener
 * receives data.reminder as a string when it is present. Otherwise, including on a JSON error, the
 * listener gets onError.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnGetGameReminderListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetReminderListener
        implements Response.Listener
{

    public GetReminderListener(ScoinGameSDK scoingamesdk, OnGetGameReminderListener ongetgamereminderlistener)
    {
        sdk = scoingamesdk;
        reminderListener = ongetgamereminderlistener;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonobject.toString());
        try
        {
            // The dialog is left alone when the activity is finishing, and any exception here is
            // ignored.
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
                if(data.has("reminder"))
                {
                    reminderListener.onSuccess(data.getString("reminder"));
                    // Returning here keeps onError below from also firing.
                    return;
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        // Reached when data or reminder is missing or cannot be read.
        reminderListener.onError();
    }

    private final OnGetGameReminderListener reminderListener;

    private ScoinGameSDK sdk;
}
