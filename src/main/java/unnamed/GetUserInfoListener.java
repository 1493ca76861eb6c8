/*
 * Checks the user-info reply for a mobile number before finishing a login. A good reply whose data
 * lacks a usable mobile sends the user to the phone update flow with the session. Any other reply
 * that has both status and error_code, good or failed, broadcasts login success with the session.
 * The raw JSON is first cached in the local store under the SDK tag.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response.Listener;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinSession;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserInfoListener implements Listener {
	
	private ScoinGameSDK sdk;
	private final ScoinSession session;
	
	public GetUserInfoListener(ScoinGameSDK sdk, ScoinSession session) {
		super();
		this.sdk = sdk;
		this.session = session;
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
		EventLogger.logEvent("GET_USERINFO", "SUCCESS", "SDK");
		try {
			// A missing status or error_code throws JSONException, so neither the phone update nor
			// the broadcast happens.
			boolean status = jsonObject.getBoolean("status");
			int errorCode = jsonObject.getInt("error_code");
			// A failed status does not block login, as in GetUserInfoErrorListener: the session is
			// still broadcast as a success.
			if(status && errorCode == 0) {
				JSONObject data = jsonObject.getJSONObject("data");
				// The mobile counts as missing when the key is absent, empty, or the text "null",
				// which getString returns for a JSON null; for example, {"mobile":null} starts the
				// phone update.
				if(!data.has("mobile") || "null".equals(data.getString("mobile")) || TextUtils.isEmpty(data.getString("mobile"))) {
					ScoinGameSDK.startUpdatePhone(sdk, session);
					return;
				}
			}
			Intent intent = new Intent("com.scoin.login.success");
			Bundle extras = new Bundle();
			extras.putParcelable("com.valraren.gamesdk.user", session);
			intent.putExtras(extras);
			LocalBroadcastManager.getInstance(ScoinGameSDK.getActivity(sdk)).sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
