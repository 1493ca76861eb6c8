/*
 * Runs when the logout request fails, yet still completes a local logout. It closes the progress
 * dialog, logs a LOG_OUT connection error, clears the session, opens the authentication screen and
 * broadcasts the logout-success action. The screen receives the configured login methods and the
 * app status when a config is loaded.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.ArrayList;

public final class LogoutErrorListener
        implements Response.ErrorListener
{

    public LogoutErrorListener(ScoinGameSDK scoingamesdk)
    {
        sdk = scoingamesdk;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror)
    {
        try
        {
            // Any failure while dismissing is ignored, so the logout steps below still run.
            if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing())
                ScoinGameSDK.getProgressDialog(sdk).dismiss();
        }
        catch(Exception exception) { }

        if(volleyerror != null && !TextUtils.isEmpty(volleyerror.getMessage()))
            EventLogger.logEvent("LOG_OUT", "CONNECTION_ERROR", volleyerror.getMessage());
        else
            EventLogger.logEvent("LOG_OUT", "CONNECTION_ERROR", "");
        // The session is cleared before the login screen starts, so the user is logged out locally
        // whatever the server did.
        ScoinGameSDK.getSessionManager(sdk).clearSession();
        Intent intent = new Intent(ScoinGameSDK.getActivity(sdk), AuthenActivity.class);
        Bundle extras = new Bundle();
        // Without a config, the login-methods extra is left out; the app status is added only when
        // it is non-empty.
        if(ScoinGameSDK.getConfig(sdk) != null)
            extras.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList)ScoinGameSDK.getConfig(sdk).loginMethods);
        if(ScoinGameSDK.getConfig(sdk) != null && !TextUtils.isEmpty(ScoinGameSDK.getConfig(sdk).appStatus))
            extras.putString("com.valraren.gamesdk.app.status", ScoinGameSDK.getConfig(sdk).appStatus);
        intent.putExtras(extras);
        ScoinGameSDK.getActivity(sdk).startActivity(intent);
        // Receivers of this action get the same broadcast that a successful logout sends.
        LocalBroadcastManager.getInstance(ScoinGameSDK.getActivity(sdk)).sendBroadcast(new Intent("com.scoin.logout.success"));
    }

    private ScoinGameSDK sdk;
}
