/*
 * Uses the list of already invited Facebook friends to open a new game request. A positive Status
 * with a DataFB field stores that field as the pending message and in the local store, then sends
 * an apprequests dialog that excludes those IDs. The dialog's results go to the SDK's invite
 * listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response.Listener;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class InvitedFriendsListener implements Listener {
	
	private ScoinGameSDK sdk;
	private final Context context;
	
	public InvitedFriendsListener(ScoinGameSDK sdk, Context context) {
		super();
		this.sdk = sdk;
		this.context = context;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject)response;
		ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		try{
			// optInt returns 0 when Status is missing or not a number, so such a reply is logged
			// as ERROR with 0.
			final int status = jsonObject.optInt("Status");
			if(status > 0){
				if(jsonObject.has("DataFB")){
					ScoinGameSDK.setPendingMessage(sdk, "");
					ScoinGameSDK.setPendingMessage(sdk, jsonObject.getString("DataFB"));
					ScoinGameSDK.getLocalStore(sdk).put(ScoinGameSDK.getTag(sdk), ScoinGameSDK.getPendingMessage(sdk));
					Bundle params = new Bundle();
		            params.putString("message", "Mời bạn chơi game");
		            params.putString("exclude_ids", ScoinGameSDK.getPendingMessage(sdk));
		            ScoinGameSDK.sendGameRequest(sdk, context, "apprequests", params, ScoinGameSDK.getInviteListener(sdk));
				}
				EventLogger.logEvent("GET_INVITED_FB_LIST", "SUCCESS", "");
			}else{
				EventLogger.logEvent("GET_INVITED_FB_LIST", "ERROR", String.valueOf(status));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
