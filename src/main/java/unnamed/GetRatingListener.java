/*
 * Processes a rating response by caching the raw JSON, dismissing any visible progress dialog,
 * writing the JSON to config.sdk and logging success. The rating listener receives data.rating as
 * a string when it is present. Otherwise, including on a JSON error, the listener gets onError.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.OnGetGameRatingListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetRatingListener
        implements Response.Listener
{

    public GetRatingListener(ScoinGameSDK scoingamesdk, OnGetGameRatingListener ongetgameratinglistener)
    {
        sdk = scoingamesdk;
        ratingListener = ongetgameratinglistener;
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
        // The config, rating and reminder listeners all use the file name config.sdk.
        AppUtils.saveToFile(jsonobject.toString(), "config.sdk", ScoinGameSDK.getActivity(sdk));
        EventLogger.logEvent("GET_RATING", "SUCCESS", "");
        if(jsonobject.has("data"))
        {
            try
            {
                JSONObject data = jsonobject.getJSONObject("data");
                if(data.has("rating"))
                {
                    ratingListener.onSuccess(data.getString("rating"));
                    return;
                }
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        // Reached when data or rating is missing or parsing fails; the early return above keeps
        // this call from following onSuccess.
        ratingListener.onError();
    }

    private final OnGetGameRatingListener ratingListener;

    private ScoinGameSDK sdk;
}
