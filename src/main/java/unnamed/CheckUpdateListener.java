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
        JSONObject obj1 = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), obj1.toString());
        try
        {
            if(obj1.getBoolean("status"))
            {
                EventLogger.logEvent("CHECK_UPDATE", "SUCCESS", "");
                if(obj1.getBoolean("status"))
                {
                    obj = obj1.getJSONObject("update");
                    // only offer an update when the server version is newer than the installed one
                    if(((JSONObject) (obj)).has("version") && Integer.parseInt(((JSONObject) (obj)).getString("version")) > AppUtils.getAppVersion(ScoinGameSDK.getActivity(sdk)))
                    {
                        obj = UpdateInfo.fromJson(((JSONObject) (obj)));
                        if(TextUtils.equals(((UpdateInfo) (obj)).updateType,"normal_update"))
                        {
                            if(ScoinGameSDK.isFirstLaunchToday(sdk))
                                ScoinGameSDK.showUpdateDialog(sdk, ((UpdateInfo) (obj)));
                        } else
                        if(TextUtils.equals(((UpdateInfo) (obj)).updateType,"force_update"))
                            ScoinGameSDK.showUpdateDialog(sdk, ((UpdateInfo) (obj)));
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
