/*
 * Handles a reply to the device check. The raw JSON is cached in the local store under the SDK tag
 * and the progress dialog is closed. Status true with error_code 0 restores the session and starts
 * the follow-up calls; any other reply clears the session and opens AuthenActivity. On a first
 * login it also sends the registration event, through AdvertisingIdTask when no advertising ID is
 * saved. The sdk field is package-visible so that task can reach the SDK.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response.Listener;
import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckDeviceListener implements Listener {
	
	ScoinGameSDK sdk;
	
	public CheckDeviceListener(ScoinGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject)response;
		ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try {
			if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
				ScoinGameSDK.getProgressDialog(sdk).dismiss();
			}
		} catch(Exception e) {
			
		}
		try {
			// getBoolean and getInt throw JSONException when either key is missing; that exception
			// is only printed, so no screen and no broadcast follow.
			boolean status = jsonObject.getBoolean("status");
			int errorCode = jsonObject.getInt("error_code");
			if(status && errorCode == 0) {
				// login successful
				EventLogger.logEvent("CHECK_DEVICE", "SUCCESS", "");
				ScoinSession session = ScoinSession.fromJson(jsonObject);
				// first_login is optional, and only the value 1 triggers the registration event.
				if(jsonObject.has("first_login") && jsonObject.getInt("first_login") == 1){
					if(!TextUtils.isEmpty(ScoinGameSDK.getSessionManager(sdk).getAdvertisingId())){
						ScoinGameSDK.getApiClient(sdk).sendEvent(ScoinGameSDK.getSessionManager(sdk).getUserId(), ScoinGameSDK.getSessionManager(sdk).getUserName(), ScoinGameSDK.getSessionManager(sdk).getAdvertisingId(), "fb_mobile_complete_registration", "0", ScoinGameSDK.createInitSuccessListener(sdk), ScoinGameSDK.createInitErrorListener(sdk));
					} else {
						new AdvertisingIdTask(this).execute();
					}
				}
				// When the parsed session is null, none of the steps below run, so no login
				// success broadcast is sent.
				if(session != null) {
					// save session
					ScoinGameSDK.getSessionManager(sdk).saveSession(session);
					// save login count
					ScoinGameSDK.getSessionManager(sdk).setLoginCount(ScoinGameSDK.getSessionManager(sdk).getLoginCount() + 1);
					//Get notifications
					ScoinGameSDK.getApiClient(sdk).getNotifications(ScoinGameSDK.getTag(sdk), ScoinGameSDK.getSessionManager(sdk).getUserId(), ScoinGameSDK.createBalanceSuccessListener(sdk), ScoinGameSDK.createBalanceErrorListener(sdk));
					// register gcm
					ScoinGameSDK.registerGcm(sdk, session.userName, session.userId);
					// get mobile if need
					if(ScoinGameSDK.getSessionManager(sdk).getLoginCount() % SdkConstants.loginCheckInterval == 0 && session.accountType == 0) {
						// Every loginCheckInterval-th login of an account with accountType 0
						// fetches the mobile number instead of broadcasting here, handing the
						// session to those listeners. For example, with an interval of 5, login
						// counts 5, 10 and 15 take this path.
						ScoinGameSDK.getApiClient(sdk).getMobile(ScoinGameSDK.getTag(sdk), ScoinGameSDK.getSessionManager(sdk).getToken(), ScoinGameSDK.createUpdatePhoneSuccessListener(sdk, session), ScoinGameSDK.createUpdatePhoneErrorListener(sdk, session));
					} else {
						// Other logins announce success at once through a local broadcast that
						// carries the session under the com.valraren.gamesdk.user key.
						Intent intent = new Intent("com.scoin.login.success");
						Bundle extras = new Bundle();
						extras.putParcelable("com.valraren.gamesdk.user", session);
						intent.putExtras(extras);
						LocalBroadcastManager.getInstance(ScoinGameSDK.getActivity(sdk)).sendBroadcast(intent);
					}
				}
			} else {
				// login failed
				ScoinGameSDK.getSessionManager(sdk).clearSession();
				// A failed check falls back exactly as CheckDeviceErrorListener does, passing the
				// config's login methods and app status when they are present.
				Intent i = new Intent(ScoinGameSDK.getActivity(sdk), AuthenActivity.class);
				Bundle extras = new Bundle();
				if(ScoinGameSDK.getConfig(sdk) != null)
					extras.putStringArrayList("com.valraren.gamesdk.login.methods", (ArrayList<String>)ScoinGameSDK.getConfig(sdk).loginMethods);
				if(ScoinGameSDK.getConfig(sdk) != null && !TextUtils.isEmpty(ScoinGameSDK.getConfig(sdk).appStatus)){
					extras.putString("com.valraren.gamesdk.app.status", ScoinGameSDK.getConfig(sdk).appStatus);
				}
				i.putExtras(extras);
				ScoinGameSDK.getActivity(sdk).startActivity(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
