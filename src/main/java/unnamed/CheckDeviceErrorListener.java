/*
 * Handles a failed device check request. It closes the progress dialog if it is shown, logs a
 * CHECK_DEVICE connection error, clears the saved session and opens AuthenActivity so the user
 * signs in again. When a config exists, its login methods and app status are passed to that
 * activity as extras.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.ArrayList;

public final class CheckDeviceErrorListener implements ErrorListener {
	
	private ScoinGameSDK sdk;
	
	public CheckDeviceErrorListener(ScoinGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any exception from the dialog check or dismiss is ignored, so the logging and the move
		// to the login screen still run.
		try {
			if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
				ScoinGameSDK.getProgressDialog(sdk).dismiss();
			}
		} catch(Exception e) {
			
		}
		if(error != null && !TextUtils.isEmpty(error.getMessage())) {
			EventLogger.logEvent("CHECK_DEVICE", "CONNECTION_ERROR", error.getMessage());
		} else {
			EventLogger.logEvent("CHECK_DEVICE", "CONNECTION_ERROR", "");
		}
		
		ScoinGameSDK.getSessionManager(sdk).clearSession();
		Intent i = new Intent(ScoinGameSDK.getActivity(sdk), AuthenActivity.class);
		Bundle extras = new Bundle();
		// Without a config the extras bundle stays empty.
		if(ScoinGameSDK.getConfig(sdk) != null)
			extras.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>)ScoinGameSDK.getConfig(sdk).loginMethods);
		if(ScoinGameSDK.getConfig(sdk) != null && !TextUtils.isEmpty(ScoinGameSDK.getConfig(sdk).appStatus)){
			extras.putString("com.valraren.gamesdk.app.status", ScoinGameSDK.getConfig(sdk).appStatus);
		}
		i.putExtras(extras);
		ScoinGameSDK.getActivity(sdk).startActivity(i);
	}

}
