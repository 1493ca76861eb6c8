/*
 * Handles the logout response after caching it in the local store. When _code is "1", it shows a
 * success toast, clears the session, optionally opens the authentication screen with the
 * configured login methods and app status, and broadcasts the logout-success action. Any other
 * code shows the server message as a toast and keeps the session.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogoutSuccessListener
        implements Response.Listener
{

    public LogoutSuccessListener(ScoinGameSDK scoingamesdk, Context context, boolean openAuthentication)
    {
        sdk = scoingamesdk;
        this.context = context;
        this.openAuthentication = openAuthentication;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonobject.toString());
        try
        {
            // A missing _code throws JSONException, so nothing below runs and the session is kept.
            if("1".equals(jsonobject.getString("_code")))
            {
                Toast.makeText(context, R.string.logout_success, Toast.LENGTH_LONG).show();
                ScoinGameSDK.getSessionManager(sdk).clearSession();
                // The flag given at construction decides whether the login screen opens; the
                // broadcast below is sent either way.
                if(openAuthentication)
                {
                    Intent intent = new Intent(context, AuthenActivity.class);
                    Bundle bundle = new Bundle();
                    if(ScoinGameSDK.getConfig(sdk) != null)
                        bundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList)ScoinGameSDK.getConfig(sdk).loginMethods);
                    if(ScoinGameSDK.getConfig(sdk) != null && !TextUtils.isEmpty(ScoinGameSDK.getConfig(sdk).appStatus))
                        bundle.putString("com.valraren.gamesdk.app.status", ScoinGameSDK.getConfig(sdk).appStatus);
                    intent.putExtras(bundle);
                    // The screen is started from the given context rather than from the SDK's
                    // activity.
                    context.startActivity(intent);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.scoin.logout.success"));
            } else
            {
                // A missing message throws, and the exception is only printed.
                Toast.makeText(context, jsonobject.getString("message"), Toast.LENGTH_LONG).show();
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    private final Context context;
    private final boolean openAuthentication;
    private ScoinGameSDK sdk;
}
