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

    public LogoutSuccessListener(ScoinGameSDK scoingamesdk, Context context1, boolean flag)
    {
        sdk = scoingamesdk;
        context = context1;
        openAuthentication = flag;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject jsonobject = (JSONObject)obj;
        ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonobject.toString());
        try
        {
            if("1".equals(jsonobject.getString("_code")))
            {
                Toast.makeText(context, R.string.logout_success, 1).show();
                ScoinGameSDK.getSessionManager(sdk).clearSession();
                if(openAuthentication)
                {
                    obj = new Intent(context, AuthenActivity.class);
                    Bundle bundle = new Bundle();
                    if(ScoinGameSDK.getConfig(sdk) != null)
                        bundle.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList)ScoinGameSDK.getConfig(sdk).loginMethods);
                    if(ScoinGameSDK.getConfig(sdk) != null && !TextUtils.isEmpty(ScoinGameSDK.getConfig(sdk).appStatus))
                        bundle.putString("com.valraren.gamesdk.app.status", ScoinGameSDK.getConfig(sdk).appStatus);
                    ((Intent) (obj)).putExtras(bundle);
                    context.startActivity(((Intent) (obj)));
                }
                obj = new Intent("com.scoin.logout.success");
                LocalBroadcastManager.getInstance(context).sendBroadcast(((Intent) (obj)));
            } else
            {
                Toast.makeText(context, jsonobject.getString("message"), 1).show();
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
