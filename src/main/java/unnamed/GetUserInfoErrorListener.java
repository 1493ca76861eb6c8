/*
 * Handles a failed user-info request by closing the progress dialog, logging a GET_USERINFO
 * connection error and still announcing a successful login for the session given at construction.
 * The broadcast carries that session under com.valraren.gamesdk.user, in the same form that
 * CheckDeviceListener and GetUserInfoListener send, so a network failure here does not stop the
 * login.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

public final class GetUserInfoErrorListener implements ErrorListener {
	
	private ScoinGameSDK sdk;
	private final ScoinSession session;
	
	public GetUserInfoErrorListener(ScoinGameSDK sdk, ScoinSession session) {
		super();
		this.sdk = sdk;
		this.session = session;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Exceptions from the dialog check are ignored, so the log entry and the broadcast still
		// happen.
		try {
			if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
				ScoinGameSDK.getProgressDialog(sdk).dismiss();
			}
		} catch(Exception e) {
			
		}
		if(error != null && !TextUtils.isEmpty(error.getMessage())) {
			EventLogger.logEvent("GET_USERINFO", "CONNECTION_ERROR", error.getMessage());
		} else {
			EventLogger.logEvent("GET_USERINFO", "CONNECTION_ERROR", "");
		}
		
		Intent intent = new Intent("com.scoin.login.success");
		Bundle extras = new Bundle();
		extras.putParcelable("com.valraren.gamesdk.user", session);
		intent.putExtras(extras);
		LocalBroadcastManager.getInstance(ScoinGameSDK.getActivity(sdk)).sendBroadcast(intent);
	}

}
