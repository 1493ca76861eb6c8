/*
 * Handles the notification response. When Status is positive, it logs success, builds the
 * notification list and recounts the unread items into the SDK's badge count. It then asks the SDK
 * to show that count on the float button. The response goes to the debug log rather than to the
 * local store.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.NotificationModel;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationListener implements Response.Listener
{

    public NotificationListener(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        Log.d(ScoinGameSDK.getTag(sdk), jsonobject.toString());
        try
        {
            // A Status of zero or less skips everything, leaving the badge untouched.
            if(jsonobject.getInt("Status") > 0)
            {
                EventLogger.logEvent("GET_NOTIFICATION", "SUCCESS", "");
                List notifications = NotificationModel.getList(jsonobject);
                // A null or empty list leaves the badge count and the badge as they were.
                if(notifications != null && notifications.size() > 0)
                {
                    // count the unread notifications for the badge
                    ScoinGameSDK.setBadgeCount(sdk, 0);
                    Iterator iterator = notifications.iterator();
                    // The loop exits when the iterator runs out; three items with one already read
                    // leave a count of two.
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        NotificationModel model = (NotificationModel)iterator.next();
                        if(!model.isRead)
                            ScoinGameSDK.setBadgeCount(sdk, ScoinGameSDK.getBadgeCount(sdk) + 1);
                    } while(true);
                    ScoinGameSDK.showBadge(sdk, ScoinGameSDK.getBadgeCount(sdk), ScoinGameSDK.getFloatButton(sdk), ScoinGameSDK.getActivity(sdk));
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
