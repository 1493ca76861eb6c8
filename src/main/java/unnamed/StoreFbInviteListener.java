/*
 * Caches the reply to the STORE_FB_INVITE request in the local store under the SDK tag. It logs
 * SUCCESS when Status is positive, and otherwise ERROR with the status value.
 */
package unnamed;

import com.android.volley.Response.Listener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreFbInviteListener implements Listener {
	
	private ScoinGameSDK sdk;
	
	public StoreFbInviteListener(ScoinGameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject)response;
		ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try {
			// Unlike the invited-list reply, which uses optInt, a missing Status throws here, so
			// nothing is logged.
			final int status = jsonObject.getInt("Status");
			if(status > 0){
				EventLogger.logEvent("STORE_FB_INVITE", "SUCCESS", "");
			} else {
				EventLogger.logEvent("STORE_FB_INVITE", "ERROR", String.valueOf(status));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
