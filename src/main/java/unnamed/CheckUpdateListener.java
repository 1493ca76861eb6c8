/*
 * Handles the update-check response by caching the raw JSON in the SDK's local store and then
 * reading its status flag. When the flag is true, it logs success and compares the server's
 * version number with the installed app version. A newer normal update opens the update dialog
 * only on the day's first launch, while a forced update opens it on every check. JSON errors are
 * printed and otherwise ignored.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckUpdateListener implements Response.Listener
{

    public CheckUpdateListener(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject response = (JSONObject)obj;
        // The response is stored before any parsing, so it is kept even when the fields read below
        // are missing.
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), response.toString());
        try
        {
            if(response.getBoolean("status"))
            {
                EventLogger.logEvent("CHECK_UPDATE", "SUCCESS", "");
                if(response.getBoolean("status"))
                {
                    JSONObject update = response.getJSONObject("update");
                    // only offer an update when the server version is newer than the installed one
                    if(update.has("version") && Integer.parseInt(update.getString("version")) > AppUtils.getAppVersion(ScoinGameSDK.getActivity(sdk)))
                    {
                        // The update object is parsed only after the version test passes, so an
                        // older or equal version never builds an UpdateInfo.
                        UpdateInfo updateInfo = UpdateInfo.fromJson(update);
                        // Any update type other than these two strings shows no dialog.
                        if(TextUtils.equals(updateInfo.updateType,"normal_update"))
                        {
                            if(ScoinGameSDK.isFirstLaunchToday(sdk))
                                ScoinGameSDK.showUpdateDialog(sdk, updateInfo);
                        } else
                        if(TextUtils.equals(updateInfo.updateType,"force_update"))
                            ScoinGameSDK.showUpdateDialog(sdk, updateInfo);
                    }
                }
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    private ScoinGameSDK sdk;
}
