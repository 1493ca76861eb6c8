/*
 * Recovers when the config request fails. After logging the error and closing the progress dialog,
 * it falls back to the config that GetConfigListener saved in config.sdk, or to a default config
 * when that file yields no JSON. Either branch stores the app ID and secret as the user ID and
 * access token, then logs in again when auto login is on.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class GetConfigErrorListener implements ErrorListener {
	
	private ScoinGameSDK sdk;
	
	public GetConfigErrorListener(ScoinGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(error != null && !TextUtils.isEmpty(error.getMessage())) {
			EventLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", error.getMessage());
		} else {
			EventLogger.logEvent("GET_CONFIG", "CONNECTION_ERROR", "");
		}
		// Any exception from here on is swallowed, and the steps after it are skipped.
		try {
			if(!ScoinGameSDK.getActivity(sdk).isFinishing() && ScoinGameSDK.getProgressDialog(sdk) != null && ScoinGameSDK.getProgressDialog(sdk).isShowing()) {
				ScoinGameSDK.getProgressDialog(sdk).dismiss();
			}
			String res = AppUtils.readFromFile("config.sdk", ScoinGameSDK.getActivity(sdk));
			// A cache that is no JSON counts as none, so the default config below applies.
			try { new JSONObject(res); } catch(Exception e) { res = null; }
			if(TextUtils.isEmpty(res) || res == null) {
				// new config
				ScoinGameSDK.setConfig(sdk, new ConfigParser());
				// The default config offers exactly these four login methods, in this order.
				List<String> list = new ArrayList<String>();
				list.add("LOGIN_SCOIN");
				list.add("LOGIN_FAST");
				list.add("LOGIN_GG");
				list.add("LOGIN_FB");
				ScoinGameSDK.getConfig(sdk).loginMethods = list;
				// set user id and access token
				ScoinGameSDK.saveUserId(sdk, ScoinGameSDK.getAppId(sdk));
				ScoinGameSDK.saveAccessToken(sdk, ScoinGameSDK.getAppSecret(sdk));
				if(ScoinGameSDK.isAutoLogin(sdk)){
					ScoinGameSDK.relogin(sdk);
				}
			} else {
				JSONObject jsonObject = new JSONObject(res);
				// parse info from json
				ScoinGameSDK.setConfig(sdk, ConfigParser.parse(jsonObject));
				// set user id and access token
				ScoinGameSDK.saveUserId(sdk, ScoinGameSDK.getAppId(sdk));
				ScoinGameSDK.saveAccessToken(sdk, ScoinGameSDK.getAppSecret(sdk));
				// The default branch never runs the session check; only the cached config's flag
				// can trigger it.
				if(ScoinGameSDK.getConfig(sdk).checkSessionEnabled) {
					// get session if needed
					ScoinGameSDK.getApiClient(sdk).checkUpdate(ScoinGameSDK.createSessionSuccessListener(sdk), ScoinGameSDK.createSessionErrorListener(sdk));
				}
				if(ScoinGameSDK.isAutoLogin(sdk)){
					ScoinGameSDK.relogin(sdk);
				}
			}
		} catch (Exception e) {}
	}

}
