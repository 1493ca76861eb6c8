/*
 * Applies a freshly fetched SDK config. The JSON is cached in the local store and saved to
 * config.sdk, where GetConfigErrorListener reads it when a later request fails, and is then parsed
 * into the active config. From that config it sets up the float button, pending message, session
 * check and auto login. It also sends the install referrer when the session manager does not mark
 * it as sent and its campaign is Scoin.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response.Listener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GetConfigListener implements Listener {
	
	private ScoinGameSDK sdk;
	
	public GetConfigListener(ScoinGameSDK sdk) {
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
		if(!TextUtils.isEmpty(jsonObject.toString())) {
			AppUtils.saveToFile(jsonObject.toString(), "config.sdk", ScoinGameSDK.getActivity(sdk));
			EventLogger.logEvent("GET_CONFIG", "SUCCESS", "");
			// parse info from json
			ScoinGameSDK.setConfig(sdk, ConfigParser.parse(jsonObject));
			// set user id and access token
			ScoinGameSDK.saveUserId(sdk, ScoinGameSDK.getAppId(sdk));
			ScoinGameSDK.saveAccessToken(sdk, ScoinGameSDK.getAppSecret(sdk));
			// show float button
			if(!"YOUR_DEV_APP_ID".equals(ScoinGameSDK.getAppId(sdk))) {
				ScoinGameSDK.setFloatButtonEnabled(sdk, ScoinGameSDK.getConfig(sdk).floatButtonEnabled);
			} else {
				ScoinGameSDK.setFloatButtonEnabled(sdk, false);
			}
			ScoinGameSDK.setPendingMessage(sdk, ScoinGameSDK.getConfig(sdk).pendingMessage);
			
			if(ScoinGameSDK.getConfig(sdk).checkSessionEnabled) {
				// get session if needed
				ScoinGameSDK.getApiClient(sdk).checkUpdate(ScoinGameSDK.createSessionSuccessListener(sdk), ScoinGameSDK.createSessionErrorListener(sdk));
			}
			if(ScoinGameSDK.isAutoLogin(sdk)){
				ScoinGameSDK.relogin(sdk);
			}
			//Process referrer
			 if(ScoinGameSDK.getSessionManager(sdk) != null && !ScoinGameSDK.getSessionManager(sdk).isReferrerSent() && !TextUtils.isEmpty(ScoinGameSDK.getSessionManager(sdk).getReferrer())){
				 ScoinGameSDK.getLocalStore(sdk).put("Referrer", "" + ScoinGameSDK.getSessionManager(sdk).getReferrer());
				 try{
					 String []params = ScoinGameSDK.getSessionManager(sdk).getReferrer().split("&");
					 Map<String, String> referrerMap = new HashMap<String, String>();
					 for (String param : params) {
						  String[] kv = param.split("=");
						  // A pair without an equals sign makes kv[1] throw, and the empty catch
						  // below then drops the whole referrer.
						  referrerMap.put(kv[0], kv[1]);
					 }
					 if(TextUtils.equals(referrerMap.get("utm_campaign"), "Scoin")){
						 ScoinGameSDK.getApiClient(sdk).sendReferrer(ScoinGameSDK.getSessionManager(sdk).getReferrer(), ScoinGameSDK.createPaymentSuccessListener(sdk), ScoinGameSDK.createPaymentErrorListener(sdk));
					 }
				 }catch(Exception e){}
			 }
		}
	}
	

}
